/*
 * Carries a user id and a list of role ids, and builds the SysUser that a role change works on.
 * toUser wraps each role id in a SysUserRole and stamps the update time with the current user as
 * updater. Every other user field stays unset.
 */
package com.github.selvarel.springboot.faster.system.user.application.dto;

import com.github.selvarel.springboot.faster.system.user.domain.SysUser;
import com.github.selvarel.springboot.faster.system.user.domain.SysUserRole;
import com.github.selvarel.springboot.faster.system.utils.AuthenticationUtil;
import com.github.selvarel.springboot.faster.util.DateUtil;

import jakarta.validation.constraints.NotNull;

import java.util.List;
import java.util.stream.Collectors;

public class ChangeUserRoleRequest {

    public ChangeUserRoleRequest(Long userId, List<Integer> roleIds) {
        this.userId = userId;
        this.roleIds = roleIds;
    }

    @NotNull
    private Long userId;

    private List<Integer> roleIds;

    public SysUser toUser() {
        SysUser target = new SysUser();
        target.setUserId(this.getUserId());
        // A null roleIds leaves the role list unset, while an empty list sets an empty role list.
        // Duplicate ids are kept as separate SysUserRole entries, e.g. [2, 2] gives two entries.
        if (this.getRoleIds() != null) {
            target.setRoleList(this.getRoleIds().stream().map(e -> new SysUserRole(e)).collect(Collectors.toList()));
        }
        target.setUpdateTime(DateUtil.currentDateTime());
        target.setUpdateUserId(AuthenticationUtil.currentUserId());
        return target;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public List<Integer> getRoleIds() {
        return roleIds;
    }

    public void setRoleIds(List<Integer> roleIds) {
        this.roleIds = roleIds;
    }
}
