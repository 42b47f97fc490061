/*
 * Applies queue setup supplied by RabbitConfigurer beans to Spring AMQP beans. During
 * initialization each configurer, in order, fills one shared RabbitQueueRegistrar, and each
 * registered queue, exchange and binding then becomes a bean definition unless one with the same
 * name exists. Later the configure methods read that same registrar: a listener container gets the
 * listener settings of the queues it consumes, a template gets the template settings, and both get
 * the MessagePropertiesConverter when a single one is available. The configure methods depend on
 * afterPropertiesSet having run first, since the registrar is empty before then.
 */
package com.github.selvarel.springboot.faster.rabbitmq.processor;

import com.github.selvarel.springboot.faster.rabbitmq.RabbitConfigurer;
import com.github.selvarel.springboot.faster.rabbitmq.RabbitQueueRegistrar;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.amqp.core.Binding;
import org.springframework.amqp.core.Exchange;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.amqp.rabbit.listener.SimpleMessageListenerContainer;
import org.springframework.amqp.rabbit.support.MessagePropertiesConverter;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.ListableBeanFactory;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;

public class SimpleListenerContainerPostProcessor implements InitializingBean, BeanFactoryAware {

    /**
     * Set by Spring before afterPropertiesSet, which uses it to register bean definitions.
     */
    private BeanFactory beanFactory;

    /**
     * Shared between the startup step and both configure methods; it holds whatever the
     * configurers registered.
     */
    private final RabbitQueueRegistrar queueRegistrar = new RabbitQueueRegistrar();

    private final ObjectProvider<MessagePropertiesConverter> messagePropertiesConverter;

    private final ObjectProvider<RabbitConfigurer> configurers;

    public SimpleListenerContainerPostProcessor(ObjectProvider<MessagePropertiesConverter> messagePropertiesConverter, ObjectProvider<RabbitConfigurer> configurers) {
        this.messagePropertiesConverter = messagePropertiesConverter;
        this.configurers = configurers;
    }

    @Override
    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        this.beanFactory = beanFactory;
    }

    /**
     * For each queue the container listens on, every registered detail with that queue name
     * applies its listener setting, in registration order. For example, a container on queues "a"
     * and "b" with two details for "a" and none for "b" gets both "a" settings and nothing for
     * "b".
     */
    public void configure(SimpleMessageListenerContainer container) {
        messagePropertiesConverter.ifUnique(container::setMessagePropertiesConverter);
        String[] queueNames = container.getQueueNames();
        for (String queue : queueNames) {
            List<RabbitQueueRegistrar.RabbitQueueDetail> queueDetails = queueRegistrar.getQueueDetails().stream().filter(q -> q.getQueue().getName().equals(queue)).collect(Collectors.toList());
            // A queue with no registered details is skipped; later queue names are still configured.
            if (queueDetails.isEmpty()) {
                continue;
            }
            for (RabbitQueueRegistrar.RabbitQueueDetail detail: queueDetails) {
                // A detail without a listener setting adds nothing to the container.
                if (detail.getListenerConfig() != null) {
                    detail.getListenerConfig().accept(container);
                }
            }
        }
    }

    /**
     * The sending side: the same single MessagePropertiesConverter, which copies the request
     * headers into each message, then the template settings a RabbitConfigurer gave.
     */
    public void configure(RabbitTemplate template) {
        messagePropertiesConverter.ifUnique(template::setMessagePropertiesConverter);
        // Without template settings the template keeps its own configuration, apart from the
        // converter.
        if (queueRegistrar.getRabbitTemplateConfig() != null) {
            queueRegistrar.getRabbitTemplateConfig().accept(template);
        }
    }

    /**
     * Order matters: the configurers must fill the registrar before its contents are turned into
     * bean definitions.
     */
    public void afterPropertiesSet() {
        configurers.orderedStream().forEach(c -> c.configureQueues(queueRegistrar));
        // When the factory is not listable the registrar is still filled, but no queue, exchange
        // or binding beans are registered.
        if (beanFactory instanceof ListableBeanFactory) {
            DefaultListableBeanFactory defaultListableBeanFactory = (DefaultListableBeanFactory) beanFactory;
            queueRegistrar.getQueueDetails().forEach(rabbitQueueDetail -> {
                // Queue beans are named after the queue plus "Queue", so queue "orders" gives
                // "ordersQueue"; an existing definition is kept, so a second detail for the same
                // queue adds nothing.
                String name = rabbitQueueDetail.getQueue().getName() + Queue.class.getSimpleName();
                if (!defaultListableBeanFactory.containsBeanDefinition(name)) {
                    // The bean instance comes from the detail's getQueue supplier when Spring
                    // creates the bean.
                    defaultListableBeanFactory.registerBeanDefinition(name, BeanDefinitionBuilder.genericBeanDefinition(Queue.class, rabbitQueueDetail::getQueue).getBeanDefinition());
                }
                // Exchange beans follow the same pattern, so exchange "events" gives
                // "eventsExchange" and is registered once even when several details share it.
                name = rabbitQueueDetail.getExchange().getName() + Exchange.class.getSimpleName();
                if (!defaultListableBeanFactory.containsBeanDefinition(name)) {
                    defaultListableBeanFactory.registerBeanDefinition(name, BeanDefinitionBuilder.genericBeanDefinition(Exchange.class, rabbitQueueDetail::getExchange).getBeanDefinition());
                }
                // Bindings are named by destination, exchange and routing key, so only an identical
                // binding is skipped.
                name = rabbitQueueDetail.getBinding().getDestination() + rabbitQueueDetail.getBinding().getExchange() + rabbitQueueDetail.getBinding().getRoutingKey() + Binding.class.getSimpleName();
                // For example, destination "orders", exchange "events" and routing key "new" give
                // the bean name "orderseventsnewBinding".
                if (!defaultListableBeanFactory.containsBeanDefinition(name)) {
                    defaultListableBeanFactory.registerBeanDefinition(name, BeanDefinitionBuilder.genericBeanDefinition(Binding.class, rabbitQueueDetail::getBinding).getBeanDefinition());
                }
            });
        }
    }
}
