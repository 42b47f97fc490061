/*
 * Holds one row of sys_user_token as a mutable bean mapped by MyBatis-Flex through @Table, a
 * column per private field with a getter and setter each. A row ties a user id to a named token
 * value, a business key and an expiry time, with a deletion flag and four audit columns. The class
 * does no checking itself, so whether a token has expired or been deleted is decided by the code
 * reading these fields.
 */
package com.github.selvarel.springboot.faster.system.entity;

import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.KeyType;
import com.mybatisflex.annotation.Table;

import java.time.LocalDateTime;

/**
 * 权限TOKEN, one row of sys_user_token.
 */
@Table("sys_user_token")
public class UserToken {

    /**
     * Auto-increment key assigned by the database on insert; a new token object should leave it
     * null.
     */
    @Id(keyType = KeyType.Auto)
    private Long id;

    /**
     * Long, matching User's key; this class does not verify the user exists.
     */
    private Long userId;

    private String tokenName;

    /**
     * Stored and returned as set, with no length or format check in this class.
     */
    private String tokenValue;

    /**
     * Free-form String with no format defined here.
     */
    private String businessKey;

    /**
     * A plain value; nothing in this class compares it with the current time, so an expired row
     * stays readable until other code filters it out.
     */
    private LocalDateTime expireTime;

    /**
     * Boolean wrapper, so null, false and true all occur; unboxing null throws
     * NullPointerException.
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

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getTokenName() {
        return tokenName;
    }

    public void setTokenName(String tokenName) {
        this.tokenName = tokenName;
    }

    public String getTokenValue() {
        return tokenValue;
    }

    public void setTokenValue(String tokenValue) {
        this.tokenValue = tokenValue;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
    }

    public LocalDateTime getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(LocalDateTime expireTime) {
        this.expireTime = expireTime;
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
