package com.github.selvarel.springboot.faster.io.file.model;

import java.io.InputStream;

/**
 * Carries the content to store. getInputStream returns the same stream on every call, so a
 * service may ask it for its size and then read it.
 */
public class UploadFileRequest extends AbstractFileRequest {

    private final String fileName;
    private final InputStream inputStream;

    /**
     * With no file name, getFileName returns null, and so does a response built from this request.
     */
    public UploadFileRequest(String bucket, String objectKey, InputStream inputStream) {
        this(bucket, objectKey, null, inputStream);
    }

    public UploadFileRequest(String bucket, String objectKey, String fileName, InputStream inputStream) {
        super(bucket, objectKey);
        this.fileName = fileName;
        // The stream is only held; this class never reads or closes it.
        this.inputStream = inputStream;
    }

    public String getFileName() {
        return fileName;
    }

    public InputStream getInputStream() {
        return inputStream;
    }
}
