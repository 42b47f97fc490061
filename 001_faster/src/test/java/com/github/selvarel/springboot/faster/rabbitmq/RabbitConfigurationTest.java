/*
 * Starts Spring's Rabbit auto-configuration with the library's, with no broker running. A
 * RabbitConfigurer declares one direct queue and two fanout queues on one exchange; the test then
 * checks the queue bean, all three bindings and the JSON converter. Last it binds a mock request
 * to the thread and reads the template's private properties converter by reflection, to show the
 * header the RequestHeaderContainer takes from the request is copied into outgoing message
 * properties.
 */
package com.github.selvarel.springboot.faster.rabbitmq;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.github.selvarel.springboot.faster.rabbitmq.configuration.RabbitMQAutoConfiguration;
import com.github.selvarel.springboot.faster.request.RequestHeaderContainer;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.amqp.core.Binding;
import org.springframework.amqp.core.MessageProperties;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.amqp.rabbit.support.MessagePropertiesConverter;
import org.springframework.amqp.support.converter.Jackson2JsonMessageConverter;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.amqp.RabbitAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Queues from a RabbitConfigurer become beans, the template writes JSON, and the template copies the
 * headers a RequestHeaderContainer takes from the current request into each message (no broker needed).
 */
class RabbitConfigurationTest {

    @Test
    void queuesJsonAndRequestHeaders() {
        RequestHeaderContainer container = new RequestHeaderContainer() {
            @Override
            public Map<String, Object> getHeaders(HttpServletRequest request) {
                // Map.of rejects a null value, so this works only while the request carries the
                // header.
                return Map.of("x-trace-id", request.getHeader("x-trace-id"));
            }

            @Override
            public HttpServletRequest setHeaders(HttpServletRequest request, Map<String, Object> headers) {
                // Not used by this test; the request is returned unchanged.
                return request;
            }
        };
        new ApplicationContextRunner().withConfiguration(AutoConfigurations.of(RabbitAutoConfiguration.class, RabbitMQAutoConfiguration.class))
                .withBean(RabbitConfigurer.class, () -> registrar -> {
                    registrar.addDirectQueue("orders", "orders.direct", "orders.key");
                    // two fanout queues: both bindings have the same (empty) routing key
                    registrar.addFanoutQueue("audit", "events");
                    registrar.addFanoutQueue("mail", "events");
                })
                .withBean(RequestHeaderContainer.class, () -> container)
                .run(context -> {
                    // The queue bean is named by the queue name followed by "Queue".
                    assertEquals("orders", context.getBean("ordersQueue", Queue.class).getName());
                    // Each binding becomes "destination@exchange"; comparing as a set ignores bean
                    // order and requires exactly these three.
                    assertEquals(Set.of("orders@orders.direct", "audit@events", "mail@events"), context.getBeansOfType(Binding.class).values()
                            .stream().map(binding -> binding.getDestination() + "@" + binding.getExchange()).collect(Collectors.toSet()));
                    RabbitTemplate template = context.getBean(RabbitTemplate.class);
                    assertInstanceOf(Jackson2JsonMessageConverter.class, template.getMessageConverter());

                    MockHttpServletRequest request = new MockHttpServletRequest();
                    request.addHeader("x-trace-id", "t-1");
                    // Binds the request to the current thread, as during handling of a web
                    // request.
                    RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
                    try {
                        // The converter is a private field of the template, so it is read through
                        // ReflectionTestUtils.
                        MessagePropertiesConverter converter = (MessagePropertiesConverter) ReflectionTestUtils.getField(template, "messagePropertiesConverter");
                        // fromMessageProperties builds the client-side properties that would be
                        // sent; their headers must carry the trace id from the bound request.
                        assertEquals("t-1", converter.fromMessageProperties(new MessageProperties(), "UTF-8").getHeaders().get("x-trace-id"));
                    } finally {
                        // Reset in finally so the bound request does not stay on this thread for
                        // later tests.
                        RequestContextHolder.resetRequestAttributes();
                    }
                });
    }
}
