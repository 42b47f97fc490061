/*
 * Carries one API token of a user out to a client, with its two times written as "yyyy-MM-dd
 * HH:mm:ss" text, and offers a static check of whether a token can still be used. That check is
 * the only logic here; everything else is a plain getter and setter per field.
 */
package com.github.selvarel.springboot.faster.system.user.application.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

public class UserTokenDetailResponse {

    private Long tokenId;
    private Long userId;
    private String businessKey;
    private String tokenName;
    private String tokenValue;
    /**
     * The pattern fixes how this field is written to and read from JSON; both time fields use the
     * same pattern, so a client can parse them alike.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime expireTime;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createTime;

    /**
     * A token without an expire time never expires; otherwise it is valid until that time.
     */
    public static boolean tokenValidated(UserTokenDetailResponse token) {
        // A null token counts as invalid. isAfter is strict, so a token whose expire time equals
        // the current moment is already expired. Example: with an expire time one hour ahead the
        // result is true; one second back it is false. The time is compared with
        // LocalDateTime.now() in the default zone.
        return token != null && (token.getExpireTime() == null || token.getExpireTime().isAfter(LocalDateTime.now()));
    }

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

    public String getBusinessKey() {
        return businessKey;
    }

    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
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

    public LocalDateTime getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(LocalDateTime expireTime) {
        this.expireTime = expireTime;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }
}
