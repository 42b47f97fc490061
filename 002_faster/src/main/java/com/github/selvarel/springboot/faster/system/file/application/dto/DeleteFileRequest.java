/*
 * Holds a business type, a business id and a list of file ids as delete conditions, each read
 * through its getter.
 */
package com.github.selvarel.springboot.faster.system.file.application.dto;

import java.util.List;

/**
 * Files to delete, by business item or by encrypted id.
 */
public class DeleteFileRequest {
    private String businessType;
    private String businessId;
    private List<String> fileIds;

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
}
