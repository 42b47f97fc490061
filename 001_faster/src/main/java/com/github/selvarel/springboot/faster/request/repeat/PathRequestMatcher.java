/*
 * Matches a request when its path fits one of the given patterns and, if a method is set, its HTTP
 * method equals that method. The servlet overload uses Ant-style matching on the lookup path. The
 * reactive overload parses each pattern into a path pattern and tests it against the path within
 * the application.
 */
package com.github.selvarel.springboot.faster.request.repeat;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.http.HttpMethod;
import org.springframework.util.AntPathMatcher;
import org.springframework.web.server.ServerWebExchange;
import org.springframework.web.util.UrlPathHelper;
import org.springframework.web.util.pattern.PathPatternParser;

/**
 * 路径匹配对象
 */
public class PathRequestMatcher implements RequestMatcher {

    private String[] patterns;
    private String[] excludePatterns;
    private HttpMethod httpMethod;
    private PathPatternParser patternParser = PathPatternParser.defaultInstance;

    private UrlPathHelper urlPathHelper = new UrlPathHelper();
    private AntPathMatcher antPathMatcher = new AntPathMatcher();

    public PathRequestMatcher(String[] patterns) {
        this.patterns = patterns;
    }

    public PathRequestMatcher(String[] patterns, HttpMethod httpMethod) {
        this.patterns = patterns;
        this.httpMethod = httpMethod;
    }

    @Override
    public boolean matches(HttpServletRequest request) {
        for (String pattern : patterns) {
            if (antPathMatcher.match(pattern, urlPathHelper.getLookupPathForRequest(request))) {
                return this.httpMethod == null || request.getMethod().equalsIgnoreCase(this.httpMethod.name());
            }
        }
        return false;
    }

    @Override
    public boolean matches(ServerWebExchange exchange) {
        for (String pattern : patterns) {
            if (patternParser.parse(pattern).matches(exchange.getRequest().getPath().pathWithinApplication())) {
                return this.httpMethod == null || exchange.getRequest().getMethod().equals(this.httpMethod);
            }
        }
        return false;
    }

}
