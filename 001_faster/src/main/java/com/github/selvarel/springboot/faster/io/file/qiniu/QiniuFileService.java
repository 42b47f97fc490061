/*
 * Implements the shared file-service contract on Qiniu through the QiniuClient bundle and the
 * configured download domain. Download first builds a signed URL valid for an hour, then stats the
 * object for metadata, and finally fetches the bytes over HTTP through the inherited helper.
 * Upload signs a bucket-scoped token and streams the request body. Delete and exist go through the
 * bucket manager. Unlike the other services, the returned URLs rely on the domain setting rather
 * than an endpoint plus bucket.
 */
package com.github.selvarel.springboot.faster.io.file.qiniu;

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
import com.qiniu.common.QiniuException;
import com.qiniu.http.Response;
import com.qiniu.storage.DownloadUrl;
import com.qiniu.storage.model.FileInfo;

import java.io.IOException;

public class QiniuFileService extends AbstractFileSystemService implements FileSystemService{

    private QiniuClient qiniuClient;
    private QiniuProperties qiniuProperties;

    public QiniuFileService(QiniuClient qiniuClient, QiniuProperties qiniuProperties) {
        this.qiniuClient = qiniuClient;
        this.qiniuProperties = qiniuProperties;
    }

    @Override
    public DownloadFileResponse downloadFile(DownloadFileRequest request) throws IOException {
        DownloadFileResponse response = new DownloadFileResponse();
        DownloadUrl downloadUrl =new DownloadUrl(qiniuProperties.getDomain(), qiniuProperties.getDomain().toLowerCase().startsWith("https:"), request.getObjectKey());  
        // The deadline is in epoch seconds, one hour ahead: at 5,000,000 ms the clock gives 5000
        // s, and the link expires at 8600.
        String urlString = downloadUrl.buildURL(this.qiniuClient.getAuth(),System.currentTimeMillis()/1000+3600); 
        // The stat is fetched only for metadata.
        FileInfo stat = this.qiniuClient.getBucketManager().stat(request.getBucket(), request.getObjectKey());
        if (stat != null) {
            FileMetadata metadata = new FileMetadata();
            metadata.setFileName(stat.key);
            metadata.setFileSize(stat.fsize);
            // Qiniu's putTime counts 100-nanosecond units, so dividing by 10 and then 1000 yields
            // milliseconds: 123,450,000 becomes 12,345.
            metadata.setLastModified(DateUtil.toLocalDateTime(stat.putTime/10/1000));
            response.setMetadata(metadata);
        }
        // Content is fetched through the signed URL, so it depends on the domain setting as well
        // as on the bucket and key.
        response.setContent(downloadBytesFromUrl(urlString));
        return response;
    }

    @Override
    public UploadFileResponse uploadFile(UploadFileRequest request) throws IOException {
        // The token is scoped to the whole bucket rather than to one key, so the key is supplied
        // separately to put.
        String token = this.qiniuClient.getAuth().uploadToken(request.getBucket());
        // The two nulls pass no extra upload parameters and no explicit MIME type.
        Response putObjectResult = this.qiniuClient.getUploadManager().put(request.getInputStream(), request.getObjectKey(), token, null, null);
        if (putObjectResult != null && putObjectResult.isOK()) {
            UploadFileResponse response = new UploadFileResponse(request);
            // No bucket is passed because the configured domain already identifies where the
            // object is served.
            response.setUrl(getBucketDomainObjectUrl(qiniuProperties.getDomain(), null, request.getObjectKey()));
            return response;
        }
        // A null or non-OK response yields null instead of an exception.
        return null;
    }

    @Override
    public boolean deleteFile(DeleteFileRequest request) {
        try {
            Response deleteObjectResult = this.qiniuClient.getBucketManager().delete(request.getBucket(), request.getObjectKey());
            if (deleteObjectResult != null && deleteObjectResult.isOK()) {
                return true;
            }
            return false;
        } catch (QiniuException e) {
            // Errors the SDK raises during the delete, including one for a missing key, are
            // rethrown unchecked rather than turned into false.
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean existFile(ExistFileRequest request) {
        try {
            Response response = this.qiniuClient.getBucketManager().statResponse(request.getBucket(), request.getObjectKey());
            if (response != null && response.isOK()) {
                return true;
            }
            return false;
        } catch (QiniuException e) {
            // statResponse raises QiniuException with code 612 for a missing object, which is
            // reported as false; other client errors surface as exceptions.
            if (e.code() == 612) {
                return false;
            }
            throw new RuntimeException(e);
        }
    }
    
}
