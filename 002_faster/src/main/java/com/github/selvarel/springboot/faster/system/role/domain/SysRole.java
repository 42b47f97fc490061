/*
 * Holds a role record with its granted menu list, a soft-delete flag and audit fields. of(roleId)
 * builds a role carrying only its id. The batch of() builds on that, adding the deletion flag and
 * a single update stamp shared by the whole batch. Neither factory fills authList, the code, the
 * name or the status.
 */
package com.github.selvarel.springboot.faster.system.role.domain;

import com.github.selvarel.springboot.faster.system.utils.AuthenticationUtil;
import com.github.selvarel.springboot.faster.util.DateUtil;

import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 角色，authList holds the menus the role grants.
 */
public class SysRole {

    private Integer roleId;
    private String roleCode;
    private String roleName;
    private Integer roleOrder;
    private String remark;
    /**
     * Neither factory fills this; it stays null unless it is set explicitly.
     */
    private List<SysRoleAuth> authList;
    private Integer status;
    /**
     * Soft-delete flag; the batch of() can set it true or false.
     */
    private Boolean del;
    private LocalDateTime createTime;
    private Long createUserId;
    private LocalDateTime updateTime;
    private Long updateUserId;

    /**
     * Sets only the id; every other field, authList included, stays null.
     */
    public static SysRole of(Integer roleId) {
        SysRole role = new SysRole();
        role.setRoleId(roleId);
        return role;
    }

    /**
     * One role per id carrying the delete flag, stamped with the current time and user.
     */
    public static List<SysRole> of(List<Integer> roleIds, Boolean del) {
        // The time and user are read once, before the stream, so every role in the batch shares
        // one stamp. For example, ids [4, 6] give two roles with identical updateTime and
        // updateUserId.
        LocalDateTime now = DateUtil.currentDateTime();
        Long currentUserId = AuthenticationUtil.currentUserId();
        // A null list throws NullPointerException, and an empty list gives an empty result.
        return roleIds.stream().map(id -> {
            // Reuses the single-id factory, so each role starts with only its id before the flag
            // and stamp are added.
            SysRole role = of(id);
            role.setDel(del);
            role.setUpdateTime(now);
            role.setUpdateUserId(currentUserId);
            return role;
        }).collect(Collectors.toList());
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

    public List<SysRoleAuth> getAuthList() {
        return authList;
    }

    public void setAuthList(List<SysRoleAuth> authList) {
        this.authList = authList;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Boolean getDel() {
        return del;
    }

    public void setDel(Boolean del) {
        this.del = del;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public Long getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(Long createUserId) {
        this.createUserId = createUserId;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public Long getUpdateUserId() {
        return updateUserId;
    }

    public void setUpdateUserId(Long updateUserId) {
        this.updateUserId = updateUserId;
    }
}
