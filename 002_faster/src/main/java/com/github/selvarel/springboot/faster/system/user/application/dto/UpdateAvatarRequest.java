/*
 * Maps an avatar change into a SysUser that carries only the user id and the avatar.
 */
package com.github.selvarel.springboot.faster.system.user.application.dto;

import com.github.selvarel.springboot.faster.system.user.domain.SysUser;

/**
 * The controller takes the user id from the signed-in user.
 */
public class UpdateAvatarRequest {

    private Long userId;
    private String avatar;

    public SysUser toUser() {
        // Unlike the other user requests, no update time or update user is stamped here, so those
        // fields stay null.
        SysUser target = new SysUser();
        target.setUserId(this.getUserId());
        target.setAvatar(this.getAvatar());
        return target;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
