/*
 * Holds the conditions for looking up API tokens through UserGateway.
 * SysUser.isBusinessKeyDuplicated fills userId and businessKey to check a key among one user's
 * tokens.
 */
package com.github.selvarel.springboot.faster.system.user.domain.gateway;

/**
 * API token query conditions; a null or blank condition is not applied.
 */
public class QueryUserTokenDO {

    /**
     * Keeps a business key check within one user's tokens.
     */
    private Long userId;
    /**
     * Name and value together are the generated credential pair from SysUser.createToken.
     */
    private String tokenName;
    private String tokenValue;
    private String businessKey;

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
}
