/*
 * Flattens a `SysNotice` and its attachments into the JSON shape the notice endpoints return. `of`
 * renames the domain ids: `noticeId` becomes `id`, and `messageId` becomes `relationId`. It reads
 * the read flag from the first recipient row only and maps each attachment through
 * `NoticeFile.of`. All timestamps serialize with the same second-precision pattern.
 */
package com.github.selvarel.springboot.faster.system.notice.application.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.github.selvarel.springboot.faster.system.notice.domain.SysNotice;

import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.util.ObjectUtils;

/**
 * Outbound view of a notice. In a user's list relationId is set on messages, and a message's text
 * stands in title; readState is that user's.
 */
public class NoticeDetailResponse {

    /**
     * Taken from `noticeId`.
     */
    private Long id;
    /**
     * Taken from `messageId`; null when the source has none.
     */
    private Long relationId;
    private String title;
    private Integer type;
    private String content;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime endTime;
    private Integer status;
    /**
     * Null when the source has no recipient rows, as opposed to false.
     */
    private Boolean readState;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime readTime;
    private Long createUser;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createTime;
    private Long updateUser;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime updateTime;
    /**
     * Null when the source's file list is null; an empty source list gives an empty list.
     */
    private List<NoticeFile> files;

    public static NoticeDetailResponse of(SysNotice source) {
        NoticeDetailResponse target = new NoticeDetailResponse();
        target.setId(source.getNoticeId());
        target.setRelationId(source.getMessageId());
        target.setTitle(source.getNoticeTitle());
        target.setType(source.getNoticeType());
        target.setContent(source.getNoticeContent());
        target.setEndTime(source.getEndTime());
        target.setStatus(source.getStatus());
        // `ObjectUtils.isEmpty` covers both a null and an empty list. When there are several
        // recipient rows, only the first one's state is reported.
        if (!ObjectUtils.isEmpty(source.getNoticeUsers())) {
            target.setReadState(source.getNoticeUsers().get(0).getReadState());
        }
        // The read time comes from the notice itself, not from the recipient row used for
        // `readState`.
        target.setReadTime(source.getReadTime());
        target.setCreateUser(source.getCreateUserId());
        target.setCreateTime(source.getCreateTime());
        target.setUpdateUser(source.getUpdateUserId());
        target.setUpdateTime(source.getUpdateTime());
        // Attachments keep the source order, one `NoticeFile` each.
        if (source.getNoticeFiles() != null) {
            target.setFiles(source.getNoticeFiles().stream().map(NoticeFile::of).collect(Collectors.toList()));
        }
        return target;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRelationId() {
        return relationId;
    }

    public void setRelationId(Long relationId) {
        this.relationId = relationId;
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

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Boolean getReadState() {
        return readState;
    }

    public void setReadState(Boolean readState) {
        this.readState = readState;
    }

    public LocalDateTime getReadTime() {
        return readTime;
    }

    public void setReadTime(LocalDateTime readTime) {
        this.readTime = readTime;
    }

    public Long getCreateUser() {
        return createUser;
    }

    public void setCreateUser(Long createUser) {
        this.createUser = createUser;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public Long getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(Long updateUser) {
        this.updateUser = updateUser;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public List<NoticeFile> getFiles() {
        return files;
    }

    public void setFiles(List<NoticeFile> files) {
        this.files = files;
    }

    /**
     * An attachment as listed; id is the encrypted file id that /sys/file/download takes, url its
     * preview link.
     */
    public static class NoticeFile {
        /**
         * The file id string exactly as the domain attachment holds it.
         */
        private String id;
        /**
         * The name the file was uploaded under, not its stored name.
         */
        private String name;
        private Long size;
        private String url;

        /**
         * Copies four fields and renames two: `originalFileName` becomes `name`, and `fileSize`
         * becomes `size`.
         */
        public static NoticeFile of(SysNotice.SysNoticeFile source) {
            NoticeFile target = new NoticeFile();
            target.setId(source.getFileId());
            target.setName(source.getOriginalFileName());
            target.setSize(source.getFileSize());
            target.setUrl(source.getUrl());
            return target;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Long getSize() {
            return size;
        }

        public void setSize(Long size) {
            this.size = size;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
