package com.github.selvarel.springboot.faster.common.domain;

import com.github.selvarel.springboot.faster.spring.SpringContext;

/**
 * Gives domain objects, which Spring does not create, the services they need from the context.
 */
public class DomainFactory {

    /**
     * Spring's getBean throws unless exactly one bean of the type exists.
     */
    public static <T> T create(Class<T> type) {
        return SpringContext.getApplicationContext().getBean(type);
    }
}
