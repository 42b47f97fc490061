/*
 * Registers a JavaDelegate bean named addLeave that uses the injected TaskService to find the task
 * of the running process instance and assign it to the fixed user id "123". The configuration
 * class loads only when Camunda's JavaDelegate is on the classpath.
 */
package com.github.selvarel.springboot.faster.system.workflow.application.delegate;

import jakarta.annotation.Resource;

import org.camunda.bpm.engine.TaskService;
import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.delegate.JavaDelegate;
import org.camunda.bpm.engine.task.Task;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.stereotype.Component;

@Component
@ConditionalOnClass(JavaDelegate.class)
public class WorkflowDelegate
{

    @Resource
    private TaskService taskService;

    @Bean("addLeave")
    public JavaDelegate createLeave()
    {
        return new JavaDelegate()
        {
            public void execute(DelegateExecution execution) throws Exception
            {
                execution.getVariables();
                // Looks up the task by the process instance id of the execution. singleResult fails when the
                // query matches more than one task.
                Task task = taskService.createTaskQuery().processInstanceId(execution.getProcessInstanceId()).singleResult();
                // If the query finds no task, singleResult returns null and this line throws a
                // NullPointerException.
                taskService.setAssignee(task.getId(), "123");
            }

        };
    }

}
