package com.github.selvarel.springboot.faster.system.dept.adapter;

import com.github.selvarel.springboot.faster.spring.SpringContext;
import com.github.selvarel.springboot.faster.system.dept.domain.DeptStateChangedEvent;
import com.github.selvarel.springboot.faster.system.locale.domain.LocaleRefreshEvent;

import org.mybatis.spring.SqlSessionFactoryBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Async;

/**
 * Declares no stereotype, so it becomes a bean only through the import in DeptModuleSelector.
 */
@ConditionalOnClass(SqlSessionFactoryBean.class)
public class DeptEventListener {
	private static final Logger logger = LoggerFactory.getLogger(DeptEventListener.class);

    /**
     * Any department add, status change or delete triggers a locale refresh, so names looked up
     * through the locale source follow the stored departments.
     */
    @EventListener(DeptStateChangedEvent.class)
    @Async
    public void onStateChanged(DeptStateChangedEvent event) {
    	// @Async moves this off the publishing thread only when async processing is enabled;
    	// otherwise the refresh runs inside the change.
    	logger.info("部门状态变更: {} - {}", event.getSource(), event.getState());
    	// Publishing through the context reaches every LocaleRefreshEvent listener rather than one
    	// chosen here.
    	SpringContext.getApplicationContext().publishEvent(new LocaleRefreshEvent());
    }
}
