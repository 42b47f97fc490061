/*
 * Holds one role id of a user, set once in the constructor with no setter.
 */
package com.github.selvarel.springboot.faster.system.user.domain;

public class SysUserRole {

    public SysUserRole(Integer roleId) {
        this.roleId = roleId;
    }

    private Integer roleId;

    public Integer getRoleId() {
        return roleId;
    }
}
