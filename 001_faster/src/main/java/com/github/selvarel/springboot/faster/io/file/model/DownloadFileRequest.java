/*
 * Request naming the bucket and object key of a file to download.
 */
package com.github.selvarel.springboot.faster.io.file.model;

public class DownloadFileRequest extends AbstractFileRequest {

    public DownloadFileRequest(String bucket, String objectKey) {
        super(bucket, objectKey);
    }
    
}
