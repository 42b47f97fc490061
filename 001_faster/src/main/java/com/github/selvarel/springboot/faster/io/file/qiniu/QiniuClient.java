/*
 * Bundles the Qiniu credentials and configuration with an upload manager and a bucket manager
 * built from them once, in the constructor. Everything that fetches these parts through the
 * getters therefore shares the same credentials and settings. Replacing either input means
 * building a new instance.
 */
package com.github.selvarel.springboot.faster.io.file.qiniu;

import com.qiniu.storage.BucketManager;
import com.qiniu.storage.Configuration;
import com.qiniu.storage.UploadManager;
import com.qiniu.util.Auth;

public class QiniuClient {

    private UploadManager uploadManager;
    private Auth auth;
    private Configuration configuration;
    private BucketManager bucketManager;

    public QiniuClient(Auth auth, Configuration configuration) {
        this.auth = auth;
        this.configuration = configuration;
        // The upload manager needs only the configuration, while the bucket manager also takes the
        // credentials for signed management calls.
        this.uploadManager = new UploadManager(this.configuration);
        this.bucketManager = new BucketManager(this.auth, this.configuration);
    }

    public UploadManager getUploadManager() {
        return uploadManager;
    }

    public Auth getAuth() {
        return auth;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public BucketManager getBucketManager() {
        return bucketManager;
    }
    
}
