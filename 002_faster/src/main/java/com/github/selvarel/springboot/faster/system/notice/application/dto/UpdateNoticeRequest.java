package com.github.selvarel.springboot.faster.system.notice.application.dto;

import com.github.selvarel.springboot.faster.system.notice.domain.SysNotice;
import com.github.selvarel.springboot.faster.system.utils.AuthenticationUtil;
import com.github.selvarel.springboot.faster.util.DateUtil;

import jakarta.validation.constraints.NotBlank;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.web.multipart.MultipartFile;

/**
 * A changed notice, bound from the multipart form. fileIds are the encrypted ids of the
 * attachments to keep; stored attachments not named there are deleted, and the "file" parts are
 * added.
 */
public class UpdateNoticeRequest {
    /**
     * Identifies the notice to change; it has no validation constraint here.
     */
    private Long id;
    @NotBlank
    private String title;
    private Integer type;
    private String content;
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime endTime;
    /**
     * Null or empty means no existing attachment is kept.
     */
    private List<String> fileIds;
    private MultipartFile[] files;
    /**
     * Set by `of` for status batches; a form edit may leave it null.
     */
    private Integer status;

    /**
     * Stamped with the current user and time as the update. Kept attachments come first, then the
     * new uploads.
     */
    public SysNotice toDomain() {
        SysNotice target = new SysNotice();
        target.setNoticeId(id);
        target.setNoticeTitle(title);
        target.setNoticeType(type);
        target.setNoticeContent(content);
        target.setEndTime(endTime);
        target.setStatus(status);
        target.setUpdateTime(DateUtil.currentDateTime());
        target.setUpdateUserId(AuthenticationUtil.currentUserId());
        // Always set, even when empty, unlike the add path, which leaves it null. For example,
        // fileIds ["a", "b"] plus one upload give [a, b, upload].
        List<SysNotice.SysNoticeFile> noticeFiles = new ArrayList<>();
        if (fileIds != null) {
            for (String fileId : fileIds) {
                // A kept attachment carries only its id; its name, size and url stay null.
                SysNotice.SysNoticeFile noticeFile = new SysNotice.SysNoticeFile();
                noticeFile.setFileId(fileId);
                noticeFiles.add(noticeFile);
            }
        }
        // With no file parts the binder leaves this null, and then only kept ids are added.
        if (files != null) {
            for (MultipartFile file : files) {
                noticeFiles.add(SysNotice.SysNoticeFile.ofUpload(file));
            }
        }
        target.setNoticeFiles(noticeFiles);
        return target;
    }

    /**
     * One status-only request per id, in the order of the array.
     */
    public static List<UpdateNoticeRequest> of(Long[] ids, Integer status) {
        List<UpdateNoticeRequest> list = new ArrayList<>();
        // An empty array gives an empty list; a null array throws `NullPointerException`.
        for (Long id : ids) {
            UpdateNoticeRequest request = new UpdateNoticeRequest();
            request.setId(id);
            // Title, content, files and end time stay null in these requests.
            request.setStatus(status);
            list.add(request);
        }
        return list;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public LocalDateTime getEndTime() {
        return endTime;
    }

    public void setEndTime(LocalDateTime endTime) {
        this.endTime = endTime;
    }

    public List<String> getFileIds() {
        return fileIds;
    }

    public void setFileIds(List<String> fileIds) {
        this.fileIds = fileIds;
    }

    public MultipartFile[] getFiles() {
        return files;
    }

    public void setFiles(MultipartFile[] files) {
        this.files = files;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
