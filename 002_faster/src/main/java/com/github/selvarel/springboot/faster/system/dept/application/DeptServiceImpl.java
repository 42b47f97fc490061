/*
 * Implements the department use cases on top of DeptGateway. Request DTOs become SysDept objects,
 * which go to the gateway, and read results are mapped back through DeptDetailResponse.of. Add,
 * status change and delete then publish a DeptStateChangedEvent on the Spring application context.
 * That event carries no department ids, so listeners learn only what kind of change happened.
 * Update publishes nothing. The bean is registered only when MyBatis's SqlSessionFactoryBean is on
 * the classpath.
 */
package com.github.selvarel.springboot.faster.system.dept.application;

import com.github.selvarel.springboot.faster.common.constant.CommonConstant;
import com.github.selvarel.springboot.faster.spring.SpringContext;
import com.github.selvarel.springboot.faster.system.dept.application.dto.AddDeptRequest;
import com.github.selvarel.springboot.faster.system.dept.application.dto.DeptDetailResponse;
import com.github.selvarel.springboot.faster.system.dept.application.dto.QueryDeptRequest;
import com.github.selvarel.springboot.faster.system.dept.application.dto.UpdateDeptRequest;
import com.github.selvarel.springboot.faster.system.dept.domain.DeptStateChangedEvent;
import com.github.selvarel.springboot.faster.system.dept.domain.DeptStateChangedEvent.DeptState;
import com.github.selvarel.springboot.faster.system.dept.domain.SysDept;
import com.github.selvarel.springboot.faster.system.dept.domain.gateway.DeptGateway;
import com.github.selvarel.springboot.faster.system.dept.domain.gateway.QueryDeptDO;

import jakarta.annotation.Resource;

import java.util.List;
import java.util.stream.Collectors;

import org.mybatis.spring.SqlSessionFactoryBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
@ConditionalOnClass(SqlSessionFactoryBean.class)
public class DeptServiceImpl implements DeptService {

    @Resource
    private DeptGateway deptGateway;

    @Override
    public void add(AddDeptRequest request) {
        deptGateway.insertDept(request.toDept());
        // Published after the insert returns. The event source is an empty list, so listeners get
        // the kind of change but not the new department's id.
        SpringContext.getApplicationContext().publishEvent(new DeptStateChangedEvent(DeptState.ADD));
    }

    @Override
    public List<DeptDetailResponse> queryList(QueryDeptRequest request) {
        QueryDeptDO queryDeptDO = new QueryDeptDO();
        queryDeptDO.setStatus(request.getStatus());
        queryDeptDO.setName(request.getDeptName());
        
        List<SysDept> deptList = deptGateway.queryDepts(queryDeptDO);

        // Boolean.TRUE.equals treats a null flag as false. With the flag set, a department is kept
        // only if it has no parent or its parent is in the same filtered result. For example, if a
        // name filter matches department 5 (parent 2) but not 2, department 5 is dropped. The
        // check runs once against the unfiltered list, so it looks only one level up.
        if (Boolean.TRUE.equals(request.getExcludeNonParent())) {
            List<SysDept> sources = deptList.stream()
                    .filter(source -> source.getParentId() == null
                            || deptList.stream().anyMatch(a -> a.getDeptId().equals(source.getParentId())))
                    .collect(Collectors.toList());
            return SysDept.mapTree(sources)
                    .stream()
                    .map(DeptDetailResponse::of)
                    .collect(Collectors.toList());
        }
        return SysDept.mapTree(deptList)
                .stream()
                .map(DeptDetailResponse::of)
                .collect(Collectors.toList());
    }

    @Override
    public List<DeptDetailResponse> queryWithParent(Integer id) {
        QueryDeptDO queryDeptDO = new QueryDeptDO();
        // Only running departments are loaded, so a stopped ancestor is absent from the list
        // handed to SysDept.getParents.
        queryDeptDO.setStatus(CommonConstant.STATUS_RUNNING);
        List<SysDept> deptList = deptGateway.queryDepts(queryDeptDO);
        
        List<SysDept> deptAndParentList = SysDept.getParents(deptList, id);
        return deptAndParentList.stream()
                .map(DeptDetailResponse::of)
                .collect(Collectors.toList());
        
    }

    @Override
    public List<DeptDetailResponse> queryWithChildren(Integer id) {
        QueryDeptDO queryDeptDO = new QueryDeptDO();
        // As in queryWithParent, only running departments are loaded before SysDept.getChildrens
        // selects from them.
        queryDeptDO.setStatus(CommonConstant.STATUS_RUNNING);
        List<SysDept> deptList = deptGateway.queryDepts(queryDeptDO);

        List<SysDept> deptAndChildrenList = SysDept.getChildrens(deptList, id);
        return deptAndChildrenList.stream()
                .map(DeptDetailResponse::of)
                .collect(Collectors.toList());
        
    }

    @Override
    public DeptDetailResponse get(Integer id) {
        SysDept dept = deptGateway.getDept(id);
        // A null from the gateway, meaning no row for the id, makes Assert.notNull throw
        // IllegalArgumentException with this message.
        Assert.notNull(dept, "部门不存在");

        return DeptDetailResponse.of(dept);
    }

    @Override
    public void update(UpdateDeptRequest request) {
        SysDept dept = request.toDept();
        // Unlike add, status change and delete, no DeptStateChangedEvent follows this write.
        deptGateway.updateDeptById(dept);
    }

    @Override
    public void updateStatus(List<UpdateDeptRequest> request) {
        List<SysDept> deptList = request.stream().map(UpdateDeptRequest::toDept).collect(Collectors.toList());
        // The whole list goes to the gateway in one call, and a single STATUS_CHANGED event
        // follows, however many departments changed.
        deptGateway.updateDeptStatus(deptList);
        SpringContext.getApplicationContext().publishEvent(new DeptStateChangedEvent(DeptState.STATUS_CHANGED));
    }

    @Override
    public void delete(List<Integer> id) {
        // SysDept.of builds the list from the ids with true as its second argument. The gateway
        // then writes each entry's del flag instead of removing rows.
        deptGateway.deleteDepts(SysDept.of(id, true));
        SpringContext.getApplicationContext().publishEvent(new DeptStateChangedEvent(DeptState.DELETE));
    }
}
