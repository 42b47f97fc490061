/*
 * The persistence port for departments. The application layer reads and writes SysDept objects
 * through it without touching database entities.
 */
package com.github.selvarel.springboot.faster.system.dept.domain.gateway;

import com.github.selvarel.springboot.faster.system.dept.domain.SysDept;

import java.util.List;

public interface DeptGateway {

	void insertDept(SysDept dept);

    List<SysDept> queryDepts(QueryDeptDO query);

    SysDept getDept(Integer deptId);

    void updateDeptById(SysDept dept);
    
    void updateDeptStatus(List<SysDept> depts);
    
	void deleteDepts(List<SysDept> depts);

}
