/*
 * Implements the shared file-service contract on an OBS client, and uses the bucket and object key
 * carried by each request. Download returns the object's bytes, plus file metadata when OBS sends
 * headers. Upload gives back a response with a URL built from the configured endpoint, bucket and
 * key. Delete and exist answer booleans from the client's replies. Client exceptions are not
 * caught here and propagate to the caller.
 */
package com.github.selvarel.springboot.faster.io.file.obs;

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
import com.obs.services.ObsClient;
import com.obs.services.model.DeleteObjectResult;
import com.obs.services.model.ObsObject;
import com.obs.services.model.PutObjectResult;

import java.io.IOException;

import org.springframework.util.FileCopyUtils;

/**
 * OBS 文件服务
 * 
 */
public class ObsFileService extends AbstractFileSystemService implements FileSystemService{

    private ObsClient obsClient;
    private ObsProperties obsProperties;

    public ObsFileService(ObsClient obsClient, ObsProperties obsProperties) {
        this.obsClient = obsClient;
        this.obsProperties = obsProperties;
    }

    @Override
    public DownloadFileResponse downloadFile(DownloadFileRequest request) throws IOException {
        DownloadFileResponse response = new DownloadFileResponse();
        ObsObject result = obsClient.getObject(request.getBucket(), request.getObjectKey());
        // Metadata is optional: without it the response still carries the content, but its
        // metadata stays unset.
        if (result.getMetadata() != null) {
            FileMetadata metadata = new FileMetadata();
            // The file name is the key's last path segment: "docs/img/a.png" gives "a.png", a key
            // without "/" is used whole, and "dir/" gives an empty name.
            metadata.setFileName(request.getObjectKey().lastIndexOf("/") > -1 ? request.getObjectKey().substring(request.getObjectKey().lastIndexOf("/") + 1) : request.getObjectKey());
            metadata.setFileSize(result.getMetadata().getContentLength());
            metadata.setLastModified(DateUtil.toLocalDateTime(result.getMetadata().getLastModified()));
            response.setMetadata(metadata);
        }
        // The content stream is read fully into memory and closed by copyToByteArray.
        response.setContent(FileCopyUtils.copyToByteArray(result.getObjectContent()));
        return response;
    }

    @Override
    public UploadFileResponse uploadFile(UploadFileRequest request) throws IOException {
        PutObjectResult putObjectResult = obsClient.putObject(request.getBucket(), request.getObjectKey(), request.getInputStream());
        // Only an exact 200 counts as success; a null result or any other status makes the method
        // return null, so callers must check for null.
        if (putObjectResult != null && putObjectResult.getStatusCode() == 200) {
            UploadFileResponse response = new UploadFileResponse(request);
            // The URL is assembled from configuration by the inherited helper, not taken from the
            // put result.
            response.setUrl(getBucketDomainObjectUrl(obsProperties.getEndpoint(), request.getBucket(), request.getObjectKey()));
            return response;
        }
        return null;
    }

    @Override
    public boolean deleteFile(DeleteFileRequest request) {
        DeleteObjectResult deleteObjectResult = obsClient.deleteObject(request.getBucket(), request.getObjectKey());
        // Any status outside 2xx (a delete is answered with 204), or a null result, is reported as false.
        if (deleteObjectResult != null && deleteObjectResult.getStatusCode() / 100 == 2) {
            return true;
        }
        return false;
    }

    @Override
    public boolean existFile(ExistFileRequest request) {
        // The existence check is delegated entirely to the OBS client; no request fields beyond
        // bucket and key are used.
        return obsClient.doesObjectExist(request.getBucket(), request.getObjectKey());
    }
    
}
