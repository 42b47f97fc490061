/*
 * Describes one menu node as a MyBatis-Flex bean. parentId has the same Integer type as id, so
 * rows can refer to one another as a tree. Each row carries a code, name, type, order, icon, path,
 * query and component, plus five Boolean display flags, a status and audit columns. This class
 * only holds the values; nothing in it builds a tree or sorts by order.
 */
package com.github.selvarel.springboot.faster.system.entity;

import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.KeyType;
import com.mybatisflex.annotation.Table;

import java.time.LocalDateTime;

/**
 * 菜单, one row of sys_menu.
 */
@Table("sys_menu")
public class Menu {

    /**
     * Integer auto-increment key, so ids stay within 2,147,483,647.
     */
    @Id(keyType = KeyType.Auto)
    private Integer id;

    /**
     * Same type as id, so a row can hold another row's id here; it may also be null.
     */
    private Integer parentId;

    private String code;

    private String name;

    /**
     * Integer whose values are defined outside this class.
     */
    private Integer type;

    /**
     * Integer sort key; this class gives no rule for ties or nulls.
     */
    private Integer order;

    private String icon;

    /**
     * path, query and component are free-form strings, held exactly as set.
     */
    private String path;

    private String query;

    private String component;

    /**
     * isVisible, isCache, isFrame, isFullscreen and isTag are boxed Booleans, so each can be null
     * as well as true or false; unboxing a null one throws NullPointerException.
     */
    private Boolean isVisible;

    private Boolean isCache;

    private Boolean isFrame;

    private Boolean isFullscreen;

    private Boolean isTag;

    private Integer status;

    private Boolean isDel;

    private LocalDateTime createTime;

    private Long createUser;

    private LocalDateTime updateTime;

    private Long updateUser;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * Assigning this straight to an int throws NullPointerException when the value is null.
     */
    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getComponent() {
        return component;
    }

    public void setComponent(String component) {
        this.component = component;
    }

    public Boolean getIsVisible() {
        return isVisible;
    }

    public void setIsVisible(Boolean isVisible) {
        this.isVisible = isVisible;
    }

    public Boolean getIsCache() {
        return isCache;
    }

    public void setIsCache(Boolean isCache) {
        this.isCache = isCache;
    }

    public Boolean getIsFrame() {
        return isFrame;
    }

    public void setIsFrame(Boolean isFrame) {
        this.isFrame = isFrame;
    }

    public Boolean getIsFullscreen() {
        return isFullscreen;
    }

    public void setIsFullscreen(Boolean isFullscreen) {
        this.isFullscreen = isFullscreen;
    }

    public Boolean getIsTag() {
        return isTag;
    }

    public void setIsTag(Boolean isTag) {
        this.isTag = isTag;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Boolean getIsDel() {
        return isDel;
    }

    public void setIsDel(Boolean isDel) {
        this.isDel = isDel;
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
}
