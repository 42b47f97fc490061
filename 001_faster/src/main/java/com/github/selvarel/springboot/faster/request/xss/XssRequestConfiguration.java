/*
 * Builds the XssContext by letting each XssRequestConfigurer bean configure it in order, then
 * creates the XSS request filter from the rule the context ends up with.
 */
package com.github.selvarel.springboot.faster.request.xss;

import com.github.selvarel.springboot.faster.Constants;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.core.annotation.Order;
import org.springframework.web.filter.OncePerRequestFilter;

@ConditionalOnClass({ OncePerRequestFilter.class })
public class XssRequestConfiguration {

    @Bean
    public XssContext xssContext(ObjectProvider<XssRequestConfigurer> configurers) {
        XssContext context = new XssContext();
        // orderedStream respects ordering, so a configurer later in the order can overwrite a rule
        // set by an earlier one.
        configurers.orderedStream().forEach(config -> config.configure(context));
        return context;
    }

    @Bean
    @Order(Constants.FILTER_ORDER_XSS_REQUEST)
    public XssRequestFilter xssRequestFilter(XssContext context) {
        // The rule is read once here; setting a new rule on the context afterwards does not reach
        // the filter.
        return new XssRequestFilter(context.getXssRule());
    }
}
