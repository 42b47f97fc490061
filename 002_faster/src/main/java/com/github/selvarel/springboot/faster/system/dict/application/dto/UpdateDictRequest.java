/*
 * Serves two paths into an update: the validated body of a full edit, and status-only requests
 * built by the of factories for bulk status changes. toDict turns either kind into a SysDict
 * stamped with the current time and user, which DictServiceImpl hands to the gateway.
 */
package com.github.selvarel.springboot.faster.system.dict.application.dto;

import com.github.selvarel.springboot.faster.system.dict.domain.SysDict;
import com.github.selvarel.springboot.faster.system.dict.domain.SysDictType;
import com.github.selvarel.springboot.faster.system.utils.AuthenticationUtil;
import com.github.selvarel.springboot.faster.util.DateUtil;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

public class UpdateDictRequest {

    private Long dictId;
    @NotBlank
    private String dictValue;
    private String zhLabel;
    private String enLabel;
    @NotNull
    private Integer dictType;
    private String remark;
    private Integer status;

    /**
     * Copies every field as is. A status-only request therefore yields a SysDict whose value,
     * labels and remark are null and whose type is built from a null id.
     */
    public SysDict toDict() {
        SysDict target = new SysDict();
        target.setDictId(this.getDictId());
        target.setDictValue(this.getDictValue());
        target.setZhLabel(this.getZhLabel());
        target.setEnLabel(this.getEnLabel());
        target.setDictType(new SysDictType(this.getDictType()));
        target.setRemark(this.getRemark());
        target.setStatus(this.getStatus());
        target.setUpdateTime(DateUtil.currentDateTime());
        target.setUpdateUserId(AuthenticationUtil.currentUserId());
        return target;
    }

    public static UpdateDictRequest of(Long id, Integer status) {
        UpdateDictRequest request = new UpdateDictRequest();
        request.setDictId(id);
        request.setStatus(status);
        return request;
    }

    /**
     * Builds one request per id with the same status, keeping array order. For example, ids [4, 7]
     * with STATUS_STOP give two requests, and an empty array gives an empty list.
     */
    public static List<UpdateDictRequest> of(Long[] ids, Integer status) {
        List<UpdateDictRequest> list = new ArrayList<>();
        for(Long id : ids) {
            list.add(of(id, status));
        }
        return list;
    }

    public Long getDictId() {
        return dictId;
    }
    public void setDictId(Long dictId) {
        this.dictId = dictId;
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
    public Integer getStatus() {
        return status;
    }
    public void setStatus(Integer status) {
        this.status = status;
    }

}
