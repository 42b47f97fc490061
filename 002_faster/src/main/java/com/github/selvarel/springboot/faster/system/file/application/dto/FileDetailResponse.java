/*
 * Turns a stored SysFile into its outbound form through of(). That method hides the numeric id
 * behind an encrypted one and replaces bucket and object key with a preview link.
 */
package com.github.selvarel.springboot.faster.system.file.application.dto;

import com.github.selvarel.springboot.faster.system.file.domain.SysFile;

/**
 * A stored file named by its encrypted id, with its preview link; content is filled only where it
 * was read from storage.
 */
public class FileDetailResponse {
    private String id;
    private String fileName;
    private String originalFileName;
    private Long fileSize;
    private String url;
    private byte[] content;

    public static FileDetailResponse of(SysFile source) {
        FileDetailResponse target = new FileDetailResponse();
        // The plain numeric id never leaves in this response; SysFile.encryptFileId turns it into
        // the string clients send back.
        target.setId(SysFile.encryptFileId(source.getFileId()));
        target.setFileName(source.getFileName());
        target.setOriginalFileName(source.getOriginalFileName());
        target.setFileSize(source.getFileSize());
        // FileLinkDTO.downloadLink encrypts bucket and key joined by a newline and appends the
        // result to "/sys/file/preview?url=", so the storage location is not given in the clear.
        target.setUrl(FileLinkDTO.downloadLink(source.getBucketName(), source.getObjectKey()));
        // Copied as given. FileGatewayImpl's mapping sets no content, so a value appears here only
        // if content was set on the SysFile afterwards.
        target.setContent(source.getFileContent());
        return target;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
}
