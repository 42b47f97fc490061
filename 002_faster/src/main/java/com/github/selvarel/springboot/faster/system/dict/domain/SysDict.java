/*
 * Domain model of one dictionary entry: its value, two labels, its type as a SysDictType object, a
 * remark, status, delete flag and audit fields. The static of method builds a batch of partial
 * entries for a delete-flag update. Only id, del, update time and update user are set on each, so
 * every other field stays null. The rest of the class is plain getters and setters.
 */
package com.github.selvarel.springboot.faster.system.dict.domain;

import com.github.selvarel.springboot.faster.system.utils.AuthenticationUtil;
import com.github.selvarel.springboot.faster.util.DateUtil;

import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 字典项: one value of a dictionary type with its Chinese and English labels.
 */
public class SysDict {

    private Long dictId;
    private String dictValue;
    private String zhLabel;
    private String enLabel;
    /**
     * Held as an object, so a caller can reach the type's id even when nothing else about the type
     * was loaded.
     */
    private SysDictType dictType;
    private String remark;
    private Integer status;
    /**
     * A Boolean, so besides true and false it can be null, which is what the partial entries from
     * of carry if a null flag is passed.
     */
    private Boolean del;
    private LocalDateTime createTime;
    private Long createUserId;
    private LocalDateTime updateTime;
    private Long updateUserId;

    /**
     * One entry per id carrying the delete flag, stamped with the current time and user.
     */
    public static List<SysDict> of(List<Long> dictIds, Boolean del) {
        // Both stamps are read once before the stream, so every entry in one batch carries the
        // same time and user. For example, ids [1,2,3] with del true give three entries with
        // identical update fields.
        LocalDateTime now = DateUtil.currentDateTime();
        Long currentUserId = AuthenticationUtil.currentUserId();
        // An empty id list gives an empty result; ids are not deduplicated, so a repeated id
        // yields two entries.
        return dictIds.stream().map(id -> {
            SysDict dict = new SysDict();
            dict.setDictId(id);
            dict.setDel(del);
            dict.setUpdateTime(now);
            dict.setUpdateUserId(currentUserId);
            return dict;
        }).collect(Collectors.toList());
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

    public SysDictType getDictType() {
        return dictType;
    }

    public void setDictType(SysDictType dictType) {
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

    public Boolean getDel() {
        return del;
    }

    public void setDel(Boolean del) {
        this.del = del;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public Long getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(Long createUserId) {
        this.createUserId = createUserId;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public Long getUpdateUserId() {
        return updateUserId;
    }

    public void setUpdateUserId(Long updateUserId) {
        this.updateUserId = updateUserId;
    }
}
