/*
 * When the Servlet, DispatcherServlet and WebMvcConfigurer classes are on the classpath, registers
 * a Spring MVC argument resolver for JsonDeserializeConverter-annotated parameters and imports
 * JsonConverterSupport as a bean.
 */
package com.github.selvarel.springboot.faster.jackson.converter.web;

import com.github.selvarel.springboot.faster.jackson.converter.JsonConverterSupport;

import jakarta.servlet.Servlet;

import java.util.List;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Import;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@AutoConfiguration
@ConditionalOnClass(value = { Servlet.class, DispatcherServlet.class, WebMvcConfigurer.class })
@Import({ JsonConverterSupport.class })
public class JsonConverterAutoConfiguration implements WebMvcConfigurer {

    @Override
    public void addArgumentResolvers(List<HandlerMethodArgumentResolver> resolvers) {
        // The resolver holds no state. A fresh instance is appended to the end of the list Spring
        // MVC hands in.
        resolvers.add(new JsonConverterHandlerMethodArgumentResolver());
    }
    
}
