package com.github.selvarel.springboot.faster.io.file.model;

/**
 * The whole content of a stored object and, where the backend reports it, its metadata.
 */
public class DownloadFileResponse {

    /**
     * One array holds the whole content, so an object must fit in memory and under the array size
     * limit.
     */
    private byte[] content;
    private FileMetadata metadata;

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public FileMetadata getMetadata() {
        return metadata;
    }

    public void setMetadata(FileMetadata metadata) {
        this.metadata = metadata;
    }
}
