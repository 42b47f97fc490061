/*
 * Request naming the bucket and object key of a file to delete.
 */
package com.github.selvarel.springboot.faster.io.file.model;

public class DeleteFileRequest extends AbstractFileRequest {

    public DeleteFileRequest(String bucket, String objectKey) {
        super(bucket, objectKey);
    }
    
}
