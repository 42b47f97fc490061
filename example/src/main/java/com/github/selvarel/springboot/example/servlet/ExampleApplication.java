/*
 * Starts the servlet application with the library's repeat guard, rate limit, license filter and
 * Spring AOP support switched on by annotation, and the CDC configuration pulled in by import. The
 * beans below plug small rules into those parts: an XSS rule that strips tags, two named JSON
 * string converters, an audit executor registered under the name "audit", a RestTemplate that logs
 * its calls, a fixed message table for two locales, a direct RabbitMQ queue, a header container
 * that carries x-* headers, and a CDC handler that logs each change. Repeat keys go to the
 * library's default store unless example.in-memory is true.
 */
package com.github.selvarel.springboot.example.servlet;

import com.github.selvarel.springboot.faster.aop.AopExecutor;
import com.github.selvarel.springboot.faster.aop.AopRegisterConfigurer;
import com.github.selvarel.springboot.faster.aop.EnableSpringAop;
import com.github.selvarel.springboot.faster.flink.cdc.application.CdcHandler;
import com.github.selvarel.springboot.faster.flink.cdc.configuration.CdcConfiguration;
import com.github.selvarel.springboot.faster.function.Tuple2;
import com.github.selvarel.springboot.faster.http.interceptor.ClientHttpRequestLoggingInterceptor;
import com.github.selvarel.springboot.faster.http.interceptor.DefaultHttpClientLogger;
import com.github.selvarel.springboot.faster.i18n.LocaleMessageResolver;
import com.github.selvarel.springboot.faster.jackson.converter.JsonConverterCustomizer;
import com.github.selvarel.springboot.faster.jackson.converter.JsonConverterFactory;
import com.github.selvarel.springboot.faster.license.EnableLicenseFilter;
import com.github.selvarel.springboot.faster.rabbitmq.RabbitConfigurer;
import com.github.selvarel.springboot.faster.request.RequestHeaderContainer;
import com.github.selvarel.springboot.faster.request.ratelimit.annotation.EnableRequestRatelimitFilter;
import com.github.selvarel.springboot.faster.request.repeat.DefaultRepeatFilterDecision;
import com.github.selvarel.springboot.faster.request.repeat.RepeatFilterDecision;
import com.github.selvarel.springboot.faster.request.repeat.annotation.EnableRequestRepeatFilter;
import com.github.selvarel.springboot.faster.request.xss.XssRequestConfigurer;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.Primary;
import org.springframework.web.client.RestTemplate;

/**
 * The servlet start: each library part is switched on by an annotation, a setting or one small bean.
 */
@SpringBootApplication
@EnableRequestRepeatFilter(timeout = 2000)
@EnableRequestRatelimitFilter
@EnableLicenseFilter
@EnableSpringAop
@Import(CdcConfiguration.class)
public class ExampleApplication {

    public static void main(String[] args) {
        // the flink jars carry a netty native library that does not load on every machine
        System.setProperty("io.netty.transport.noNative", "true");
        SpringApplication.run(ExampleApplication.class, args);
    }

    /** repeat keys in memory instead of Redis: --example.in-memory=true */
    @Bean
    @Primary
    @ConditionalOnProperty(name = "example.in-memory", havingValue = "true")
    RepeatFilterDecision inMemoryRepeatFilterDecision() {
        // @Primary lets this decision win over any other RepeatFilterDecision bean, and the
        // condition creates it only when the property equals the text true; when the property is
        // missing the bean does not exist.
        return new DefaultRepeatFilterDecision();
    }

    @Bean
    XssRequestConfigurer xssRequestConfigurer() {
        // (?is) makes the match case-insensitive and lets the dot cross newlines; a script element
        // is removed whole, up to the nearest closing tag, then any other tag is removed on its
        // own, so "a<script>x</script><b>b</b>" becomes "ab". The options argument is not used.
        return context -> context.setXssRule((value, options) -> value.replaceAll("(?is)<script.*?</script>|<[^>]*>", ""));
    }

    @Bean
    JsonConverterCustomizer<JsonConverterFactory> jsonConverterCustomizer() {
        return factory -> {
            // Locale.ROOT keeps the upper-casing the same on every machine, whatever its default
            // locale (the Turkish dotless i, for example).
            factory.register("upper", value -> value.toUpperCase(Locale.ROOT));
            factory.register("trim", String::trim);
        };
    }

    @Bean
    AopExecutor auditExecutor() {
        // The result is always a String built around whatever the intercepted call returned: 7
        // becomes "audited(7)", and null becomes "audited(null)".
        return context -> "audited(" + context.proceed() + ")";
    }

    /** static: read while bean definitions are still being registered */
    @Bean
    static AopRegisterConfigurer aopRegisterConfigurer(ObjectProvider<AopExecutor> auditExecutor) {
        // Taking an ObjectProvider rather than the AopExecutor itself keeps this early static bean
        // from forcing the executor bean to be created while definitions are registered.
        return context -> context.register("audit", auditExecutor);
    }

    @Bean
    RestTemplate restTemplate(RestTemplateBuilder builder) {
        // additionalInterceptors keeps any interceptors the builder already holds and adds the
        // logging one after them.
        return builder.additionalInterceptors(new ClientHttpRequestLoggingInterceptor(new DefaultHttpClientLogger())).build();
    }

    @Bean
    LocaleMessageResolver localeMessageResolver() {
        return new LocaleMessageResolver() {
            @Override
            public Tuple2<Map<String, String>, Map<String, String>> load(Locale locale) {
                // Only an exact Locale.US gets the English texts; any other locale, Locale.ENGLISH
                // and Locale.UK included, gets the Chinese ones. The second map of the pair is
                // always empty.
                return new Tuple2<>(Locale.US.equals(locale) ? Map.of("greeting", "Hello", "status.paid", "Paid")
                        : Map.of("greeting", "你好", "status.paid", "已支付"), Map.of());
            }
        };
    }

    @Bean
    RabbitConfigurer rabbitConfigurer() {
        return registrar -> registrar.addDirectQueue("example.queue", "example.exchange", "example.key");
    }

    /** the x-* headers of the sending request travel with the message */
    @Bean
    RequestHeaderContainer requestHeaderContainer() {
        return new RequestHeaderContainer() {
            @Override
            public Map<String, Object> getHeaders(HttpServletRequest request) {
                Map<String, Object> headers = new LinkedHashMap<>();
                if (request != null) {
                    // The prefix test is case-sensitive, so "x-trace" is kept while "X-Trace" is
                    // skipped; for a header sent more than once, getHeader keeps only its first
                    // value. A null request gives an empty map.
                    Collections.list(request.getHeaderNames()).stream().filter(name -> name.startsWith("x-"))
                            .forEach(name -> headers.put(name, request.getHeader(name)));
                }
                return headers;
            }

            @Override
            public HttpServletRequest setHeaders(HttpServletRequest request, Map<String, Object> headers) {
                return request;
            }
        };
    }

    @Bean
    CdcHandler cdcHandler() {
        // Logs the operation, the "table" entry of the source map and the row before and after the
        // change; nothing is written back.
        return source -> LoggerFactory.getLogger(CdcHandler.class).info("cdc {} {} before={} after={}",
                source.getOperation(), source.getSource().get("table"), source.getBefore(), source.getAfter());
    }
}
