/*
 * Holds a signed-in user's profile, account dates, grants and token data in the form Spring
 * Security reads. getAuthorities builds a fresh list on each call from roles and permissions. The
 * expiry and lock checks compare stored dates with the clock at call time, so a stored object can
 * expire or unlock without being changed. createSession passes this object to AuthService to issue
 * tokens. eraseCredentials clears the password once Spring Security no longer needs it.
 */
package com.github.selvarel.springboot.faster.system.auth.domain;

import com.github.selvarel.springboot.faster.common.constant.CommonConstant;
import com.github.selvarel.springboot.faster.common.domain.DomainFactory;
import com.github.selvarel.springboot.faster.system.auth.application.AuthService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.security.core.CredentialsContainer;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * The signed-in user as Spring Security sees it. It is kept in the token store, so every field is
 * serializable. The user name Spring Security reads is the user id.
 */
public class SysUserDetail implements UserDetails, CredentialsContainer, Serializable {
    /**
     * Java serialization checks this value on read, so changing it makes instances written under
     * the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * getUsername returns this id as text, so it must be set before the object reaches Spring
     * Security.
     */
    private Long userId;
    private String account;
    private String password;
    private String userName;
    private String mail;
    private String phone;
    private Integer deptId;
    /**
     * Only a status equal to CommonConstant.STATUS_RUNNING enables the account; null or any other
     * value disables it.
     */
    private Integer status;
    private Date lastLoginTime;
    private Date lastPasswordTime;
    /**
     * For this and the two dates below, null means the check never fails.
     */
    private Date accountExpiredTime;
    private Date accountLockedTime;
    private Date credentialsExpiredTime;
    /**
     * Set only when the user signed in with an API token.
     */
    private Long tokenId;
    private String tokenBusinessKey;
    /**
     * The refresh token issued with the access token this user object is stored under.
     */
    private String refreshToken;
    /**
     * Starts empty rather than null because getAuthorities iterates this set and the permissions
     * set without a null check.
     */
    private Set<String> roles = new HashSet<>();
    /**
     * Not read by getAuthorities; only roles and permissions turn into authorities.
     */
    private Set<Integer> menuIds = new HashSet<>();
    private Set<String> permissions = new HashSet<>();

    /**
     * Issues an access and a refresh token for this user.
     */
    public Map<String, Object> createSession() {
        // Resolves an AuthService through DomainFactory and hands it this user, so the fields it
        // reads must already be filled; the map returned is whatever createSessionToken builds.
        return DomainFactory.create(AuthService.class).createSessionToken(this);
    }

    /**
     * Role codes become ROLE_ authorities, menu codes are authorities as they are.
     */
    @Override
    public Collection<? extends GrantedAuthority> getAuthorities() {
        List<GrantedAuthority> authorities = new ArrayList<>();
        // A role "admin" becomes the authority "ROLE_admin", which is the form hasRole checks.
        roles.forEach(role -> authorities.add(new SimpleGrantedAuthority("ROLE_" + role)));
        // Permission strings are added without a prefix, so hasAuthority checks must use them
        // exactly as stored.
        permissions.forEach(permission -> authorities.add(new SimpleGrantedAuthority(permission)));
        return authorities;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public String getUsername() {
        // A userId of 42 gives "42"; a null userId gives the text "null" through String.valueOf.
        return String.valueOf(userId);
    }

    @Override
    public boolean isAccountNonExpired() {
        // The expiry time must lie strictly after now; at the exact instant of expiry the account
        // already counts as expired.
        return accountExpiredTime == null || accountExpiredTime.after(new Date());
    }

    /**
     * A lock holds until the locked time has passed.
     */
    @Override
    public boolean isAccountNonLocked() {
        // The comparison is the reverse of the expiry checks: a lock time one minute in the past
        // makes this true, while one in the future keeps the account locked.
        return accountLockedTime == null || accountLockedTime.before(new Date());
    }

    @Override
    public boolean isCredentialsNonExpired() {
        // Same rule as account expiry: null never expires, and otherwise the time must still lie
        // ahead.
        return credentialsExpiredTime == null || credentialsExpiredTime.after(new Date());
    }

    @Override
    public boolean isEnabled() {
        // Calling equals on the constant keeps a null status from throwing; null simply returns
        // false.
        return CommonConstant.STATUS_RUNNING.equals(status);
    }

    @Override
    public void eraseCredentials() {
        // Only the password is cleared; the refresh token and the other fields stay on the object.
        this.password = null;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    public Integer getDeptId() {
        return deptId;
    }

    public void setDeptId(Integer deptId) {
        this.deptId = deptId;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Date getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(Date lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setLastPasswordTime(Date lastPasswordTime) {
        this.lastPasswordTime = lastPasswordTime;
    }

    public Date getAccountExpiredTime() {
        return accountExpiredTime;
    }

    public void setAccountExpiredTime(Date accountExpiredTime) {
        this.accountExpiredTime = accountExpiredTime;
    }

    public void setAccountLockedTime(Date accountLockedTime) {
        this.accountLockedTime = accountLockedTime;
    }

    public void setCredentialsExpiredTime(Date credentialsExpiredTime) {
        this.credentialsExpiredTime = credentialsExpiredTime;
    }

    public void setTokenId(Long tokenId) {
        this.tokenId = tokenId;
    }

    public String getTokenBusinessKey() {
        return tokenBusinessKey;
    }

    public void setTokenBusinessKey(String tokenBusinessKey) {
        this.tokenBusinessKey = tokenBusinessKey;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public Set<String> getRoles() {
        return roles;
    }

    /**
     * Keeps the caller's set itself, so later changes to that set show up in getAuthorities.
     */
    public void setRoles(Set<String> roles) {
        this.roles = roles;
    }

    public Set<Integer> getMenuIds() {
        return menuIds;
    }

    public void setMenuIds(Set<Integer> menuIds) {
        this.menuIds = menuIds;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    /**
     * Stored as given, like roles; passing null would make getAuthorities fail when it iterates.
     */
    public void setPermissions(Set<String> permissions) {
        this.permissions = permissions;
    }
}
