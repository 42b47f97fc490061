package com.github.selvarel.springboot.faster.system.user.application.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.github.selvarel.springboot.faster.system.user.domain.SysUser;
import com.github.selvarel.springboot.faster.system.user.domain.SysUserToken;
import com.github.selvarel.springboot.faster.system.utils.AuthenticationUtil;
import com.github.selvarel.springboot.faster.util.DateUtil;

import jakarta.validation.constraints.NotEmpty;

import java.time.LocalDateTime;
import java.util.Arrays;

public class CreateUserTokenRequest {

    @NotEmpty
    private String businessKey;
    /**
     * Jackson reads expireTime only in this pattern, with seconds and a 24-hour clock; the field
     * carries no constraint, so it may be absent.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime expireTime;

    public SysUser toDomain() {
        SysUser user = new SysUser();
        Long userId = AuthenticationUtil.currentUserId();
        LocalDateTime now = DateUtil.currentDateTime();
        user.setUserId(userId);
        user.setCreateUserId(userId);
        user.setCreateTime(now);

        SysUserToken userToken = new SysUserToken();
        userToken.setBusinessKey(businessKey);
        userToken.setExpireTime(expireTime);
        userToken.setUserId(userId);
        userToken.setCreateTime(now);
        userToken.setCreateUserId(userId);
        userToken.setDel(false);
        // Arrays.asList gives a fixed-size list, so code that later adds to or removes from this
        // token list will throw.
        user.setTokenList(Arrays.asList(userToken));
        return user;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
    }

    public LocalDateTime getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(LocalDateTime expireTime) {
        this.expireTime = expireTime;
    }
}
