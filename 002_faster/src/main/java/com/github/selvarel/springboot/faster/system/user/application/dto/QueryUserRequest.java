/*
 * Filters for the paged user list, with the paging fields inherited from PageRequest.
 * UserController sets keyword, loginAccount, deptId and the paging values from query parameters
 * but never sets mail, so that filter stays null on that path.
 */
package com.github.selvarel.springboot.faster.system.user.application.dto;

import com.github.selvarel.springboot.faster.common.domain.PageRequest;

/**
 * The keyword matches name or account; the others must match exactly.
 */
public class QueryUserRequest extends PageRequest {

    private String keyword;
    private String loginAccount;
    private String mail;
    /**
     * Stays null when the caller gives no department.
     */
    private Integer deptId;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public Integer getDeptId() {
        return deptId;
    }

    public void setDeptId(Integer deptId) {
        this.deptId = deptId;
    }
}
