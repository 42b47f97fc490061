package com.github.selvarel.springboot.faster.system.role.domain.gateway;

/**
 * Role query conditions; a null or empty condition is not applied. roleId is only read by the code
 * count, where it leaves that role's own row out.
 */
public class QueryRoleDO {

    private String keyword;
    private Integer status;
    /**
     * Set it to the edited role's id so that role's own code is not counted; leave it null on an
     * add so every row counts.
     */
    private Integer roleId;
    private String roleCode;
    private Long pageIndex;
    private Long pageSize;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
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

    public Long getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(Long pageIndex) {
        this.pageIndex = pageIndex;
    }

    public Long getPageSize() {
        return pageSize;
    }

    public void setPageSize(Long pageSize) {
        this.pageSize = pageSize;
    }
}
