/*
 * Filter that answers captcha requests itself instead of passing them to a controller. The request
 * matcher is set on the base class in the constructor. For a matching request it runs the
 * SecurityFilterHelper before-hook, writes the map from AuthService.createKaptcha as a JSON
 * success Result, and always runs the after-hook. Errors go to handleError, which writes a JSON
 * error Result carrying the exception message.
 */
package com.github.selvarel.springboot.faster.system.auth.application.security;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.selvarel.springboot.faster.common.domain.Result;
import com.github.selvarel.springboot.faster.logging.RequestLog;
import com.github.selvarel.springboot.faster.request.filter.ErrorCatchingRequestFilter;
import com.github.selvarel.springboot.faster.security.util.SecurityFilterHelper;
import com.github.selvarel.springboot.faster.system.auth.application.AuthService;
import com.github.selvarel.springboot.faster.util.ServletUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.web.util.matcher.AntPathRequestMatcher;
import org.springframework.security.web.util.matcher.RequestMatcher;

/**
 * Answers GET /captcha with a newly created captcha as JSON.
 */
public class KaptchaFilter extends ErrorCatchingRequestFilter {
    private static final Logger logger = LoggerFactory.getLogger(KaptchaFilter.class);
    private RequestMatcher defaultRequestMatcher = new AntPathRequestMatcher("/captcha", "GET");
    private AuthService authService;
    /**
     * A private default ObjectMapper, not the application's configured one, so global Jackson
     * settings do not affect the captcha response.
     */
    private ObjectMapper objectMapper = new ObjectMapper();

    public KaptchaFilter(AuthService authService) {
        this.authService = authService;
        super.setRequestMatcher(defaultRequestMatcher);
    }

    @Override
    @RequestLog(enabled = false)
    protected boolean doFilterInternal(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {

        try {
            // If the before-hook declines, nothing is written by this method. The finally block
            // still runs the after-hook.
            if(!SecurityFilterHelper.beforeFilter(request, response, null)) {
                return false;
            }
            ServletUtils.responseWithJson(response, objectMapper.writeValueAsString(Result.success(this.authService.createKaptcha())));
        } finally {
            // Runs on every path, including a declined before-hook and an exception from
            // createKaptcha or serialization.
            SecurityFilterHelper.afterFilter(request, response, null);
        }
        return false;
    }
    
    @Override
    protected void handleError(HttpServletRequest request, HttpServletResponse response, Throwable e) throws Exception {
        super.handleError(request, response, e);
        // Writes after the base handling. If the base class has already committed a response, this
        // body adds to it. The message may be null when the exception carries none.
        ServletUtils.responseWithJson(response, objectMapper.writeValueAsString(Result.error(e.getMessage())));
    }

}
