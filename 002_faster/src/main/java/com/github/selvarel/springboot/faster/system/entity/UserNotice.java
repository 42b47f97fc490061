/*
 * Links a user to a notice as one row of sys_user_notice with a creation time; the class declares
 * no @Id field, and both ids are Long, matching User and NoticeUser.
 */
package com.github.selvarel.springboot.faster.system.entity;

import com.mybatisflex.annotation.Table;

import java.time.LocalDateTime;

/**
 * 用户公告关系, one row of sys_user_notice.
 */
@Table("sys_user_notice")
public class UserNotice {

    /**
     * Long to match User's Long key; nothing here stops the same user and notice pair from being
     * stored twice.
     */
    private Long userId;

    private Long noticeId;

    private LocalDateTime createTime;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(Long noticeId) {
        this.noticeId = noticeId;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }
}
