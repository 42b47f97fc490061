/*
 * Holds a dictionary entry as a mutable bean that MyBatis-Flex reads and writes through the @Table
 * mapping. It has one private field per column and a plain getter and setter for each. Every field
 * is a boxed type or String, so any value not loaded or not set stays null rather than 0 or false.
 * No method here validates or derives anything; values pass through unchanged.
 */
package com.github.selvarel.springboot.faster.system.entity;

import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.KeyType;
import com.mybatisflex.annotation.Table;

import java.time.LocalDateTime;

/**
 * 字典, one row of sys_dict.
 */
@Table("sys_dict")
public class Dict {

    /**
     * KeyType.Auto leaves key generation to the database's auto-increment, so id should be left
     * null when inserting a new row.
     */
    @Id(keyType = KeyType.Auto)
    private Long id;

    /**
     * Integer, the same type as DictType's id, so values of the two can be compared without
     * conversion.
     */
    private Integer typeId;

    private String value;

    /**
     * Each language has its own label column; neither depends on the other, so either may be null
     * on its own.
     */
    private String labelZh;

    private String labelEn;

    private String remark;

    private Integer status;

    /**
     * Boxed Boolean, so it has three states: true, false, or null when never set.
     */
    private Boolean isDel;

    private LocalDateTime createTime;

    private Long createUser;

    private LocalDateTime updateTime;

    private Long updateUser;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getTypeId() {
        return typeId;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLabelZh() {
        return labelZh;
    }

    public void setLabelZh(String labelZh) {
        this.labelZh = labelZh;
    }

    public String getLabelEn() {
        return labelEn;
    }

    public void setLabelEn(String labelEn) {
        this.labelEn = labelEn;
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

    /**
     * The get prefix is used rather than is because the field is a boxed Boolean; the bean
     * property name stays isDel.
     */
    public Boolean getIsDel() {
        return isDel;
    }

    public void setIsDel(Boolean isDel) {
        this.isDel = isDel;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public Long getCreateUser() {
        return createUser;
    }

    public void setCreateUser(Long createUser) {
        this.createUser = createUser;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public Long getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(Long updateUser) {
        this.updateUser = updateUser;
    }
}
