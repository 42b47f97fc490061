/*
 * Exposes REST endpoints under /sys/auth: the signed-in user's profile, forcing users offline,
 * account validation, remote kaptcha validation and password recovery. Each endpoint delegates to
 * AuthService and wraps the outcome in Result. The bean exists only when Spring Security's
 * Authentication class is on the classpath and app.module.management.controller is true or unset.
 * /me and /offline are guarded by @PreAuthorize expressions, while the validation and recovery
 * endpoints carry @IgnorePermission instead.
 */
package com.github.selvarel.springboot.faster.system.auth.adapter;

import com.github.selvarel.springboot.faster.common.domain.Result;
import com.github.selvarel.springboot.faster.logging.RequestLog;
import com.github.selvarel.springboot.faster.security.IgnorePermission;
import com.github.selvarel.springboot.faster.system.auth.application.AuthService;
import com.github.selvarel.springboot.faster.system.auth.application.dto.AuthUserResponse;
import com.github.selvarel.springboot.faster.system.auth.application.dto.FindPasswordRequest;
import com.github.selvarel.springboot.faster.system.auth.application.dto.OfflineUserRequest;
import com.github.selvarel.springboot.faster.system.auth.application.dto.ValidateAccountRequest;
import com.github.selvarel.springboot.faster.system.auth.application.dto.ValidateUserRemoteKaptchaRequest;
import com.github.selvarel.springboot.faster.system.auth.domain.SysUserDetail;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.Arrays;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.core.Authentication;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Tag(name="AuthController", description="权限管理")
@RequestMapping("/sys/auth")
@ConditionalOnProperty(prefix = "app.module.management", name = "controller", havingValue = "true", matchIfMissing = true)
@ConditionalOnClass(Authentication.class)
public class AuthController {
    @Resource
    private AuthService authService;

    @GetMapping("/me")
    @PreAuthorize("@ss.denyApi()")
    public Result getCurrentUser(Authentication authentication){
        // The principal is cast to SysUserDetail, so this works only when the authentication
        // providers store a SysUserDetail there; any other principal type throws
        // ClassCastException.
        return Result.success(AuthUserResponse.of(((SysUserDetail)authentication.getPrincipal())));
    }

    /**
     * The caller needs the USER_OFFLINE authority from AuthCodeConstant, and this check runs
     * before the method body.
     */
    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).USER_OFFLINE)")
    @PutMapping("/offline")
    @RequestLog("下线用户")
    public Result offlineUser(@RequestBody Long[]ids){
        OfflineUserRequest request = new OfflineUserRequest();
        // The body is a bare JSON array of ids, e.g. [3,7]. Arrays.asList wraps it as a fixed-size
        // list backed by that array, so adding or removing entries would throw
        // UnsupportedOperationException.
        request.setUserIds(Arrays.asList(ids));
        authService.offline(request);
        return Result.success();
    }

    @IgnorePermission
    @PostMapping("/validateUserAccount")
    public Result validateUserAccount(@RequestBody @Validated ValidateAccountRequest request){
        return Result.success(authService.validateUserAccount(request));
    }

    /**
     * uid comes from a query or form parameter and is required, so a request without it is
     * rejected before this method runs.
     */
    @IgnorePermission
    @PostMapping("/sendResetPasswordMail")
    public Result sendResetPasswordMail(@RequestParam String uid){
        authService.sendResetPasswordMail(uid);
        return Result.success();
    }

    /**
     * The validated body goes straight to AuthService, and its answer is returned unchanged inside
     * Result.
     */
    @IgnorePermission
    @PostMapping("/kaptcha/valid/remote")
    public Result validateUserRemoteKaptcha(@RequestBody @Validated ValidateUserRemoteKaptchaRequest request){
        return Result.success(authService.validateUserRemoteKaptcha(request));
    }

    /**
     * Recorded under the given RequestLog label. The service returns nothing, so success is
     * reported unless it throws.
     */
    @IgnorePermission
    @PostMapping("/findPassword")
    @RequestLog("找回密码")
    public Result findPassword(@RequestBody @Validated FindPasswordRequest request){
        authService.findPassword(request);
        return Result.success();
    }
}
