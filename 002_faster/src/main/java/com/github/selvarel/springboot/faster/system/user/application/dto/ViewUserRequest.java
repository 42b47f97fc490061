/*
 * Carries the paging and filter input for listing users. Paging fields come from PageRequest, and
 * the arrays below narrow the result by user, department, post or role.
 */
package com.github.selvarel.springboot.faster.system.user.application.dto;

import com.github.selvarel.springboot.faster.common.domain.PageRequest;

/**
 * Picks users by ids, departments, posts or roles; an empty array applies no condition.
 */
public class ViewUserRequest extends PageRequest {

    /**
     * User ids are Long, while department, post and role ids are Integer, matching the list types
     * in QueryUserDO.
     */
    private Long[] userIds;
    private Integer[] deptIds;
    private Integer[] postIds;
    private Integer[] roleIds;
    /**
     * Boolean rather than boolean, so the request can leave it out and it stays null.
     */
    private Boolean fetchDeleted;

    public Long[] getUserIds() {
        return userIds;
    }

    public void setUserIds(Long[] userIds) {
        this.userIds = userIds;
    }

    public Integer[] getDeptIds() {
        return deptIds;
    }

    public void setDeptIds(Integer[] deptIds) {
        this.deptIds = deptIds;
    }

    public Integer[] getPostIds() {
        return postIds;
    }

    public void setPostIds(Integer[] postIds) {
        this.postIds = postIds;
    }

    public Integer[] getRoleIds() {
        return roleIds;
    }

    public void setRoleIds(Integer[] roleIds) {
        this.roleIds = roleIds;
    }

    public Boolean getFetchDeleted() {
        return fetchDeleted;
    }

    public void setFetchDeleted(Boolean fetchDeleted) {
        this.fetchDeleted = fetchDeleted;
    }
}
