/*
 * Carries query conditions to FileGateway.queryFiles. FileGatewayImpl turns each blank or empty
 * one into no filter at all.
 */
package com.github.selvarel.springboot.faster.system.file.domain.gateway;

import java.util.List;

/**
 * File query conditions; each applies only when given. fileIds are encrypted ids.
 */
public class QueryFileDO {
    private String businessType;
    private String businessId;
    /**
     * Each id is decrypted with SysFile.decryptFileId before the id IN filter is built.
     */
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

    public void setFileIds(List<String> fileIds) {
        this.fileIds = fileIds;
    }
}
