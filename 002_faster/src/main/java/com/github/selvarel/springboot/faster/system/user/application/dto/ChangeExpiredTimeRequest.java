/*
 * Carries a new account expiry for one user and turns it, through toUser(), into a SysUser update
 * that also stamps the update time and the current user.
 */
package com.github.selvarel.springboot.faster.system.user.application.dto;

import com.github.selvarel.springboot.faster.system.user.domain.SysUser;
import com.github.selvarel.springboot.faster.system.utils.AuthenticationUtil;
import com.github.selvarel.springboot.faster.util.DateUtil;

import jakarta.validation.constraints.Null;

public class ChangeExpiredTimeRequest {

    /**
     * Set from the path only; a body that carries it is rejected.
     */
    @Null
    private Long userId;

    /**
     * Carries no validation annotation, so a blank or differently formatted value is first checked
     * when toUser parses it.
     */
    private String expiredTime;

    /**
     * The expiredTime text must match "yyyy-MM-dd HH:mm:ss".
     */
    public SysUser toUser() {
        // Only the id, expiry, del flag and update fields are set; every other SysUser field stays
        // null in the object handed on.
        SysUser target = new SysUser();
        target.setUserId(this.getUserId());
        target.setAccountExpiredTime(DateUtil.parseDateTime(this.getExpiredTime(), "yyyy-MM-dd HH:mm:ss"));
        target.setDel(Boolean.FALSE);
        target.setUpdateTime(DateUtil.currentDateTime());
        target.setUpdateUserId(AuthenticationUtil.currentUserId());
        return target;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(String expiredTime) {
        this.expiredTime = expiredTime;
    }
}
