/*
 * Holds one API token as kept for a user, including its delete flag and the times and users of its
 * creation and last change. It is plain data: SysUser fills the name and value in createToken and
 * marks tokens deleted in deleteTokens.
 */
package com.github.selvarel.springboot.faster.system.user.domain;

import java.time.LocalDateTime;

/**
 * An API token of a user: the name and value are the user name and password of HTTP Basic, the
 * business key tells the caller's tokens apart.
 */
public class SysUserToken {

    /**
     * The only field deleteTokens sets besides the delete flag and update stamp, so it picks the
     * token to change.
     */
    private Long tokenId;
    private Long userId;
    /**
     * Set by SysUser.createToken to 32 hex characters.
     */
    private String tokenName;
    /**
     * Set by SysUser.createToken to 64 hex characters, from two UUIDs.
     */
    private String tokenValue;
    private String businessKey;
    /**
     * UserTokenDetailResponse.tokenValidated treats a null expire time as a token that never
     * expires.
     */
    private LocalDateTime expireTime;
    /**
     * Set to true by SysUser.deleteTokens rather than the token being removed.
     */
    private Boolean del;
    private LocalDateTime createTime;
    private Long createUserId;
    private LocalDateTime updateTime;
    /**
     * Set together with updateTime by deleteTokens from the current authenticated user.
     */
    private Long updateUserId;

    public Long getTokenId() {
        return tokenId;
    }

    public void setTokenId(Long tokenId) {
        this.tokenId = tokenId;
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
