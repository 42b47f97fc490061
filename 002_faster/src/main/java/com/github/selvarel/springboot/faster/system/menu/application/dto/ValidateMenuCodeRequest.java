package com.github.selvarel.springboot.faster.system.menu.application.dto;

import com.github.selvarel.springboot.faster.system.menu.domain.SysMenu;

/**
 * A menu code to check; menuId is set when an existing menu is edited, so its own code does not
 * count as taken.
 */
public class ValidateMenuCodeRequest {
    private Integer menuId;
    private String menuCode;

    /**
     * Copies only id and code; every other field of the menu stays null, and menuId stays null for
     * a new menu.
     */
    public SysMenu toMenu() {
        SysMenu target = new SysMenu();
        target.setMenuId(this.getMenuId());
        target.setMenuCode(this.getMenuCode());
        return target;
    }

    public Integer getMenuId() {
        return menuId;
    }

    public void setMenuId(Integer menuId) {
        this.menuId = menuId;
    }

    public String getMenuCode() {
        return menuCode;
    }

    public void setMenuCode(String menuCode) {
        this.menuCode = menuCode;
    }
}
