/*
 * Exposes an ExecutionListener bean named onEnd that sets the process variable step to 100 on the
 * execution it is notified for, then logs the event name. The class loads only when Camunda's
 * ExecutionListener is on the classpath.
 */
package com.github.selvarel.springboot.faster.system.workflow.application.delegate;

import jakarta.annotation.Resource;

import org.camunda.bpm.engine.TaskService;
import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.delegate.ExecutionListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.stereotype.Component;

@Component
@ConditionalOnClass(ExecutionListener.class)
public class WorkflowExecutionListener
{
    private static final Logger logger = LoggerFactory.getLogger(WorkflowExecutionListener.class);

    @Resource
    private TaskService taskService;

    @Bean("onEnd")
    public ExecutionListener onEnd()
    {
        return new ExecutionListener()
        {
            @Override
            public void notify(DelegateExecution execution) throws Exception
            {
                // The literal 100 autoboxes, so step is stored as an Integer.
                execution.setVariable("step", 100);
                logger.info("ExecutionListener event: {}", execution.getEventName());
            }
        };
    }
}
