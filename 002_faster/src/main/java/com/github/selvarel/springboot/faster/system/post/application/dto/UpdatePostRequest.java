/*
 * Carries post edits and bulk status changes and turns them into a SysPost stamped with the update
 * time and the current user. toPost copies id, name, order and status as they stand, nulls
 * included, and never sets the deletion flag or the creation fields. The of factories build
 * requests holding only an id and a status.
 */
package com.github.selvarel.springboot.faster.system.post.application.dto;

import com.github.selvarel.springboot.faster.system.post.domain.SysPost;
import com.github.selvarel.springboot.faster.system.utils.AuthenticationUtil;
import com.github.selvarel.springboot.faster.util.DateUtil;

import jakarta.validation.constraints.NotBlank;

import java.util.ArrayList;
import java.util.List;

public class UpdatePostRequest {
    private Integer postId;
    /**
     * Objects built through of leave postName null, so they would fail this rule if they were ever
     * validated.
     */
    @NotBlank
    private String postName;
    private Integer postOrder;
    private Integer status;

    public SysPost toPost() {
        SysPost target = new SysPost();
        target.setPostId(this.getPostId());
        target.setPostName(this.getPostName());
        target.setPostOrder(this.getPostOrder());
        target.setStatus(this.getStatus());
        target.setUpdateTime(DateUtil.currentDateTime());
        target.setUpdateUserId(AuthenticationUtil.currentUserId());
        return target;
    }

    public static UpdatePostRequest of(Integer id, Integer status) {
        UpdatePostRequest request = new UpdatePostRequest();
        request.setPostId(id);
        request.setStatus(status);
        return request;
    }

    /**
     * Builds one request per array element, in array order, all sharing the same status; for ids
     * {3, 7} and status s the list holds two requests, with ids 3 and 7 and status s. An empty
     * array yields an empty list.
     */
    public static List<UpdatePostRequest> of(Integer[] ids, Integer status) {
        List<UpdatePostRequest> list = new ArrayList<>();
        for (Integer id : ids) {
            list.add(of(id, status));
        }
        return list;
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
}
