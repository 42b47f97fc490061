package com.github.selvarel.springboot.faster.system.post.application;

import com.github.selvarel.springboot.faster.common.domain.PagedList;
import com.github.selvarel.springboot.faster.system.post.application.dto.AddPostRequest;
import com.github.selvarel.springboot.faster.system.post.application.dto.PostDetailResponse;
import com.github.selvarel.springboot.faster.system.post.application.dto.QueryPostRequest;
import com.github.selvarel.springboot.faster.system.post.application.dto.UpdatePostRequest;

import java.util.List;

/**
 * The post operations called by PostController. Add, status change and delete also publish state
 * events in PostServiceImpl.
 */
public interface PostService {
	void add(AddPostRequest request);
	List<PostDetailResponse> queryList(QueryPostRequest request);
	PagedList<PostDetailResponse> pagedList(QueryPostRequest request);
	/**
	 * Returns the post, or the implementation throws when the id does not exist.
	 */
	PostDetailResponse get(Integer id);
	void update(UpdatePostRequest request);
	/**
	 * Takes one request per post, so a status change can cover several ids in one call.
	 */
	void updateStatus(List<UpdatePostRequest> requests);
	void delete(List<Integer> ids);
}
