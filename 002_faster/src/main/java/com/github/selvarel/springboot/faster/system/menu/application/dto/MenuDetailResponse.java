/*
 * Holds one menu as sent to clients. The static of method builds it from a SysMenu, and instances
 * nest through children to form a tree. Most coded values appear twice: the raw field, and a *Name
 * field filled with the same value but annotated with @JsonI18n and a category, so both reach the
 * serializer side by side. Timestamps use @JsonFormat, and the audit user ids are stored under
 * createUser and updateUser with the SysUser category.
 */
package com.github.selvarel.springboot.faster.system.menu.application.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.github.selvarel.springboot.faster.i18n.jackson.JsonI18n;
import com.github.selvarel.springboot.faster.system.menu.domain.SysMenu;

import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.util.ObjectUtils;

public class MenuDetailResponse
{
    private Integer menuId;
    
    private String menuCode;

    private String menuName;

    private Integer menuType;
    
    /**
     * In of, this receives the same integer as menuType; only the annotation with category
     * SysMenuType sets the two apart.
     */
    @JsonI18n(category = "SysMenuType")
    private Integer menuTypeName;

    private Integer menuOrder;

    private String menuIcon;

    private String menuPath;

    private String menuPathQuery;

    private String component;

    /**
     * Copied from SysMenu's parentId. Children are also nested in the children field, so a
     * response carries both forms.
     */
    private Integer parentId;

    private Boolean visible;

    /**
     * This and each Boolean *Name field below mirror the plain field just above and carry the
     * CommonBoolean category.
     */
    @JsonI18n(category = "CommonBoolean")
    private Boolean visibleName;
    
    private Boolean frame;
    
    @JsonI18n(category = "CommonBoolean")
    private Boolean frameName;
    
    private Boolean cache;
    
    @JsonI18n(category = "CommonBoolean")
    private Boolean cacheName;

    private Boolean fullscreen;
    
    @JsonI18n(category = "CommonBoolean")
    private Boolean fullscreenName;

    private Boolean tag;
    
    @JsonI18n(category = "CommonBoolean")
    private Boolean tagName;

    private Integer status;

    /**
     * Holds the same value as status, tagged with the CommonStatus category.
     */
    @JsonI18n(category = "CommonStatus")
    private Integer statusName;

    /**
     * Jackson formats this field with the given pattern, to whole seconds and without a zone.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createTime;

    /**
     * Holds SysMenu's createUserId; the field keeps the raw id while the annotation names the
     * SysUser category.
     */
    @JsonI18n(category = "SysUser")
    private Long createUser;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime updateTime;

    @JsonI18n(category = "SysUser")
    private Long updateUser;
    
    /**
     * Null rather than empty for a menu without children, because of sets it only when the source
     * has some.
     */
    private List<MenuDetailResponse> children;
    
    /**
     * Copies every field from the menu and fills each *Name field from the same getter as its raw
     * field. Children are converted by calling this method again, so a whole SysMenu tree becomes
     * a response tree in one call. A null menu fails at the first getter.
     */
    public static MenuDetailResponse of(SysMenu menu) {
    	MenuDetailResponse target = new MenuDetailResponse();
        target.setMenuId(menu.getMenuId());
        target.setMenuCode(menu.getMenuCode());
        target.setMenuName(menu.getMenuName());
        target.setMenuType(menu.getMenuType());
        // menuTypeName gets the raw type value, not a label.
        target.setMenuTypeName(menu.getMenuType());
        target.setMenuOrder(menu.getMenuOrder());
        target.setMenuIcon(menu.getMenuIcon());
        target.setParentId(menu.getParentId());
        target.setMenuPath(menu.getMenuPath());
        target.setMenuPathQuery(menu.getMenuPathQuery());
        target.setComponent(menu.getComponent());
        
        target.setFrame(menu.getFrame());
        target.setFrameName(menu.getFrame());
        target.setCache(menu.getCache());
        target.setCacheName(menu.getCache());
        target.setVisible(menu.getVisible());
        target.setVisibleName(menu.getVisible());
        target.setFullscreen(menu.getFullscreen());
        target.setFullscreenName(menu.getFullscreen());
        target.setTag(menu.getTag());
        target.setTagName(menu.getTag());
        
        target.setStatus(menu.getStatus());
        target.setStatusName(menu.getStatus());
        target.setCreateTime(menu.getCreateTime());
        // The audit ids come from createUserId and updateUserId on SysMenu.
        target.setCreateUser(menu.getCreateUserId());
        target.setUpdateTime(menu.getUpdateTime());
        target.setUpdateUser(menu.getUpdateUserId());
        
        // ObjectUtils.isEmpty is true both for null and for an empty collection, so leaves keep
        // children null. The recursion goes as deep as the SysMenu tree.
        if (!ObjectUtils.isEmpty(menu.getChildren())) {
            target.setChildren(menu.getChildren().stream().map(MenuDetailResponse::of).collect(Collectors.toList()));
        }
        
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

    public Integer getMenuTypeName() {
        return menuTypeName;
    }

    public void setMenuTypeName(Integer menuTypeName) {
        this.menuTypeName = menuTypeName;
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

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public Boolean getVisible() {
        return visible;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public Boolean getVisibleName() {
        return visibleName;
    }

    public void setVisibleName(Boolean visibleName) {
        this.visibleName = visibleName;
    }

    public Boolean getFrame() {
        return frame;
    }

    public void setFrame(Boolean frame) {
        this.frame = frame;
    }

    public Boolean getFrameName() {
        return frameName;
    }

    public void setFrameName(Boolean frameName) {
        this.frameName = frameName;
    }

    public Boolean getCache() {
        return cache;
    }

    public void setCache(Boolean cache) {
        this.cache = cache;
    }

    public Boolean getCacheName() {
        return cacheName;
    }

    public void setCacheName(Boolean cacheName) {
        this.cacheName = cacheName;
    }

    public Boolean getFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(Boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public Boolean getFullscreenName() {
        return fullscreenName;
    }

    public void setFullscreenName(Boolean fullscreenName) {
        this.fullscreenName = fullscreenName;
    }

    public Boolean getTag() {
        return tag;
    }

    public void setTag(Boolean tag) {
        this.tag = tag;
    }

    public Boolean getTagName() {
        return tagName;
    }

    public void setTagName(Boolean tagName) {
        this.tagName = tagName;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getStatusName() {
        return statusName;
    }

    public void setStatusName(Integer statusName) {
        this.statusName = statusName;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public Long getCreateUser() {
        return createUser;
    }

    public void setCreateUser(Long createUser) {
        this.createUser = createUser;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public Long getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(Long updateUser) {
        this.updateUser = updateUser;
    }

    /**
     * Null for leaf menus; see of.
     */
    public List<MenuDetailResponse> getChildren()
    {
        return children;
    }

    /**
     * Replaces the list reference; of passes a new list built from the converted children.
     */
    public void setChildren(List<MenuDetailResponse> children)
    {
        this.children = children;
    }
}
