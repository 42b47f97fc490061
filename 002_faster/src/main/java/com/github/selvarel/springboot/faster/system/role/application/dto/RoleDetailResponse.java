/*
 * Read-only view of a role for API output, copied from SysRole by of(). The times are formatted
 * with a fixed pattern on output, and the status and the creator and updater ids are annotated
 * with @JsonI18n categories for display. The role's authList is not copied, so this view never
 * carries the granted menus.
 */
package com.github.selvarel.springboot.faster.system.role.application.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.github.selvarel.springboot.faster.i18n.jackson.JsonI18n;
import com.github.selvarel.springboot.faster.system.role.domain.SysRole;

import java.time.LocalDateTime;

public class RoleDetailResponse {

    private Integer roleId;
    private String roleCode;
    private String roleName;
    private Integer roleOrder;
    private String remark;
    /**
     * The raw status is kept alongside statusName, so clients get both the number and its rendered
     * form.
     */
    private Integer status;
    /**
     * Holds the raw status, rendered as text through the CommonStatus category.
     */
    @JsonI18n(category = "CommonStatus")
    private Integer statusName;
    /**
     * The pattern keeps whole seconds and drops fractions, with a space in place of the ISO "T".
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createTime;
    /**
     * Holds the creator's raw user id, annotated for the SysUser category.
     */
    @JsonI18n(category = "SysUser")
    private Long createUser;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime updateTime;
    @JsonI18n(category = "SysUser")
    private Long updateUser;

    /**
     * A null role throws NullPointerException, and every field is copied as is, nulls included.
     */
    public static RoleDetailResponse of(SysRole role) {
        RoleDetailResponse target = new RoleDetailResponse();
        target.setRoleId(role.getRoleId());
        target.setRoleCode(role.getRoleCode());
        target.setRoleName(role.getRoleName());
        target.setRoleOrder(role.getRoleOrder());
        target.setRemark(role.getRemark());
        target.setStatus(role.getStatus());
        // statusName receives the same value as status; only the annotation tells the two apart.
        target.setStatusName(role.getStatus());
        target.setCreateTime(role.getCreateTime());
        // The domain's createUserId is renamed to createUser, and updateUserId likewise to
        // updateUser.
        target.setCreateUser(role.getCreateUserId());
        target.setUpdateTime(role.getUpdateTime());
        target.setUpdateUser(role.getUpdateUserId());
        return target;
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

    public Integer getStatusName() {
        return statusName;
    }

    public void setStatusName(Integer statusName) {
        this.statusName = statusName;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public Long getCreateUser() {
        return createUser;
    }

    public void setCreateUser(Long createUser) {
        this.createUser = createUser;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public Long getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(Long updateUser) {
        this.updateUser = updateUser;
    }
}
