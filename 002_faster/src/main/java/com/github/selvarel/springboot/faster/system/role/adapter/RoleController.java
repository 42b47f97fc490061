/*
 * REST endpoints under /sys/role for listing, creating, reading, editing, enabling or disabling
 * and deleting roles, checking role codes, and reading or assigning a role's authorities. Each
 * handler builds a request object from path, query or body values, hands it to RoleService and
 * wraps the return value, or nothing, in Result.success. Every endpoint is guarded by
 * @PreAuthorize on an authority from AuthCodeConstant. The controller is created only when
 * app.module.management.controller is true or unset and SqlSessionFactoryBean is on the classpath;
 * RoleModule imports it.
 */
package com.github.selvarel.springboot.faster.system.role.adapter;

import com.github.selvarel.springboot.faster.common.constant.CommonConstant;
import com.github.selvarel.springboot.faster.common.domain.Result;
import com.github.selvarel.springboot.faster.logging.RequestLog;
import com.github.selvarel.springboot.faster.request.repeat.annotation.RequestRepeat;
import com.github.selvarel.springboot.faster.system.post.application.dto.ValidateRoleCodeRequest;
import com.github.selvarel.springboot.faster.system.role.application.RoleService;
import com.github.selvarel.springboot.faster.system.role.application.dto.AddRoleRequest;
import com.github.selvarel.springboot.faster.system.role.application.dto.ChangeRoleAuthRequest;
import com.github.selvarel.springboot.faster.system.role.application.dto.QueryRoleRequest;
import com.github.selvarel.springboot.faster.system.role.application.dto.UpdateRoleRequest;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.Arrays;
import java.util.List;

import org.mybatis.spring.SqlSessionFactoryBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/sys/role")
@Tag(name = "RoleController", description = "角色管理")
@ConditionalOnProperty(prefix = "app.module.management", name = "controller", havingValue = "true", matchIfMissing = true)
@ConditionalOnClass(SqlSessionFactoryBean.class)
public class RoleController {

    private static Logger logger = LoggerFactory.getLogger(RoleController.class);

    @Resource
    private RoleService roleService;

    /**
     * 角色-分页查询列表
     * 
     * @param keyword
     * @param pageIndex
     * @param pageSize
     * @return
     */
    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).ROLE_LIST)")
    @GetMapping
    public Result queryRolePagedList(@RequestParam(required = false) String keyword,
            @RequestParam Long pageIndex,
            @RequestParam Long pageSize) {
        // keyword is optional and may be null, while pageIndex and pageSize are required query
        // parameters, so a request missing either one is rejected before this method runs.
        QueryRoleRequest request = new QueryRoleRequest();
        request.setKeyword(keyword);
        request.setPageIndex(pageIndex);
        request.setPageSize(pageSize);
        return Result.success(roleService.pagedList(request));
    }

    /**
     * 角色-查询全部
     * 
     * @param keyword
     * @return
     */
    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).USER_ASSIGNROLE)")
    @GetMapping("/all")
    public Result queryRoleList(@RequestParam(required = false) String keyword) {
        // No paging values are set, so the service receives only the optional keyword. Access
        // requires USER_ASSIGNROLE rather than ROLE_LIST.
        QueryRoleRequest request = new QueryRoleRequest();
        request.setKeyword(keyword);
        return Result.success(roleService.queryList(request));
    }

    /**
     * 角色-添加
     * 
     * @param request
     * @return
     */
    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).ROLE_ADD)")
    @PostMapping
    @RequestLog("新增角色")
    public Result addRole(@RequestBody @Validated AddRoleRequest request) {
        // @Validated checks AddRoleRequest's constraints before this call, so a body that fails
        // them never reaches the service.
        roleService.add(request);
        return Result.success();
    }

    /**
     * 角色-查询单个
     * 
     * @param id
     * @return
     */
    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).ROLE_EDIT)")
    @GetMapping("/{id}")
    public Result getRole(@PathVariable Integer id) {
        // Reading a single role is gated by ROLE_EDIT, the same authority that updating it needs.
        return Result.success(roleService.get(id));
    }

    /**
     * 角色-修改
     * 
     * @param id
     * @param request
     * @return
     */
    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).ROLE_EDIT)")
    @PutMapping("/{id}")
    @RequestLog("修改角色")
    public Result updateRole(@PathVariable Integer id, @RequestBody @Validated UpdateRoleRequest request) {
        // The id from the path always overrides any roleId sent in the body.
        request.setRoleId(id);
        roleService.update(request);
        return Result.success();
    }

    /**
     * 角色-更改状态
     * 
     * @param ids
     * @param status
     * @return
     */
    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).ROLE_EDIT)")
    @PutMapping("/{ids}/status/{status}")
    @RequestLog("修改角色状态")
    public Result changeRoleValid(@PathVariable Integer[] ids, @PathVariable Boolean status) {
        // Spring splits a comma-separated path segment into the ids array. For PUT
        // /sys/role/3,5/status/false, ids 3 and 5 go to UpdateRoleRequest.of with STATUS_STOP,
        // while true maps to STATUS_RUNNING.
        roleService.updateStatus(UpdateRoleRequest.of(ids, status ? CommonConstant.STATUS_RUNNING : CommonConstant.STATUS_STOP));
        return Result.success();
    }

    /**
     * 角色-删除
     * 
     * @param ids
     * @return
     */
    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).ROLE_DEL)")
    @DeleteMapping
    @RequestLog("删除角色")
    public Result deleteRole(@RequestBody Integer[] ids) {
        // The ids come from a JSON array in the body, such as [2, 4]; Arrays.asList wraps that
        // array as a fixed-size list without copying it.
        roleService.delete(Arrays.asList(ids));
        return Result.success();
    }

    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).ROLE_ADD) || hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).ROLE_EDIT)")
    @PutMapping("/code/valid")
    @RequestRepeat(enabled = false)
    public Result validRoleCode(@RequestBody @Validated ValidateRoleCodeRequest request) {
        // Either ROLE_ADD or ROLE_EDIT grants access, and @RequestRepeat is switched off for this
        // endpoint. The service's answer is returned as the result data.
        return Result.success(roleService.validCode(request));
    }

    /**
     * 角色-分配权限
     * 
     * @param id
     * @param authIds
     * @return
     */
    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).ROLE_ASSIGNAUTH)")
    @PutMapping("/{id}/auth")
    @RequestLog("修改角色权限")
    public Result assignRoleAuth(@PathVariable Integer id, @RequestBody List<Integer> authIds) {
        // Combines the role id from the path and the authority ids from the body array into one
        // request.
        ChangeRoleAuthRequest request = new ChangeRoleAuthRequest(id, authIds);
        roleService.changeAuth(request);
        return Result.success();
    }

    /**
     * 查询角色所拥有的权限
     * 
     * @param id 角色Id
     * @return
     */
    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).ROLE_ASSIGNAUTH)")
    @GetMapping("/{id}/auth")
    public Result getRoleAuth(@PathVariable Integer id) {
        // Gated by ROLE_ASSIGNAUTH like the assignment endpoint, so anyone who can change a role's
        // authorities can also read them.
        return Result.success(roleService.getAuths(id));
    }

}
