/*
 * Carries the filters for listing menus from the client. All three fields are boxed types, so each
 * one can be absent as null.
 */
package com.github.selvarel.springboot.faster.system.menu.application.dto;

/**
 * excludeNonParent drops menus whose parent is not in the result.
 */
public class QueryMenuRequest {

    private String menuName;
    private Integer status;
    /**
     * Boolean, so null and false are both possible values.
     */
    private Boolean excludeNonParent;

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Boolean getExcludeNonParent() {
        return excludeNonParent;
    }

    public void setExcludeNonParent(Boolean excludeNonParent) {
        this.excludeNonParent = excludeNonParent;
    }
}
