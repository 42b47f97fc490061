/*
 * Holds one menu row with its audit stamps and an optional list of child menus, plus two static
 * helpers that build or link menus. `of` builds bare menus that carry only an id, the given delete
 * flag and the update stamps, with every other field left null. `mapTree` links a flat list into a
 * forest by `parentId`. It works in place: it fills the `children` lists of the very objects
 * passed in and returns some of those same objects as roots.
 */
package com.github.selvarel.springboot.faster.system.menu.domain;

import com.github.selvarel.springboot.faster.system.utils.AuthenticationUtil;
import com.github.selvarel.springboot.faster.util.DateUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 菜单. A root menu has no parent id; menuType holds a SysMenuType code.
 */
public class SysMenu {

    /**
     * The key `mapTree` uses to find parents. If two menus share an id, the later one in the list
     * wins the lookup, so children attach to it.
     */
    private Integer menuId;
    private String menuCode;
    private String menuName;
    private Integer menuType;
    private Integer menuOrder;
    private String menuIcon;
    /**
     * A null value makes the menu a root in `mapTree`. So does an id that is absent from the list,
     * or an id equal to the menu's own.
     */
    private Integer parentId;
    private String menuPath;
    private String menuPathQuery;
    private String component;
    private Boolean frame;
    private Boolean cache;
    private Boolean visible;
    private Boolean fullscreen;
    private Boolean tag;
    private Integer status;
    private Boolean del;
    private LocalDateTime createTime;
    private Long createUserId;
    private LocalDateTime updateTime;
    private Long updateUserId;
    /**
     * Stays null until `mapTree` attaches a first child, so a leaf menu ends with null here, not
     * an empty list.
     */
    private List<SysMenu> children;

    /**
     * One menu per id carrying the delete flag, stamped with the current time and user.
     */
    public static List<SysMenu> of(List<Integer> menuIds, Boolean del) {
        // The time and user are read once, so every menu built in one call shares the same stamp.
        // For example, ids [3, 5, 9] give three menus with identical `updateTime` and
        // `updateUserId`.
        LocalDateTime now = DateUtil.currentDateTime();
        Long currentUserId = AuthenticationUtil.currentUserId();
        // An empty id list gives an empty result; a null list throws `NullPointerException` at
        // `stream()`.
        return menuIds.stream().map(id -> {
            SysMenu menu = new SysMenu();
            menu.setMenuId(id);
            menu.setDel(del);
            menu.setUpdateTime(now);
            menu.setUpdateUserId(currentUserId);
            return menu;
        }).collect(Collectors.toList());
    }

    /**
     * Hangs each menu under its parent and returns the roots, keeping the order of the given list
     * at every level. A menu whose parent is not in the list becomes a root.
     */
    public static List<SysMenu> mapTree(List<SysMenu> menus) {
        // The index is filled completely before any linking, so a child can appear before its
        // parent in the input and still be attached.
        Map<Integer, SysMenu> menuMap = new LinkedHashMap<>();
        for (SysMenu menu : menus) {
            menuMap.put(menu.getMenuId(), menu);
        }
        List<SysMenu> roots = new ArrayList<>();
        // Example: the list [B(id 2, parent 1), A(id 1, parent null)] yields roots [A], with
        // A.children = [B], because A was indexed in the first pass.
        for (SysMenu menu : menus) {
            SysMenu parent = menu.getParentId() == null ? null : menuMap.get(menu.getParentId());
            // The identity check stops a menu whose `parentId` equals its own id from being added
            // to its own children; such a menu is kept as a root instead.
            if (parent == null || parent == menu) {
                roots.add(menu);
            } else {
                // A `children` list that is already set is appended to rather than replaced, so
                // the result depends on what the objects held before the call.
                if (parent.getChildren() == null) {
                    parent.setChildren(new ArrayList<>());
                }
                parent.getChildren().add(menu);
            }
        }
        // The roots keep their input order, and each children list keeps the order in which its
        // members appeared in the input.
        return roots;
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

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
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

    public Boolean getDel() {
        return del;
    }

    public void setDel(Boolean del) {
        this.del = del;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public Long getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(Long createUserId) {
        this.createUserId = createUserId;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public Long getUpdateUserId() {
        return updateUserId;
    }

    public void setUpdateUserId(Long updateUserId) {
        this.updateUserId = updateUserId;
    }

    public List<SysMenu> getChildren() {
        return children;
    }

    public void setChildren(List<SysMenu> children) {
        this.children = children;
    }
}
