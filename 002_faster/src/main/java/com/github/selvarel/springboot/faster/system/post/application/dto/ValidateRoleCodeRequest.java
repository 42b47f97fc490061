package com.github.selvarel.springboot.faster.system.post.application.dto;

import com.github.selvarel.springboot.faster.system.role.domain.SysRole;

import jakarta.validation.constraints.NotBlank;

/**
 * A role code to check; roleId is set when an existing role is edited, so its own code does not
 * count as taken.
 */
public class ValidateRoleCodeRequest {
    private Integer roleId;
    @NotBlank
    private String roleCode;

    /**
     * Only the id and code are set. A null roleId stands for a new role, so any existing role with
     * this code counts as taken.
     */
    public SysRole toRole() {
        SysRole target = new SysRole();
        target.setRoleId(this.getRoleId());
        target.setRoleCode(this.getRoleCode());
        return target;
    }

    public Integer getRoleId() {
        return roleId;
    }

    public void setRoleId(Integer roleId) {
        this.roleId = roleId;
    }

    public String getRoleCode() {
        return roleCode;
    }

    public void setRoleCode(String roleCode) {
        this.roleCode = roleCode;
    }
}
