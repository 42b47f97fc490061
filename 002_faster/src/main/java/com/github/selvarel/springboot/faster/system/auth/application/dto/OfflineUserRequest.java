/*
 * Holds the list of user ids as given; the setter stores and the getter returns that same list.
 */
package com.github.selvarel.springboot.faster.system.auth.application.dto;

import java.util.List;

/**
 * Users whose sessions are all ended.
 */
public class OfflineUserRequest {

    private List<Long> userIds;

    public List<Long> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<Long> userIds) {
        this.userIds = userIds;
    }
}
