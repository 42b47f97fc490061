package com.github.selvarel.springboot.faster.system.menu.domain.gateway;

/**
 * Menu query conditions; a null or empty condition is not applied. menuId is only read by the code
 * count, where it leaves that menu's own row out.
 */
public class QueryMenuDO {

    private String keyword;
    private Integer status;
    /**
     * Null when the code of a new menu is checked; the count then leaves no row out.
     */
    private Integer menuId;
    private String menuCode;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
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
