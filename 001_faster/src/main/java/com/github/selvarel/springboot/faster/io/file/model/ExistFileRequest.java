/*
 * Request naming the bucket and object key whose existence is checked.
 */
package com.github.selvarel.springboot.faster.io.file.model;

public class ExistFileRequest extends AbstractFileRequest {

    public ExistFileRequest(String bucket, String objectKey) {
        super(bucket, objectKey);
    }
    
}
