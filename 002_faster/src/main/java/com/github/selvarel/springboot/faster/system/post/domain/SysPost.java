/*
 * Holds a post record with a soft-delete flag and audit fields. The batch factory of() builds
 * id-only posts that carry the deletion flag and the update stamp, while every other field stays
 * null.
 */
package com.github.selvarel.springboot.faster.system.post.domain;

import com.github.selvarel.springboot.faster.system.utils.AuthenticationUtil;
import com.github.selvarel.springboot.faster.util.DateUtil;

import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 岗位
 */
public class SysPost {

    private Integer postId;
    private String postName;
    private Integer postOrder;
    private Integer status;
    /**
     * Soft-delete flag; of() can set it true or false.
     */
    private Boolean del;
    private LocalDateTime createTime;
    private Long createUserId;
    private LocalDateTime updateTime;
    private Long updateUserId;

    /**
     * One post per id carrying the delete flag, stamped with the current time and user.
     */
    public static List<SysPost> of(List<Integer> postIds, Boolean del) {
        // The time and user are read once, before the stream, so every post in the batch gets the
        // same stamp. For example, ids [1, 2, 3] give three posts with identical updateTime and
        // updateUserId.
        LocalDateTime now = DateUtil.currentDateTime();
        Long currentUserId = AuthenticationUtil.currentUserId();
        // A null list throws NullPointerException, and an empty list gives an empty result.
        return postIds.stream().map(id -> {
            SysPost post = new SysPost();
            post.setPostId(id);
            post.setDel(del);
            // Only the update fields are stamped; createTime and createUserId stay null.
            post.setUpdateTime(now);
            post.setUpdateUserId(currentUserId);
            return post;
        }).collect(Collectors.toList());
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
}
