/*
 * Exposes stored monitoring data over two GET endpoints under /sys/monitor. Each endpoint wraps
 * the MonitorService result in Result.success. Both endpoints require the MONITOR_SERVICE
 * authority. The bean is registered only when app.module.monitor.controller is true or unset and
 * SqlSessionFactoryBean is on the classpath.
 */
package com.github.selvarel.springboot.faster.system.monitor.adapter;

import com.github.selvarel.springboot.faster.common.domain.Result;
import com.github.selvarel.springboot.faster.system.monitor.application.MonitorService;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import org.mybatis.spring.SqlSessionFactoryBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 集群监控
 *
 */
@RestController
@RequestMapping("/sys/monitor")
@Tag(name = "MonitorController", description = "监控管理")
@ConditionalOnProperty(prefix = "app.module.monitor", name = "controller", havingValue = "true", matchIfMissing = true)
@ConditionalOnClass(SqlSessionFactoryBean.class)
public class MonitorController {

    /**
     * Field-injected by Spring; within this code the implementation is the MonitorServiceImpl that
     * MonitorModule imports.
     */
    @Resource
    private MonitorService monitorService;

    @GetMapping("/nodes")
    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).MONITOR_SERVICE)")
    public Result getNodes() {
        return Result.success(monitorService.getNodes());
    }

    @GetMapping("/info")
    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).MONITOR_SERVICE)")
    public Result getInfo(@RequestParam String node) {
        // node is a nodeId as listed by /nodes, the encoded suffix of the Redis key; an unknown or
        // expired node gives a null payload.
        return Result.success(monitorService.getMonitorById(node));
    }
}
