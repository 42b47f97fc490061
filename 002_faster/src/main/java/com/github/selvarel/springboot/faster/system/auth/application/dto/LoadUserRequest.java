package com.github.selvarel.springboot.faster.system.auth.application.dto;

/**
 * Names the user whose details and authorities are loaded again, e.g. on token refresh.
 */
public class LoadUserRequest {

    /**
     * A user id with no user makes loadUser return null.
     */
    private Long userId;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
