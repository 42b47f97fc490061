/*
 * Turns a department id into a list holding the ids of that department and its child departments.
 * It gets them from DeptService.queryWithChildren and keeps only each department's id. The bean is
 * named authDept and is registered only when MyBatis's SqlSessionFactoryBean is on the classpath.
 */
package com.github.selvarel.springboot.faster.system.auth.domain;

import com.github.selvarel.springboot.faster.system.dept.application.DeptService;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.mybatis.spring.SqlSessionFactoryBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.stereotype.Service;

@Service("authDept")
@ConditionalOnClass(SqlSessionFactoryBean.class)
public class DeptDomainService {
    @Resource
    private DeptService deptService;

    public List<Integer> queryDeptAndChildrenIds(Integer deptId) {
        // A null department id returns a new empty mutable list without querying.
        if (deptId == null) {
            return new ArrayList<>();
        }
        return deptService.queryWithChildren(deptId).stream().map(dept -> dept.getDeptId()).collect(Collectors.toList());
    }
}
