/*
 * Holds the include and exclude path-pattern arrays, fixed at construction. The arrays are kept
 * and returned as the same objects, so a caller that edits one changes what this object reports.
 */
package com.github.selvarel.springboot.faster.license.configuration;

/**
 * Path patterns from {@code @EnableLicenseFilter}: which requests the licence filters check.
 */
public class WebFilterConfig {

    private final String[] includePatterns;
    private final String[] excludePatterns;

    public WebFilterConfig(String[] includePatterns, String[] excludePatterns) {
        this.includePatterns = includePatterns;
        this.excludePatterns = excludePatterns;
    }

    public String[] getIncludePatterns() {
        return includePatterns;
    }

    public String[] getExcludePatterns() {
        return excludePatterns;
    }
}
