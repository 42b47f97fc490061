/*
 * Spring Boot auto-configuration that binds KaptchaProperties and exposes a
 * DefaultTextKaptchaProducer built from those settings.
 */
package com.github.selvarel.springboot.faster.kaptcha.configuration;

import com.github.selvarel.springboot.faster.kaptcha.DefaultTextKaptchaProducer;
import com.github.selvarel.springboot.faster.kaptcha.KaptchaProducer;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;

@AutoConfiguration
@EnableConfigurationProperties(KaptchaProperties.class)
public class KaptchaAutoConfiguration {

    /**
     * 图片验证码生产者
     */
    @Bean
    @ConditionalOnMissingBean
    public KaptchaProducer kaptchaProducer(KaptchaProperties kaptchaProperties){
        // Skipped when the application defines its own KaptchaProducer bean, because of the
        // missing-bean condition.
        return new DefaultTextKaptchaProducer(kaptchaProperties);
    }
}
