/*
 * Role operations that turn request objects into SysRole domain values, pass them to the injected
 * RoleGateway and map the SysRole values it returns to RoleDetailResponse. Each method makes one
 * pass: build a domain value or query, call one gateway method, then convert the result. The only
 * state kept is the gateway reference. The bean is registered only when the MyBatis-Spring
 * SqlSessionFactoryBean class is on the classpath.
 */
package com.github.selvarel.springboot.faster.system.role.application;

import com.github.selvarel.springboot.faster.common.constant.CommonConstant;
import com.github.selvarel.springboot.faster.common.domain.PagedList;
import com.github.selvarel.springboot.faster.system.post.application.dto.ValidateRoleCodeRequest;
import com.github.selvarel.springboot.faster.system.role.application.dto.AddRoleRequest;
import com.github.selvarel.springboot.faster.system.role.application.dto.ChangeRoleAuthRequest;
import com.github.selvarel.springboot.faster.system.role.application.dto.QueryRoleRequest;
import com.github.selvarel.springboot.faster.system.role.application.dto.RoleDetailResponse;
import com.github.selvarel.springboot.faster.system.role.application.dto.UpdateRoleRequest;
import com.github.selvarel.springboot.faster.system.role.domain.SysRole;
import com.github.selvarel.springboot.faster.system.role.domain.gateway.QueryRoleDO;
import com.github.selvarel.springboot.faster.system.role.domain.gateway.RoleGateway;

import jakarta.annotation.Resource;

import java.util.List;
import java.util.stream.Collectors;

import org.mybatis.spring.SqlSessionFactoryBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * 角色服务业务层
 * 
 */
@Service
@ConditionalOnClass(SqlSessionFactoryBean.class)
public class RoleServiceImpl implements RoleService {

    @Resource
    private RoleGateway roleGateway;

    /**
     * 添加角色
     * 
     * @param request
     */
    @Override
    public void add(AddRoleRequest request) {
        // All field values, including the creation data that the gateway copies, come from the
        // request's toRole.
        roleGateway.insertRole(request.toRole());
    }

    /**
     * 列出角色列表
     * 
     * @param request
     * @return
     */
    @Override
    public List<RoleDetailResponse> queryList(QueryRoleRequest request) {
        QueryRoleDO query = new QueryRoleDO();
        query.setKeyword(request.getKeyword());
        // The status filter is always STATUS_RUNNING, whatever the request holds. pagedList leaves
        // status unset and so lists roles in every status.
        query.setStatus(CommonConstant.STATUS_RUNNING);
        List<SysRole> dataList = roleGateway.queryRoles(query);
        return dataList.stream().map(RoleDetailResponse::of).collect(Collectors.toList());
    }

    /**
     * 角色分页列表
     * 
     * @param request
     * @return
     */
    @Override
    public PagedList<RoleDetailResponse> pagedList(QueryRoleRequest request) {
        QueryRoleDO query = new QueryRoleDO();
        query.setKeyword(request.getKeyword());
        query.setPageIndex(request.getPageIndex());
        query.setPageSize(request.getPageSize());
        // Keyword and paging values pass through unchanged. PagedList.of converts each SysRole on
        // the page with RoleDetailResponse::of.
        PagedList<SysRole> dataList = roleGateway.paginateRoles(query);
        return PagedList.of(dataList, RoleDetailResponse::of);
    }

    /**
     * 获取角色信息
     *
     * @param id
     * @return
     */
    @Override
    public RoleDetailResponse get(Integer id) {
        SysRole data = roleGateway.getRole(id);
        // The gateway returns null for an unknown id, and Assert.notNull turns that into an
        // IllegalArgumentException with the given message.
        Assert.notNull(data, "角色不存在");
        return RoleDetailResponse.of(data);
    }

    /**
     * 更新角色信息
     * 
     * @param request
     */
    @Override
    public void update(UpdateRoleRequest request) {
        SysRole data = request.toRole();
        roleGateway.updateRoleById(data);
    }

    /**
     * 更新角色状态
     * 
     * @param request
     */
    @Override
    public void updateStatus(List<UpdateRoleRequest> request) {
        // Each request becomes its own SysRole. The gateway then updates only the status and
        // update stamps of each row, in batches of 100.
        List<SysRole> dataList = request.stream().map(UpdateRoleRequest::toRole)
                .collect(Collectors.toList());
        roleGateway.updateRoleStatus(dataList);
    }

    /**
     * 删除角色
     * 
     * @param ids
     */
    @Override
    public void delete(List<Integer> ids) {
        // The gateway writes each SysRole's del flag and update stamps by id rather than removing
        // rows, and the list queries then filter on IS_DEL.
        roleGateway.deleteRoles(SysRole.of(ids, true));
    }

    /**
     * 角色编码验证
     * 
     * @param request
     * @return
     */
    @Override
    public Boolean validCode(ValidateRoleCodeRequest request) {
        SysRole role = request.toRole();
        QueryRoleDO query = new QueryRoleDO();
        // With an id set, the count skips that row. Re-checking role 5 with its own unchanged code
        // counts 0 and returns true. With a null id, any non-deleted role holding the code makes
        // the result false.
        query.setRoleId(role.getRoleId());
        query.setRoleCode(role.getRoleCode());
        return roleGateway.queryCodeCount(query) == 0;
    }

    /**
     * 功能权限修改
     * 
     * @param request
     */
    @Override
    public void changeAuth(ChangeRoleAuthRequest request) {
        SysRole role = request.toRole();
        roleGateway.changeAuth(role);
    }

    /**
     * 获取角色拥有的菜单id
     * 
     * @param id
     * @return
     */
    @Override
    public List<Integer> getAuths(Integer id) {
        SysRole role = SysRole.of(id);
        // Each role-menu link the gateway returns yields its menu id, in query order.
        return roleGateway.getAuths(role).stream().map(a -> a.getMenuId()).collect(Collectors.toList());
    }

}
