/*
 * Carries a user id and a lock time as text, and turns them into a SysUser for a lock-time update.
 * toUser parses the time, marks the record as not deleted, and stamps the update time with the
 * current user as updater.
 */
package com.github.selvarel.springboot.faster.system.user.application.dto;

import com.github.selvarel.springboot.faster.system.user.domain.SysUser;
import com.github.selvarel.springboot.faster.system.utils.AuthenticationUtil;
import com.github.selvarel.springboot.faster.util.DateUtil;

import jakarta.validation.constraints.Null;

public class ChangeLockedTimeRequest {
    public ChangeLockedTimeRequest() {
    }

    @Null
    private Long userId;

    private String lockedTime;

    public SysUser toUser() {
        SysUser target = new SysUser();
        target.setUserId(this.getUserId());
        // The text must match this pattern (24-hour clock, with seconds) for DateUtil to parse it;
        // what other input does depends on DateUtil.
        target.setAccountLockedTime(DateUtil.parseDateTime(this.getLockedTime(), "yyyy-MM-dd HH:mm:ss"));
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

    public String getLockedTime() {
        return lockedTime;
    }

    public void setLockedTime(String lockedTime) {
        this.lockedTime = lockedTime;
    }
}
