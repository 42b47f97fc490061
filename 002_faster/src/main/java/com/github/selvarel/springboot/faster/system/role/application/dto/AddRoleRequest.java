/*
 * Input for creating a role. roleCode and roleName are marked @NotBlank, and toRole() turns the
 * request into a new SysRole.
 */
package com.github.selvarel.springboot.faster.system.role.application.dto;

import com.github.selvarel.springboot.faster.common.constant.CommonConstant;
import com.github.selvarel.springboot.faster.system.role.domain.SysRole;
import com.github.selvarel.springboot.faster.system.utils.AuthenticationUtil;
import com.github.selvarel.springboot.faster.util.DateUtil;

import jakarta.validation.constraints.NotBlank;

public class AddRoleRequest {
    /**
     * Bean validation rejects null, empty and whitespace-only values here, but only when the
     * caller triggers validation.
     */
    @NotBlank
    private String roleCode;
    @NotBlank
    private String roleName;
    /**
     * Optional; it is copied as is and may be null.
     */
    private Integer roleOrder;
    private String remark;

    /**
     * Builds a new role that starts running and not deleted, stamped with the current time and
     * user.
     */
    public SysRole toRole() {
        SysRole target = new SysRole();
        target.setRoleCode(this.getRoleCode());
        target.setRoleName(this.getRoleName());
        target.setRoleOrder(this.getRoleOrder());
        target.setRemark(this.getRemark());
        // New roles always start in the running status, whatever the client sends.
        target.setStatus(CommonConstant.STATUS_RUNNING);
        target.setDel(Boolean.FALSE);
        // Only the create fields are stamped; updateTime and updateUserId stay null.
        target.setCreateTime(DateUtil.currentDateTime());
        target.setCreateUserId(AuthenticationUtil.currentUserId());
        return target;
    }

    public String getRoleCode() {
        return roleCode;
    }

    public void setRoleCode(String roleCode) {
        this.roleCode = roleCode;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public Integer getRoleOrder() {
        return roleOrder;
    }

    public void setRoleOrder(Integer roleOrder) {
        this.roleOrder = roleOrder;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
