/*
 * Describes a source of localized text as a MyBatis-Flex bean. It holds a locale category, a table
 * name, the valueField, zhField and enField names, and two condition strings. Each of these is a
 * plain String kept exactly as set, with no parsing or checking in this class. Status, isDel and
 * the audit columns follow the same pattern as the other entities in this package.
 */
package com.github.selvarel.springboot.faster.system.entity;

import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.KeyType;
import com.mybatisflex.annotation.Table;

import java.time.LocalDateTime;

/**
 * 本地化源, one row of sys_locale_source.
 */
@Table("sys_locale_source")
public class LocaleSource {

    @Id(keyType = KeyType.Auto)
    private Long id;

    private String localeCategory;

    /**
     * tableName, valueField, zhField and enField hold names as plain text; this class does not
     * check that such a table or column exists.
     */
    private String tableName;

    private String valueField;

    private String zhField;

    private String enField;

    /**
     * tableCondition and invalidCondition are two separate strings; either may be null, and this
     * class neither combines nor interprets them.
     */
    private String tableCondition;

    private String invalidCondition;

    /**
     * Integer status whose values are defined outside this class; null means unset.
     */
    private Integer status;

    private Boolean isDel;

    /**
     * LocalDateTime has no zone, so the stored value is a bare wall-clock time.
     */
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

    public String getLocaleCategory() {
        return localeCategory;
    }

    public void setLocaleCategory(String localeCategory) {
        this.localeCategory = localeCategory;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getValueField() {
        return valueField;
    }

    public void setValueField(String valueField) {
        this.valueField = valueField;
    }

    public String getZhField() {
        return zhField;
    }

    public void setZhField(String zhField) {
        this.zhField = zhField;
    }

    public String getEnField() {
        return enField;
    }

    public void setEnField(String enField) {
        this.enField = enField;
    }

    public String getTableCondition() {
        return tableCondition;
    }

    public void setTableCondition(String tableCondition) {
        this.tableCondition = tableCondition;
    }

    public String getInvalidCondition() {
        return invalidCondition;
    }

    public void setInvalidCondition(String invalidCondition) {
        this.invalidCondition = invalidCondition;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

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
