/*
 * Implements PostService on top of PostGateway. It maps request DTOs to SysPost or QueryPostDO and
 * maps results back to PostDetailResponse. After an add, a status change or a delete, it publishes
 * a PostStateChangedEvent through SpringContext; the event goes out only after the gateway call
 * returns without throwing. update publishes no event, so PostEventListener does not run for plain
 * edits.
 */
package com.github.selvarel.springboot.faster.system.post.application;

import com.github.selvarel.springboot.faster.common.constant.CommonConstant;
import com.github.selvarel.springboot.faster.common.domain.PagedList;
import com.github.selvarel.springboot.faster.spring.SpringContext;
import com.github.selvarel.springboot.faster.system.post.application.dto.AddPostRequest;
import com.github.selvarel.springboot.faster.system.post.application.dto.PostDetailResponse;
import com.github.selvarel.springboot.faster.system.post.application.dto.QueryPostRequest;
import com.github.selvarel.springboot.faster.system.post.application.dto.UpdatePostRequest;
import com.github.selvarel.springboot.faster.system.post.domain.PostStateChangedEvent;
import com.github.selvarel.springboot.faster.system.post.domain.SysPost;
import com.github.selvarel.springboot.faster.system.post.domain.gateway.PostGateway;
import com.github.selvarel.springboot.faster.system.post.domain.gateway.QueryPostDO;

import jakarta.annotation.Resource;

import java.util.List;
import java.util.stream.Collectors;

import org.mybatis.spring.SqlSessionFactoryBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
@ConditionalOnClass(SqlSessionFactoryBean.class)
public class PostServiceImpl implements PostService {

	@Resource
	private PostGateway postGateway;

	@Override
	public void add(AddPostRequest request) {
		postGateway.insertPost(request.toPost());
		SpringContext.getApplicationContext()
				.publishEvent(new PostStateChangedEvent(PostStateChangedEvent.PostState.ADD));
	}

	@Override
	public List<PostDetailResponse> queryList(QueryPostRequest request) {
		QueryPostDO query = new QueryPostDO();
		query.setName(request.getPostName());
		// The unpaged list always filters to running posts, whatever the caller passes.
		query.setStatus(CommonConstant.STATUS_RUNNING);
		List<SysPost> dataList = postGateway.queryPosts(query);
		return dataList.stream().map(PostDetailResponse::of).collect(Collectors.toList());
	}

	@Override
	public PagedList<PostDetailResponse> pagedList(QueryPostRequest request) {
		QueryPostDO query = new QueryPostDO();
		query.setName(request.getPostName());
		query.setPageIndex(request.getPageIndex());
		query.setPageSize(request.getPageSize());
		PagedList<SysPost> dataList = postGateway.paginatePosts(query);
		// PagedList.of maps each SysPost to PostDetailResponse, keeping the paging data from the
		// gateway result.
		return PagedList.of(dataList, PostDetailResponse::of);
	}

	@Override
	public PostDetailResponse get(Integer id) {
		SysPost data = postGateway.getPost(id);
		// A missing post makes Assert.notNull throw IllegalArgumentException with the given
		// message.
		Assert.notNull(data, "岗位不存在");
		return PostDetailResponse.of(data);
	}

	@Override
	public void update(UpdatePostRequest request) {
		SysPost data = request.toPost();
		// Updates by the id that the controller copied into the request from the path.
		postGateway.updatePostById(data);
	}

	@Override
	public void updateStatus(List<UpdatePostRequest> requests) {
		// Each request becomes one SysPost, and the gateway receives the whole list in one call.
		List<SysPost> dataList = requests.stream().map(UpdatePostRequest::toPost).collect(Collectors.toList());
		postGateway.updatePostStatus(dataList);
		SpringContext.getApplicationContext()
				.publishEvent(new PostStateChangedEvent(PostStateChangedEvent.PostState.STATUS_CHANGED));
	}

	@Override
	public void delete(List<Integer> ids) {
		// The event is published only after deletePosts returns, so a failed delete triggers no
		// locale refresh.
		postGateway.deletePosts(SysPost.of(ids, true));
		SpringContext.getApplicationContext()
				.publishEvent(new PostStateChangedEvent(PostStateChangedEvent.PostState.DELETE));
	}

}
