/*
 * Implements the shared file-service contract on an Aliyun OSS client. Each call names its target
 * by the request's bucket and object key. Download copies the object into a byte array and fills
 * file metadata when OSS supplies it. Upload answers with a URL built from the configured
 * endpoint. Delete and exist report booleans. Exceptions from the OSS client are not caught, so
 * they propagate to the caller unchanged.
 */
package com.github.selvarel.springboot.faster.io.file.oss;

import com.aliyun.oss.OSS;
import com.aliyun.oss.model.OSSObject;
import com.aliyun.oss.model.PutObjectResult;
import com.aliyun.oss.model.VoidResult;
import com.github.selvarel.springboot.faster.io.file.AbstractFileSystemService;
import com.github.selvarel.springboot.faster.io.file.FileSystemService;
import com.github.selvarel.springboot.faster.io.file.model.DeleteFileRequest;
import com.github.selvarel.springboot.faster.io.file.model.DownloadFileRequest;
import com.github.selvarel.springboot.faster.io.file.model.DownloadFileResponse;
import com.github.selvarel.springboot.faster.io.file.model.ExistFileRequest;
import com.github.selvarel.springboot.faster.io.file.model.FileMetadata;
import com.github.selvarel.springboot.faster.io.file.model.UploadFileRequest;
import com.github.selvarel.springboot.faster.io.file.model.UploadFileResponse;
import com.github.selvarel.springboot.faster.util.DateUtil;

import java.io.IOException;

import org.springframework.util.FileCopyUtils;

/**
 * 阿里OSS 文件服务
 * 
 */
public class OssFileService extends AbstractFileSystemService implements FileSystemService{

    private OSS ossClient;
    private OssProperties ossProperties;

    public OssFileService(OSS ossClient, OssProperties ossProperties) {
        this.ossClient = ossClient;
        this.ossProperties = ossProperties;
    }

    @Override
    public DownloadFileResponse downloadFile(DownloadFileRequest request) throws IOException {
        DownloadFileResponse response = new DownloadFileResponse();
        OSSObject result = ossClient.getObject(request.getBucket(), request.getObjectKey());
        // Without object metadata the response keeps only the content, and its metadata stays
        // unset.
        if (result.getObjectMetadata() != null) {
            FileMetadata metadata = new FileMetadata();
            // The name is whatever follows the last "/" in the key: "a/b/c.txt" yields "c.txt",
            // "c.txt" stays as is, and a key ending in "/" yields "".
            metadata.setFileName(request.getObjectKey().lastIndexOf("/") > -1 ? request.getObjectKey().substring(request.getObjectKey().lastIndexOf("/") + 1) : request.getObjectKey());
            metadata.setFileSize(result.getObjectMetadata().getContentLength());
            metadata.setLastModified(DateUtil.toLocalDateTime(result.getObjectMetadata().getLastModified()));
            response.setMetadata(metadata);
        }
        // The object stream is drained into memory and closed here, so the whole object is held in
        // memory at once.
        response.setContent(FileCopyUtils.copyToByteArray(result.getObjectContent()));
        return response;
    }

    @Override
    public UploadFileResponse uploadFile(UploadFileRequest request) throws IOException {
        PutObjectResult putObjectResult = ossClient.putObject(request.getBucket(), request.getObjectKey(), request.getInputStream());
        // The client throws on a failed put; its result carries the response only when a callback
        // was asked for, so a returned result is success.
        if (putObjectResult != null) {
            UploadFileResponse response = new UploadFileResponse(request);
            response.setUrl(getBucketDomainObjectUrl(ossProperties.getEndpoint(), request.getBucket(), request.getObjectKey()));
            return response;
        }
        // A null result leads to a null response, which callers must handle.
        return null;
    }

    @Override
    public boolean deleteFile(DeleteFileRequest request) {
        VoidResult deleteObjectResult = ossClient.deleteObject(request.getBucket(), request.getObjectKey());
        // True needs three things: a result, a raw response inside it and a successful status; any
        // missing piece is reported as false rather than thrown.
        if (deleteObjectResult != null && deleteObjectResult.getResponse() != null && deleteObjectResult.getResponse().isSuccessful()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean existFile(ExistFileRequest request) {
        // The lookup is delegated directly to the OSS client.
        return ossClient.doesObjectExist(request.getBucket(), request.getObjectKey());
    }
    
}
