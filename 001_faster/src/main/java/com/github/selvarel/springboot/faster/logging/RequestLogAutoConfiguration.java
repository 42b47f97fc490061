package com.github.selvarel.springboot.faster.logging;

import com.github.selvarel.springboot.faster.logging.plugin.RequestPostLogCustomizer;
import com.github.selvarel.springboot.faster.logging.plugin.RequestPreLogCustomizer;
import com.github.selvarel.springboot.faster.logging.plugin.SpringSecurityPostLogCustomizer;
import com.github.selvarel.springboot.faster.logging.plugin.SpringSecurityPreLogCustomizer;
import com.github.selvarel.springboot.faster.logging.plugin.UserAgentPreLogCustomizer;
import com.github.selvarel.springboot.faster.logging.security.SecurityLogFilter;
import com.github.selvarel.springboot.faster.request.EnableRequestWrapperFilter;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.SecurityFilterChain;

/**
 * Wires request logging into a Spring Boot application when app.module.log.enabled is true;
 * without that property nothing here is registered. It resolves one RequestLogFactory shared by
 * the matcher, resolver and register, and supplies a default writer and resolver that applications
 * may replace. The logger is assembled as a wrapper, holding the matcher, around the core logger.
 * It also enables the request wrapper filter and imports the built-in customizers for user agent
 * and Spring Security details.
 */
@AutoConfiguration
@ConditionalOnProperty(prefix = "app.module.log", name = "enabled", havingValue = "true", matchIfMissing = false)
@EnableRequestWrapperFilter // request wrapper filter
@Import({
    UserAgentPreLogCustomizer.class, // custom user agent info log from header
    SpringSecurityPreLogCustomizer.class, // custom spring security authenticated info log
    SpringSecurityPostLogCustomizer.class // custom spring security log after request
})
public class RequestLogAutoConfiguration{

    private RequestLogFactory requestLogFactory;

    // getIfUnique yields null when no factory bean exists or several do, and a default
    // RequestLogFactory is then created, so the field is never null afterwards.
    public RequestLogAutoConfiguration(ObjectProvider<RequestLogFactory> requestLogFactory) {
        this.requestLogFactory = requestLogFactory.getIfUnique();
        if (this.requestLogFactory == null) {
            this.requestLogFactory = new RequestLogFactory();
        }
    }

    /**
     * logWriter
     *
     * @return 日志写入器
     */
    @Bean
    @ConditionalOnMissingBean
    public RequestLogWriter requestLogWriter() {
        // Skipped when the application defines its own RequestLogWriter bean.
        return new DefaultLogWriter();
    }

    /**
     * requestResolver
     *
     * @param preLogCustomizers 前自定义
     * @param postLogCustomizers 后自定义
     * @return 解析器
     */
    @Bean
    @ConditionalOnMissingBean
    public RequestLogResolver requestLogResolver(ObjectProvider<RequestPreLogCustomizer> preLogCustomizers,
                                                 ObjectProvider<RequestPostLogCustomizer> postLogCustomizers) {
        // Customizers are collected in the order given by orderedStream, which follows Ordered and
        // @Order, and the resolver applies them in that order.
        return new DefaultRequestLogResolver(
                preLogCustomizers.orderedStream().collect(Collectors.toList()),
                postLogCustomizers.orderedStream().collect(Collectors.toList()),
                requestLogFactory);
    }

    /**
     * 日志记录器
     *
     * @return 日志记录器
     */
    @Bean
    public RequestLogger requestLogger(RequestLogWriter logWriter, RequestLogResolver requestResolver,
                                       RequestLogMatcher requestLogMatcher) {
        // The matcher goes to the wrapper around RequestLoggerImpl, which itself receives only the
        // writer and the resolver.
        return new WrappedRequestLoggerImpl(new RequestLoggerImpl(logWriter, requestResolver), requestLogMatcher);
    }

    @Bean
    public RequestLogMatcher requestLogMatcher() {
        return new DefaultRequestLogMatcher(requestLogFactory);
    }

    @Bean
    public RequestLogRegister requestLogRegister(RequestLogger requestLogger, RequestLogMatcher requestLogMatcher) {
        // The register receives the same factory and matcher instances that the logger uses.
        return new RequestLogRegister(requestLogFactory, requestLogger, requestLogMatcher);
    }

    @Bean
    @ConditionalOnClass({HttpServletRequest.class, SecurityFilterChain.class, Authentication.class})
    public SecurityLogFilter securityLogFilter(RequestLogger requestLogger) {
        return new SecurityLogFilter(requestLogger);
    }
}
