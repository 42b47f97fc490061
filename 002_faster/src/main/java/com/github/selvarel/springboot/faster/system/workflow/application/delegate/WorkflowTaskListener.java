/*
 * Bean named onDeptTask that serves two engine roles. As a JavaDelegate, it reads the day process
 * variable and aborts with a ProcessEngineException when day is greater than 3. As a TaskListener,
 * it logs the event, the stepName expression and the task variables, assigns the task to "11" and
 * sets the task variable key to "value1". It is registered only when JavaDelegate is on the
 * classpath.
 */
package com.github.selvarel.springboot.faster.system.workflow.application.delegate;

import jakarta.annotation.Resource;

import java.util.Map;

import org.camunda.bpm.engine.ProcessEngineException;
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

@Component("onDeptTask")
@ConditionalOnClass(JavaDelegate.class)
public class WorkflowTaskListener implements JavaDelegate, TaskListener
{

    private static final Logger logger = LoggerFactory.getLogger(WorkflowTaskListener.class);

    @Resource
    private TaskService taskService;

    private Expression stepName;

    @Override
    public void execute(DelegateExecution execution) throws Exception
    {
        // The cast assumes day is stored as a Long. If day is missing, the value is null and the
        // unboxing in the check below throws a NullPointerException.
        Long day = (Long) execution.getVariable("day");
        logger.info("execute: day: {}", day);
        // For example, day 3 passes and day 4 throws, so 3 is the largest value allowed.
        if (day > 3)
        {
            throw new ProcessEngineException("day不能大于3");
        }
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
        delegateTask.setAssignee("11");
        delegateTask.setVariable("key", "value1");
    }

}
