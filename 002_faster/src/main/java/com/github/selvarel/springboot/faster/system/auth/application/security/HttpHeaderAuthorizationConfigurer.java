/*
 * Builder-style Spring Security configurer that installs token-based filters into a security
 * chain. Its fluent setters only record state, and configure reads that state, so every setter
 * call must come before the chain is built. configure looks up the AuthService, adds an optional
 * refresh-token filter and the captcha filter after UsernamePasswordAuthenticationFilter, and adds
 * the header authorization filter before AuthorizationFilter. The static customizerRequestMatcher
 * and the nested AnnotationUtils build a separate matcher from handler annotations, with a cache
 * of annotation lookups.
 */
package com.github.selvarel.springboot.faster.system.auth.application.security;

import com.github.selvarel.springboot.faster.common.utils.RequestMatcherUtil;
import com.github.selvarel.springboot.faster.security.IgnorePermission;
import com.github.selvarel.springboot.faster.system.auth.application.AuthService;
import org.springframework.util.ClassUtils;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.aop.support.AopUtils;
import org.springframework.boot.actuate.autoconfigure.security.servlet.EndpointRequest;
import org.springframework.context.ApplicationContext;
import org.springframework.core.MethodClassKey;
import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.security.authentication.AuthenticationDetailsSource;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.config.annotation.web.HttpSecurityBuilder;
import org.springframework.security.config.annotation.web.configurers.AbstractHttpConfigurer;
import org.springframework.security.web.access.intercept.AuthorizationFilter;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;
import org.springframework.security.web.util.matcher.AndRequestMatcher;
import org.springframework.security.web.util.matcher.AntPathRequestMatcher;
import org.springframework.security.web.util.matcher.NegatedRequestMatcher;
import org.springframework.security.web.util.matcher.RequestHeaderRequestMatcher;
import org.springframework.security.web.util.matcher.RequestMatcher;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerExecutionChain;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

public class HttpHeaderAuthorizationConfigurer<B extends HttpSecurityBuilder<B>>
                extends AbstractHttpConfigurer<HttpHeaderAuthorizationConfigurer<B>, B> {
    private final static RequestHeaderRequestMatcher X_REQUESTED_WITH = new RequestHeaderRequestMatcher(
                    "X-Requested-With", "XMLHttpRequest");

    /**
     * Used when a refresh URL is set without a method, so only POST requests reach the refresh
     * filter by default.
     */
    private static final String DefaultRefreshTokenHttpMethod = "POST";
    private static final String DefaultRefreshTokenURL = "/refreshToken";
    private String headerValuePrefix;
    private String headerName;
    private String refreshTokenUrl;
    private String refreshTokenHttpMethod;
    private String refreshTokenParameter;
    private AuthenticationDetailsSource<HttpServletRequest, ?> authenticationDetailsSource;
    /**
     * The default converter is used unless requestHeaderTokenConverter replaces it. The same
     * instance is handed to the authorization filter in configure.
     */
    private RequestHeaderTokenConverter requestHeaderTokenConverter = new RequestHeaderTokenConverter();
    /**
     * Stays null until ignoreUrls is called. The filter then falls back to OncePerRequestFilter's
     * default and filters every request.
     */
    private RequestMatcher ignoredRequest;

    @Override
    public void init(B http) {
    }

    @Override
    public void configure(B http) throws Exception {
        AuthService authService = getBean(http, AuthService.class);

        // The refresh filter is registered only when enableRefreshToken or refreshTokenUrl has set
        // a URL. Otherwise no refresh endpoint exists at all.
        if (refreshTokenUrl != null) {
            AntPathRequestMatcher antPathMatcher = null;
            // For example, refreshTokenUrl("/token/refresh") alone gives a matcher for POST
            // /token/refresh. refreshTokenUrl("/token/refresh", "PUT") matches PUT only.
            if (this.refreshTokenHttpMethod != null) {
                antPathMatcher = new AntPathRequestMatcher(refreshTokenUrl,
                                refreshTokenHttpMethod);
            } else {
                antPathMatcher = new AntPathRequestMatcher(refreshTokenUrl,
                                DefaultRefreshTokenHttpMethod);
            }
            RefreshTokenFilter refreshTokenFilter = new RefreshTokenFilter(
                            authService, antPathMatcher);
            // Only overrides the filter's own parameter name when one was configured.
            if (refreshTokenParameter != null) {
                refreshTokenFilter.setRefreshTokenParameter(refreshTokenParameter);
            }
            http.addFilterAfter(refreshTokenFilter, UsernamePasswordAuthenticationFilter.class);
        }
        http.addFilterAfter(new KaptchaFilter(authService), UsernamePasswordAuthenticationFilter.class);

        AuthenticationManager authenticationManager = http
                        .getSharedObject(AuthenticationManager.class);

        HttpHeaderAuthorizationFilter httpHeaderAuthorizationFilter = new HttpHeaderAuthorizationFilter(
                        requestHeaderTokenConverter, authService);
        // May pass null. See the field note for what the filter does then.
        httpHeaderAuthorizationFilter.setIgnoredRequest(ignoredRequest);
        if (authenticationDetailsSource != null) {
            httpHeaderAuthorizationFilter.setAuthenticationDetailsSource(authenticationDetailsSource);
        }
        // Lets the builder's ObjectPostProcessors initialize or wrap the filter before it is
        // added, so the returned instance, not the original one, must be registered.
        httpHeaderAuthorizationFilter = postProcess(httpHeaderAuthorizationFilter);
        // Must run before AuthorizationFilter so that the security context already holds the
        // header user when access decisions are made.
        http.addFilterBefore(httpHeaderAuthorizationFilter, AuthorizationFilter.class);
    }

    /**
     * Prefers a bean from the ApplicationContext shared object. Any failure, such as no bean,
     * several candidate beans or a missing context that causes a NullPointerException, falls back
     * to a shared object of the same type. The result is null if neither exists.
     */
    protected <T> T getBean(B http, Class<T> clazz) {
        ApplicationContext context = http.getSharedObject(ApplicationContext.class);
        T t = null;
        try {
            t = context.getBean(clazz);
        } catch (Exception e) {
            t = http.getSharedObject(clazz);
        }
        return t;
    }

    /**
     * Replaces any earlier ignore setting rather than adding to it. With several calls, the last
     * one wins.
     */
    public HttpHeaderAuthorizationConfigurer<B> ignoreUrls(String... urls) {
        this.ignoredRequest = RequestMatcherUtil.orMatcher(urls);
        return this;
    }

    public HttpHeaderAuthorizationConfigurer<B> ignoreUrls(List<String> urls) {
        return this.ignoreUrls(urls.toArray(new String[urls.size()]));
    }

    public HttpHeaderAuthorizationConfigurer<B> ignoreUrls(RequestMatcher ignoredRequest) {
        this.ignoredRequest = ignoredRequest;
        return this;
    }

    /**
     * Sets only the URL. The method stays unset, so configure uses POST.
     */
    public HttpHeaderAuthorizationConfigurer<B> enableRefreshToken() {
        this.refreshTokenUrl = DefaultRefreshTokenURL;
        return this;
    }

    public HttpHeaderAuthorizationConfigurer<B> refreshTokenUrl(String refreshTokenUrl) {
        this.refreshTokenUrl = refreshTokenUrl;
        return this;
    }

    public HttpHeaderAuthorizationConfigurer<B> refreshTokenUrl(String refreshTokenUrl, String refreshTokenHttpMethod) {
        this.refreshTokenUrl = refreshTokenUrl;
        this.refreshTokenHttpMethod = refreshTokenHttpMethod;
        return this;
    }

    public HttpHeaderAuthorizationConfigurer<B> refreshTokenParameter(String refreshTokenParameter) {
        this.refreshTokenParameter = refreshTokenParameter;
        return this;
    }

    public HttpHeaderAuthorizationConfigurer<B> authenticationDetailsSource(
                    AuthenticationDetailsSource<HttpServletRequest, ?> authenticationDetailsSource) {
        this.authenticationDetailsSource = authenticationDetailsSource;
        return this;
    }

    public HttpHeaderAuthorizationConfigurer<B> requestHeaderTokenConverter(
                    RequestHeaderTokenConverter requestHeaderTokenConverter) {
        this.requestHeaderTokenConverter = requestHeaderTokenConverter;
        return this;
    }

    /**
     * Returns a raw-typed instance, so callers get unchecked generics when they chain it into
     * HttpSecurity.
     */
    public static HttpHeaderAuthorizationConfigurer instance() {
        return new HttpHeaderAuthorizationConfigurer();
    }

    /**
     * Builds a matcher that is true for requests needing the header authorization and false for
     * handlers marked with IgnorePermission. For example, a controller class annotated with
     * IgnorePermission makes all of its mapped methods evaluate to false.
     */
    public static RequestMatcher customizerRequestMatcher(RequestMappingHandlerMapping requestMappingHandlerMapping) {
        RequestMatcher annotationRequestMatcher = request -> {
            try {
                HandlerExecutionChain handlerExecutionChain = requestMappingHandlerMapping
                                .getHandler(request);
                // No mapped handler, as for an unknown path, counts as a request to protect.
                if (handlerExecutionChain == null) {
                    return true;
                }
                Object handler = handlerExecutionChain.getHandler();
                // Handlers that are not controller methods, such as resource handlers, carry no
                // annotations to inspect and are always protected.
                if (!(handler instanceof HandlerMethod handlerMethod)) {
                    return true;
                }
                IgnorePermission annotation = AnnotationUtils.findMergedAnnotationOnMethodOrClass(
                                handlerMethod.getMethod(),
                                null, IgnorePermission.class);
                return annotation == null;
            } catch (Exception e) {
                // getHandler declares a checked Exception, and RequestMatcher cannot throw one, so
                // the exception is rethrown unchecked and fails the request.
                throw new RuntimeException(e);
            }
        };

        // Checks by name so the class compiles into the matcher only when Spring Boot Actuator's
        // security support is present. With it, actuator endpoints are excluded from this matcher
        // as well.
        if (ClassUtils.isPresent("org.springframework.boot.actuate.autoconfigure.security.servlet.EndpointRequest",
                        null)) {
            return new AndRequestMatcher(annotationRequestMatcher,
                            new NegatedRequestMatcher(EndpointRequest.toAnyEndpoint()));
        }
        return annotationRequestMatcher;
    }

    /**
     * Finds an annotation on a method, or failing that on the method's declaring class, and caches
     * each outcome per method, target class and annotation type.
     */
    public static class AnnotationUtils {

        /**
         * Grows by one entry per distinct key and is never cleared. Its size is bounded by the
         * number of handler methods looked up.
         */
        private static final Map<AnnotationKey, Annotation> ANNOTATION_CACHE = new ConcurrentHashMap<>();

        /**
         * Sentinel stored for a lookup that found nothing. ConcurrentHashMap cannot hold null, and
         * computeIfAbsent does not store a null result, so without this sentinel each miss would
         * be recomputed on every request.
         */
        private static final Annotation NO_ANNOTATION = () -> Annotation.class;

        @SuppressWarnings("unchecked")
        public static <A extends java.lang.annotation.Annotation> A findMergedAnnotationOnMethodOrClass(
                        final Method method, final Class<?> targetClass, final Class<A> annotationClass) {
            // Methods such as toString declared on Object are answered at once and never enter the
            // cache.
            if (method.getDeclaringClass() == Object.class) {
                return null;
            }
            AnnotationKey cacheKey = new AnnotationKey(new MethodClassKey(method, targetClass),
                            annotationClass);
            Annotation annotation = ANNOTATION_CACHE.computeIfAbsent(cacheKey, k -> {
                // A method-level annotation is searched first and takes precedence over the class
                // level. Merged lookup also finds IgnorePermission used as a meta-annotation.
                Method specificMethod = AopUtils.getMostSpecificMethod(method, targetClass);
                A annotationDef = AnnotatedElementUtils.findMergedAnnotation(specificMethod,
                                annotationClass);
                if (annotationDef != null) {
                    return annotationDef;
                }
                annotationDef = AnnotatedElementUtils.findMergedAnnotation(
                                specificMethod.getDeclaringClass(),
                                annotationClass);
                return annotationDef != null ? annotationDef : NO_ANNOTATION;
            });

            // Converts the sentinel back to null. The unchecked cast holds because entries for a
            // key are only ever of that key's annotationClass.
            return annotation == NO_ANNOTATION ? null : (A) annotation;
        }

        /**
         * A record, so equality and hashing come from both components. Lookups of the same method
         * for different annotation types get separate cache entries.
         */
        private record AnnotationKey(MethodClassKey methodClassKey,
                        Class<? extends Annotation> annotationType) {

        }
    }

}
