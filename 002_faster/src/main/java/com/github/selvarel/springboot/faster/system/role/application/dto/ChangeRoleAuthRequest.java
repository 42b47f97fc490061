/*
 * Carries a role id and the full set of menu ids the role should hold, and converts them into a
 * SysRole for the gateway's permission sync.
 */
package com.github.selvarel.springboot.faster.system.role.application.dto;

import com.github.selvarel.springboot.faster.system.role.domain.SysRole;
import com.github.selvarel.springboot.faster.system.role.domain.SysRoleAuth;
import com.github.selvarel.springboot.faster.system.utils.AuthenticationUtil;
import com.github.selvarel.springboot.faster.util.DateUtil;

import java.util.List;
import java.util.stream.Collectors;

public class ChangeRoleAuthRequest {
    private Integer roleId;

    private List<Integer> authIds;

    public ChangeRoleAuthRequest(Integer roleId, List<Integer> authIds) {
        this.roleId = roleId;
        this.authIds = authIds;
    }

    public SysRole toRole() {
        SysRole target = new SysRole();
        target.setRoleId(this.getRoleId());
        // A null list leaves authList unset, which the gateway treats like an empty one: every
        // menu link of the role is deleted and none is inserted.
        if (this.getAuthIds() != null) {
            target.setAuthList(this.getAuthIds().stream().map(a -> new SysRoleAuth(a)).collect(Collectors.toList()));
        }
        // Update stamps are taken at conversion time, from the current date and the user id that
        // AuthenticationUtil reports.
        target.setUpdateTime(DateUtil.currentDateTime());
        target.setUpdateUserId(AuthenticationUtil.currentUserId());
        return target;
    }

    public Integer getRoleId() {
        return roleId;
    }

    public void setRoleId(Integer roleId) {
        this.roleId = roleId;
    }

    public List<Integer> getAuthIds() {
        return authIds;
    }

    public void setAuthIds(List<Integer> authIds) {
        this.authIds = authIds;
    }

}
