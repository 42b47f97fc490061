/*
 * Exposes two HTTP endpoints that stream file bytes back in the response. /preview takes a
 * download link, parses it into a bucket and object key, and reads straight from the injected
 * storage service, bypassing the file table. /download takes a file id, loads the file through
 * FileService (the table row plus its stored content), and writes the bytes under the name the
 * caller supplies. In both endpoints, bad input is signalled with IllegalArgumentException, and
 * storage failures are turned into a RuntimeException.
 */
package com.github.selvarel.springboot.faster.system.file.adapter;

import com.github.selvarel.springboot.faster.io.file.FileSystemService;
import com.github.selvarel.springboot.faster.io.file.model.DownloadFileRequest;
import com.github.selvarel.springboot.faster.io.file.model.DownloadFileResponse;
import com.github.selvarel.springboot.faster.logging.RequestLog;
import com.github.selvarel.springboot.faster.security.IgnorePermission;
import com.github.selvarel.springboot.faster.system.file.application.FileService;
import com.github.selvarel.springboot.faster.system.file.application.dto.FileDetailResponse;
import com.github.selvarel.springboot.faster.system.file.application.dto.FileDownloadRequest;
import com.github.selvarel.springboot.faster.system.file.application.dto.FileLinkDTO;
import com.github.selvarel.springboot.faster.util.ServletUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.mybatis.spring.SqlSessionFactoryBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.core.Authentication;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 文件预览/下载
 */
@RestController
@RequestMapping("/sys/file")
@ConditionalOnProperty(
    prefix = "app.module.file",
    name = "controller",
    havingValue = "true",
    matchIfMissing = true
)
@ConditionalOnClass({ Authentication.class, SqlSessionFactoryBean.class })
public class FileController {

    // Optional injection: with no storage bean this field stays null, and /preview then fails when
    // it calls downloadFile.
    @Autowired(required = false)
    private FileSystemService fileSystemService;

    // Also optional; /download depends on it being present.
    @Autowired(required = false)
    private FileService fileService;

    // Excluded from permission checks and from request logging.
    @GetMapping("/preview")
    @IgnorePermission
    @RequestLog(enabled = false)
    public void showImage(@RequestParam String url, @RequestParam(required = false) String name) {
        // A null result means the url is not a link format that FileLinkDTO recognises.
        FileLinkDTO file = FileLinkDTO.parseDownloadLink(url);
        if (file == null) {
            throw new IllegalArgumentException("参数无效");
        } else {
            // Declared outside the try so the streaming call after the catch can use it.
            DownloadFileResponse fileResponse = null;
            try {
                fileResponse =
                    fileSystemService.downloadFile(
                        new DownloadFileRequest(file.getBucket(), file.getObjectKey())
                    );
                // A missing response is thrown as IOException so that it goes through the same
                // catch as a read failure and ends as the same "文件异常" runtime error.
                if (fileResponse == null) {
                    throw new IOException("文件异常");
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException("文件异常");
            }
            // Buffers the whole file in memory before streaming it; if no name is given, the
            // object name from the link is used as the download name.
            ServletUtils.responseWithStream(
                new ByteArrayInputStream(fileResponse.getContent()),
                name == null ? file.getObjectName() : name
            );
        }
    }

    /**
     * 文件下载
     */
    @PostMapping("/download")
    @PreAuthorize(value = "@ss.denyApi()")
    public void downloadFile(@RequestBody @Validated FileDownloadRequest request) {
        // getFile itself throws IllegalArgumentException for unknown or deleted ids, so this null
        // check only covers an implementation that returns null.
        FileDetailResponse fileResponse = fileService.getFile(request.getId());
        if (fileResponse == null) {
            throw new IllegalArgumentException("参数无效");
        }
        // Content is null when the storage service returned no response for the object (see
        // downloadFileContent in FileServiceImpl).
        if (fileResponse.getContent() == null) {
            throw new IllegalArgumentException("文件不存在");
        }
        ServletUtils.responseWithStream(
            new ByteArrayInputStream(fileResponse.getContent()),
            request.getName()
        );
    }
}
