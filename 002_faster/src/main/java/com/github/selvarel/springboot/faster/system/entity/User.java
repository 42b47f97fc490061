/*
 * Holds one row of sys_user as a mutable bean that MyBatis-Flex maps through @Table, one column
 * per private field with a getter and setter each. It carries identity and contact fields, login
 * credentials, a department id, several time stamps for login, password and account state, a
 * status, a deletion flag and four audit columns. Every field is a nullable wrapper type, and the
 * class holds no logic, so any checks on expiry or locking happen in the code that reads these
 * values.
 */
package com.github.selvarel.springboot.faster.system.entity;

import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.KeyType;
import com.mybatisflex.annotation.Table;

import java.time.LocalDateTime;

/**
 * 用户, one row of sys_user.
 */
@Table("sys_user")
public class User {

    /**
     * Long key generated by the database on insert; the Long userId columns in UserPost, UserRole,
     * UserNotice and UserToken carry this same type.
     */
    @Id(keyType = KeyType.Auto)
    private Long id;

    private String name;

    /**
     * Login name kept apart from the display name; nothing here enforces uniqueness or format.
     */
    private String loginAccount;

    /**
     * Held and returned exactly as set; this class does not encode or compare it, so whatever sets
     * it decides what form is stored.
     */
    private String loginPassword;

    /**
     * Integer, unlike the Long user key; nothing here checks that the department exists.
     */
    private Integer deptId;

    /**
     * Integer code with no mapping defined in this class.
     */
    private Integer sex;

    private String mail;

    private String phone;

    private String avatar;

    /**
     * The four time stamps from here down are plain values; this class never compares them with
     * the current time, so a past expiry or lock time has effect only where other code checks it.
     */
    private LocalDateTime lastLoginTime;

    private LocalDateTime lastPasswordTime;

    private LocalDateTime accountExpiredTime;

    private LocalDateTime accountLockedTime;

    private LocalDateTime passwordExpiredTime;

    /**
     * Integer status with no value set defined here.
     */
    private Integer status;

    /**
     * Deletion flag as a Boolean wrapper; test for null before unboxing.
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    /**
     * Returns the stored value unchanged; take care where this getter's result ends up, since the
     * class adds no masking.
     */
    public String getLoginPassword() {
        return loginPassword;
    }

    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }

    public Integer getDeptId() {
        return deptId;
    }

    public void setDeptId(Integer deptId) {
        this.deptId = deptId;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public LocalDateTime getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(LocalDateTime lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public LocalDateTime getLastPasswordTime() {
        return lastPasswordTime;
    }

    public void setLastPasswordTime(LocalDateTime lastPasswordTime) {
        this.lastPasswordTime = lastPasswordTime;
    }

    public LocalDateTime getAccountExpiredTime() {
        return accountExpiredTime;
    }

    /**
     * Null leaves the field unset; the setter accepts any value, past or future, without checks.
     */
    public void setAccountExpiredTime(LocalDateTime accountExpiredTime) {
        this.accountExpiredTime = accountExpiredTime;
    }

    public LocalDateTime getAccountLockedTime() {
        return accountLockedTime;
    }

    public void setAccountLockedTime(LocalDateTime accountLockedTime) {
        this.accountLockedTime = accountLockedTime;
    }

    public LocalDateTime getPasswordExpiredTime() {
        return passwordExpiredTime;
    }

    public void setPasswordExpiredTime(LocalDateTime passwordExpiredTime) {
        this.passwordExpiredTime = passwordExpiredTime;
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
