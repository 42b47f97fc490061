/*
 * Finishes a logout by calling SecurityFilterHelper.afterFilter with null, logging, and writing a
 * JSON success Result whose data is a fixed logout message. Spring's LogoutFilter runs the logout
 * handlers first, so this follows the beforeFilter call made by the logout handler.
 */
package com.github.selvarel.springboot.faster.system.auth.application.security;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.selvarel.springboot.faster.common.domain.Result;
import com.github.selvarel.springboot.faster.security.util.SecurityFilterHelper;
import com.github.selvarel.springboot.faster.util.ServletUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.logout.LogoutSuccessHandler;

public class RestHttpLogoutSuccessHandler implements LogoutSuccessHandler {
    private static Logger logger = LoggerFactory.getLogger(RestHttpLogoutSuccessHandler.class);
    private ObjectMapper objectMapper = new ObjectMapper();

    @Override
    public void onLogoutSuccess(HttpServletRequest request, HttpServletResponse response, Authentication authentication)
            throws IOException, ServletException {
        // afterFilter runs before the body is written, the same order as in the failure handler.
        SecurityFilterHelper.afterFilter(null);
        logger.info("Logout Success");
        ServletUtils.responseWithJson(response, objectMapper.writeValueAsString(Result.success("登出成功")));
    }
}
