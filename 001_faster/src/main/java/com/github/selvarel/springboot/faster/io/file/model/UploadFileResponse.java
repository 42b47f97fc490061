package com.github.selvarel.springboot.faster.io.file.model;

/**
 * Where an uploaded object was stored: the bucket, key and file name of its request, plus the URL
 * a backend reports for it.
 */
public class UploadFileResponse {

    private final String bucket;
    private final String objectKey;
    private final String fileName;
    private String url;

    /**
     * Copies the request's names when built; the URL stays null until setUrl is called.
     */
    public UploadFileResponse(UploadFileRequest request) {
        this.bucket = request.getBucket();
        this.objectKey = request.getObjectKey();
        // Null when the request was made without a file name.
        this.fileName = request.getFileName();
    }

    public String getBucket() {
        return bucket;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
