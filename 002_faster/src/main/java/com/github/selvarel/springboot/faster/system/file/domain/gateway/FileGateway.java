package com.github.selvarel.springboot.faster.system.file.domain.gateway;

import com.github.selvarel.springboot.faster.system.file.domain.SysFile;

import java.util.List;

/**
 * Storage for file rows; the content itself lives in a file system service.
 */
public interface FileGateway {
    /**
     * Returns the new row's id.
     */
    Long insertFile(SysFile file);

    /**
     * Null for an unknown id; a deleted row is returned with its flag set.
     */
    SysFile getFile(Long fileId);

    /**
     * Deleted rows are never listed.
     */
    List<SysFile> queryFiles(QueryFileDO query);

    /**
     * Soft delete by id, writing each file's deletion flag.
     */
    void deleteFiles(List<SysFile> files);

    /**
     * Deletes by condition rather than by id; which conditions apply is set out in DeleteFileDO.
     */
    void deleteFiles(DeleteFileDO delete);
}
