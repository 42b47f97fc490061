/*
 * Spring module switch for workflow: it imports WorkflowController and WorkflowServiceImpl only
 * when app.module.workflow.enabled is exactly "true", with an unset value counting as off, and
 * WorkflowCondition also holds. Once the bean is initialised, it logs that the Workflow module has
 * started.
 */
package com.github.selvarel.springboot.faster.system.workflow.adapter;

import com.github.selvarel.springboot.faster.system.modular.SpringModule;
import com.github.selvarel.springboot.faster.system.workflow.application.WorkflowServiceImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Import;

@ConditionalOnProperty(prefix = "app.module.workflow", name = "enabled", havingValue = "true", matchIfMissing = false)
@Conditional({WorkflowCondition.class})
@Import({ WorkflowController.class, WorkflowServiceImpl.class})
@SpringModule
public class WorkflowModule implements InitializingBean {

    private static final Logger logger = LoggerFactory.getLogger(WorkflowModule.class);

    @Override
    public void afterPropertiesSet() throws Exception {
        logger.info("已启动模块: {}", "Workflow");
    }
    
}
