/*
 * Links a role to a menu as one row of sys_role_menu; the class declares no @Id field, and both
 * columns are Integer to match Role's Integer key.
 */
package com.github.selvarel.springboot.faster.system.entity;

import com.mybatisflex.annotation.Table;

/**
 * 角色菜单映射, one row of sys_role_menu.
 */
@Table("sys_role_menu")
public class RoleMenu {

    private Integer roleId;

    private Integer menuId;

    public Integer getRoleId() {
        return roleId;
    }

    public void setRoleId(Integer roleId) {
        this.roleId = roleId;
    }

    public Integer getMenuId() {
        return menuId;
    }

    public void setMenuId(Integer menuId) {
        this.menuId = menuId;
    }
}
