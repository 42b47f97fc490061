/*
 * Decides whether a request should be logged by matching its lookup path against Ant-style include
 * and exclude patterns, read once from RequestLogFactory at construction.
 */
package com.github.selvarel.springboot.faster.logging;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.util.AntPathMatcher;
import org.springframework.util.ObjectUtils;
import org.springframework.util.PathMatcher;
import org.springframework.web.util.UrlPathHelper;

public class DefaultRequestLogMatcher implements RequestLogMatcher {

    private String[] includePatterns;
    private String[] excludePatterns;

    public DefaultRequestLogMatcher(RequestLogFactory requestLogFactory) {
        this.includePatterns = requestLogFactory.getIncludePatterns();
        this.excludePatterns = requestLogFactory.getExcludePatterns();
    }

    @Override
    public boolean matches(HttpServletRequest request) {
        // The lookup path comes from UrlPathHelper, so it is the path used for handler lookup
        // rather than the raw request URI.
        UrlPathHelper urlPathHelper = new UrlPathHelper();
        String lookupPath = urlPathHelper.getLookupPathForRequest(request);
        PathMatcher matcher = new AntPathMatcher();
        return this.match(includePatterns, excludePatterns, lookupPath, matcher);
    }
    
    private boolean match(String[] includePaths, String[] excludePaths, String lookupPath, PathMatcher matcher) {
        if (!ObjectUtils.isEmpty(excludePaths)) {
            for (String pattern : excludePaths) {
                if (matcher.match(pattern, lookupPath)) {
                    return false;
                }
            }
        }
        if (ObjectUtils.isEmpty(includePaths)) {
            return true;
        }
        for (String pattern : includePaths) {
            if (matcher.match(pattern, lookupPath)) {
                return true;
            }
        }
        return false;
    }
}
