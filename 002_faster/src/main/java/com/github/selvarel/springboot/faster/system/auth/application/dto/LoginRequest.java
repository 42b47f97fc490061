/*
 * Carries the account and password of one login attempt through plain getters and setters; nothing
 * here checks or decodes either value, so that is left to the caller.
 */
package com.github.selvarel.springboot.faster.system.auth.application.dto;

/**
 * Account and the already decrypted plain password of one login attempt.
 */
public class LoginRequest {

    private String loginAccount;
    private String loginPassword;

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
}
