/*
 * Servlet filter that hands POST, PUT and DELETE requests down the chain inside a
 * BodyReaderHttpServletRequestWrapper, and passes other methods and non-HTTP requests on
 * unchanged. A request that is already such a wrapper is not wrapped again. For multipart content
 * the request is first resolved through a MultipartResolver from the Spring context, but the
 * resolved request is used only to read the method; the wrapper is built around the original
 * request.
 */
package com.github.selvarel.springboot.faster.request.filter;

import com.github.selvarel.springboot.faster.spring.SpringContext;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;

import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartResolver;

/**
 * 请求重新处理允许重复读Body内容
 */
public class HttpServletRequestWrapperFilter implements Filter {

    /**
     * Looked up lazily, in init or on the first multipart request; if the lookup finds nothing, it
     * stays null and multipart resolution is skipped.
     */
    private MultipartResolver multipartResolver;

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        if (multipartResolver == null) {
            multipartResolver = SpringContext.getBeanSafe(MultipartResolver.class);
        }
    }

    public MultipartResolver getMultipartResolver() {
        if (multipartResolver == null) {
            multipartResolver = SpringContext.getBeanSafe(MultipartResolver.class);
        }
        return multipartResolver;
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        ServletRequest requestWrapper = null;
        // The wrapper check stops double wrapping when the filter runs twice on one request.
        if (request instanceof HttpServletRequest && !(request instanceof BodyReaderHttpServletRequestWrapper)) {
            String multipartPrefix = "multipart/";
            HttpServletRequest httpRequest = (HttpServletRequest) request;
            String contentType = request.getContentType();
            // startsWithIgnoreCase is false for a null content type, so requests without one skip
            // resolution.
            if (StringUtils.startsWithIgnoreCase(contentType, multipartPrefix)) {
                MultipartResolver resolver = getMultipartResolver();
                if (resolver != null) {
                    httpRequest = resolver.resolveMultipart(httpRequest);
                }
            }
            String methodType = httpRequest.getMethod();
            // Other methods are not wrapped; for example, a GET or PATCH passes through unchanged.
            if ("POST".equals(methodType) || "PUT".equals(methodType) || "DELETE".equals(methodType)) {
                requestWrapper = new BodyReaderHttpServletRequestWrapper((HttpServletRequest) request);
            }
        }
        // The wrapper stays null for non-HTTP requests, already wrapped requests and methods not
        // listed above.
        if (null == requestWrapper) {
            chain.doFilter(request, response);
        } else {
            chain.doFilter(requestWrapper, response);
        }
    }

    @Override
    public void destroy() {
    }

}
