/*
 * Shapes a SysDept, together with any children it holds, into the JSON reply for department reads.
 * of copies each field and recurses into children, so a nested department tree becomes a nested
 * response tree. status is sent twice, as the raw code and as statusName, which carries the
 * CommonStatus @JsonI18n annotation. The user ids carry the SysUser category, and times use the
 * yyyy-MM-dd HH:mm:ss pattern.
 */
package com.github.selvarel.springboot.faster.system.dept.application.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.github.selvarel.springboot.faster.i18n.jackson.JsonI18n;
import com.github.selvarel.springboot.faster.system.dept.domain.SysDept;

import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.util.ObjectUtils;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DeptDetailResponse {

	private Integer deptId;

	private String deptName;

	private Integer parentId;

	private Integer deptOrder;

	private Integer status;

	@JsonI18n(category = "CommonStatus")
	private Integer statusName;

	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime createTime;

	@JsonI18n(category = "SysUser")
	private Long createUser;

	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime updateTime;

	@JsonI18n(category = "SysUser")
	private Long updateUser;

	/**
	 * Null for a dept without children.
	 */
	private List<DeptDetailResponse> children;

	/**
	 * Copies one dept and, recursively, its children.
	 */
	public static DeptDetailResponse of(SysDept dept) {
		DeptDetailResponse target = new DeptDetailResponse();
		target.setDeptId(dept.getDeptId());
		target.setDeptName(dept.getDeptName());
		target.setParentId(dept.getParentId());
		target.setDeptOrder(dept.getDeptOrder());
		target.setStatus(dept.getStatus());
		// statusName holds the same integer as status; only the annotation on its field sets it
		// apart.
		target.setStatusName(dept.getStatus());
		target.setCreateTime(dept.getCreateTime());
		target.setCreateUser(dept.getCreateUserId());
		target.setUpdateTime(dept.getUpdateTime());
		target.setUpdateUser(dept.getUpdateUserId());
		// ObjectUtils.isEmpty is true for null and for an empty list, so a department with an
		// empty children list also gets null here.
		if (!ObjectUtils.isEmpty(dept.getChildren())) {
			// Recursion depth follows tree depth; each child is converted with the same method.
			target.setChildren(dept.getChildren().stream().map(DeptDetailResponse::of).collect(Collectors.toList()));
		}
		return target;
	}
}
