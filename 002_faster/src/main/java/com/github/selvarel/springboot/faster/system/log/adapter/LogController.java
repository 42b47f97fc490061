/*
 * Exposes read-only HTTP queries over stored request logs. It is registered when
 * app.module.management.controller is true or absent and both the Spring Security Authentication
 * class and the MyBatis-Spring session factory are present. Both endpoints copy request parameters
 * into a QueryLogRequest, pass it to LogService and wrap the page in Result.success. The general
 * listing needs the LOG_LIST authority and accepts every filter. The personal listing fixes the
 * user to the caller and the page size to ten.
 */
package com.github.selvarel.springboot.faster.system.log.adapter;

import com.github.selvarel.springboot.faster.common.domain.Result;
import com.github.selvarel.springboot.faster.system.log.application.LogService;
import com.github.selvarel.springboot.faster.system.log.application.dto.QueryLogRequest;
import com.github.selvarel.springboot.faster.system.utils.AuthenticationUtil;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import org.mybatis.spring.SqlSessionFactoryBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 日志，仅仅提供持久化存储时查看日志的RESTFUL API
 *
 */
@RestController
@RequestMapping("/sys/log")
@Tag(name = "LogController", description = "日志管理")
@ConditionalOnProperty(prefix = "app.module.management", name = "controller", havingValue = "true", matchIfMissing = true)
@ConditionalOnClass({ Authentication.class, SqlSessionFactoryBean.class })
public class LogController {

    @Resource
    private LogService logService;

    // startTime and endTime are required and are later parsed with the pattern yyyy-MM-dd
    // HH:mm:ss. pageIndex and pageSize are also required, because @RequestParam defaults to
    // required. Optional filters that are omitted stay null.
    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).LOG_LIST)")
    @GetMapping
    public Result queryLogList(@RequestParam(required = false) String keyword,
            @RequestParam(required = true) String startTime,
            @RequestParam(required = true) String endTime, @RequestParam(required = false) Long operateUser,
            @RequestParam(required = false) Boolean error, @RequestParam(required = false) String requestMethod,
            @RequestParam(required = false) String requestUrl, @RequestParam(required = false) String module,
            @RequestParam Long pageIndex, @RequestParam Long pageSize) {
        QueryLogRequest request = new QueryLogRequest();
        request.setStartTime(startTime);
        request.setEndTime(endTime);
        request.setPageIndex(pageIndex);
        request.setPageSize(pageSize);
        request.setOperateUser(operateUser);
        request.setKeyword(keyword);
        request.setError(error);
        request.setRequestMethod(requestMethod);
        request.setRequestUrl(requestUrl);
        request.setModule(module);
        return Result.success(logService.queryLogList(request));
    }

    // Authorization is decided by the denyApi check on the bean named ss rather than by an
    // authority code.
    @GetMapping("/personal")
    @PreAuthorize("@ss.denyApi()")
    public Result queryUserLogList(Authentication authentication,
            @RequestParam(required = true) String startTime,
            @RequestParam(required = true) String endTime, @RequestParam Long pageIndex) {
        QueryLogRequest request = new QueryLogRequest();
        request.setStartTime(startTime);
        request.setEndTime(endTime);
        request.setPageIndex(pageIndex);
        // The page size is fixed at ten, so callers can choose only the page index.
        request.setPageSize(10l);
        // The user filter is taken from the authenticated principal rather than from a parameter,
        // so the query is scoped to the caller's own id.
        request.setOperateUser(AuthenticationUtil.getUserIdFromAuthentication(authentication));
        // Set explicitly to false here, while the general listing leaves it unset.
        request.setSearchNullableMethodNote(false);
        return Result.success(logService.queryLogList(request));
    }
}
