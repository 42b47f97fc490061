/*
 * Holds a department id and name as attached to a user, and can build one from a display name.
 * of(tag) asks ObjectMessageSource which code the name maps to, for the current locale and the
 * SysDept group, and uses that code as the id.
 */
package com.github.selvarel.springboot.faster.system.user.domain;

import com.github.selvarel.springboot.faster.common.domain.DomainFactory;
import com.github.selvarel.springboot.faster.i18n.ObjectMessageSource;

import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.util.ObjectUtils;

public class SysUserDept {

    public SysUserDept() {
    }

    public SysUserDept(Integer deptId) {
        this.deptId = deptId;
    }

    private Integer deptId;

    private String deptName;

    public static SysUserDept of(String tag) {
        ObjectMessageSource objectMessageSource = DomainFactory.create(ObjectMessageSource.class);
        String deptId = objectMessageSource.resolveMessageToCode(tag, LocaleContextHolder.getLocale(), "SysDept");
        // When no code is found (null or empty), the result is null. A code that is not a whole
        // number makes Integer.valueOf throw NumberFormatException.
        if (!ObjectUtils.isEmpty(deptId)) {
            SysUserDept dept = new SysUserDept();
            dept.setDeptId(Integer.valueOf(deptId));
            dept.setDeptName(tag);
            return dept;
        }
        return null;
    }

    public Integer getDeptId() {
        return deptId;
    }

    public void setDeptId(Integer deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }
}
