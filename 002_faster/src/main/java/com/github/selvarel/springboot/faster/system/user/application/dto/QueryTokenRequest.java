/*
 * Filter for listing API tokens; UserController fills in only userId, so there tokenName and
 * tokenValue stay null.
 */
package com.github.selvarel.springboot.faster.system.user.application.dto;

public class QueryTokenRequest {

    /**
     * The owner whose tokens are listed; the controller always sets it from the signed-in user.
     */
    private Long userId;
    private String tokenName;
    private String tokenValue;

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
}
