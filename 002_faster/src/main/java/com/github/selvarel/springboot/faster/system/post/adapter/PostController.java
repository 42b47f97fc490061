/*
 * Exposes post management over HTTP under /sys/post: list, paged list, add, read, update, bulk
 * status change and bulk delete. Each handler checks a Spring Security authority before it runs.
 * It copies request parameters into a request DTO, calls PostService and wraps the outcome in
 * Result.success. Errors from validation, authorization or the service are not caught here, so
 * they leave the handler without a success result.
 */
package com.github.selvarel.springboot.faster.system.post.adapter;

import com.github.selvarel.springboot.faster.common.constant.CommonConstant;
import com.github.selvarel.springboot.faster.common.domain.Result;
import com.github.selvarel.springboot.faster.logging.RequestLog;
import com.github.selvarel.springboot.faster.system.post.application.PostService;
import com.github.selvarel.springboot.faster.system.post.application.dto.AddPostRequest;
import com.github.selvarel.springboot.faster.system.post.application.dto.QueryPostRequest;
import com.github.selvarel.springboot.faster.system.post.application.dto.UpdatePostRequest;

import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.Arrays;

import org.mybatis.spring.SqlSessionFactoryBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.core.Authentication;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/sys/post")
@Tag(name = "PostController", description = "岗位管理")
@ConditionalOnProperty(prefix = "app.module.management", name = "controller", havingValue = "true", matchIfMissing = true)
@ConditionalOnClass({ Authentication.class, SqlSessionFactoryBean.class })
public class PostController {
	private static Logger logger = LoggerFactory.getLogger(PostController.class);
	@Autowired
	private PostService postService;

	// This list is guarded by the user add or user edit authority rather than a post authority.
	// The service always restricts it to running posts. A missing postName stays null and is
	// passed through.
	@PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).USER_ADD) || hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).USER_EDIT)")
	@GetMapping("/all")
	public Result queryPostList(@RequestParam(required = false) String postName) {
		QueryPostRequest request = new QueryPostRequest();
		request.setPostName(postName);
		return Result.success(postService.queryList(request));
	}

	// pageIndex and pageSize are required, so Spring rejects a request missing either one before
	// the method runs. Unlike /all, the service sets no status filter here, so stopped posts can
	// appear.
	@PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).POST_LIST)")
	@GetMapping
	public Result queryPostPagedList(@RequestParam(required = false) String postName,
			@RequestParam Long pageIndex, @RequestParam Long pageSize) {
		QueryPostRequest request = new QueryPostRequest();
		request.setPostName(postName);
		request.setPageIndex(pageIndex);
		request.setPageSize(pageSize);
		return Result.success(postService.pagedList(request));
	}

	@PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).POST_ADD)")
	@PostMapping
	@RequestLog("新增岗位")
	public Result addPost(@RequestBody @Validated AddPostRequest request) {
		postService.add(request);
		return Result.success();
	}

	// Reading a single post requires the edit authority. An unknown id makes the service's Assert
	// throw, so no success result is returned.
	@PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).POST_EDIT)")
	@GetMapping("/{id}")
	public Result getPost(@PathVariable Integer id) {
		return Result.success(postService.get(id));
	}

	@PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).POST_EDIT)")
	@PutMapping("/{id}")
	@RequestLog("修改岗位")
	public Result updatePost(@PathVariable Integer id, @RequestBody @Validated UpdatePostRequest request) {
		// The path id is written after binding, so it overrides any postId sent in the body.
		request.setPostId(id);
		postService.update(request);
		return Result.success();
	}

	// Spring splits a comma-separated path segment into the array. For example,
	// /sys/post/1,2/status/true gives ids [1, 2] and status true.
	@PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).POST_EDIT)")
	@PutMapping("/{ids}/status/{status}")
	@RequestLog("修改岗位状态")
	public Result changePostValid(@PathVariable Integer[] ids, @PathVariable Boolean status) {
		// true maps to STATUS_RUNNING and false to STATUS_STOP. UpdatePostRequest.of builds the
		// list of requests passed to updateStatus.
		postService.updateStatus(UpdatePostRequest.of(ids, status ? CommonConstant.STATUS_RUNNING : CommonConstant.STATUS_STOP));
		return Result.success();
	}

	@PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).POST_DEL)")
	@DeleteMapping
	@RequestLog("删除岗位")
	public Result deletePost(@RequestBody Integer[] ids) {
		// The body must be a JSON array such as [3, 4]. Arrays.asList passes it on as a fixed-size
		// list view.
		postService.delete(Arrays.asList(ids));
		return Result.success();
	}
}
