/*
 * Turns a user's edit of their own profile into a SysUser through toUser(), carrying name, sex,
 * mail and phone plus update stamps. Department, posts, status and account times are not fields
 * here, so they stay null in the object handed on.
 */
package com.github.selvarel.springboot.faster.system.user.application.dto;

import com.github.selvarel.springboot.faster.system.user.domain.SysUser;
import com.github.selvarel.springboot.faster.system.utils.AuthenticationUtil;
import com.github.selvarel.springboot.faster.util.DateUtil;

import jakarta.validation.constraints.NotBlank;

/**
 * A user's own details; the controller takes the user id from the signed-in user.
 */
public class UpdatePersonalRequest {

    private Long userId;
    @NotBlank
    private String userName;
    private Integer sex;
    private String mail;
    private String phone;

    public SysUser toUser() {
        // Sets only the personal fields, so everything else on the SysUser is null.
        SysUser target = new SysUser();
        target.setUserId(this.getUserId());
        target.setUserName(this.getUserName());
        target.setSex(this.getSex());
        target.setMail(this.getMail());
        target.setPhone(this.getPhone());
        target.setUpdateTime(DateUtil.currentDateTime());
        // When called from UserController this matches userId, since both come from the signed-in
        // user.
        target.setUpdateUserId(AuthenticationUtil.currentUserId());
        return target;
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
}
