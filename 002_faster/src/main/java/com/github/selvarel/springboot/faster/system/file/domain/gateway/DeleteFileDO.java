package com.github.selvarel.springboot.faster.system.file.domain.gateway;

import java.util.List;

/**
 * Which files to delete; each condition applies only when given, and at least one must be.
 * fileIds are encrypted ids.
 */
public class DeleteFileDO {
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

    /**
     * The list is stored as given, not copied, so later changes by the caller show up here.
     */
    public void setFileIds(List<String> fileIds) {
        this.fileIds = fileIds;
    }
}
