/*
 * Callback through which code adds queues and template settings to a registrar.
 */
package com.github.selvarel.springboot.faster.rabbitmq;

@FunctionalInterface
public interface RabbitConfigurer {
	void configureQueues(RabbitQueueRegistrar registrar);
}
