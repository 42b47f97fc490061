/*
 * Carries a notice together with per-user reading data: the inherited Notice fields plus who read
 * it, when, and whether, along with target-prefixed message, sender, send time and id, and a row
 * type. It holds no logic; each field has a plain getter and setter and stays null until set.
 */
package com.github.selvarel.springboot.faster.system.notice.infrastructure;

import com.github.selvarel.springboot.faster.system.entity.Notice;

import java.time.LocalDateTime;

public class NoticeDO extends Notice {

    /**
     * 阅读时间
     */
    private LocalDateTime readTime;

    /**
     * 阅读用户
     */
    private Long readUser;

    /**
     * 阅读状态
     */
    private Boolean readState;
    /**
     * 通知内容
     */
    private String targetMessage;

    /**
     * 发送人
     */
    private Long targetCreateUser;

    /**
     * 发送时间
     */
    private LocalDateTime targetCreateTime;

    /**
     * 目标ID
     */
    private Long targetId;
    /**
     * 行类型
     */
    private Integer rowType;

    public LocalDateTime getReadTime() {
        return readTime;
    }

    public void setReadTime( LocalDateTime readTime ) {
        this.readTime = readTime;
    }

    public Long getReadUser() {
        return readUser;
    }

    public void setReadUser( Long readUser ) {
        this.readUser = readUser;
    }

    /**
     * Returns the Boolean wrapper, so callers must treat null (never set) apart from false.
     */
    public Boolean getReadState() {
        return readState;
    }

    public void setReadState( Boolean readState ) {
        this.readState = readState;
    }

    public String getTargetMessage() {
        return targetMessage;
    }

    public void setTargetMessage( String targetMessage ) {
        this.targetMessage = targetMessage;
    }

    public Long getTargetCreateUser() {
        return targetCreateUser;
    }

    public void setTargetCreateUser( Long targetCreateUser ) {
        this.targetCreateUser = targetCreateUser;
    }

    public LocalDateTime getTargetCreateTime() {
        return targetCreateTime;
    }

    public void setTargetCreateTime( LocalDateTime targetCreateTime ) {
        this.targetCreateTime = targetCreateTime;
    }

    public Long getTargetId() {
        return targetId;
    }

    public void setTargetId( Long targetId ) {
        this.targetId = targetId;
    }

    /**
     * Also a wrapper, so unboxing an unset row type into an int throws NullPointerException.
     */
    public Integer getRowType() {
        return rowType;
    }

    public void setRowType( Integer rowType ) {
        this.rowType = rowType;
    }
}
