/*
 * Stores objects as local files. The bucket is treated as a directory path relative to the working
 * directory, and the object key as a path inside it. Every operation maps its request through
 * resolveFile first.
 */
package com.github.selvarel.springboot.faster.io.file;

import com.github.selvarel.springboot.faster.io.file.model.DeleteFileRequest;
import com.github.selvarel.springboot.faster.io.file.model.DownloadFileRequest;
import com.github.selvarel.springboot.faster.io.file.model.DownloadFileResponse;
import com.github.selvarel.springboot.faster.io.file.model.ExistFileRequest;
import com.github.selvarel.springboot.faster.io.file.model.FileMetadata;
import com.github.selvarel.springboot.faster.io.file.model.UploadFileRequest;
import com.github.selvarel.springboot.faster.io.file.model.UploadFileResponse;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.springframework.util.FileCopyUtils;

public class LocalFileService extends AbstractFileSystemService implements FileSystemService {

    @Override
    public DownloadFileResponse downloadFile(DownloadFileRequest request) throws IOException {
        File file = resolveFile(request.getBucket(), request.getObjectKey());
        if (!file.exists()) {
            // A missing file yields null rather than an exception.
            return null;
        }
        DownloadFileResponse response = new DownloadFileResponse();
        response.setMetadata(new FileMetadata(file));
        response.setContent(FileCopyUtils.copyToByteArray(file));
        return response;
    }

    @Override
    public UploadFileResponse uploadFile(UploadFileRequest request) throws IOException {
        File file = resolveFile(request.getBucket(), request.getObjectKey());
        File parentFile = file.getParentFile();
        // Creates the bucket directory and any key subdirectories, so a key such as a/b/c.txt can
        // be written at once.
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        // FileCopyUtils.copy closes both the request stream and the file stream, and an existing
        // file is overwritten.
        FileCopyUtils.copy(request.getInputStream(), Files.newOutputStream(file.toPath()));
        UploadFileResponse response = new UploadFileResponse(request);
        return response;
    }

    @Override
    public boolean deleteFile(DeleteFileRequest request) {
        File file = resolveFile(request.getBucket(), request.getObjectKey());
        // Returns false both when the file is absent and when deletion fails.
        return file.delete();
    }

    @Override
    public boolean existFile(ExistFileRequest request) {
        File file = resolveFile(request.getBucket(), request.getObjectKey());
        return file.exists();
    }

    /**
     * Rejects keys whose normalised path leaves the bucket directory. For example, bucket data
     * with key ../x resolves to <cwd>/x, outside <cwd>/data, and throws IllegalArgumentException.
     * Otherwise the unnormalised file is returned.
     */
    private File resolveFile(String bucket, String objectKey) {
        Path base = new File(bucket + "/").toPath().toAbsolutePath().normalize();
        File file = new File(bucket + "/" + objectKey);
        if (!file.toPath().toAbsolutePath().normalize().startsWith(base)) {
            throw new IllegalArgumentException("illegal object key: " + objectKey);
        }
        return file;
    }
}
