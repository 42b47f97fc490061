package com.github.selvarel.springboot.faster.io.file.model;

/**
 * Names one stored object: the bucket (a directory for local storage) and the key inside it.
 */
public abstract class AbstractFileRequest {

    private final String bucket;
    private final String objectKey;

    /**
     * Neither name is checked for null or blank; both are fixed once built.
     */
    protected AbstractFileRequest(String bucket, String objectKey) {
        this.bucket = bucket;
        this.objectKey = objectKey;
    }

    public String getBucket() {
        return bucket;
    }

    public String getObjectKey() {
        return objectKey;
    }
}
