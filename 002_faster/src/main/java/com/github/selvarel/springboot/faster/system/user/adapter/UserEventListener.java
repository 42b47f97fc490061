/*
 * Logs every user state change with its source and state, then publishes a LocaleRefreshEvent
 * through the shared application context, so each user change also triggers the listeners of that
 * event. The listener is only registered when Spring Security's UserDetails class is on the
 * classpath.
 */
package com.github.selvarel.springboot.faster.system.user.adapter;

import com.github.selvarel.springboot.faster.spring.SpringContext;
import com.github.selvarel.springboot.faster.system.locale.domain.LocaleRefreshEvent;
import com.github.selvarel.springboot.faster.system.user.domain.UserStateChangedEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Async;
import org.springframework.security.core.userdetails.UserDetails;

@ConditionalOnClass(value = UserDetails.class)
public class UserEventListener {
	private static final Logger logger = LoggerFactory.getLogger(UserEventListener.class);

	@EventListener(UserStateChangedEvent.class)
	@Async
	public void onStateChanged(final UserStateChangedEvent event) {
		logger.info("用户状态变更: {} - {}", event.getSource(), event.getState());
		// 发布国际化刷新事件
		SpringContext.getApplicationContext().publishEvent(new LocaleRefreshEvent());
	}
}
