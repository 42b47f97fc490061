/*
 * Takes a business key and builds the current user with a single token carrying that key.
 * SysUser.isBusinessKeyDuplicated and SysUser.createToken then work on that token.
 */
package com.github.selvarel.springboot.faster.system.user.application.dto;

import com.github.selvarel.springboot.faster.system.user.domain.SysUser;
import com.github.selvarel.springboot.faster.system.user.domain.SysUserToken;
import com.github.selvarel.springboot.faster.system.utils.AuthenticationUtil;

import jakarta.validation.constraints.NotBlank;

import java.util.Arrays;

public class ValidateUserTokenRequest {

    /**
     * Must not be blank, since it names the token among the caller's own tokens.
     */
    @NotBlank
    private String businessKey;

    /**
     * The business key is checked among the current user's tokens.
     */
    public SysUser toDomain() {
        // The user id comes from the current authentication, not from the request. Arrays.asList
        // gives a fixed-size list of one. The SysUser methods read index 0 of it, so that token
        // has to stay first.
        SysUser user = SysUser.of(AuthenticationUtil.currentUserId());
        SysUserToken userToken = new SysUserToken();
        userToken.setBusinessKey(this.getBusinessKey());
        userToken.setUserId(user.getUserId());
        user.setTokenList(Arrays.asList(userToken));
        return user;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
    }
}
