/*
 * Wraps a request so its body and parameters pass through the XssRule before the application reads
 * them. Each value is tagged as BODY or PARAMETER and sent together with the HTTP method. Cleaned
 * parameters are kept in a single map shared by getParameter, getParameterValues and
 * getParameterMap. getParameterMap fills the whole map on its first call, guarded by an atomic
 * flag, and returns that same map on every call.
 */
package com.github.selvarel.springboot.faster.request.xss;

import com.github.selvarel.springboot.faster.request.filter.BodyReaderHttpServletRequestWrapper;

import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * XSS过滤 Request 包装类
 */
public class XssHttpServletRequestWrapper extends BodyReaderHttpServletRequestWrapper {
    private final XssRule xssRule;
    private final String requestMethod;
    /**
     * Keyed by parameter name; getParameterValues fills it one name at a time, and the first
     * getParameterMap call fills it in full.
     */
    private final Map<String, String[]> parameterMap;
    private final AtomicBoolean running = new AtomicBoolean(false);


    public XssHttpServletRequestWrapper(HttpServletRequest request, XssRule xssRule) throws IOException {
        super(request);
        this.xssRule = xssRule;
        // Captured once so every cleaning call sees the method of the wrapped request.
        this.requestMethod = request.getMethod();
        // 仅缓存已清洗的参数
        this.parameterMap = new LinkedHashMap<>();
    }

    /**
     * Overrides the body reader so the body text goes through the rule, tagged as BODY, as it is
     * read.
     */
    @Override
    public String getBodyString(HttpServletRequest request) throws IOException {
        String body = super.getBodyString(request);
        return cleanXss(body, XssRule.XssRuleReplacePosition.BODY);
    }

    @Override
    public String getParameter(String name) {
        // getParameterValues caches all cleaned values per name, so each parameter is cleaned at
        // most once; a missing parameter stores nothing and returns null.
        String[] values = getParameterValues(name);
        if (values == null || values.length == 0) {
            return null;
        } else {
            return values[0];
        }
        
    }

    @Override
    public Map<String, String[]> getParameterMap() {
        // 参数只清洗一次
        if (running.compareAndSet(false, true)) {
            Map<String, String[]> values = super.getParameterMap();
            // A null map from the wrapped request makes this call return null, while the flag
            // stays set, so later calls return the cache map.
            if (values == null) {
                return null;
            } else {
                Map<String, String[]> result = new LinkedHashMap<>();
                for (Map.Entry<String, String[]> entry : values.entrySet()) {
                    // Null or empty value arrays are copied as they are, without calling cleanXss.
                    if (entry.getValue() == null || entry.getValue().length <= 0) {
                        result.put(entry.getKey(), entry.getValue());
                    } else {
                        int count = entry.getValue().length;
                        String[] entryValue = new String[count];
                        for(int i = 0; i < count; i++) {
                            entryValue[i] = cleanXss(entry.getValue()[i], XssRule.XssRuleReplacePosition.PARAMETER);
                        }
                        result.put(entry.getKey(), entryValue);
                    }
                }
                // Replacing the cache drops names that getParameterValues cached earlier; they are
                // cleaned again from the raw map with the same rule.
                parameterMap.clear();
                parameterMap.putAll(result);
            }
        }
        return parameterMap;
    }

    @Override
    public String[] getParameterValues(String name) {
        // A name cached before, here or through getParameter or getParameterMap, holds all values and is
        // returned as it is.
        String[] parameterValues = parameterMap.compute(name, (k, v) -> {
            if (v == null) {
                // Runs inside compute. Returning null leaves no entry, so an absent name is looked
                // up and returns null again on every call.
                String[] values = super.getParameterValues(name);
                if (values == null) {
                    return null;
                } else {
                    int count = values.length;
                    String[] result = new String[count];
                    for(int i = 0; i < count; i++) {
                        result[i] = cleanXss(values[i], XssRule.XssRuleReplacePosition.PARAMETER);
                    }
                    return result;
                }
            }
            return v;
        });
        if (parameterValues == null) {
            return null;
        }
        return parameterValues;
    }

    /**
     * Null values, empty values and a missing rule all return the value unchanged; for example, an
     * empty parameter reaches the application as "" without the rule being called.
     */
    protected String cleanXss(String value, XssRule.XssRuleReplacePosition position) {
        if (value != null && value.length() > 0 && this.xssRule != null) {
            return this.xssRule.replace(value, new XssRule.XssRuleOptions(requestMethod, position));
        }
        return value;
    }

}
