/*
 * One request type that feeds three writes: a full user edit, the id-plus-status batches that of()
 * builds for the status endpoint, and the last-login write. toUser() copies whatever is set into a
 * SysUser, so fields left null by of() stay null there too.
 */
package com.github.selvarel.springboot.faster.system.user.application.dto;

import com.github.selvarel.springboot.faster.system.user.domain.SysUser;
import com.github.selvarel.springboot.faster.system.user.domain.SysUserDept;
import com.github.selvarel.springboot.faster.system.user.domain.SysUserPost;
import com.github.selvarel.springboot.faster.system.utils.AuthenticationUtil;
import com.github.selvarel.springboot.faster.util.DateUtil;

import jakarta.validation.constraints.NotBlank;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Serves a full edit validated in the controller, the id-plus-status batches built by of(), and
 * the login time write; which fields are stored depends on the gateway method.
 */
public class UpdateUserRequest {

    /**
     * Filled from the path on a full edit and by of() for status changes.
     */
    private Long userId;
    @NotBlank
    private String userName;
    private Integer deptId;
    private Integer sex;
    private String mail;
    private String phone;
    /**
     * Null or empty removes every post of the user on a full edit.
     */
    private List<Integer> postIds;
    private Integer status;
    /**
     * Only read by toUser; UserController never sets it.
     */
    private LocalDateTime lastLoginTime;

    /**
     * Copies every field and always stamps the update time and the current user; each call stamps
     * a fresh time.
     */
    public SysUser toUser() {
        SysUser target = new SysUser();
        target.setUserId(this.getUserId());
        target.setUserName(this.getUserName());
        // A null deptId gives a null dept instead of a SysUserDept with a null id.
        target.setDept(this.getDeptId() != null ? new SysUserDept(this.getDeptId()) : null);
        target.setSex(this.getSex());
        target.setMail(this.getMail());
        target.setPhone(this.getPhone());
        // Null postIds leaves the post list unset, while an empty list sets an empty one; postIds
        // of 3 and 4 become two SysUserPost objects in that order.
        if (this.getPostIds() != null) {
            target.setPostList(this.getPostIds().stream().map(SysUserPost::new).collect(Collectors.toList()));
        }
        target.setStatus(this.getStatus());
        target.setLastLoginTime(this.getLastLoginTime());
        target.setUpdateTime(DateUtil.currentDateTime());
        target.setUpdateUserId(AuthenticationUtil.currentUserId());
        return target;
    }

    public static UpdateUserRequest of(Long id, Integer status) {
        UpdateUserRequest request = new UpdateUserRequest();
        request.setUserId(id);
        request.setStatus(status);
        return request;
    }

    /**
     * One request per id, all with the same status.
     */
    public static List<UpdateUserRequest> of(Long[] ids, Integer status) {
        // An empty id array gives an empty list; ids are kept in array order, including any
        // duplicates.
        List<UpdateUserRequest> list = new ArrayList<>();
        for (Long id : ids) {
            list.add(of(id, status));
        }
        return list;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Integer getDeptId() {
        return deptId;
    }

    public void setDeptId(Integer deptId) {
        this.deptId = deptId;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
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

    public List<Integer> getPostIds() {
        return postIds;
    }

    public void setPostIds(List<Integer> postIds) {
        this.postIds = postIds;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public LocalDateTime getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(LocalDateTime lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }
}
