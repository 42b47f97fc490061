/*
 * Models a notice or a per-user message, together with its recipients and attachments. of() builds
 * id-only instances for batch deletion flags, and ofReadEntity() builds id-only instances for read
 * marks; every other field of those instances stays null. getBroadcastContent() encodes the
 * instance for the broadcast channel through the shared static ObjectMapper, and
 * parseBroadcastContent() decodes that text with the same mapper. SysNoticeFile is built either
 * from stored file details or from an upload whose bytes are read at once. Its stored object name
 * is assigned lazily by generateObjectKey().
 */
package com.github.selvarel.springboot.faster.system.notice.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.selvarel.springboot.faster.system.file.application.dto.FileDetailResponse;
import com.github.selvarel.springboot.faster.system.utils.AuthenticationUtil;
import com.github.selvarel.springboot.faster.util.DateUtil;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.ObjectUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * A notice for every user, or, when it carries notice users, an internal message to each of them.
 * In a user's list a message has messageId set, the id of that user's message row.
 */
public class SysNotice {

    /**
     * Used only by parseBroadcastContent, to record text that could not be decoded.
     */
    private static final Logger logger = LoggerFactory.getLogger(SysNotice.class);

    /**
     * One mapper shared by every instance and thread, which Jackson allows once it is configured.
     * It uses default settings, which is enough because the broadcast maps hold only numbers and
     * strings, never date-time values.
     */
    private static final ObjectMapper objectMapper = new ObjectMapper();

    private Long noticeId;
    /**
     * Filled from relationId in ofReadEntity; it stays null for a plain notice.
     */
    private Long messageId;
    private String noticeTitle;
    private Integer noticeType;
    private String noticeContent;
    private LocalDateTime endTime;
    private LocalDateTime readTime;
    private Integer status;
    /**
     * Soft-delete flag written by of(); it may be true or false, so the same factory also serves a
     * restore.
     */
    private Boolean del;
    private LocalDateTime createTime;
    private Long createUserId;
    private LocalDateTime updateTime;
    private Long updateUserId;
    /**
     * A null or empty list makes getBroadcastContent treat the instance as a notice for everyone
     * rather than as a message.
     */
    private List<SysNoticeUser> noticeUsers;
    private List<SysNoticeFile> noticeFiles;

    /**
     * One notice per id carrying only the deletion flag and the current user and time.
     */
    public static List<SysNotice> of(List<Long> ids, Boolean del) {
        // A null ids list throws NullPointerException, and an empty list gives an empty result.
        // The time and user are read again for each id, so stamps within one batch can differ
        // slightly.
        return ids.stream().map(id -> {
            SysNotice notice = new SysNotice();
            notice.setNoticeId(id);
            notice.setDel(del);
            notice.setUpdateTime(DateUtil.currentDateTime());
            notice.setUpdateUserId(AuthenticationUtil.currentUserId());
            return notice;
        }).collect(Collectors.toList());
    }

    /**
     * The read mark of one user: relationId names a message row, otherwise noticeId a notice. The
     * user and the current time stand as both creator and updater.
     */
    public static SysNotice ofReadEntity(Long userId, Long noticeId, Long relationId) {
        // Sets neither readTime nor del, so those stay null for whatever writes this mark.
        SysNotice notice = new SysNotice();
        notice.setNoticeId(noticeId);
        // relationId may be null; the mark then refers to the notice alone through noticeId.
        notice.setMessageId(relationId);
        // The time is read once, so createTime and updateTime are the same value.
        LocalDateTime now = DateUtil.currentDateTime();
        notice.setCreateTime(now);
        notice.setCreateUserId(userId);
        notice.setUpdateTime(now);
        notice.setUpdateUserId(userId);
        return notice;
    }

    /**
     * The JSON list published on the broadcast channel. A message gives one entry per user, with
     * the user under "user"; a notice gives one entry without it, which goes to every connection.
     */
    public String getBroadcastContent() {
        List<Map<String, Object>> list = new ArrayList<>();
        // ObjectUtils.isEmpty is true for both null and an empty list, so either case falls to the
        // notice branch.
        if (!ObjectUtils.isEmpty(noticeUsers)) {
            // Example: recipients with userId 7 and 9 on message rows 101 and 102 give
            // [{"user":7,"type":"message","id":101,"content":...},{"user":9,"type":"message","id":102,"content":...}].
            for (SysNoticeUser noticeUser : noticeUsers) {
                // LinkedHashMap keeps insertion order, so keys are written in the order they are
                // put.
                Map<String, Object> map = new LinkedHashMap<>();
                map.put("user", noticeUser.getUserId());
                map.put("type", "message");
                // The id here is the recipient's message row, not noticeId.
                map.put("id", noticeUser.getId());
                // Messages carry the full content and no title.
                map.put("content", noticeContent);
                list.add(map);
            }
        } else {
            Map<String, Object> map = new LinkedHashMap<>();
            // A notice carries its title but not its content, and has no "user" key.
            map.put("type", "notice");
            map.put("id", noticeId);
            map.put("title", noticeTitle);
            list.add(map);
        }
        // Always yields a JSON array, even when there is only one entry.
        try {
            return objectMapper.writeValueAsString(list);
        } catch (JsonProcessingException e) {
            // The checked Jackson exception is rethrown unchecked, so callers need not declare it.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads back getBroadcastContent; text that is not such a list gives null.
     */
    public static List<Map<String, Object>> parseBroadcastContent(String content) {
        try {
            // The anonymous TypeReference keeps the generic type, so each element comes back as a
            // map. With Jackson defaults, numbers that fit in an int come back as Integer rather
            // than the Long that was written.
            return objectMapper.readValue(content, new TypeReference<List<Map<String, Object>>>() {});
        } catch (IOException e) {
            // The raw text is logged at warn level, and the caller then receives null.
            logger.warn("无效的通知内容: {}", content);
            // Callers get null, not an empty list, and must check for it.
            return null;
        }
    }

    public Long getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(Long noticeId) {
        this.noticeId = noticeId;
    }

    public Long getMessageId() {
        return messageId;
    }

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public Integer getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(Integer noticeType) {
        this.noticeType = noticeType;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }

    public LocalDateTime getEndTime() {
        return endTime;
    }

    public void setEndTime(LocalDateTime endTime) {
        this.endTime = endTime;
    }

    public LocalDateTime getReadTime() {
        return readTime;
    }

    public void setReadTime(LocalDateTime readTime) {
        this.readTime = readTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Boolean getDel() {
        return del;
    }

    public void setDel(Boolean del) {
        this.del = del;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public Long getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(Long createUserId) {
        this.createUserId = createUserId;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public Long getUpdateUserId() {
        return updateUserId;
    }

    public void setUpdateUserId(Long updateUserId) {
        this.updateUserId = updateUserId;
    }

    public List<SysNoticeUser> getNoticeUsers() {
        return noticeUsers;
    }

    public void setNoticeUsers(List<SysNoticeUser> noticeUsers) {
        this.noticeUsers = noticeUsers;
    }

    public List<SysNoticeFile> getNoticeFiles() {
        return noticeFiles;
    }

    public void setNoticeFiles(List<SysNoticeFile> noticeFiles) {
        this.noticeFiles = noticeFiles;
    }

    /**
     * One recipient of a message, or one user's read state of a notice. id is the message row.
     */
    public static class SysNoticeUser {
        /**
         * The message row id; getBroadcastContent sends it as "id".
         */
        private Long id;
        private Long userId;
        private Boolean readState;
        private LocalDateTime createTime;
        private Long createUserId;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public Long getUserId() {
            return userId;
        }

        public void setUserId(Long userId) {
            this.userId = userId;
        }

        public Boolean getReadState() {
            return readState;
        }

        public void setReadState(Boolean readState) {
            this.readState = readState;
        }

        public LocalDateTime getCreateTime() {
            return createTime;
        }

        public void setCreateTime(LocalDateTime createTime) {
            this.createTime = createTime;
        }

        public Long getCreateUserId() {
            return createUserId;
        }

        public void setCreateUserId(Long createUserId) {
            this.createUserId = createUserId;
        }
    }

    /**
     * An attachment. A stored one has its encrypted fileId and preview link; a new upload has
     * neither yet and carries its content.
     */
    public static class SysNoticeFile {
        private String fileId;
        private String fileName;
        private String originalFileName;
        private Long fileSize;
        private String url;
        /**
         * Only uploads fill this; instances built by of() keep it null.
         */
        private byte[] fileContent;

        /**
         * Copies the stored file's details and leaves fileContent null; fileName is already set,
         * so generateObjectKey returns it unchanged.
         */
        public static SysNoticeFile of(FileDetailResponse source) {
            SysNoticeFile target = new SysNoticeFile();
            target.setFileId(source.getId());
            target.setFileName(source.getFileName());
            target.setOriginalFileName(source.getOriginalFileName());
            target.setFileSize(source.getFileSize());
            target.setUrl(source.getUrl());
            return target;
        }

        /**
         * A new upload; its content is read at once, so the part may be dropped after the call.
         */
        public static SysNoticeFile ofUpload(MultipartFile file) {
            SysNoticeFile target = new SysNoticeFile();
            // getOriginalFilename may be null; generateObjectKey then uses no extension.
            target.setOriginalFileName(file.getOriginalFilename());
            target.setFileSize(file.getSize());
            try {
                // getBytes loads the whole file into memory.
                target.setFileContent(file.getBytes());
            } catch (IOException e) {
                // The IOException is wrapped unchecked, and the message carries the original file
                // name.
                throw new RuntimeException("文件读取失败：" + file.getOriginalFilename(), e);
            }
            return target;
        }

        /**
         * The stored name, a random UUID with the original extension, e.g. "A.PDF" gives
         * "<uuid>.pdf". It is made on the first call and kept as fileName.
         */
        public String generateObjectKey() {
            // Runs only while fileName is null, so repeated calls return the same key.
            if (fileName == null) {
                // The suffix is taken from the last dot and lowercased. For example,
                // "report.v2.TXT" gives ".txt", a name with no dot gives "", and "a." gives ".".
                String suffix = originalFileName != null && originalFileName.lastIndexOf(".") > -1
                        ? originalFileName.substring(originalFileName.lastIndexOf(".")).toLowerCase() : "";
                // A UUID string has 36 characters; removing its 4 hyphens leaves 32 hex characters
                // before the suffix.
                fileName = UUID.randomUUID().toString().replace("-", "") + suffix;
            }
            return fileName;
        }

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getOriginalFileName() {
            return originalFileName;
        }

        public void setOriginalFileName(String originalFileName) {
            this.originalFileName = originalFileName;
        }

        public Long getFileSize() {
            return fileSize;
        }

        public void setFileSize(Long fileSize) {
            this.fileSize = fileSize;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public byte[] getFileContent() {
            return fileContent;
        }

        public void setFileContent(byte[] fileContent) {
            this.fileContent = fileContent;
        }
    }
}
