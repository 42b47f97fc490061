package com.github.selvarel.springboot.faster.system.user.application.dto;

import jakarta.validation.constraints.NotBlank;

/**
 * The controller takes the user id from the signed-in user; the password recovery sets it itself
 * and passes no old password.
 */
public class ChangePasswordRequest {

    private Long userId;
    /**
     * Required only where the controller validates the body. The recovery path leaves it null and
     * never passes through this check.
     */
    @NotBlank
    private String oldPassword;
    @NotBlank
    private String newPassword;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
