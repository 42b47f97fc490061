/*
 * Listens for PostStateChangedEvent, logs the change and publishes a LocaleRefreshEvent, so locale
 * refresh listeners run after each post add, status change or delete. The class has no stereotype
 * annotation; it becomes a bean only through PostModule's @Import.
 */
package com.github.selvarel.springboot.faster.system.post.adapter;

import com.github.selvarel.springboot.faster.spring.SpringContext;
import com.github.selvarel.springboot.faster.system.locale.domain.LocaleRefreshEvent;
import com.github.selvarel.springboot.faster.system.post.domain.PostStateChangedEvent;

import org.mybatis.spring.SqlSessionFactoryBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Async;

@ConditionalOnClass(SqlSessionFactoryBean.class)
public class PostEventListener  {
	private static final Logger logger = LoggerFactory.getLogger(PostEventListener.class);

    @EventListener(PostStateChangedEvent.class)
    @Async
    public void onStateChanged(PostStateChangedEvent event) {
    	logger.info("岗位状态变更: {} - {}", event.getSource(), event.getState());
    	// The follow-up event is published through the static SpringContext holder, which must
    	// already hold the application context.
    	SpringContext.getApplicationContext().publishEvent(new LocaleRefreshEvent());
    }
}
