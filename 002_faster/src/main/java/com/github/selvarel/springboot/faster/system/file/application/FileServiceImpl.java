/*
 * Keeps each file in two places, a database row reached through FileGateway and an object held by
 * a storage service, and keeps them in step inside Spring transactions. New files are written
 * through the default FileSystemService, whose service name is saved on the row; reads and deletes
 * look up the service by that saved name through FileSystemServiceFactory. Every storage failure
 * is rethrown unchecked, so the surrounding @Transactional rolls back the database change. Ids
 * that leave this class are encrypted with SysFile.encryptFileId and turned back with
 * decryptFileId.
 */
package com.github.selvarel.springboot.faster.system.file.application;

import com.github.selvarel.springboot.faster.function.Tuple2;
import com.github.selvarel.springboot.faster.io.file.FileSystemService;
import com.github.selvarel.springboot.faster.io.file.FileSystemServiceFactory;
import com.github.selvarel.springboot.faster.io.file.model.DeleteFileRequest;
import com.github.selvarel.springboot.faster.io.file.model.DownloadFileRequest;
import com.github.selvarel.springboot.faster.io.file.model.DownloadFileResponse;
import com.github.selvarel.springboot.faster.io.file.model.UploadFileRequest;
import com.github.selvarel.springboot.faster.io.file.model.UploadFileResponse;
import com.github.selvarel.springboot.faster.system.file.application.dto.AddFileRequest;
import com.github.selvarel.springboot.faster.system.file.application.dto.AddFileResponse;
import com.github.selvarel.springboot.faster.system.file.application.dto.FileDetailResponse;
import com.github.selvarel.springboot.faster.system.file.application.dto.QueryFileRequest;
import com.github.selvarel.springboot.faster.system.file.domain.SysFile;
import com.github.selvarel.springboot.faster.system.file.domain.gateway.DeleteFileDO;
import com.github.selvarel.springboot.faster.system.file.domain.gateway.FileGateway;
import com.github.selvarel.springboot.faster.system.file.domain.gateway.QueryFileDO;

import jakarta.annotation.Resource;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.mybatis.spring.SqlSessionFactoryBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.ObjectUtils;

@Service
@ConditionalOnClass(SqlSessionFactoryBean.class)
public class FileServiceImpl implements FileService {

    private static final Logger logger = LoggerFactory.getLogger(FileServiceImpl.class);

    @Resource
    @Lazy
    private FileSystemService fileSystemService;

    /**
     * Also lazy; it resolves the storage service recorded on each row for reads and deletes.
     */
    @Resource
    @Lazy
    private FileSystemServiceFactory fileSystemServiceFactory;

    @Resource
    private FileGateway fileGateway;

    @Override
    @Transactional
    public AddFileResponse addFile(AddFileRequest request) {
        SysFile domin = request.toDomain();
        // Saving the service name lets later reads and deletes reach this file through the same
        // storage backend, even if the default one changes.
        domin.setServiceName(fileSystemService.serviceName());
        Long fileId = fileGateway.insertFile(domin);
        // A null id means the row was not written; the exception stops the method before anything
        // is uploaded.
        if (fileId == null) {
            logger.warn("保存文件失败: {}", domin.getOriginalFileName());
            throw new RuntimeException("保存失败");
        }
        // 先插入 file 表数据，后续上传异常则删除； 成功则无需修改 file 表数据
        UploadFileRequest uploadFileRequest = new UploadFileRequest(
            domin.getBucketName(),
            domin.getObjectKey(),
            new ByteArrayInputStream(domin.getFileContent())
        );
        try {
            UploadFileResponse uploadFileResponse = fileSystemService.uploadFile(
                uploadFileRequest
            );
            // A null upload response throws an unchecked exception, which rolls back the row
            // inserted above.
            if (uploadFileResponse == null) {
                logger.warn("fileservice保存文件失败: {}", domin.getOriginalFileName());
                throw new RuntimeException("保存失败");
            }
            // Only the encrypted id goes back to callers.
            return AddFileResponse.of(SysFile.encryptFileId(fileId));
        } catch (IOException e) {
            throw new RuntimeException("保存文件失败", e);
        }
    }

    @Override
    public FileDetailResponse getFile(String fileId) {
        // Looks the row up by the decrypted key; rows flagged as deleted are reported as missing,
        // the same as absent rows.
        SysFile domain = fileGateway.getFile(SysFile.decryptFileId(fileId));
        if (domain == null || Boolean.TRUE.equals(domain.getDel())) {
            throw new IllegalArgumentException("文件不存在");
        }
        // Content is fetched only after the row checks pass, so a missing row causes no storage
        // call.
        domain.setFileContent(downloadFileContent(domain));
        return FileDetailResponse.of(domain);
    }

    /**
     * Returns null when the storage service gives no response, leaving callers to treat null
     * content as a missing file.
     */
    private byte[] downloadFileContent(SysFile sysFile) {
        DownloadFileRequest downloadFileRequest = new DownloadFileRequest(
            sysFile.getBucketName(),
            sysFile.getObjectKey()
        );
        try {
            // Uses the service name stored on the row, not the injected default, so files written
            // by another backend can still be read.
            DownloadFileResponse downloadFileResponse = fileSystemServiceFactory
                .getFileSystemService(sysFile.getServiceName())
                .downloadFile(downloadFileRequest);
            if (downloadFileResponse == null) {
                return null;
            }
            return downloadFileResponse.getContent();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same lookup and deleted check as getFile but without touching storage, which makes it
     * cheaper when only metadata is needed.
     */
    @Override
    public FileDetailResponse getFileMeta(String fileId) {
        SysFile domain = fileGateway.getFile(SysFile.decryptFileId(fileId));
        if (domain == null || Boolean.TRUE.equals(domain.getDel())) {
            throw new IllegalArgumentException("文件不存在");
        }
        return FileDetailResponse.of(domain);
    }

    /**
     * Criteria left null in the request are passed to the gateway as they are; how it treats them
     * is up to the gateway.
     */
    @Override
    public List<FileDetailResponse> queryList(QueryFileRequest request) {
        QueryFileDO queryFileDO = new QueryFileDO();
        queryFileDO.setBusinessType(request.getBusinessType());
        queryFileDO.setBusinessId(request.getBusinessId());
        queryFileDO.setFileIds(request.getFileIds());
        List<SysFile> dataList = fileGateway.queryFiles(queryFileDO);
        // Content is downloaded only when fetchContent is explicitly TRUE; null or FALSE returns
        // metadata alone.
        if (Boolean.TRUE.equals(request.getFetchContent())) {
            return dataList
                .stream()
                .peek(sysFile -> sysFile.setFileContent(downloadFileContent(sysFile)))
                .map(FileDetailResponse::of)
                .collect(Collectors.toList());
        } else {
            return dataList
                .stream()
                .map(FileDetailResponse::of)
                .collect(Collectors.toList());
        }
    }

    @Override
    public void deleteFile(String fileId) {
        // Delegates to the list version so that one id follows the same row-then-storage path.
        this.deleteFiles(Arrays.asList(fileId));
    }

    @Override
    @Transactional
    public void deleteFiles(List<String> fileIds) {
        QueryFileDO queryFileDO = new QueryFileDO();
        queryFileDO.setFileIds(fileIds);
        // The rows are read before they are deleted, because afterwards their bucket, object key
        // and service name would no longer be available for the storage deletes.
        List<SysFile> dataList = fileGateway.queryFiles(queryFileDO);
        // 删除数据
        fileGateway.deleteFiles(
            fileIds
                .stream()
                .map(fileId -> SysFile.of(fileId, true))
                .collect(Collectors.toList())
        );

        // If no rows match, only the table deletion runs and storage is not touched.
        if (!ObjectUtils.isEmpty(dataList)) {
            // 删除文件
            for (SysFile sysFile : dataList) {
                DeleteFileRequest deleteFileRequest = new DeleteFileRequest(
                    sysFile.getBucketName(),
                    sysFile.getObjectKey()
                );
                try {
                    fileSystemServiceFactory
                        .getFileSystemService(sysFile.getServiceName())
                        .deleteFile(deleteFileRequest);
                } catch (IOException e) {
                    // A failure on any object stops the loop and, because the exception is
                    // unchecked, rolls back the row deletion made above.
                    throw new RuntimeException(e);
                }
            }
        }
    }

    @Override
    @Transactional
    public void deleteFilesIfNotExists(
        List<String> newestFileIds,
        List<String> rangeFileIds
    ) {
        // Comparison uses decrypted keys, so two different encrypted strings for the same key
        // still count as a match.
        List<Long> newestIds = newestFileIds
            .stream()
            .map(id -> SysFile.decryptFileId(id))
            .collect(Collectors.toList());

        // Each range id keeps its original encrypted string next to its decrypted key, so that
        // deleteFiles later gets the form it expects.
        List<Tuple2<String, Long>> rangeIds = rangeFileIds
            .stream()
            .map(id -> new Tuple2<>(id, SysFile.decryptFileId(id)))
            .collect(Collectors.toList());
        // Example: newest ["A","B"] and range ["A","C"] decrypt and compare by key, so only "C" is
        // left to delete. List.contains makes this a scan over newestIds for each range id.
        List<Tuple2<String, Long>> deleteIds = rangeIds
            .stream()
            .filter(a -> !newestIds.contains(a.getSecond()))
            .collect(Collectors.toList());
        // When nothing is to be deleted, deleteFiles is not called at all.
        if (!ObjectUtils.isEmpty(deleteIds)) {
            deleteFiles(deleteIds.stream().map(Tuple2::getFirst).collect(Collectors.toList()));
        }
    }

    @Override
    @Transactional
    public void deleteFiles(com.github.selvarel.springboot.faster.system.file.application.dto.DeleteFileRequest request) {
        QueryFileDO queryFileDO = new QueryFileDO();
        queryFileDO.setBusinessType(request.getBusinessType());
        queryFileDO.setBusinessId(request.getBusinessId());
        queryFileDO.setFileIds(request.getFileIds());
        // Matching rows are collected before the delete, for the same reason as in the list
        // version: they hold the storage locations.
        List<SysFile> dataList = fileGateway.queryFiles(queryFileDO);
        // 删除数据
        DeleteFileDO deleteFileDO = new DeleteFileDO();
        deleteFileDO.setBusinessType(request.getBusinessType());
        deleteFileDO.setBusinessId(request.getBusinessId());
        deleteFileDO.setFileIds(request.getFileIds());
        // The row deletion uses the same three criteria as the query above, so the rows removed
        // are the ones whose objects are deleted below.
        fileGateway.deleteFiles(deleteFileDO);

        // As in the list version, any storage failure rolls back the row deletion.
        if (!ObjectUtils.isEmpty(dataList)) {
            // 删除文件
            for (SysFile sysFile : dataList) {
                DeleteFileRequest deleteFileRequest = new DeleteFileRequest(
                    sysFile.getBucketName(),
                    sysFile.getObjectKey()
                );
                try {
                    fileSystemServiceFactory
                        .getFileSystemService(sysFile.getServiceName())
                        .deleteFile(deleteFileRequest);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
