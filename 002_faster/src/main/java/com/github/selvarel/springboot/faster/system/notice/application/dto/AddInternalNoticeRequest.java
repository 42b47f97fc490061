package com.github.selvarel.springboot.faster.system.notice.application.dto;

import com.github.selvarel.springboot.faster.system.notice.domain.SysNotice;
import com.github.selvarel.springboot.faster.system.utils.AuthenticationUtil;
import com.github.selvarel.springboot.faster.util.DateUtil;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;

import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

/**
 * An internal message with the same content to each of the given users.
 */
public class AddInternalNoticeRequest {
    /**
     * Bean Validation rejects null, empty or whitespace-only content, provided the request is
     * validated.
     */
    @NotBlank
    private String content;
    /**
     * Requires at least one recipient.
     */
    @NotEmpty
    private List<Long> userIds;

    /**
     * Each user gets an unread message, sent by the current user at the current time.
     */
    public SysNotice toDomain() {
        // Read once, so the notice and every recipient row carry the same time and creator.
        LocalDateTime now = DateUtil.currentDateTime();
        Long currentUserId = AuthenticationUtil.currentUserId();
        SysNotice target = new SysNotice();
        target.setNoticeContent(content);
        target.setCreateTime(now);
        target.setCreateUserId(currentUserId);
        // Duplicate ids are not collapsed; [7, 7] produces two recipient rows for user 7.
        target.setNoticeUsers(userIds.stream().map(userId -> {
            SysNotice.SysNoticeUser noticeUser = new SysNotice.SysNoticeUser();
            noticeUser.setUserId(userId);
            noticeUser.setReadState(false);
            noticeUser.setCreateTime(now);
            noticeUser.setCreateUserId(currentUserId);
            return noticeUser;
        }).collect(Collectors.toList()));
        return target;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<Long> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<Long> userIds) {
        this.userIds = userIds;
    }
}
