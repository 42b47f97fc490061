package com.github.selvarel.springboot.faster.system.file.application.dto;

import com.github.selvarel.springboot.faster.io.file.model.UploadFileResponse;
import com.github.selvarel.springboot.faster.system.file.domain.SysFile;

/**
 * A stored object as a preview link names it. The link carries bucket and object key encrypted
 * in its url parameter, so it opens without sign-in yet names no other object.
 */
public class FileLinkDTO {
    private String bucket;
    private String objectKey;
    private String objectName;

    /**
     * The preview link of an uploaded object, e.g. "/sys/file/preview?url=Xy3...".
     */
    public static String downloadLink(UploadFileResponse response) {
        return downloadLink(response.getBucket(), response.getObjectKey());
    }

    public static String downloadLink(String bucket, String objectKey) {
        // The newline separates bucket from key. parseDownloadLink splits at the first newline, so
        // a key may contain newlines but a bucket must not.
        return "/sys/file/preview?url=" + SysFile.encrypt(bucket + "\n" + objectKey);
    }

    /**
     * Reads the url parameter of a preview link; anything downloadLink did not make gives null.
     * The object name is the last part of the key.
     */
    public static FileLinkDTO parseDownloadLink(String url) {
        String text;
        try {
            // Null or text that does not decrypt gives null rather than an exception.
            text = SysFile.decrypt(url);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int index = text.indexOf("\n");
        // Text without a newline decrypted but did not come from downloadLink, e.g. an encrypted
        // file id.
        if (index < 0) {
            return null;
        }
        FileLinkDTO link = new FileLinkDTO();
        link.setBucket(text.substring(0, index));
        link.setObjectKey(text.substring(index + 1));
        // Key "docs/a/b.png" gives name "b.png". A key without "/" is its own name, since
        // lastIndexOf gives -1.
        link.setObjectName(link.getObjectKey().substring(link.getObjectKey().lastIndexOf("/") + 1));
        return link;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }
}
