/*
 * Carries request headers across RabbitMQ in both directions through the RequestHeaderContainer.
 * On send, the headers it reads from the request returned by ServletUtils.httpServletRequest() are
 * copied onto the outgoing message properties before the parent class converts them. On receive,
 * the incoming AMQP headers are handed to the container, and the headers of the request it returns
 * are logged at debug level. An exception in either header step is printed and swallowed, so the
 * parent conversion still runs.
 */
package com.github.selvarel.springboot.faster.rabbitmq.processor;

import com.github.selvarel.springboot.faster.request.RequestHeaderContainer;
import com.github.selvarel.springboot.faster.util.ServletUtils;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Envelope;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.MessageProperties;
import org.springframework.amqp.rabbit.support.DefaultMessagePropertiesConverter;
import org.springframework.util.ObjectUtils;

/**
 * 消息头
 */
public class RequestHeaderMessagePropertiesConverter extends DefaultMessagePropertiesConverter {

    private static final Logger logger = LoggerFactory.getLogger(RequestHeaderMessagePropertiesConverter.class);

    /**
     * Reads headers from a request when sending, and builds a request from message headers when
     * receiving.
     */
    private final RequestHeaderContainer requestHeaderContainer;

    public RequestHeaderMessagePropertiesConverter(RequestHeaderContainer requestHeaderContainer) {
        this.requestHeaderContainer = requestHeaderContainer;
    }

    @Override
    public AMQP.BasicProperties fromMessageProperties(MessageProperties messageProperties, String charset) {
        try {
            Map<String, Object> headers = requestHeaderContainer.getHeaders(ServletUtils.httpServletRequest());
            // A null or empty map leaves the message properties as they were.
            if (!ObjectUtils.isEmpty(headers)) {
                for (Map.Entry<String, Object> entry : headers.entrySet()) {
                    logger.debug("=========Send Message Header, key: {}, value: {}", entry.getKey(), entry.getValue());
                    // A container header replaces any header with the same key already set on the
                    // message.
                    messageProperties.setHeader(entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.fromMessageProperties(messageProperties, charset);
    }

    @Override
    public MessageProperties toMessageProperties(AMQP.BasicProperties source, Envelope envelope, String charset) {
        try {
            Map<String, Object> headers = source.getHeaders();
            // Null is passed as the request, so the container builds the request from the message
            // headers alone; the returned request is only read by the debug log below.
            HttpServletRequest request = requestHeaderContainer.setHeaders(null, headers);
            // Guarded so the headers are read back only when debug logging is on.
            if (logger.isDebugEnabled()) {
                for (Map.Entry<String, Object> entry : requestHeaderContainer.getHeaders(request).entrySet()) {
                    logger.debug("=========Receive Message Header, key: {}, value: {}", entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when the header step threw, so a header problem does not stop the message from
        // being converted.
        return super.toMessageProperties(source, envelope, charset);
    }
}
