/*
 * Defines the application-level operations on stored files: add, read, query and delete, where
 * every file is a table row plus an object in storage.
 */
package com.github.selvarel.springboot.faster.system.file.application;

import com.github.selvarel.springboot.faster.system.file.application.dto.AddFileRequest;
import com.github.selvarel.springboot.faster.system.file.application.dto.AddFileResponse;
import com.github.selvarel.springboot.faster.system.file.application.dto.DeleteFileRequest;
import com.github.selvarel.springboot.faster.system.file.application.dto.FileDetailResponse;
import com.github.selvarel.springboot.faster.system.file.application.dto.QueryFileRequest;

import java.util.List;

/**
 * File ids in this contract are the encrypted string form that addFile returns, not the raw
 * database keys.
 */
public interface FileService {
    AddFileResponse addFile(AddFileRequest request);

    FileDetailResponse getFile(String fileId);

    /**
     * Returns the row's metadata without fetching content, unlike getFile.
     */
    FileDetailResponse getFileMeta(String fileId);

    List<FileDetailResponse> queryList(QueryFileRequest request);

    void deleteFile(String fileId);

    void deleteFiles(List<String> fileIds);

    /**
     * Deletes the files in rangeFileIds whose ids are not in newestFileIds.
     */
    void deleteFilesIfNotExists(List<String> newestFileIds, List<String> rangeFileIds);

    /**
     * Deletes by business type, business id and/or file ids, rather than by ids alone.
     */
    void deleteFiles(DeleteFileRequest request);
}
