package com.github.selvarel.springboot.faster.common.utils;

import java.util.ArrayList;
import java.util.List;

import org.springframework.security.web.util.matcher.AntPathRequestMatcher;
import org.springframework.security.web.util.matcher.NegatedRequestMatcher;
import org.springframework.security.web.util.matcher.OrRequestMatcher;
import org.springframework.security.web.util.matcher.RequestMatcher;

/**
 * Builds Spring Security request matchers from Ant-style URL patterns.
 */
public class RequestMatcherUtil {

    /**
     * Matches a request of any method whose path matches one of the patterns; at least one
     * pattern is needed.
     */
    public static RequestMatcher orMatcher(String... urls) {
        List<RequestMatcher> matchers = new ArrayList<>();
        for (String url : urls) {
            matchers.add(new AntPathRequestMatcher(url));
        }
        return new OrRequestMatcher(matchers);
    }

    /**
     * Matches exactly the requests the given matcher does not.
     */
    public static RequestMatcher negatedMatcher(RequestMatcher matcher) {
        // Lets one rule cover every path except the listed ones.
        return new NegatedRequestMatcher(matcher);
    }
}
