/*
 * Exposes department endpoints under /sys/dept. Each method turns its path, query or body input
 * into one DeptService call and wraps the return value, if any, in Result.success. The bean exists
 * only when app.module.management.controller is true or unset and both Spring Security's
 * Authentication and MyBatis's SqlSessionFactoryBean are on the classpath. Every write and the
 * single-department read require USER_EDIT, and the writes are labelled with @RequestLog.
 */
package com.github.selvarel.springboot.faster.system.dept.adapter;

import com.github.selvarel.springboot.faster.common.constant.CommonConstant;
import com.github.selvarel.springboot.faster.common.domain.Result;
import com.github.selvarel.springboot.faster.logging.RequestLog;
import com.github.selvarel.springboot.faster.system.dept.application.DeptService;
import com.github.selvarel.springboot.faster.system.dept.application.dto.AddDeptRequest;
import com.github.selvarel.springboot.faster.system.dept.application.dto.QueryDeptRequest;
import com.github.selvarel.springboot.faster.system.dept.application.dto.UpdateDeptRequest;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.Arrays;

import org.mybatis.spring.SqlSessionFactoryBean;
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

/**
 * Departments are kept on the user pages, so their changes need the user edit authority; the tree
 * reads only need a sign-in.
 */
@RestController
@RequestMapping("/sys/dept")
@Tag(name = "DeptController", description = "部门管理")
@ConditionalOnProperty(prefix = "app.module.management", name = "controller", havingValue = "true", matchIfMissing = true)
@ConditionalOnClass({ Authentication.class, SqlSessionFactoryBean.class })
public class DeptController {

	// Injected by name or type through the Jakarta @Resource annotation, not through Spring's
	// @Autowired.
	@Resource
	private DeptService deptService;

	/**
	 * 部门-查询树
	 */
	@GetMapping
	public Result queryDeptTree(@RequestParam(required = false) String deptName,
			@RequestParam(required = false) Integer status,
			@RequestParam(required = false) Boolean excludeNonParent) {
		// The three optional query parameters pass straight into the request; any that are absent
		// stay null, and DeptService decides what null means.
		QueryDeptRequest request = new QueryDeptRequest();
		request.setDeptName(deptName);
		request.setStatus(status);
		request.setExcludeNonParent(excludeNonParent);
		// DeptService.queryList receives the request object and decides how to filter and shape
		// the tree.
		return Result.success(deptService.queryList(request));
	}

	/**
	 * 部门-查询本部门及上级部门
	 */
	@GetMapping("/{id}/parents")
	public Result queryDeptWithParent(@PathVariable Integer id) {
		// The id comes only from the path; the service builds the chain of parent departments.
		return Result.success(deptService.queryWithParent(id));
	}

	/**
	 * 部门-查询本部门及全部下级部门
	 */
	@GetMapping("/{id}/children")
	public Result queryDeptWithChildren(@PathVariable Integer id) {
		// The service returns the department with its subtree.
		return Result.success(deptService.queryWithChildren(id));
	}

	// The T(...) SpEL expression reads the static USER_EDIT constant; a caller without that
	// authority is refused before the method body runs.
	@PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).USER_EDIT)")
	@PostMapping
	@RequestLog("新增部门")
	public Result addDept(@RequestBody @Validated AddDeptRequest request) {
		// @Validated runs bean validation on the body first, so an invalid request never reaches
		// the service.
		deptService.add(request);
		return Result.success();
	}

	@PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).USER_EDIT)")
	@GetMapping("/{id}")
	public Result getDept(@PathVariable Integer id) {
		// Although it only reads, this endpoint needs USER_EDIT, unlike the tree reads above.
		return Result.success(deptService.get(id));
	}

	@PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).USER_EDIT)")
	@PutMapping("/{id}")
	@RequestLog("修改部门")
	public Result updateDept(@PathVariable Integer id, @RequestBody @Validated UpdateDeptRequest request) {
		// The path id overrides any id in the body.
		request.setDeptId(id);
		// Runs only after the path id is copied in, so the service always sees the id from the
		// URL.
		deptService.update(request);
		return Result.success();
	}

	@PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).USER_EDIT)")
	@PutMapping("/{ids}/status/{status}")
	@RequestLog("修改部门状态")
	public Result changeDeptValid(@PathVariable Integer[] ids, @PathVariable Boolean status) {
		// Spring splits a comma path such as /3,5/status/true into ids 3 and 5, and true maps to
		// STATUS_RUNNING. That builds two requests with the same status; false would give
		// STATUS_STOP.
		deptService.updateStatus(UpdateDeptRequest.of(ids, status ? CommonConstant.STATUS_RUNNING : CommonConstant.STATUS_STOP));
		return Result.success();
	}

	@PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).USER_EDIT)")
	@DeleteMapping
	@RequestLog("删除部门")
	public Result deleteDept(@RequestBody Integer[] ids) {
		// Ids come from a JSON array body such as [4,7]; Arrays.asList wraps the array as a
		// fixed-size list without copying it.
		deptService.delete(Arrays.asList(ids));
		return Result.success();
	}
}
