/*
 * Flattens a SysUser's token into a name and value pair for a response; of reads only the first
 * entry of the user's token list.
 */
package com.github.selvarel.springboot.faster.system.user.application.dto;

import com.github.selvarel.springboot.faster.system.user.domain.SysUser;
import com.github.selvarel.springboot.faster.system.user.domain.SysUserToken;

public class CreateTokenResponse {

    private String tokenName;
    private String tokenValue;

    public static CreateTokenResponse of(SysUser sysUser) {
        CreateTokenResponse createTokenResponse = new CreateTokenResponse();
        // With a null user, a null token list or an empty one, both fields stay null. Tokens after
        // the first are ignored, e.g. a list of three yields the name and value at index 0.
        if (sysUser != null && sysUser.getTokenList() != null && sysUser.getTokenList().size() > 0) {
            createTokenResponse.setTokenName(sysUser.getTokenList().get(0).getTokenName());
            createTokenResponse.setTokenValue(sysUser.getTokenList().get(0).getTokenValue());
        }
        return createTokenResponse;
    }

    public String getTokenName() {
        return tokenName;
    }

    public void setTokenName(String tokenName) {
        this.tokenName = tokenName;
    }

    public String getTokenValue() {
        return tokenValue;
    }

    public void setTokenValue(String tokenValue) {
        this.tokenValue = tokenValue;
    }
}
