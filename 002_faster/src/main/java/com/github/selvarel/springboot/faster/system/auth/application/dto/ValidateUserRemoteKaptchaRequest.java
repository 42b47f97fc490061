package com.github.selvarel.springboot.faster.system.auth.application.dto;

import jakarta.validation.constraints.NotBlank;

/**
 * The encrypted user id and the code that was mailed to that user.
 */
public class ValidateUserRemoteKaptchaRequest {

    @NotBlank
    private String uid;
    /**
     * A wrong code deletes the stored one, so each mailed code allows a single wrong try.
     */
    @NotBlank
    private String kaptcha;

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
}
