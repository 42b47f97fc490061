/*
 * Auto-configuration that imports the shared decision and context beans together with the servlet
 * and reactive filter configurations. It applies only while spring.request.repeat.filter.enabled
 * is true or unset, and only when at least one RepeatRequestConfigurer bean exists.
 */
package com.github.selvarel.springboot.faster.request.repeat;

import com.github.selvarel.springboot.faster.request.repeat.reactive.ReactiveServerRepeatRequestConfiguration;
import com.github.selvarel.springboot.faster.request.repeat.servlet.ServletRepeatRequestConfiguration;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Import;

@AutoConfiguration
@ConditionalOnProperty(prefix = "spring.request.repeat.filter", name = "enabled", havingValue = "true", matchIfMissing = true)
@ConditionalOnBean(RepeatRequestConfigurer.class)
@Import({RepeatRequestConfiguration.class,
		ServletRepeatRequestConfiguration.class,
		ReactiveServerRepeatRequestConfiguration.class})
public class RepeatRequestAutoConfiguration {
}
