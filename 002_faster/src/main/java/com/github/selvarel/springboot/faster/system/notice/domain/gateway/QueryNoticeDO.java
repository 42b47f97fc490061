package com.github.selvarel.springboot.faster.system.notice.domain.gateway;

import com.github.selvarel.springboot.faster.common.domain.PageRequest;

/**
 * Notice query conditions; a blank title is not applied.
 */
public class QueryNoticeDO extends PageRequest {
    /**
     * Paging comes from PageRequest; the title is the only extra condition.
     */
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
