/*
 * Carries the fields a client supplies to create a department and turns them into a new SysDept,
 * filling in server-side values itself.
 */
package com.github.selvarel.springboot.faster.system.dept.application.dto;

import com.github.selvarel.springboot.faster.common.constant.CommonConstant;
import com.github.selvarel.springboot.faster.system.dept.domain.SysDept;
import com.github.selvarel.springboot.faster.system.utils.AuthenticationUtil;
import com.github.selvarel.springboot.faster.util.DateUtil;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AddDeptRequest {

	@NotBlank
	@Schema(description = "部门名称", required = true)
	private String deptName;

	@Schema(description = "上级部门ID")
	private Integer parentId;

	@Schema(description = "顺序号", defaultValue = "0")
	private Integer deptOrder;

	/**
	 * Every new department starts running and not deleted, stamped with the current time and the
	 * current user's id. parentId and deptOrder pass through as given, null included; the schema
	 * default of 0 is documentation only.
	 */
	public SysDept toDept() {
		SysDept target = new SysDept();
		target.setDeptName(getDeptName());
		target.setParentId(getParentId());
		target.setDeptOrder(getDeptOrder());
		target.setStatus(CommonConstant.STATUS_RUNNING);
		target.setDel(false);
		target.setCreateTime(DateUtil.currentDateTime());
		target.setCreateUserId(AuthenticationUtil.currentUserId());
		return target;
	}
}
