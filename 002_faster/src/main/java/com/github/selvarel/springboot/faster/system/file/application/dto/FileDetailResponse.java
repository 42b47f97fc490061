package com.github.selvarel.springboot.faster.system.file.application.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.github.selvarel.springboot.faster.system.file.domain.SysFile;

import java.time.LocalDateTime;

/**
 * A stored file named by its encrypted id, with its preview link; content is filled only where it
 * was read from storage.
 */
public class FileDetailResponse {
    private String id;
    private String businessType;
    private String businessId;
    private String fileName;
    private String originalFileName;
    private Long fileSize;
    private String url;
    private byte[] content;
    private Long createUser;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createTime;

    public static FileDetailResponse of(SysFile source) {
        FileDetailResponse target = new FileDetailResponse();
        target.setId(SysFile.encryptFileId(source.getFileId()));
        target.setBusinessType(source.getBusinessType());
        target.setBusinessId(source.getBusinessId());
        target.setFileName(source.getFileName());
        target.setOriginalFileName(source.getOriginalFileName());
        target.setFileSize(source.getFileSize());
        target.setUrl(FileLinkDTO.downloadLink(source.getBucketName(), source.getObjectKey()));
        target.setContent(source.getFileContent());
        target.setCreateUser(source.getCreateUserId());
        target.setCreateTime(source.getCreateTime());
        return target;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getOriginalFileName() {
        return originalFileName;
    }

    public void setOriginalFileName(String originalFileName) {
        this.originalFileName = originalFileName;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public Long getCreateUser() {
        return createUser;
    }

    public void setCreateUser(Long createUser) {
        this.createUser = createUser;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }
}
