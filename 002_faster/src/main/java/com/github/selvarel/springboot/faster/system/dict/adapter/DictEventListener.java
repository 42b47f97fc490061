/*
 * Reacts to DictStateChangedEvent by logging the event's source and state and then publishing a
 * LocaleRefreshEvent, which links dictionary writes to locale refreshes. It becomes a bean only
 * through DictModule's @Import, and only when SqlSessionFactoryBean is on the classpath.
 */
package com.github.selvarel.springboot.faster.system.dict.adapter;

import com.github.selvarel.springboot.faster.spring.SpringContext;
import com.github.selvarel.springboot.faster.system.dict.domain.DictStateChangedEvent;
import com.github.selvarel.springboot.faster.system.locale.domain.LocaleRefreshEvent;

import org.mybatis.spring.SqlSessionFactoryBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Async;

@ConditionalOnClass(SqlSessionFactoryBean.class)
public class DictEventListener {

    private static final Logger logger = LoggerFactory.getLogger(DictEventListener.class);

    @EventListener(DictStateChangedEvent.class)
    @Async
    public void onStateChanged(DictStateChangedEvent event) {
        logger.info("字典状态变更: {} - {}", event.getSource(), event.getState());
        SpringContext.getApplicationContext().publishEvent(new LocaleRefreshEvent());
    }
    
}
