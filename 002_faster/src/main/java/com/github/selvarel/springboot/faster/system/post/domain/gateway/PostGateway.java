/*
 * Storage port for posts: insert, filtered listing and paging, lookup by id, field and status
 * updates, and deletion, all expressed with SysPost objects.
 */
package com.github.selvarel.springboot.faster.system.post.domain.gateway;

import com.github.selvarel.springboot.faster.common.domain.PagedList;
import com.github.selvarel.springboot.faster.system.post.domain.SysPost;

import java.util.List;

public interface PostGateway {

    void insertPost(SysPost post);

    List<SysPost> queryPosts(QueryPostDO query);

    PagedList<SysPost> paginatePosts(QueryPostDO query);

    SysPost getPost(Integer postId);

    void updatePostById(SysPost post);

    void updatePostStatus(List<SysPost> del);

    void deletePosts(List<SysPost> del);
}
