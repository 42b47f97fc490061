package com.github.selvarel.springboot.faster.system.notice.application.dto;

import com.github.selvarel.springboot.faster.common.domain.PageRequest;

/**
 * A paged notice query; title is an optional filter.
 */
public class QueryNoticeRequest extends PageRequest {
    /**
     * Paging comes from PageRequest; the title is the only condition declared here.
     */
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
