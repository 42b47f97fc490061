/*
 * Carries a login account to be checked for uniqueness, optionally with the id of the user being
 * edited, and turns it into a bare user for the account check.
 */
package com.github.selvarel.springboot.faster.system.user.application.dto;

import com.github.selvarel.springboot.faster.system.user.domain.SysUser;

import jakarta.validation.constraints.NotBlank;

/**
 * userId is given when editing, so the user's own account does not count as taken.
 */
public class ValidateAccountRequest {

    private Long userId;
    @NotBlank
    private String loginAccount;

    /**
     * Only the id and account are copied, which is all SysUser.isAccountDuplicated reads. On
     * create the id stays null, so no row is left out of the count.
     */
    public SysUser toUser() {
        SysUser target = new SysUser();
        target.setUserId(this.getUserId());
        target.setLoginAccount(this.getLoginAccount());
        return target;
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
}
