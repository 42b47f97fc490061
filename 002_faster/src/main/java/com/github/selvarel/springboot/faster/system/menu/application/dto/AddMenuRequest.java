/*
 * Receives a new menu from the client and turns it into a SysMenu for insertion. Bean validation
 * requires a non-blank menuName and a non-null menuType; every other field may be null and is
 * copied unchanged. toMenu() then fills the fields this request has no property for: status, del,
 * and the create time and user.
 */
package com.github.selvarel.springboot.faster.system.menu.application.dto;

import com.github.selvarel.springboot.faster.common.constant.CommonConstant;
import com.github.selvarel.springboot.faster.system.menu.domain.SysMenu;
import com.github.selvarel.springboot.faster.system.utils.AuthenticationUtil;
import com.github.selvarel.springboot.faster.util.DateUtil;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

public class AddMenuRequest {
    /**
     * A null parentId is passed through unchanged; nothing here checks that the parent menu
     * exists.
     */
    private Integer parentId;
    private String menuCode;
    /**
     * These constraints take effect only where the request is validated. toMenu() does not check
     * them, so a direct call copies a blank name or a null type straight into the SysMenu.
     */
    @NotBlank
    private String menuName;
    @NotNull
    private Integer menuType;
    /**
     * Nullable, and no default order is filled in when it is missing.
     */
    private Integer menuOrder;
    private String menuIcon;
    private String menuPath;
    private String menuPathQuery;
    private String component;
    private Boolean frame;
    private Boolean cache;
    private Boolean visible;
    private Boolean fullscreen;
    private Boolean tag;

    /**
     * Builds a new menu that starts running and not deleted, stamped with the current time and
     * user.
     */
    public SysMenu toMenu() {
        SysMenu target = new SysMenu();
        target.setParentId(this.getParentId());
        target.setMenuCode(this.getMenuCode());
        target.setMenuName(this.getMenuName());
        target.setMenuType(this.getMenuType());
        target.setMenuOrder(this.getMenuOrder());
        target.setMenuIcon(this.getMenuIcon());
        target.setMenuPath(this.getMenuPath());
        target.setMenuPathQuery(this.getMenuPathQuery());
        target.setComponent(this.getComponent());
        target.setFrame(this.getFrame());
        target.setCache(this.getCache());
        target.setVisible(this.getVisible());
        target.setFullscreen(this.getFullscreen());
        target.setTag(this.getTag());
        // The status always comes from CommonConstant.STATUS_RUNNING, because the request has no
        // status field of its own.
        target.setStatus(CommonConstant.STATUS_RUNNING);
        target.setDel(Boolean.FALSE);
        // The create time is read at the moment toMenu() runs, not when the request was built, so
        // two calls give two different stamps. No update time or update user is set on a new menu.
        target.setCreateTime(DateUtil.currentDateTime());
        target.setCreateUserId(AuthenticationUtil.currentUserId());
        return target;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public String getMenuCode() {
        return menuCode;
    }

    public void setMenuCode(String menuCode) {
        this.menuCode = menuCode;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public Integer getMenuType() {
        return menuType;
    }

    public void setMenuType(Integer menuType) {
        this.menuType = menuType;
    }

    public Integer getMenuOrder() {
        return menuOrder;
    }

    public void setMenuOrder(Integer menuOrder) {
        this.menuOrder = menuOrder;
    }

    public String getMenuIcon() {
        return menuIcon;
    }

    public void setMenuIcon(String menuIcon) {
        this.menuIcon = menuIcon;
    }

    public String getMenuPath() {
        return menuPath;
    }

    public void setMenuPath(String menuPath) {
        this.menuPath = menuPath;
    }

    public String getMenuPathQuery() {
        return menuPathQuery;
    }

    public void setMenuPathQuery(String menuPathQuery) {
        this.menuPathQuery = menuPathQuery;
    }

    public String getComponent() {
        return component;
    }

    public void setComponent(String component) {
        this.component = component;
    }

    public Boolean getFrame() {
        return frame;
    }

    public void setFrame(Boolean frame) {
        this.frame = frame;
    }

    public Boolean getCache() {
        return cache;
    }

    public void setCache(Boolean cache) {
        this.cache = cache;
    }

    public Boolean getVisible() {
        return visible;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public Boolean getFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(Boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public Boolean getTag() {
        return tag;
    }

    public void setTag(Boolean tag) {
        this.tag = tag;
    }
}
