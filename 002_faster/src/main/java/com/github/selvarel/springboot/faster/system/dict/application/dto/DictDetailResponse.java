/*
 * Read model returned by the dictionary queries, flattened by of from a SysDict and its nested
 * SysDictType. Several fields hold raw codes tagged with a @JsonI18n category that names what each
 * code refers to. The two timestamps use a fixed text pattern through Jackson's @JsonFormat.
 */
package com.github.selvarel.springboot.faster.system.dict.application.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.github.selvarel.springboot.faster.i18n.jackson.JsonI18n;
import com.github.selvarel.springboot.faster.system.dict.domain.SysDict;

import java.time.LocalDateTime;

public class DictDetailResponse {

    private Long dictId;
    private String dictValue;
    private String zhLabel;
    private String enLabel;

    private Integer dictType;
    private String dictTypeCode;
    /**
     * Holds the type id, the same number as dictType. The SysDictType category is the only thing
     * that sets it apart from that field.
     */
    @JsonI18n(category = "SysDictType")
    private Integer dictTypeName;
    /**
     * dictTypeStatus and dictTypeDel echo the parent type's own state, so a client can see an
     * entry whose type is stopped or deleted.
     */
    private Integer dictTypeStatus;
    private Boolean dictTypeDel;

    private String remark;
    private Integer status;
    /**
     * Holds the same value as status, and only the CommonStatus category distinguishes the two.
     */
    @JsonI18n(category = "CommonStatus")
    private Integer statusName;
    /**
     * Jackson skips private fields by default and takes the property name from getDel/setDel, so
     * this value appears in JSON as del, not isDel.
     */
    private Boolean isDel;
    /**
     * User id copied from the entity, tagged with the SysUser category in the same way as
     * updateUser.
     */
    @JsonI18n(category = "SysUser")
    private Long createUser;
    /**
     * Written as year-month-day text followed by hours, minutes and seconds, separated by a space.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createTime;
    @JsonI18n(category = "SysUser")
    private Long updateUser;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime updateTime;

    /**
     * Requires a non-null source whose getDictType() is also non-null, because five type fields
     * are read from it. Every other value is copied as is, including nulls, so a row never updated
     * yields null updateTime and updateUser.
     */
    public static DictDetailResponse of(SysDict source) {
        DictDetailResponse target = new DictDetailResponse();
        target.setDictId(source.getDictId());
        target.setDictType(source.getDictType().getDictTypeId());
        target.setDictTypeCode(source.getDictType().getDictTypeCode());
        target.setDictTypeName(source.getDictType().getDictTypeId());
        target.setDictTypeStatus(source.getDictType().getStatus());
        target.setDictTypeDel(source.getDictType().getDel());
        target.setDictValue(source.getDictValue());
        target.setZhLabel(source.getZhLabel());
        target.setEnLabel(source.getEnLabel());
        target.setRemark(source.getRemark());
        target.setStatus(source.getStatus());
        target.setStatusName(source.getStatus());
        target.setDel(source.getDel());
        target.setCreateTime(source.getCreateTime());
        target.setCreateUser(source.getCreateUserId());
        target.setUpdateTime(source.getUpdateTime());
        target.setUpdateUser(source.getUpdateUserId());
        return target;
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
    public String getDictTypeCode() {
        return dictTypeCode;
    }
    public void setDictTypeCode(String dictTypeCode) {
        this.dictTypeCode = dictTypeCode;
    }
    public Integer getDictTypeName() {
        return dictTypeName;
    }
    public void setDictTypeName(Integer dictTypeName) {
        this.dictTypeName = dictTypeName;
    }
    public Integer getDictTypeStatus() {
        return dictTypeStatus;
    }
    public void setDictTypeStatus(Integer dictTypeStatus) {
        this.dictTypeStatus = dictTypeStatus;
    }
    public Boolean getDictTypeDel() {
        return dictTypeDel;
    }
    public void setDictTypeDel(Boolean dictTypeDel) {
        this.dictTypeDel = dictTypeDel;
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
    public Integer getStatusName() {
        return statusName;
    }
    public void setStatusName(Integer statusName) {
        this.statusName = statusName;
    }
    public Boolean getDel() {
        return isDel;
    }
    public void setDel(Boolean del) {
        isDel = del;
    }
    public Long getCreateUser() {
        return createUser;
    }
    public void setCreateUser(Long createUser) {
        this.createUser = createUser;
    }
    public LocalDateTime getCreateTime() {
        return createTime;
    }
    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }
    public Long getUpdateUser() {
        return updateUser;
    }
    public void setUpdateUser(Long updateUser) {
        this.updateUser = updateUser;
    }
    public LocalDateTime getUpdateTime() {
        return updateTime;
    }
    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

}
