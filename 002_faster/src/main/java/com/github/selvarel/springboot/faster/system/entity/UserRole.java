/*
 * Links a user to a role as one row of sys_user_role with no @Id field; userId is Long to match
 * User and roleId is Integer to match Role.
 */
package com.github.selvarel.springboot.faster.system.entity;

import com.mybatisflex.annotation.Table;

/**
 * 用户角色映射, one row of sys_user_role.
 */
@Table("sys_user_role")
public class UserRole {

    private Long userId;

    private Integer roleId;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getRoleId() {
        return roleId;
    }

    public void setRoleId(Integer roleId) {
        this.roleId = roleId;
    }
}
