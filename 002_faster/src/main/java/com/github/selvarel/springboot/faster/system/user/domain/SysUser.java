package com.github.selvarel.springboot.faster.system.user.domain;

import com.github.selvarel.springboot.faster.common.domain.DomainFactory;
import com.github.selvarel.springboot.faster.system.user.domain.gateway.QueryUserDO;
import com.github.selvarel.springboot.faster.system.user.domain.gateway.QueryUserTokenDO;
import com.github.selvarel.springboot.faster.system.user.domain.gateway.UserGateway;
import com.github.selvarel.springboot.faster.system.utils.AuthenticationUtil;
import com.github.selvarel.springboot.faster.util.DateUtil;

import java.time.LocalDateTime;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.springframework.security.crypto.password.PasswordEncoder;

/**
 * The user aggregate: account, department, posts, roles and API tokens. Rules that need stored
 * data reach the gateway through DomainFactory.
 */
public class SysUser {

    private Long userId;
    private String userName;
    private String loginAccount;
    /**
     * Holds the encoded password. validateCurrentPassword passes it as the second, encoded
     * argument of PasswordEncoder.matches.
     */
    private String loginPassword;
    private SysUserDept dept;
    private Integer sex;
    private String mail;
    private String phone;
    private String avatar;
    private List<SysUserPost> postList;
    private List<SysUserRole> roleList;
    /**
     * Filled with one entry by ValidateUserTokenRequest, with many entries marked deleted by
     * deleteTokens.
     */
    private List<SysUserToken> tokenList;
    private LocalDateTime lastLoginTime;
    private LocalDateTime lastPasswordTime;
    private LocalDateTime accountExpiredTime;
    private LocalDateTime accountLockedTime;
    private LocalDateTime passwordExpiredTime;
    private Integer status;
    /**
     * Set by the batch factory below to mark users deleted or restored.
     */
    private Boolean del;
    private LocalDateTime createTime;
    private Long createUserId;
    private LocalDateTime updateTime;
    private Long updateUserId;

    /**
     * Sets only the id. Every other field stays null, so callers fill just the parts their change
     * needs.
     */
    public static SysUser of(Long userId) {
        SysUser user = new SysUser();
        user.setUserId(userId);
        return user;
    }

    /**
     * One user per id carrying the delete flag, stamped with the current time and user.
     */
    public static List<SysUser> of(List<Long> userIds, Boolean del) {
        // The time and current user are read once, so every user in the batch gets the same stamp.
        // Example: ids [3, 5] with del true give two users with del true and identical update time
        // and user. An empty list gives an empty list.
        LocalDateTime now = DateUtil.currentDateTime();
        Long currentUserId = AuthenticationUtil.currentUserId();
        return userIds.stream().map(id -> {
            SysUser user = of(id);
            user.setDel(del);
            user.setUpdateTime(now);
            user.setUpdateUserId(currentUserId);
            return user;
        }).collect(Collectors.toList());
    }

    /**
     * A user whose token list marks each given token as deleted.
     */
    public static SysUser deleteTokens(List<Long> tokenIds) {
        // The returned user has no id; only the tokens carry ids, each with del true and one
        // shared stamp. An empty id list gives an empty token list.
        LocalDateTime now = DateUtil.currentDateTime();
        Long currentUserId = AuthenticationUtil.currentUserId();
        SysUser user = new SysUser();
        user.setTokenList(tokenIds.stream().map(id -> {
            SysUserToken token = new SysUserToken();
            token.setTokenId(id);
            token.setDel(Boolean.TRUE);
            token.setUpdateTime(now);
            token.setUpdateUserId(currentUserId);
            return token;
        }).collect(Collectors.toList()));
        return user;
    }

    /**
     * True when another user that is not deleted already has this login account; the user's own
     * row is not counted.
     */
    public boolean isAccountDuplicated() {
        // For a new user the id is null, so the count covers every user with this account. Any
        // count above zero means the account is taken.
        QueryUserDO query = new QueryUserDO();
        query.setAccount(this.getLoginAccount());
        query.setUserId(this.getUserId());
        return DomainFactory.create(UserGateway.class).queryAccountCount(query) > 0;
    }

    /**
     * A null current password skips the check: only the password recovery, which has proved the
     * user by a captcha, passes none.
     */
    public void validateCurrentPassword(PasswordEncoder passwordEncoder, String currentPassword) {
        // matches takes the raw password first and the stored encoded one second. A wrong password
        // throws IllegalArgumentException with a fixed message.
        if (currentPassword != null && !passwordEncoder.matches(currentPassword, this.getLoginPassword())) {
            throw new IllegalArgumentException("原密码错误");
        }
    }

    /**
     * True when this user already holds a token with the business key of the first token.
     */
    public boolean isBusinessKeyDuplicated() {
        // Reads index 0 of the token list, so a null or empty list fails here. Any non-null result
        // from queryUserTokens counts as a duplicate.
        QueryUserTokenDO query = new QueryUserTokenDO();
        query.setUserId(this.getUserId());
        query.setBusinessKey(this.getTokenList().get(0).getBusinessKey());
        return DomainFactory.create(UserGateway.class).queryUserTokens(query) != null;
    }

    /**
     * Gives the first token a random name and value, used as user name and password of HTTP
     * Basic.
     */
    public void createToken() {
        // Changes the first token in place. The name is one UUID without dashes, 32 hex
        // characters, and the value is two such UUIDs joined, 64 characters. The expire time is
        // left as it is.
        SysUserToken token = this.getTokenList().get(0);
        token.setTokenName(UUID.randomUUID().toString().replace("-", ""));
        token.setTokenValue(UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", ""));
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

    public SysUserDept getDept() {
        return dept;
    }

    public void setDept(SysUserDept dept) {
        this.dept = dept;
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

    public List<SysUserPost> getPostList() {
        return postList;
    }

    public void setPostList(List<SysUserPost> postList) {
        this.postList = postList;
    }

    public List<SysUserRole> getRoleList() {
        return roleList;
    }

    public void setRoleList(List<SysUserRole> roleList) {
        this.roleList = roleList;
    }

    public List<SysUserToken> getTokenList() {
        return tokenList;
    }

    public void setTokenList(List<SysUserToken> tokenList) {
        this.tokenList = tokenList;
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
