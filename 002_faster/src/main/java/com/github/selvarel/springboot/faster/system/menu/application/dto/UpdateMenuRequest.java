/*
 * Turns a menu edit into a SysMenu for the gateway. Requests reach it in one of two ways: a full
 * edit posted by the client and checked by bean validation, or bare id-and-status requests built
 * by of() for batch status changes. toMenu() copies every field, nulls included, and stamps the
 * update time and user.
 */
package com.github.selvarel.springboot.faster.system.menu.application.dto;

import com.github.selvarel.springboot.faster.system.menu.domain.SysMenu;
import com.github.selvarel.springboot.faster.system.utils.AuthenticationUtil;
import com.github.selvarel.springboot.faster.util.DateUtil;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves a full edit validated in the controller, and id-plus-status batches built by of(), which
 * skip validation.
 */
public class UpdateMenuRequest {
    /**
     * No constraint is declared on menuId, so a missing id is not rejected by validation.
     */
    private Integer menuId;
    private Integer parentId;
    private String menuCode;
    /**
     * Requests built by of() leave menuName and menuType null, so they would fail these
     * constraints if they were validated.
     */
    @NotBlank
    private String menuName;
    @NotNull
    private Integer menuType;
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
     * A status the caller can set. AddMenuRequest has no such field; its toMenu() sets a fixed
     * running status instead.
     */
    private Integer status;

    /**
     * Leaves del and the create fields unset; the gateway method decides which fields are written.
     */
    public SysMenu toMenu() {
        // For a request built by of(), the result has only menuId, status and the two update
        // fields set; every other field is null.
        SysMenu target = new SysMenu();
        target.setMenuId(this.getMenuId());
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
        target.setStatus(this.getStatus());
        // Read at each call of toMenu(), so two calls on the same request give two different
        // stamps.
        target.setUpdateTime(DateUtil.currentDateTime());
        target.setUpdateUserId(AuthenticationUtil.currentUserId());
        return target;
    }

    /**
     * Every field other than the two arguments stays null. For example, of(7, 0) gives a request
     * with menuId 7, status 0 and nothing else.
     */
    public static UpdateMenuRequest of(Integer id, Integer status) {
        UpdateMenuRequest request = new UpdateMenuRequest();
        request.setMenuId(id);
        request.setStatus(status);
        return request;
    }

    /**
     * One request per id, all with the same status.
     */
    public static List<UpdateMenuRequest> of(Integer[] ids, Integer status) {
        // ids must not be null, because the loop throws NullPointerException on a null array; an
        // empty array gives an empty list. Null elements are not skipped, so {3, null} gives two
        // requests, the second with a null menuId. Duplicate ids each get their own request.
        List<UpdateMenuRequest> list = new ArrayList<>();
        for (Integer id : ids) {
            list.add(of(id, status));
        }
        return list;
    }

    public Integer getMenuId() {
        return menuId;
    }

    public void setMenuId(Integer menuId) {
        this.menuId = menuId;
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

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
