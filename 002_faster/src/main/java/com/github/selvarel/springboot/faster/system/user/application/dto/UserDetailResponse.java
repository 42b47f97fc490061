/*
 * Read model for a user, built from a SysUser by of() and, for sign-in, by ofAll(), which also
 * adds the stored password. of() flattens the department to its id and the posts to a list of post
 * ids, and copies the account times, status and audit fields one by one. Because ofAll() starts
 * from of(), any field added to of() reaches both.
 */
package com.github.selvarel.springboot.faster.system.user.application.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.github.selvarel.springboot.faster.i18n.jackson.JsonI18n;
import com.github.selvarel.springboot.faster.system.user.domain.SysUser;
import com.github.selvarel.springboot.faster.system.user.domain.SysUserPost;

import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

/**
 * of() leaves the stored password out; only ofAll(), for the sign-in code, carries it.
 */
public class UserDetailResponse {

    private Long userId;
    private String userName;
    private String loginAccount;
    /**
     * Stays null unless ofAll filled it.
     */
    private String loginPassword;
    /**
     * Null when the user has no department.
     */
    private Integer deptId;
    private Integer sex;
    private String mail;
    private String phone;
    private String avatar;
    /**
     * Null when the user's post list was null, an empty list when it was empty.
     */
    private List<Integer> postIds;
    /**
     * Jackson writes each LocalDateTime with this pattern, so fractions of a second are dropped in
     * the JSON.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime lastLoginTime;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime lastPasswordTime;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime accountExpiredTime;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime accountLockedTime;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime passwordExpiredTime;
    /**
     * The raw status number.
     */
    private Integer status;
    @JsonI18n(category = "CommonStatus")
    private Integer statusName;
    /**
     * Copied unchanged from SysUser; of() does not filter out users marked as deleted.
     */
    private Boolean del;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createTime;
    @JsonI18n(category = "SysUser")
    private Long createUser;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime updateTime;
    /**
     * Holds the id of the user who last updated the row, copied from updateUserId.
     */
    @JsonI18n(category = "SysUser")
    private Long updateUser;

    /**
     * Builds the response from the user's getters alone; loginPassword is never set here.
     */
    public static UserDetailResponse of(SysUser user) {
        UserDetailResponse target = new UserDetailResponse();
        target.setUserId(user.getUserId());
        target.setUserName(user.getUserName());
        target.setLoginAccount(user.getLoginAccount());
        // A user without a department gives a null deptId instead of failing on getDeptId.
        target.setDeptId(user.getDept() != null ? user.getDept().getDeptId() : null);
        target.setSex(user.getSex());
        target.setMail(user.getMail());
        target.setPhone(user.getPhone());
        target.setAvatar(user.getAvatar());
        // The null check keeps a missing post list from throwing; each SysUserPost is reduced to
        // its id.
        if (user.getPostList() != null) {
            target.setPostIds(user.getPostList().stream().map(SysUserPost::getPostId).collect(Collectors.toList()));
        }
        target.setLastLoginTime(user.getLastLoginTime());
        target.setLastPasswordTime(user.getLastPasswordTime());
        target.setAccountExpiredTime(user.getAccountExpiredTime());
        target.setAccountLockedTime(user.getAccountLockedTime());
        target.setPasswordExpiredTime(user.getPasswordExpiredTime());
        target.setStatus(user.getStatus());
        // Fills statusName from the same status value as the line above.
        target.setStatusName(user.getStatus());
        target.setDel(user.getDel());
        target.setCreateTime(user.getCreateTime());
        // Only the ids of the creating and updating users are copied, into the createUser and
        // updateUser fields.
        target.setCreateUser(user.getCreateUserId());
        target.setUpdateTime(user.getUpdateTime());
        target.setUpdateUser(user.getUpdateUserId());
        return target;
    }

    /**
     * Everything of() sets plus the stored password; changes made to of() also change what this
     * returns.
     */
    public static UserDetailResponse ofAll(SysUser user) {
        UserDetailResponse target = of(user);
        target.setLoginPassword(user.getLoginPassword());
        return target;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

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

    public List<Integer> getPostIds() {
        return postIds;
    }

    public void setPostIds(List<Integer> postIds) {
        this.postIds = postIds;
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

    public Integer getStatusName() {
        return statusName;
    }

    public void setStatusName(Integer statusName) {
        this.statusName = statusName;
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
