/*
 * Read-only view of a post for API output, copied field by field from SysPost by of(). On the way
 * out, the two times are formatted as text, and the status and the two user ids are annotated with
 * @JsonI18n categories.
 */
package com.github.selvarel.springboot.faster.system.post.application.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.github.selvarel.springboot.faster.i18n.jackson.JsonI18n;
import com.github.selvarel.springboot.faster.system.post.domain.SysPost;

import java.time.LocalDateTime;

public class PostDetailResponse {

    private Integer postId;
    private String postName;
    private Integer postOrder;
    private Integer status;
    /**
     * Holds the same raw status as status; of() fills both, and the CommonStatus annotation is
     * where its text form comes from.
     */
    @JsonI18n(category = "CommonStatus")
    private Integer statusName;
    /**
     * The pattern keeps whole seconds and drops fractions, and writes a space instead of the ISO
     * "T".
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createTime;
    /**
     * Holds the creator's raw user id, annotated for the SysUser category.
     */
    @JsonI18n(category = "SysUser")
    private Long createUser;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime updateTime;
    @JsonI18n(category = "SysUser")
    private Long updateUser;

    /**
     * A null post throws NullPointerException, and every field is copied as is, nulls included.
     */
    public static PostDetailResponse of(SysPost post) {
        PostDetailResponse target = new PostDetailResponse();
        target.setPostId(post.getPostId());
        target.setPostName(post.getPostName());
        target.setPostOrder(post.getPostOrder());
        target.setStatus(post.getStatus());
        // Deliberately fed from status, not from a separate name.
        target.setStatusName(post.getStatus());
        target.setCreateTime(post.getCreateTime());
        // The domain's createUserId is renamed to createUser here, and updateUserId likewise to
        // updateUser.
        target.setCreateUser(post.getCreateUserId());
        target.setUpdateTime(post.getUpdateTime());
        target.setUpdateUser(post.getUpdateUserId());
        return target;
    }

    public Integer getPostId() {
        return postId;
    }

    public void setPostId(Integer postId) {
        this.postId = postId;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public Integer getPostOrder() {
        return postOrder;
    }

    public void setPostOrder(Integer postOrder) {
        this.postOrder = postOrder;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getStatusName() {
        return statusName;
    }

    public void setStatusName(Integer statusName) {
        this.statusName = statusName;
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
