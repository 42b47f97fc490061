/*
 * Implements PostGateway on MyBatis-Flex, translating between the domain SysPost and the Post
 * table entity. Both listing queries exclude rows whose deletion flag is set, optionally filter by
 * status and name, and sort by order and then by id, ascending. Deletion is soft: deletePosts only
 * writes the flag, so deleted rows stay in the table but drop out of both queries. Status changes
 * and deletions run as batched per-row updates, while updatePostById writes only name, order and
 * the update stamps.
 */
package com.github.selvarel.springboot.faster.system.post.infrastructure;

import static com.github.selvarel.springboot.faster.system.entity.table.PostTableDef.POST;

import com.github.selvarel.springboot.faster.common.domain.PagedList;
import com.github.selvarel.springboot.faster.system.entity.Post;
import com.github.selvarel.springboot.faster.system.mapper.PostMapper;
import com.github.selvarel.springboot.faster.system.post.domain.SysPost;
import com.github.selvarel.springboot.faster.system.post.domain.gateway.PostGateway;
import com.github.selvarel.springboot.faster.system.post.domain.gateway.QueryPostDO;
import com.github.selvarel.springboot.faster.system.utils.PageConverter;
import com.mybatisflex.core.BaseMapper;
import com.mybatisflex.core.paginate.Page;
import com.mybatisflex.core.query.QueryWrapper;
import com.mybatisflex.core.row.Db;
import com.mybatisflex.core.update.UpdateChain;
import com.mybatisflex.core.util.UpdateEntity;

import jakarta.annotation.Resource;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.stereotype.Repository;
import org.springframework.util.StringUtils;

/**
 * Registered only when MyBatis-Flex's BaseMapper is on the classpath.
 */
@Repository
@ConditionalOnClass(BaseMapper.class)
public class PostGatewayImpl implements PostGateway {

    @Resource
    private PostMapper postMapper;

    @Override
    public void insertPost(SysPost post) {
        // No id is set here; the new row's id is left to the insert.
        Post po = new Post();
        po.setName(post.getPostName());
        po.setOrder(post.getPostOrder());
        po.setStatus(post.getStatus());
        po.setIsDel(post.getDel());
        po.setCreateTime(post.getCreateTime());
        po.setCreateUser(post.getCreateUserId());
        postMapper.insert(po);
    }

    @Override
    public List<SysPost> queryPosts(QueryPostDO query) {
        QueryWrapper queryWrapper = QueryWrapper.create().select().where(POST.IS_DEL.eq(Boolean.FALSE))
                .orderBy(POST.ORDER, true).orderBy(POST.ID, true);
        // A null status adds no status filter; likewise, StringUtils.hasText skips the name filter
        // when the name is null, empty or only whitespace.
        if (query.getStatus() != null) {
            queryWrapper.and(POST.STATUS.eq(query.getStatus()));
        }
        if (StringUtils.hasText(query.getName())) {
            queryWrapper.and(POST.NAME.like(query.getName()));
        }
        List<Post> dataList = postMapper.selectListByQuery(queryWrapper);
        return dataList.stream().map(this::map).collect(Collectors.toList());
    }

    @Override
    public PagedList<SysPost> paginatePosts(QueryPostDO query) {
        QueryWrapper queryWrapper = QueryWrapper.create().select().where(POST.IS_DEL.eq(Boolean.FALSE));
        if (query.getStatus() != null) {
            queryWrapper.and(POST.STATUS.eq(query.getStatus()));
        }
        if (StringUtils.hasText(query.getName())) {
            queryWrapper.and(POST.NAME.like(query.getName()));
        }
        queryWrapper.orderBy(POST.ORDER, true).orderBy(POST.ID, true);
        // pageIndex and pageSize are passed straight to the mapper, and PageConverter.convert
        // turns each row into a SysPost through map.
        Page<Post> sourceList = postMapper.paginate(query.getPageIndex(), query.getPageSize(), queryWrapper);
        return PageConverter.convert(sourceList, this::map);

    }

    @Override
    public SysPost getPost(Integer postId) {
        Post entity = postMapper.selectOneById(postId);
        // Returns null when no row has this id. A soft-deleted row is still returned, because this
        // lookup does not check the deletion flag.
        return entity == null ? null : map(entity);
    }

    private SysPost map(Post source) {
        SysPost target = new SysPost();
        target.setPostId(source.getId());
        target.setPostName(source.getName());
        target.setPostOrder(source.getOrder());
        target.setStatus(source.getStatus());
        target.setDel(source.getIsDel());
        target.setCreateTime(source.getCreateTime());
        target.setCreateUserId(source.getCreateUser());
        target.setUpdateTime(source.getUpdateTime());
        target.setUpdateUserId(source.getUpdateUser());
        return target;
    }

    @Override
    public void updatePostById(SysPost post) {
        // Status and the deletion flag are never set on this entity, so this update leaves them as
        // stored; updatePostStatus and deletePosts change those fields.
        Post entity = UpdateEntity.of(Post.class, post.getPostId());
        entity.setName(post.getPostName());
        entity.setOrder(post.getPostOrder());
        entity.setUpdateTime(post.getUpdateTime());
        entity.setUpdateUser(post.getUpdateUserId());
        postMapper.update(entity);
    }

    @Override
    public void updatePostStatus(List<SysPost> posts) {
        // Runs one update per post in batches of 100, so 250 posts give batches of 100, 100 and
        // 50. Each update sets the status and update stamps on the row whose id matches.
        Db.executeBatch(posts, 100, PostMapper.class, (mapper, row) -> UpdateChain.of(mapper)
                .set(Post::getStatus, row.getStatus())
                .set(Post::getUpdateTime, row.getUpdateTime())
                .set(Post::getUpdateUser, row.getUpdateUserId())
                .where(Post::getId).eq(row.getPostId()).update());
    }

    @Override
    public void deletePosts(List<SysPost> posts) {
        // Writes whatever deletion flag each post carries, plus the update stamps, in the same
        // batches of 100. Rows are kept, and the read queries above hide them once the flag is
        // true.
        Db.executeBatch(posts, 100, PostMapper.class, (mapper, row) -> UpdateChain.of(mapper)
                .set(Post::getIsDel, row.getDel())
                .set(Post::getUpdateTime, row.getUpdateTime())
                .set(Post::getUpdateUser, row.getUpdateUserId())
                .where(Post::getId).eq(row.getPostId()).update());
    }

}
