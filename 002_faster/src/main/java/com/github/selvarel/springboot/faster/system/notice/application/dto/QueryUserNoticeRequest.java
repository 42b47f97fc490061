package com.github.selvarel.springboot.faster.system.notice.application.dto;

import com.github.selvarel.springboot.faster.common.domain.PageRequest;

/**
 * A paged query for one user's read or unread notices and messages.
 */
public class QueryUserNoticeRequest extends PageRequest {
    private Long userId;
    /**
     * A Boolean wrapper, so a request that omits the parameter binds it as null, not false.
     */
    private Boolean readed;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Boolean getReaded() {
        return readed;
    }

    public void setReaded(Boolean readed) {
        this.readed = readed;
    }
}
