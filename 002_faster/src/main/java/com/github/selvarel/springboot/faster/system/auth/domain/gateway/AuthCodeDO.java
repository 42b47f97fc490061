package com.github.selvarel.springboot.faster.system.auth.domain.gateway;

/**
 * One role code and one menu id granted through that role.
 */
public class AuthCodeDO {

    /**
     * A role granting several menus gives one row per menu, so the same roleCode repeats across
     * rows.
     */
    private String roleCode;
    private Integer menuId;

    public String getRoleCode() {
        return roleCode;
    }

    public void setRoleCode(String roleCode) {
        this.roleCode = roleCode;
    }

    public Integer getMenuId() {
        return menuId;
    }

    public void setMenuId(Integer menuId) {
        this.menuId = menuId;
    }
}
