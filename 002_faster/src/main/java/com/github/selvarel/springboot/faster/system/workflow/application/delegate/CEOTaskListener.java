/*
 * Task listener bean named onCEOTask. When notified, it logs the event name, the stepName
 * expression text if present and the task variables, then assigns the task to the fixed user id
 * "996". Its JavaDelegate execute does nothing. It is registered only when Camunda's JavaDelegate
 * class is on the classpath.
 */
package com.github.selvarel.springboot.faster.system.workflow.application.delegate;

import jakarta.annotation.Resource;

import java.util.Map;

import org.camunda.bpm.engine.TaskService;
import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.delegate.DelegateTask;
import org.camunda.bpm.engine.delegate.Expression;
import org.camunda.bpm.engine.delegate.JavaDelegate;
import org.camunda.bpm.engine.delegate.TaskListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.stereotype.Component;

@Component("onCEOTask")
@ConditionalOnClass(JavaDelegate.class)
public class CEOTaskListener implements JavaDelegate, TaskListener
{

    private static final Logger logger = LoggerFactory.getLogger(CEOTaskListener.class);

    @Resource
    private TaskService taskService;

    /**
     * No shown code assigns this field, so it stays null unless set from outside; notify checks
     * for null before reading it.
     */
    private Expression stepName;

    @Override
    public void execute(DelegateExecution execution) throws Exception
    {
    }

    @Override
    public void notify(DelegateTask delegateTask)
    {
        logger.info("eventName: {}", delegateTask.getEventName());
        if (stepName != null)
        {
            logger.info("stepName: {}", stepName.getExpressionText());
        }
        else
        {
            logger.info("stepName is null");
        }
        delegateTask.getId();
        delegateTask.getProcessInstanceId();
        Map<String, Object> variables = delegateTask.getVariables();
        logger.info("variables: {}", variables);
        // Overwrites any assignee the task already has.
        delegateTask.setAssignee("996");
    }

}
