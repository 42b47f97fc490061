/*
 * Holds one row of sys_notice_user: MyBatis-Flex maps the class to that table through @Table and
 * each private field to a column, exposed through a getter and setter pair. The row links a notice
 * id to a target user, keeps read state and read time, and adds four audit columns. Every field is
 * a wrapper type, so any column can be null until set.
 */
package com.github.selvarel.springboot.faster.system.entity;

import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.KeyType;
import com.mybatisflex.annotation.Table;

import java.time.LocalDateTime;

/**
 * 用户通知, one row of sys_notice_user.
 */
@Table("sys_notice_user")
public class NoticeUser {

    /**
     * Primary key with KeyType.Auto, so the database generates the value on insert; a new object
     * should leave it null.
     */
    @Id(keyType = KeyType.Auto)
    private Long id;

    private Long noticeId;

    /**
     * Long, the same type as User's id; nothing in this class checks that such a user exists.
     */
    private Long targetUser;

    private String content;

    private String contentBatch;

    /**
     * Boolean wrapper, so it can be null as well as true or false; unboxing a null into boolean
     * throws NullPointerException, so callers should check for null or compare with Boolean.TRUE.
     */
    private Boolean readState;

    /**
     * Set independently of readState; nothing here keeps the two in step, so code that marks a row
     * read must set both.
     */
    private LocalDateTime readTime;

    /**
     * The create and update audit columns have no fill logic in this class; whatever writes the
     * row supplies them.
     */
    private LocalDateTime createTime;

    private Long createUser;

    private LocalDateTime updateTime;

    private Long updateUser;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(Long noticeId) {
        this.noticeId = noticeId;
    }

    public Long getTargetUser() {
        return targetUser;
    }

    public void setTargetUser(Long targetUser) {
        this.targetUser = targetUser;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentBatch() {
        return contentBatch;
    }

    public void setContentBatch(String contentBatch) {
        this.contentBatch = contentBatch;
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

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public Long getCreateUser() {
        return createUser;
    }

    public void setCreateUser(Long createUser) {
        this.createUser = createUser;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public Long getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(Long updateUser) {
        this.updateUser = updateUser;
    }
}
