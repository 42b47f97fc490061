/*
 * Sets up RabbitMQ messaging when Spring AMQP's listener factory and converter types are on the
 * classpath, and passes listener containers and the RabbitTemplate through the imported
 * SimpleListenerContainerPostProcessor. It supplies a JSON message converter unless one is already
 * defined. Containers are adjusted by one of two paths, chosen by whether ContainerCustomizer is
 * on the classpath: a custom factory or a customizer bean. The two conditions exclude each other,
 * so only one path is active.
 */
package com.github.selvarel.springboot.faster.rabbitmq.configuration;

import com.github.selvarel.springboot.faster.rabbitmq.processor.SimpleListenerContainerPostProcessor;

import org.springframework.amqp.rabbit.config.ContainerCustomizer;
import org.springframework.amqp.rabbit.config.SimpleRabbitListenerContainerFactory;
import org.springframework.amqp.rabbit.connection.ConnectionFactory;
import org.springframework.amqp.rabbit.listener.RabbitListenerEndpoint;
import org.springframework.amqp.rabbit.listener.SimpleMessageListenerContainer;
import org.springframework.amqp.support.converter.DefaultJackson2JavaTypeMapper;
import org.springframework.amqp.support.converter.Jackson2JsonMessageConverter;
import org.springframework.amqp.support.converter.MessageConverter;
import org.springframework.boot.autoconfigure.amqp.RabbitTemplateCustomizer;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.amqp.SimpleRabbitListenerContainerFactoryConfigurer;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;

@AutoConfiguration()
@ConditionalOnClass({SimpleRabbitListenerContainerFactory.class, MessageConverter.class})
@Import({SimpleListenerContainerPostProcessor.class, RabbitMQHttpRequestAutoConfiguration.class})
public class RabbitMQAutoConfiguration {

	@Bean
	@ConditionalOnMissingBean
	public MessageConverter messageConverter() {
		Jackson2JsonMessageConverter jackson2JsonMessageConverter = new Jackson2JsonMessageConverter();
		DefaultJackson2JavaTypeMapper javaTypeMapper = new DefaultJackson2JavaTypeMapper();
		// A type header may name only classes of these packages; a listener's own parameter type
		// still decides the type it receives.
		javaTypeMapper.setTrustedPackages("java.util", "java.lang");
		jackson2JsonMessageConverter.setJavaTypeMapper(javaTypeMapper);
		return jackson2JsonMessageConverter;
	}
	
	@Bean
	@ConditionalOnMissingClass("org.springframework.amqp.rabbit.config.ContainerCustomizer")
	public SimpleRabbitListenerContainerFactory rabbitListenerContainerFactory(
			SimpleRabbitListenerContainerFactoryConfigurer configurer, ConnectionFactory connectionFactory,
			SimpleListenerContainerPostProcessor simpleListenerContainerCustomer) {
		SimpleRabbitListenerContainerFactory factory = new SimpleRabbitListenerContainerFactory() {
			@Override
			protected void initializeContainer(SimpleMessageListenerContainer instance,
					RabbitListenerEndpoint endpoint) {
				// The superclass runs first, so settings made by the post-processor win over those
				// the factory copies onto the container instead of being overwritten by them.
				super.initializeContainer(instance, endpoint);
				simpleListenerContainerCustomer.configure(instance);
			}
		};
		// Applies Spring Boot's spring.rabbitmq listener properties and the connection factory, as
		// Boot's own factory bean would.
		configurer.configure(factory, connectionFactory);
		return factory;
	}

	@Bean
	public RabbitTemplateCustomizer rabbitTemplateCustomizer(SimpleListenerContainerPostProcessor simpleListenerContainerCustomer) {
		// Spring Boot invokes this customizer on the RabbitTemplate it auto-configures, so the
		// same post-processor also adjusts the outgoing template.
		return template -> simpleListenerContainerCustomer.configure(template);
	}

	@Bean
	@ConditionalOnClass(ContainerCustomizer.class)
	public ContainerCustomizer<SimpleMessageListenerContainer> simpleListenerContainerCustomer(SimpleListenerContainerPostProcessor simpleListenerContainerCustomer) {
		return container -> simpleListenerContainerCustomer.configure(container);
	}
}
