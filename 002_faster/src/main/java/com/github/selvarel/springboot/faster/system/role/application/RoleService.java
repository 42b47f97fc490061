package com.github.selvarel.springboot.faster.system.role.application;

import com.github.selvarel.springboot.faster.common.domain.PagedList;
import com.github.selvarel.springboot.faster.system.post.application.dto.ValidateRoleCodeRequest;
import com.github.selvarel.springboot.faster.system.role.application.dto.AddRoleRequest;
import com.github.selvarel.springboot.faster.system.role.application.dto.ChangeRoleAuthRequest;
import com.github.selvarel.springboot.faster.system.role.application.dto.QueryRoleRequest;
import com.github.selvarel.springboot.faster.system.role.application.dto.RoleDetailResponse;
import com.github.selvarel.springboot.faster.system.role.application.dto.UpdateRoleRequest;

import java.util.List;

/**
 * 角色服务接口
 * 
 */
public interface RoleService {

    /**
     * 添加角色
     * 
     * @param request
     */
    void add(AddRoleRequest request);

    /**
     * 列出角色列表
     * 
     * @param request
     * @return
     */
    List<RoleDetailResponse> queryList(QueryRoleRequest request);

    /**
     * 角色分页列表
     * 
     * @param request
     * @return
     */
    PagedList<RoleDetailResponse> pagedList(QueryRoleRequest request);

    /**
     * 获取角色信息
     *
     * @param id
     * @return
     */
    RoleDetailResponse get(Integer id);

    /**
     * 更新角色信息
     * 
     * @param request
     */
    void update(UpdateRoleRequest request);

    /**
     * 更新角色状态
     * 
     * @param request
     */
    void updateStatus(List<UpdateRoleRequest> request);

    /**
     * 删除角色
     * 
     * @param ids
     */
    void delete(List<Integer> ids);

    /**
     * 角色编码验证
     * 
     * @param request
     * @return
     */
    Boolean validCode(ValidateRoleCodeRequest request);

    /**
     * 功能权限修改
     * 
     * @param request
     */
    void changeAuth(ChangeRoleAuthRequest request);

    /**
     * 获取角色拥有的菜单id
     * 
     * @param id
     * @return
     */
    List<Integer> getAuths(Integer id);
}
