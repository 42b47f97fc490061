/*
 * Builds a string key for a servlet request from its Authorization header, method, URI, query
 * string and body, so identical requests get the same key. How the body is read depends on the
 * content type and on whether the request is a BodyReaderHttpServletRequestWrapper.
 */
package com.github.selvarel.springboot.faster.request.repeat.servlet;

import com.github.selvarel.springboot.faster.request.filter.BodyReaderHttpServletRequestWrapper;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.Part;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.util.StreamUtils;
import org.springframework.util.StringUtils;

/**
 * 默认的请求生成规则（header+method+uri+query+body），作为缓存的key
 *
 * 如果需要扩展，请实现ServletRepeatRequestKeyResolver，然后注册成Spring Bean，即可自动识别。
 */
public class DefaultServletRepeatRequestKeyResolver implements ServletRepeatRequestKeyResolver {

    private static final Logger logger = LoggerFactory.getLogger(DefaultServletRepeatRequestKeyResolver.class);

    @Override
    public String resolveRequestKey(HttpServletRequest request) {
        // Null parts are concatenated as the text "null", as in the reactive resolver.
        String reqString = request.getHeader(HttpHeaders.AUTHORIZATION) + ":" + request.getMethod() + ":"
                + request.getRequestURI() + ":" + request.getQueryString();
        // No separator comes before the body, so POST /a with no header or query and body {} gives
        // null:POST:/a:null{}.
        return reqString + retrieveRequestBodyString(request);
    }

    /**
     * Multipart requests give their fields as sorted name=value pairs, with file parts reduced to
     * their file names; other requests give the body when the wrapper filter has made it readable
     * again, else nothing.
     */
    protected String retrieveRequestBodyString(HttpServletRequest request) {
        try {
            if (StringUtils.startsWithIgnoreCase(request.getContentType(), MediaType.MULTIPART_FORM_DATA_VALUE)) {
                // TreeMap sorts by field name, so the key does not depend on the order the fields
                // were sent in.
                Map<String, String> paramMap = new TreeMap<>();
                request.getParameterMap().forEach((name, values) -> paramMap.put(name, String.join(";", Arrays.asList(values))));
                for (Part part : request.getParts()) {
                    if (part.getSubmittedFileName() != null) {
                        // If the name already has a value, merge joins the two with a semicolon.
                        paramMap.merge(part.getName(), part.getSubmittedFileName(), (oldValue, value) -> oldValue + ";" + value);
                    }
                }
                return paramMap.toString();
            }
            if (request instanceof BodyReaderHttpServletRequestWrapper) {
                // The wrapper returns a new stream over its cached body on each call, so reading
                // here leaves the body for later readers; it is decoded as UTF-8 whatever the
                // request's charset.
                return StreamUtils.copyToString(request.getInputStream(), StandardCharsets.UTF_8);
            }
        } catch (IOException | ServletException | IllegalStateException e) {
            // These read failures are only logged at debug level and add an empty string, so they
            // do not fail the request.
            logger.debug("request body not readable: {}", e.getMessage());
        }
        return "";
    }
}
