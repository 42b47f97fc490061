/*
 * Carries department edit input and converts it into a SysDept for storing. toDept copies the
 * editable fields and stamps the update time and current user id at the moment it is called. The
 * two of factories build partial requests that hold only id and status, for the batch status
 * change.
 */
package com.github.selvarel.springboot.faster.system.dept.application.dto;

import com.github.selvarel.springboot.faster.system.dept.domain.SysDept;
import com.github.selvarel.springboot.faster.system.utils.AuthenticationUtil;
import com.github.selvarel.springboot.faster.util.DateUtil;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Serves a full edit validated in the controller and the id-plus-status batches built by of().
 */
@Getter
@Setter
public class UpdateDeptRequest {

	@Schema(description = "部门ID")
	private Integer deptId;

	/**
	 * Enforced only where the request is validated; requests built by of() leave deptName null and
	 * skip validation.
	 */
	@NotBlank
	@Schema(description = "部门名称", required = true)
	private String deptName;

	@Schema(description = "上级部门ID")
	private Integer parentId;

	@Schema(description = "顺序号")
	private Integer deptOrder;

	@Schema(description = "状态")
	private Integer status;

	/**
	 * Creation fields and children stay null on the result; only update fields are stamped.
	 */
	public SysDept toDept() {
		SysDept target = new SysDept();
		target.setDeptId(getDeptId());
		target.setDeptName(getDeptName());
		target.setParentId(getParentId());
		target.setDeptOrder(getDeptOrder());
		target.setStatus(getStatus());
		target.setUpdateTime(DateUtil.currentDateTime());
		// The user id is read when toDept runs, so calling it outside the signed-in request
		// changes what is recorded.
		target.setUpdateUserId(AuthenticationUtil.currentUserId());
		return target;
	}

	public static UpdateDeptRequest of(Integer id, Integer status) {
		UpdateDeptRequest request = new UpdateDeptRequest();
		request.setDeptId(id);
		request.setStatus(status);
		return request;
	}

	/**
	 * One request per id, all with the same status.
	 */
	public static List<UpdateDeptRequest> of(Integer[] ids, Integer status) {
		List<UpdateDeptRequest> list = new ArrayList<>();
		for (Integer id : ids) {
			list.add(of(id, status));
		}
		return list;
	}
}
