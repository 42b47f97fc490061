/*
 * Expands a department id into its own id plus the ids of its children, as returned by
 * DeptService.queryWithChildren. The bean is created only when MyBatis's SqlSessionFactoryBean is
 * on the classpath.
 */
package com.github.selvarel.springboot.faster.system.user.domain;

import com.github.selvarel.springboot.faster.system.dept.application.DeptService;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.mybatis.spring.SqlSessionFactoryBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.stereotype.Service;

@ConditionalOnClass(SqlSessionFactoryBean.class)
@Service("userDept")
public class DeptDomainService {

    @Resource
    private DeptService deptService;

    public List<Integer> queryDeptAndChildrenIds(Integer deptId) {
        // A null id gives a new empty list without calling DeptService.
        if (deptId == null) {
            return new ArrayList<>();
        }
        return deptService.queryWithChildren(deptId).stream().map(e -> e.getDeptId()).collect(Collectors.toList());
    }
}
