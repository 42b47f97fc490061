/*
 * Holds the refresh token string a client sends back, with a plain getter and setter.
 */
package com.github.selvarel.springboot.faster.system.auth.application.dto;

public class RefreshTokenRequest {

    private String refreshToken;

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
