/*
 * Links a user to a post as one row of sys_user_post with no @Id field; userId is Long to match
 * User and postId is Integer to match Post.
 */
package com.github.selvarel.springboot.faster.system.entity;

import com.mybatisflex.annotation.Table;

/**
 * 用户岗位映射, one row of sys_user_post.
 */
@Table("sys_user_post")
public class UserPost {

    private Long userId;

    private Integer postId;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getPostId() {
        return postId;
    }

    public void setPostId(Integer postId) {
        this.postId = postId;
    }
}
