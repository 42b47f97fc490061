/*
 * Collects queue, exchange and binding triples, plus optional listener-container and
 * RabbitTemplate customizers, for whatever reads getQueueDetails and getRabbitTemplateConfig. Each
 * add method builds a Spring AMQP Queue, an exchange of the named type and a binding between them,
 * then appends them as a RabbitQueueDetail. It returns that detail so a listener customizer can be
 * chained with configure.
 */
package com.github.selvarel.springboot.faster.rabbitmq;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.springframework.amqp.core.Binding;
import org.springframework.amqp.core.BindingBuilder;
import org.springframework.amqp.core.DirectExchange;
import org.springframework.amqp.core.Exchange;
import org.springframework.amqp.core.FanoutExchange;
import org.springframework.amqp.core.HeadersExchange;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.core.TopicExchange;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.amqp.rabbit.listener.SimpleMessageListenerContainer;

public class RabbitQueueRegistrar {
	private List<RabbitQueueDetail> queueDetails = new ArrayList<>();
	private Consumer<RabbitTemplate> rabbitTemplateConfig;

	/**
	 * Every add call appends a new entry, so adding the same queue name twice yields two entries,
	 * not one.
	 */
	public RabbitQueueDetail addDirectQueue(String queueName, String exchangeName, String routingKey) {
		Queue queue = new Queue(queueName);
		DirectExchange exchange = new DirectExchange(exchangeName);
		Binding binding = BindingBuilder.bind(queue).to(exchange).with(routingKey);
		return addQueue(queue, exchange, binding);
	}

	public RabbitQueueDetail addTopicQueue(String queueName, String exchangeName, String routingKey) {
		Queue queue = new Queue(queueName);
		TopicExchange exchange = new TopicExchange(exchangeName);
		Binding binding = BindingBuilder.bind(queue).to(exchange).with(routingKey);
		return addQueue(queue, exchange, binding);
	}

	/**
	 * Fanout exchanges deliver to every bound queue, so no routing key is taken.
	 */
	public RabbitQueueDetail addFanoutQueue(String queueName, String exchangeName) {
		Queue queue = new Queue(queueName);
		FanoutExchange exchange = new FanoutExchange(exchangeName);
		Binding binding = BindingBuilder.bind(queue).to(exchange);
		return addQueue(queue, exchange, binding);
	}

	public RabbitQueueDetail addHeadersQueue(String queueName, String headerKey, String headerValue) {
		Queue queue = new Queue(queueName);
		// The exchange name is the queue name plus Exchange, e.g. orders gives ordersExchange, so
		// each headers queue gets its own exchange.
		HeadersExchange exchange = new HeadersExchange(queueName + "Exchange");
		// A message is routed to this queue only when its header headerKey equals headerValue.
		Binding binding = BindingBuilder.bind(queue).to(exchange).where(headerKey).matches(headerValue);
		return addQueue(queue, exchange, binding);
	}

	public RabbitQueueDetail addQueue(Queue queue, Exchange exchange, Binding binding) {
		RabbitQueueDetail queueDetail = new RabbitQueueDetail(queue, exchange, binding);
		queueDetails.add(queueDetail);
		return queueDetail;
	}

	public Consumer<RabbitTemplate> getRabbitTemplateConfig() {
		return rabbitTemplateConfig;
	}

	/**
	 * Only one template customizer is kept: a later call replaces the earlier one, and the field
	 * stays null if this is never called.
	 */
	public void rabbitTemplate(Consumer<RabbitTemplate> rabbitTemplateConfig) {
		this.rabbitTemplateConfig = rabbitTemplateConfig;
	}

	/**
	 * Returns the live list, so changes made through it affect this registrar.
	 */
	public List<RabbitQueueDetail> getQueueDetails() {
		return queueDetails;
	}

	public static class RabbitQueueDetail {
		private final Queue queue;
		private final Exchange exchange;
		private final Binding binding;
		private Consumer<SimpleMessageListenerContainer> listenerConfig;

		public RabbitQueueDetail(Queue queue, Exchange exchange, Binding binding) {
			this.queue = queue;
			this.exchange = exchange;
			this.binding = binding;
		}

		/**
		 * Replaces any earlier customizer and returns this detail so the call can follow an add
		 * method.
		 */
		public RabbitQueueDetail configure(Consumer<SimpleMessageListenerContainer> listenerConfig) {
			this.listenerConfig = listenerConfig;
			return this;
		}

		public Queue getQueue() {
			return queue;
		}

		public Exchange getExchange() {
			return exchange;
		}

		public Binding getBinding() {
			return binding;
		}

		public Consumer<SimpleMessageListenerContainer> getListenerConfig() {
			return listenerConfig;
		}
	}
}
