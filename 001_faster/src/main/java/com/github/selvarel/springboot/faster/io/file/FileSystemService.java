/*
 * Common contract of the storage backends. Each reports a service name and downloads, uploads,
 * deletes and checks objects described by request models, and every operation may throw
 * IOException.
 */
package com.github.selvarel.springboot.faster.io.file;

import com.github.selvarel.springboot.faster.io.file.model.DeleteFileRequest;
import com.github.selvarel.springboot.faster.io.file.model.DownloadFileRequest;
import com.github.selvarel.springboot.faster.io.file.model.DownloadFileResponse;
import com.github.selvarel.springboot.faster.io.file.model.ExistFileRequest;
import com.github.selvarel.springboot.faster.io.file.model.UploadFileRequest;
import com.github.selvarel.springboot.faster.io.file.model.UploadFileResponse;

import java.io.IOException;

public interface FileSystemService {
    /**
     * In AbstractFileSystemService subclasses, this is the bean name minus its FileService or
     * FileSystemService suffix.
     */
    String serviceName();

    DownloadFileResponse downloadFile(DownloadFileRequest request) throws IOException;

    UploadFileResponse uploadFile(UploadFileRequest request) throws IOException;

    boolean deleteFile(DeleteFileRequest request) throws IOException;

    boolean existFile(ExistFileRequest request) throws IOException;
}
