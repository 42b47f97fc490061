/*
 * Answers a successful login with a JSON success Result that wraps the session created by the
 * authenticated SysUserDetail. It then calls SecurityFilterHelper.afterFilter with null.
 */
package com.github.selvarel.springboot.faster.system.auth.application.security;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.selvarel.springboot.faster.common.domain.Result;
import com.github.selvarel.springboot.faster.security.util.SecurityFilterHelper;
import com.github.selvarel.springboot.faster.system.auth.domain.SysUserDetail;
import com.github.selvarel.springboot.faster.util.ServletUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.AuthenticationSuccessHandler;

public class RestHttpAuthenticationSuccessHandler implements AuthenticationSuccessHandler {
    private static Logger logger = LoggerFactory.getLogger(RestHttpAuthenticationSuccessHandler.class);
    private ObjectMapper objectMapper = new ObjectMapper();

    @Override
    public void onAuthenticationSuccess(HttpServletRequest request, HttpServletResponse response,
            Authentication authentication) throws IOException, ServletException {
        // Assumes the principal is a SysUserDetail; any other principal type throws
        // ClassCastException here, before anything is written.
        SysUserDetail user = (SysUserDetail) authentication.getPrincipal();
        logger.info("Login Success, {}", user.getUserId());
        ServletUtils.responseWithJson(response, objectMapper.writeValueAsString(Result.success(user.createSession())));
        // Unlike the failure handler, afterFilter is called only after the response body has been
        // written.
        SecurityFilterHelper.afterFilter(null);
    }
}
