/*
 * Carries the body of a create request and turns it into a new SysDict. dictValue must be
 * non-blank and dictType non-null, and @Validated in DictController checks both before toDict
 * runs.
 */
package com.github.selvarel.springboot.faster.system.dict.application.dto;

import com.github.selvarel.springboot.faster.common.constant.CommonConstant;
import com.github.selvarel.springboot.faster.system.dict.domain.SysDict;
import com.github.selvarel.springboot.faster.system.dict.domain.SysDictType;
import com.github.selvarel.springboot.faster.system.utils.AuthenticationUtil;
import com.github.selvarel.springboot.faster.util.DateUtil;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

public class AddDictRequest {
    
    @NotBlank
    private String dictValue;
    private String zhLabel;
    private String enLabel;
    @NotNull
    private Integer dictType;
    private String remark;

    /**
     * Builds an entry without an id. Status starts as STATUS_RUNNING and del as false, while
     * creation time and user come from the current clock and the signed-in user. The labels and
     * remark may be null.
     */
    public SysDict toDict() {
        SysDict target = new SysDict();
        target.setDictValue(this.getDictValue());
        target.setZhLabel(this.getZhLabel());
        target.setEnLabel(this.getEnLabel());

        // Only the type id is known here, so the type is referenced through a new SysDictType
        // built from that id.
        target.setDictType(new SysDictType(this.getDictType()));
        target.setRemark(this.getRemark());
        target.setStatus(CommonConstant.STATUS_RUNNING);
        target.setDel(Boolean.FALSE);
        target.setCreateTime(DateUtil.currentDateTime());
        target.setCreateUserId(AuthenticationUtil.currentUserId());
        return target;
    }

    public String getDictValue() {
        return dictValue;
    }
    public void setDictValue(String dictValue) {
        this.dictValue = dictValue;
    }
    public String getZhLabel() {
        return zhLabel;
    }
    public void setZhLabel(String zhLabel) {
        this.zhLabel = zhLabel;
    }
    public String getEnLabel() {
        return enLabel;
    }
    public void setEnLabel(String enLabel) {
        this.enLabel = enLabel;
    }
    public Integer getDictType() {
        return dictType;
    }
    public void setDictType(Integer dictType) {
        this.dictType = dictType;
    }
    public String getRemark() {
        return remark;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }

}
