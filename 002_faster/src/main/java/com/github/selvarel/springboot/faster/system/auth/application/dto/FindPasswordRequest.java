package com.github.selvarel.springboot.faster.system.auth.application.dto;

import jakarta.validation.constraints.NotBlank;

/**
 * The encrypted user id, the mailed code and the new password, RSA-encrypted like the login
 * password.
 */
public class FindPasswordRequest {

    /**
     * uid comes from validateUserAccount; the password is RSA cipher text and is decrypted before
     * it is changed.
     */
    @NotBlank
    private String uid;
    @NotBlank
    private String kaptcha;
    @NotBlank
    private String password;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getKaptcha() {
        return kaptcha;
    }

    public void setKaptcha(String kaptcha) {
        this.kaptcha = kaptcha;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
