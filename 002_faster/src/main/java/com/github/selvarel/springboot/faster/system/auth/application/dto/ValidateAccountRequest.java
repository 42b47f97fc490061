/*
 * Each of the three strings is marked @NotBlank, so Bean Validation rejects the request when any
 * one is null, empty or only whitespace; the class itself only stores what its setters receive.
 */
package com.github.selvarel.springboot.faster.system.auth.application.dto;

import jakarta.validation.constraints.NotBlank;

/**
 * First step of password recovery: the account, guarded by the image captcha from GET /captcha.
 */
public class ValidateAccountRequest {

    @NotBlank
    private String loginAccount;
    @NotBlank
    private String captcha;
    @NotBlank
    private String uuid;

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
