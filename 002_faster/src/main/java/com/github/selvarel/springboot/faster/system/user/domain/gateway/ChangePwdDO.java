/*
 * Holds one password change for a list of users, together with the two password times to store, so
 * one call can reset several users at once.
 */
package com.github.selvarel.springboot.faster.system.user.domain.gateway;

import java.time.LocalDateTime;
import java.util.List;

/**
 * A password change for one or more users; the password is already encoded.
 */
public class ChangePwdDO {

    /**
     * Every listed user gets the same password and times.
     */
    private List<Long> userIds;
    private String password;
    /**
     * The moment the password was set, kept apart from the expiry so each can be stored on its
     * own.
     */
    private LocalDateTime lastPasswordTime;
    /**
     * Nullable like the other fields here; nothing in this class fills it in.
     */
    private LocalDateTime passwordExpiredTime;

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

    public LocalDateTime getLastPasswordTime() {
        return lastPasswordTime;
    }

    public void setLastPasswordTime(LocalDateTime lastPasswordTime) {
        this.lastPasswordTime = lastPasswordTime;
    }

    public LocalDateTime getPasswordExpiredTime() {
        return passwordExpiredTime;
    }

    public void setPasswordExpiredTime(LocalDateTime passwordExpiredTime) {
        this.passwordExpiredTime = passwordExpiredTime;
    }
}
