/*
 * Registers the workflow controller and service only when both the workflow switch and a second
 * custom condition pass, then logs the module start after initialization.
 */
package com.github.selvarel.springboot.faster.system.workflow.adapter;

import com.github.selvarel.springboot.faster.system.workflow.application.WorkflowServiceImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Import;

@ConditionalOnProperty(prefix = "app.module.workflow", name = "enabled", havingValue = "true", matchIfMissing = false)
@Conditional(WorkflowCondition.class)
@Import({ WorkflowController.class, WorkflowServiceImpl.class })
public class WorkflowModuleSelector implements InitializingBean {
    private static final Logger logger = LoggerFactory.getLogger(WorkflowModuleSelector.class);
    @Override
    public void afterPropertiesSet() throws Exception {
        logger.info("已启动模块: {}", "Workflow");
    }
}
