/*
 * Carries the fields a client supplies to create a post and turns them into a SysPost for storage.
 * toPost fills in what the client does not send: status is set to running and the deletion flag to
 * false. The creation time and user come from the current clock and the authenticated user at the
 * moment of the call.
 */
package com.github.selvarel.springboot.faster.system.post.application.dto;

import com.github.selvarel.springboot.faster.common.constant.CommonConstant;
import com.github.selvarel.springboot.faster.system.post.domain.SysPost;
import com.github.selvarel.springboot.faster.system.utils.AuthenticationUtil;
import com.github.selvarel.springboot.faster.util.DateUtil;

import jakarta.validation.constraints.NotBlank;

public class AddPostRequest {
    @NotBlank
    private String postName;
    private Integer postOrder;

    public SysPost toPost() {
        SysPost target = new SysPost();
        target.setPostName(this.getPostName());
        target.setPostOrder(this.getPostOrder());
        target.setStatus(CommonConstant.STATUS_RUNNING);
        target.setDel(Boolean.FALSE);
        target.setCreateTime(DateUtil.currentDateTime());
        target.setCreateUserId(AuthenticationUtil.currentUserId());
        return target;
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
}
