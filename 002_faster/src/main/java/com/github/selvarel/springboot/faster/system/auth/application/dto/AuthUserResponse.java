/*
 * Built by one factory method from a signed-in user's details, copying the profile fields, roles
 * and permission codes across. The menu tree is not taken from the user: it is loaded in full from
 * the menu domain service and then pruned, by a recursive filter, to the menu ids the user holds.
 */
package com.github.selvarel.springboot.faster.system.auth.application.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.github.selvarel.springboot.faster.common.domain.DomainFactory;
import com.github.selvarel.springboot.faster.system.auth.domain.MenuDomainService;
import com.github.selvarel.springboot.faster.system.auth.domain.SysUserDetail;
import com.github.selvarel.springboot.faster.system.menu.application.dto.MenuDetailResponse;
import com.github.selvarel.springboot.faster.system.menu.domain.SysMenuType;
import com.github.selvarel.springboot.faster.util.DateUtil;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The signed-in user with its roles, permission codes and the menu tree it may open.
 */
public class AuthUserResponse {

    private Long userId;
    private String loginAccount;
    private String userName;
    private String mail;
    private String phone;
    private Integer deptId;
    /**
     * Serialized as text in this pattern, e.g. 2-digit month and 24-hour time, rather than as the
     * default date form.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime lastLoginTime;
    private Set<String> roles;
    private Set<String> permissions;
    private List<MenuDetailResponse> menus;

    /**
     * Menus are the running menus granted to the user, buttons left out; a menu whose parent is
     * not granted is left out with it.
     */
    public static AuthUserResponse of(SysUserDetail user) {
        AuthUserResponse target = new AuthUserResponse();
        target.setUserId(user.getUserId());
        target.setLoginAccount(user.getAccount());
        target.setUserName(user.getUserName());
        target.setMail(user.getMail());
        target.setPhone(user.getPhone());
        target.setDeptId(user.getDeptId());
        // The user's last login time is converted to LocalDateTime here so the pattern above can
        // format it.
        target.setLastLoginTime(DateUtil.toLocalDateTime(user.getLastLoginTime()));
        target.setRoles(user.getRoles());
        target.setPermissions(user.getPermissions());
        // Loads the whole menu tree on each call and keeps only the granted part of it.
        target.setMenus(filterMenus(DomainFactory.create(MenuDomainService.class).queryList(), user.getMenuIds()));
        return target;
    }

    /**
     * Returns null for a null list, so leaf menus keep null children. Each level keeps the menus
     * whose id is in menuIds and whose type is not BUTTON, then recurses into the kept ones only;
     * a granted menu below a dropped parent is never reached. Example: ids {1,3} on the chain
     * 1→2→3 keeps 1 with no children. menuIds must be non-null whenever the list is not empty,
     * since contains is called on it.
     */
    private static List<MenuDetailResponse> filterMenus(List<MenuDetailResponse> menus, Set<Integer> menuIds) {
        if (menus == null) {
            return null;
        }
        List<MenuDetailResponse> result = menus.stream()
                .filter(menu -> menuIds.contains(menu.getMenuId()) && !SysMenuType.BUTTON.getCode().equals(menu.getMenuType()))
                .collect(Collectors.toList());
        // Replaces the children list on the menu objects themselves, so the filtered tree is built
        // in place on what queryList returned.
        result.forEach(menu -> menu.setChildren(filterMenus(menu.getChildren(), menuIds)));
        return result;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Integer getDeptId() {
        return deptId;
    }

    public void setDeptId(Integer deptId) {
        this.deptId = deptId;
    }

    public LocalDateTime getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(LocalDateTime lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public Set<String> getRoles() {
        return roles;
    }

    public void setRoles(Set<String> roles) {
        this.roles = roles;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public void setPermissions(Set<String> permissions) {
        this.permissions = permissions;
    }

    public List<MenuDetailResponse> getMenus() {
        return menus;
    }

    public void setMenus(List<MenuDetailResponse> menus) {
        this.menus = menus;
    }
}
