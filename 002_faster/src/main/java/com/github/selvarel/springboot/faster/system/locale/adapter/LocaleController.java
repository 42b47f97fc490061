/*
 * Exposes the locale cache over HTTP under /sys/locale. A POST rebuilds the Redis locale cache
 * through LocaleService, and a GET lists the active entries. Each handler delegates to the service
 * and wraps the outcome in Result.
 */
package com.github.selvarel.springboot.faster.system.locale.adapter;

import com.github.selvarel.springboot.faster.common.domain.Result;
import com.github.selvarel.springboot.faster.logging.RequestLog;
import com.github.selvarel.springboot.faster.system.locale.application.LocaleService;
import com.github.selvarel.springboot.faster.system.locale.application.dto.RefreshLocaleSourceRequest;

import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Registered only when app.module.management.controller is "true" or absent, and only when
 * RedisTemplate is on the classpath.
 */
@RestController
@RequestMapping({ "/sys/locale" })
@Tag(name = "LocaleController", description = "国际化管理")
@ConditionalOnProperty(prefix = "app.module.management", name = "controller", havingValue = "true", matchIfMissing = true)
@ConditionalOnClass(RedisTemplate.class)
public class LocaleController {

    @Autowired
    private LocaleService localeService;

    @PostMapping("/refresh")
    @PreAuthorize("hasAuthority(T(com.github.selvarel.springboot.faster.common.constant.AuthCodeConstant).DICT_REFRESH)")
    @RequestLog(value = "更新字典缓存")
    public Result refresh() {
        // A new empty request is built on each call. The refresh also publishes a change notice on
        // the localeSourceChanged channel for listening instances.
        RefreshLocaleSourceRequest request = new RefreshLocaleSourceRequest();
        localeService.refreshLocaleSource(request);
        return Result.success();
    }

    @GetMapping
    @PreAuthorize("@ss.denyApi()")
    public Result getAll() {
        // Served from the Redis hash when both active language fields exist. Otherwise the list is
        // rebuilt from the dictionary and gateway sources, and the cache is not written.
        return Result.success(localeService.getActivedLocaleSource());
    }
}
