/*
 * Holds a post id and name as attached to a user, and can build one from a display name. of(tag)
 * asks ObjectMessageSource which code the name maps to, for the current locale and the SysPost
 * group, and uses that code as the id.
 */
package com.github.selvarel.springboot.faster.system.user.domain;

import com.github.selvarel.springboot.faster.common.domain.DomainFactory;
import com.github.selvarel.springboot.faster.i18n.ObjectMessageSource;

import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.util.ObjectUtils;

public class SysUserPost {

    public SysUserPost() {
    }

    public SysUserPost(Integer postId) {
        this.postId = postId;
    }

    private Integer postId;

    private String postName;

    public static SysUserPost of(String tag) {
        ObjectMessageSource objectMessageSource = DomainFactory.create(ObjectMessageSource.class);
        String postId = objectMessageSource.resolveMessageToCode(tag, LocaleContextHolder.getLocale(), "SysPost");
        // When no code is found (null or empty), the result is null. A code that is not a whole
        // number makes Integer.valueOf throw NumberFormatException.
        if (!ObjectUtils.isEmpty(postId)) {
            SysUserPost post = new SysUserPost();
            post.setPostId(Integer.valueOf(postId));
            post.setPostName(tag);
            return post;
        }
        return null;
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
}
