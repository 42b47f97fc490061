/*
 * Body of the password reset endpoint: a list of users and one password field shared by all of
 * them.
 */
package com.github.selvarel.springboot.faster.system.user.application.dto;

import jakarta.validation.constraints.NotEmpty;

import java.util.List;

/**
 * An empty password makes the service generate one and return it.
 */
public class ResetPasswordRequest {

    @NotEmpty
    private List<Long> userIds;
    private String password;

    public List<Long> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<Long> userIds) {
        this.userIds = userIds;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
