/*
 * Supplies the default RequestLogFactory, set so request logs record the lang header; the bean is
 * created only when no other RequestLogFactory is defined.
 */
package com.github.selvarel.springboot.faster.system.log.adapter;

import com.github.selvarel.springboot.faster.logging.RequestLogFactory;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;

/**
 * 请求日志配置，请求日志记录的头信息等参数。
 *
 */
public class LogConfig {

    /**
     * 记录lang语言头信息
     */
    @Bean
    @ConditionalOnMissingBean
    public RequestLogFactory requestLogFactory() {
        RequestLogFactory factory = new RequestLogFactory();
        factory.setRequestHeaders(new String[] { "lang" });
        return factory;
    }
}
