/*
 * Registers a MessagePropertiesConverter that wraps the application's RequestHeaderContainer. It
 * does so only when the servlet request classes are on the classpath and such a container bean
 * exists.
 */
package com.github.selvarel.springboot.faster.rabbitmq.configuration;

import com.github.selvarel.springboot.faster.rabbitmq.processor.RequestHeaderMessagePropertiesConverter;
import com.github.selvarel.springboot.faster.request.RequestHeaderContainer;

import jakarta.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.rabbit.support.MessagePropertiesConverter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.web.context.request.RequestContextHolder;

@ConditionalOnClass({ RequestContextHolder.class, HttpServletRequest.class })
public class RabbitMQHttpRequestAutoConfiguration {
	private static final Logger logger = LoggerFactory.getLogger(RabbitMQHttpRequestAutoConfiguration.class);

	// Without a RequestHeaderContainer bean this method is skipped and no converter of this type
	// is registered; the debug line records the instance so its creation can be confirmed at
	// startup.
	@Bean()
	@ConditionalOnBean(RequestHeaderContainer.class)
	public MessagePropertiesConverter messagePropertiesConverter(RequestHeaderContainer requestHeaderContainer) {
		MessagePropertiesConverter messagePropertiesConverter = new RequestHeaderMessagePropertiesConverter(
				requestHeaderContainer);
		logger.debug("初始化MessagePropertiesConverter: {}", messagePropertiesConverter);
		return messagePropertiesConverter;
	}
}
