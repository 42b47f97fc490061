/*
 * Declares the department use cases. They are create, filtered list, lookup of one department with
 * its ancestors or its descendants, single fetch, field update, batch status change and batch
 * delete.
 */
package com.github.selvarel.springboot.faster.system.dept.application;

import com.github.selvarel.springboot.faster.system.dept.application.dto.AddDeptRequest;
import com.github.selvarel.springboot.faster.system.dept.application.dto.DeptDetailResponse;
import com.github.selvarel.springboot.faster.system.dept.application.dto.QueryDeptRequest;
import com.github.selvarel.springboot.faster.system.dept.application.dto.UpdateDeptRequest;

import java.util.List;

public interface DeptService {

	void add(AddDeptRequest request);

	List<DeptDetailResponse> queryList(QueryDeptRequest request);

	List<DeptDetailResponse> queryWithParent(Integer id);

	List<DeptDetailResponse> queryWithChildren(Integer id);

	DeptDetailResponse get(Integer id);

	void update(UpdateDeptRequest request);
	
	/**
	 * Takes a list so that several departments' statuses change in one call. The implementation
	 * maps each entry to a SysDept before passing the whole batch on.
	 */
	void updateStatus(List<UpdateDeptRequest> request);
	
	void delete(List<Integer> id);
}
