package com.github.selvarel.springboot.faster.system.dept.application.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class QueryDeptRequest {

	/**
	 * All three fields come from query parameters that may be absent, so each may be null.
	 */
	@Schema(description = "部门名称")
	private String deptName;

	@Schema(description = "状态")
	private Integer status;

	/**
	 * True drops depts whose parent is not in the result.
	 */
	@Schema(description = "排除上级部门不在结果中的部门")
	private Boolean excludeNonParent;
}
