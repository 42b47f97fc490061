/*
 * Configuration properties under the prefix "ignored" that list URL patterns to exempt from
 * authorization and combine them into one RequestMatcher. Built-in default-urls cover API
 * documentation pages and the favicon, and urls adds project-specific patterns.
 */
package com.github.selvarel.springboot.faster.system.auth.application.security;

import com.github.selvarel.springboot.faster.common.utils.RequestMatcherUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.security.web.util.matcher.AnyRequestMatcher;
import org.springframework.security.web.util.matcher.RequestMatcher;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

@Component
@ConfigurationProperties(prefix = "ignored")
@ConditionalOnClass({RequestMatcher.class})
public class IgnoredUrlsProperties {
    // Binding ignored.default-urls replaces these four patterns entirely rather than extending
    // them.
    private String[] defaultUrls = new String[]{
        "/swagger-ui.html",
        "/swagger-ui/**",
        "/v3/api-docs/**",
        "/favicon.*"
    };
    private List<String> urls;

    public String[] getDefaultUrls() {
        return defaultUrls;
    }

    public void setDefaultUrls(String[] defaultUrls) {
        this.defaultUrls = defaultUrls;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    // Builds a fresh matcher on each call from the default patterns followed by the configured
    // ones. Duplicates are kept. For example, the four defaults plus urls [/login, /captcha] give
    // an OR over six patterns.
    public RequestMatcher getUrlRequestMatcher() {
        List<String> ignoreUrls = new ArrayList<>();
        if(defaultUrls!=null && defaultUrls.length>0) {
            for (String url: defaultUrls) {
                ignoreUrls.add(url);
            }
        }
        if(urls!=null && urls.size()>0) {
            ignoreUrls.addAll(urls);
        }
        // Reached only if default-urls was set empty or null and no urls are configured. The
        // negated any-request matcher returns false for every request.
        if(ObjectUtils.isEmpty(ignoreUrls)) {
            // nothing configured: match no request
            return RequestMatcherUtil.negatedMatcher(AnyRequestMatcher.INSTANCE);
        }
        return RequestMatcherUtil.orMatcher(ignoreUrls.toArray(new String[ignoreUrls.size()]));
    }
}
