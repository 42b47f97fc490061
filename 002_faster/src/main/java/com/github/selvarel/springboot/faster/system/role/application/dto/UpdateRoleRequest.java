/*
 * Input for changing a role: either a full edit or a status change built by the of() factories.
 * toRole() maps any of these to a SysRole stamped with the current time and user. A request built
 * by of() carries only an id and a status, so its role has a null code, name, order and remark.
 */
package com.github.selvarel.springboot.faster.system.role.application.dto;

import com.github.selvarel.springboot.faster.system.role.domain.SysRole;
import com.github.selvarel.springboot.faster.system.utils.AuthenticationUtil;
import com.github.selvarel.springboot.faster.util.DateUtil;

import jakarta.validation.constraints.NotBlank;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves a full edit validated in the controller, and id-plus-status batches built by of(), which
 * skip validation.
 */
public class UpdateRoleRequest {
    /**
     * Names the role to change. No constraint is placed on it, so it may be null.
     */
    private Integer roleId;
    @NotBlank
    private String roleCode;
    @NotBlank
    private String roleName;
    private Integer roleOrder;
    private String remark;
    /**
     * Null unless the client sends it or of() sets it.
     */
    private Integer status;

    /**
     * Leaves del and the create fields unset; the gateway method decides which fields are written.
     */
    public SysRole toRole() {
        SysRole target = new SysRole();
        target.setRoleId(this.getRoleId());
        target.setRoleCode(this.getRoleCode());
        target.setRoleName(this.getRoleName());
        target.setRoleOrder(this.getRoleOrder());
        target.setRemark(this.getRemark());
        target.setStatus(this.getStatus());
        // The time is read on each call, so converting a batch one request at a time can give
        // slightly different stamps.
        target.setUpdateTime(DateUtil.currentDateTime());
        target.setUpdateUserId(AuthenticationUtil.currentUserId());
        return target;
    }

    /**
     * Sets only the id and the status; every other field stays null.
     */
    public static UpdateRoleRequest of(Integer id, Integer status) {
        UpdateRoleRequest request = new UpdateRoleRequest();
        request.setRoleId(id);
        request.setStatus(status);
        return request;
    }

    /**
     * One request per id, all with the same status.
     */
    public static List<UpdateRoleRequest> of(Integer[] ids, Integer status) {
        // A null array throws NullPointerException, and an empty array gives an empty list. For
        // example, ids {3, 5} with status 0 give requests (3, 0) and (5, 0), in array order.
        List<UpdateRoleRequest> list = new ArrayList<>();
        for (Integer id : ids) {
            list.add(of(id, status));
        }
        return list;
    }

    public Integer getRoleId() {
        return roleId;
    }

    public void setRoleId(Integer roleId) {
        this.roleId = roleId;
    }

    public String getRoleCode() {
        return roleCode;
    }

    public void setRoleCode(String roleCode) {
        this.roleCode = roleCode;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public Integer getRoleOrder() {
        return roleOrder;
    }

    public void setRoleOrder(Integer roleOrder) {
        this.roleOrder = roleOrder;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
