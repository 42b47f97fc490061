/*
 * Holds the conditions for querying stored users and counting accounts, passed to UserGateway.
 * SysUser.isAccountDuplicated fills only account and userId; the list and paging fields serve user
 * listings.
 */
package com.github.selvarel.springboot.faster.system.user.domain.gateway;

import java.util.List;

/**
 * User query conditions; a null or empty condition is not applied. Without a page size every
 * matching user is returned.
 */
public class QueryUserDO {

    /**
     * A free text condition, separate from the exact account, mail and phone fields.
     */
    private String keyword;
    /**
     * Set from the login account by SysUser.isAccountDuplicated.
     */
    private String account;
    private String mail;
    private String phone;
    /**
     * Only read by the account count, where it leaves this user's own row out.
     */
    private Long userId;
    /**
     * Lists rather than arrays, unlike ViewUserRequest; user ids are Long, the others Integer.
     */
    private List<Long> userIds;
    private List<Integer> deptIds;
    private List<Integer> postIds;
    private List<Integer> roleIds;
    /**
     * Boolean, so it may be null as well as true or false.
     */
    private Boolean fetchDeleted;
    private Integer pageIndex;
    /**
     * Read together with pageIndex; when it is null, no paging applies.
     */
    private Integer pageSize;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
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

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public List<Long> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<Long> userIds) {
        this.userIds = userIds;
    }

    public List<Integer> getDeptIds() {
        return deptIds;
    }

    public void setDeptIds(List<Integer> deptIds) {
        this.deptIds = deptIds;
    }

    public List<Integer> getPostIds() {
        return postIds;
    }

    public void setPostIds(List<Integer> postIds) {
        this.postIds = postIds;
    }

    public List<Integer> getRoleIds() {
        return roleIds;
    }

    public void setRoleIds(List<Integer> roleIds) {
        this.roleIds = roleIds;
    }

    public Boolean getFetchDeleted() {
        return fetchDeleted;
    }

    public void setFetchDeleted(Boolean fetchDeleted) {
        this.fetchDeleted = fetchDeleted;
    }

    public Integer getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}
