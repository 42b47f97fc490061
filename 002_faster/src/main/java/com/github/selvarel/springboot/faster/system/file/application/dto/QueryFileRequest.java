package com.github.selvarel.springboot.faster.system.file.application.dto;

import java.util.List;

/**
 * Files of a business item or by encrypted id. With fetchContent true each file's content is read
 * from storage too.
 */
public class QueryFileRequest {
    private String businessType;
    private String businessId;
    private List<String> fileIds;
    /**
     * A Boolean, so it is null when not given. Unboxing a null throws NullPointerException, so
     * read it with Boolean.TRUE.equals.
     */
    private Boolean fetchContent;

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public List<String> getFileIds() {
        return fileIds;
    }

    public Boolean getFetchContent() {
        return fetchContent;
    }
}
