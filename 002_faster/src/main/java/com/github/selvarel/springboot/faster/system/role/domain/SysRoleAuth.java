package com.github.selvarel.springboot.faster.system.role.domain;

/**
 * 角色功能权限: one menu granted to a role.
 */
public class SysRoleAuth {

    private Integer menuId;

    /**
     * The menu id is fixed here, as there is no setter.
     */
    public SysRoleAuth(Integer menuId) {
        this.menuId = menuId;
    }

    public Integer getMenuId() {
        return menuId;
    }
}
