package com.github.selvarel.springboot.faster.system.notice.domain.gateway;

import com.github.selvarel.springboot.faster.common.domain.PageRequest;

/**
 * One user's notices and messages, either the read or the unread ones.
 */
public class QueryUserNoticeDO extends PageRequest {
    private Long userId;
    /**
     * A Boolean wrapper, so besides true and false it may stay null when unset.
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
