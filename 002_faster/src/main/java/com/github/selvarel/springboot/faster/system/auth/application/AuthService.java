/*
 * Contract for the authentication service behind the security filters: password login,
 * session-token issue, lookup, refresh and logout, captcha creation and checks, API-token lookup,
 * and password recovery. HttpHeaderAuthorizationFilter relies on getUserBySessionToken for each
 * request that carries a header token. KaptchaFilter relies on createKaptcha.
 */
package com.github.selvarel.springboot.faster.system.auth.application;

import com.github.selvarel.springboot.faster.system.auth.application.dto.FindPasswordRequest;
import com.github.selvarel.springboot.faster.system.auth.application.dto.FindUserByAccountResponse;
import com.github.selvarel.springboot.faster.system.auth.application.dto.LoadUserRequest;
import com.github.selvarel.springboot.faster.system.auth.application.dto.LoginRequest;
import com.github.selvarel.springboot.faster.system.auth.application.dto.OfflineUserRequest;
import com.github.selvarel.springboot.faster.system.auth.application.dto.RefreshTokenRequest;
import com.github.selvarel.springboot.faster.system.auth.application.dto.ValidateAccountRequest;
import com.github.selvarel.springboot.faster.system.auth.application.dto.ValidateUserRemoteKaptchaRequest;
import com.github.selvarel.springboot.faster.system.auth.domain.SysUserDetail;

import java.io.IOException;
import java.util.Map;

public interface AuthService {
    public SysUserDetail login(LoginRequest request);

    public SysUserDetail loadUser(LoadUserRequest request);

    public Map<String, Object> createSessionToken(SysUserDetail loginUser);

    /**
     * HttpHeaderAuthorizationFilter treats a null result as an expired login. Any exception that
     * is not an AuthenticationException is logged there and replaced by an expired-login error, so
     * implementations may signal a bad token either way.
     */
    public SysUserDetail getUserBySessionToken(String token);

    public Map<String, Object> refreshSessionToken(RefreshTokenRequest request);

    public SysUserDetail logout(String token);

    /**
     * KaptchaFilter wraps the returned map in a success Result and writes it to the client as
     * JSON, so every value must be serializable by a plain Jackson ObjectMapper.
     */
    public Map<String, Object> createKaptcha() throws IOException;

    public boolean validateKaptcha(String inputKey, String sessionKey);

    public SysUserDetail getUserByApiToken(String appKey, String token);

    void offline(OfflineUserRequest request);

    FindUserByAccountResponse validateUserAccount(ValidateAccountRequest request);

    void sendResetPasswordMail(String email);

    FindUserByAccountResponse validateUserRemoteKaptcha(ValidateUserRemoteKaptchaRequest request);

    void findPassword(FindPasswordRequest request);
    
}
