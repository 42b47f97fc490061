package com.github.selvarel.springboot.faster.system.notice.application.dto;

import com.github.selvarel.springboot.faster.common.constant.CommonConstant;
import com.github.selvarel.springboot.faster.system.notice.domain.SysNotice;
import com.github.selvarel.springboot.faster.system.utils.AuthenticationUtil;
import com.github.selvarel.springboot.faster.util.DateUtil;

import jakarta.validation.constraints.NotBlank;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.web.multipart.MultipartFile;

/**
 * A new notice, bound from the multipart form; the attachments come as the "file" parts.
 */
public class AddNoticeRequest {
    @NotBlank
    private String title;
    /**
     * Optional; no constraint is applied, so a null type passes straight into the domain object.
     */
    private Integer type;
    private String content;
    /**
     * Spring parses the form field with this pattern, so a value such as "2024-01-31 18:00:00"
     * binds, while one without seconds fails to bind.
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime endTime;
    /**
     * Null when the form carries no file parts.
     */
    private MultipartFile[] files;

    /**
     * A new notice starts enabled and not deleted, stamped with the current user and time. Each
     * uploaded part becomes an attachment without a file id.
     */
    public SysNotice toDomain() {
        SysNotice target = new SysNotice();
        target.setNoticeTitle(title);
        target.setNoticeType(type);
        target.setNoticeContent(content);
        target.setEndTime(endTime);
        // Every new notice starts with the shared running status constant, whatever the client
        // sends.
        target.setStatus(CommonConstant.STATUS_RUNNING);
        target.setDel(false);
        target.setCreateTime(DateUtil.currentDateTime());
        target.setCreateUserId(AuthenticationUtil.currentUserId());
        // Without this check, `Arrays.stream(null)` would throw. With no uploads, `noticeFiles`
        // stays null rather than becoming an empty list.
        if (files != null) {
            target.setNoticeFiles(Arrays.stream(files).map(SysNotice.SysNoticeFile::ofUpload).collect(Collectors.toList()));
        }
        return target;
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

    public MultipartFile[] getFiles() {
        return files;
    }

    public void setFiles(MultipartFile[] files) {
        this.files = files;
    }
}
