/*
 * Serves local directories as static web resources, driven by the
 * app.module.file.local.pathMapping entries: each key is a URL path and each value is a directory.
 */
package com.github.selvarel.springboot.faster.system.notice.adapter;

import com.github.selvarel.springboot.faster.system.modular.AppModuleProperties;

import jakarta.annotation.Resource;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * 将本地文件目录映射为静态资源访问路径
 * 
 */
public class NoticeFileConfig implements WebMvcConfigurer {
    private static Logger logger = LoggerFactory.getLogger(NoticeFileConfig.class);
    @Resource
    private AppModuleProperties appModuleProperties;


    @Override
    public void addResourceHandlers(ResourceHandlerRegistry registry) {
        // Any missing level of the file, local or mapping configuration means no handlers are
        // added.
        if(appModuleProperties.getFile() != null && appModuleProperties.getFile().getLocal() != null && appModuleProperties.getFile().getLocal().getPathMapping() != null){
            for(Map.Entry<String, String> entry : appModuleProperties.getFile().getLocal().getPathMapping().entrySet()){
                registry.addResourceHandler(appendSuffix(appendPrefix(entry.getKey(), "/"), "/") + "**")
                        .addResourceLocations("file:" + appendSuffix(entry.getValue(), "/"));
            }
        }
    }

    /**
     * Adds the prefix only when it is missing, so already-normalized values are unchanged.
     */
    private String appendPrefix(String str, String prefix){
        if(!str.startsWith(prefix)){
            return prefix + str;
        }
        return str;
    }

    private String appendSuffix(String str, String suffix){
        if(!str.endsWith(suffix)){
            return str + suffix;
        }
        return str;
    }
}
