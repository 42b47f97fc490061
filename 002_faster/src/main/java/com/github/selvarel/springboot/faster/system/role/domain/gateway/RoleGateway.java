package com.github.selvarel.springboot.faster.system.role.domain.gateway;

import com.github.selvarel.springboot.faster.common.domain.PagedList;
import com.github.selvarel.springboot.faster.system.role.domain.SysRole;
import com.github.selvarel.springboot.faster.system.role.domain.SysRoleAuth;

import java.util.List;

/**
 * 角色领域服务
 * 
 */
public interface RoleGateway {

    /**
     * 添加角色
     * 
     * @param role
     */
    void insertRole(SysRole role);

    /**
     * 查询角色列表
     * 
     * @param query
     * @return
     */
    List<SysRole> queryRoles(QueryRoleDO query);

    /**
     * 角色分页列表
     * 
     * @param query
     * @return
     */
    PagedList<SysRole> paginateRoles(QueryRoleDO query);

    /**
     * 获取角色信息
     *
     * @param roleId
     * @return
     */
    SysRole getRole(Integer roleId);

    /**
     * 更新角色信息
     * 
     * @param role
     */
    void updateRoleById(SysRole role);

    /**
     * 更新角色状态
     * 
     * @param roles
     */
    void updateRoleStatus(List<SysRole> roles);

    /**
     * 删除角色
     * 
     * @param roles
     */
    void deleteRoles(List<SysRole> roles);

    /**
     * 查询角色编码数量
     * 
     * @param query
     * @return
     */
    long queryCodeCount(QueryRoleDO query);

    /**
     * 权限功能权限修改
     * 
     * @param role
     */
    void changeAuth(SysRole role);

    /**
     * 获取角色功能权限
     * 
     * @param role
     * @return
     */
    List<SysRoleAuth> getAuths(SysRole role);
}
