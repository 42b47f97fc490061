/*
 * Adapts a MinIO client to the shared file-service contract. It downloads, uploads, deletes and
 * checks objects named by the bucket and object key in each request. Both fields are fixed in the
 * constructor: the client does all remote work, and the properties supply only the endpoint for
 * the URL returned after an upload. Download and upload wrap every failure, checked or not, in a
 * RuntimeException, while delete and exist print the stack trace and answer false.
 */
package com.github.selvarel.springboot.faster.io.file.minio;

import com.github.selvarel.springboot.faster.io.file.AbstractFileSystemService;
import com.github.selvarel.springboot.faster.io.file.FileSystemService;
import com.github.selvarel.springboot.faster.io.file.model.DeleteFileRequest;
import com.github.selvarel.springboot.faster.io.file.model.DownloadFileRequest;
import com.github.selvarel.springboot.faster.io.file.model.DownloadFileResponse;
import com.github.selvarel.springboot.faster.io.file.model.ExistFileRequest;
import com.github.selvarel.springboot.faster.io.file.model.UploadFileRequest;
import com.github.selvarel.springboot.faster.io.file.model.UploadFileResponse;

import io.minio.GetObjectArgs;
import io.minio.GetObjectResponse;
import io.minio.MinioClient;
import io.minio.ObjectWriteArgs;
import io.minio.PutObjectArgs;
import io.minio.RemoveObjectArgs;
import io.minio.StatObjectArgs;
import io.minio.StatObjectResponse;

import java.io.IOException;

import org.springframework.util.FileCopyUtils;

/**
 * minio 文件服务
 * 
 */
public class MinioFileService extends AbstractFileSystemService implements FileSystemService{

    private MinioClient minioClient;
    private MinioProperties minioProperties;

    public MinioFileService(MinioClient minioClient, MinioProperties minioProperties) {
        this.minioClient = minioClient;
        this.minioProperties = minioProperties;
    }

    @Override
    public DownloadFileResponse downloadFile(DownloadFileRequest request) throws IOException {
        try {
            GetObjectResponse getObjectResponse = minioClient.getObject(GetObjectArgs.builder().bucket(request.getBucket()).object(request.getObjectKey()).build());
            DownloadFileResponse response = new DownloadFileResponse();
            // copyToByteArray reads the whole object into memory and closes the response stream,
            // so a large object costs its full size in heap.
            response.setContent(FileCopyUtils.copyToByteArray(getObjectResponse));           
            return response;
        } catch (Exception e) {
            // The cause is kept inside an unchecked exception, so a caller catching the declared
            // IOException does not see MinIO errors from this method.
            throw new RuntimeException(e);
        }
    }

    @Override
    public UploadFileResponse uploadFile(UploadFileRequest request) throws IOException {
        try {
            // The size is unknown (-1), so the stream is read to its end and uploaded in parts
            // of the minimum multipart size.
            minioClient.putObject(
                PutObjectArgs.builder().bucket(request.getBucket()).object(request.getObjectKey())
                        .stream(request.getInputStream(), -1, ObjectWriteArgs.MIN_MULTIPART_SIZE)
                        .build());
            UploadFileResponse response = new UploadFileResponse(request);
            // The URL comes from the configured endpoint, bucket and key through the inherited
            // helper; nothing in MinIO's reply is used.
            response.setUrl(getObjectUrl(minioProperties.getEndpoint(), request.getBucket(), request.getObjectKey()));
            return response;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        
    }

    @Override
    public boolean deleteFile(DeleteFileRequest request) {
        try {
            minioClient.removeObject(RemoveObjectArgs.builder().bucket(request.getBucket()).object(request.getObjectKey()).build());
            return true;
        } catch (Exception e) {
            // Any failure ends here, such as a missing bucket or an unreachable server, and it
            // falls through to false; no exception reaches the caller.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean existFile(ExistFileRequest request) {
        try {
            // statObject throws for an absent key instead of returning null, so a missing object
            // reaches the catch and gives false, just as a connection error does.
            StatObjectResponse response = minioClient.statObject(StatObjectArgs.builder().bucket(request.getBucket()).object(request.getObjectKey()).build());
            return response != null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
}
