/*
 * Spring condition that matches only when every nested condition matches, checked when beans are
 * registered: Camunda's ProcessEngine must be on the classpath and camunda.bpm.enabled must be
 * unset or not false.
 */
package com.github.selvarel.springboot.faster.system.workflow.adapter;

import org.camunda.bpm.engine.ProcessEngine;
import org.springframework.boot.autoconfigure.condition.AllNestedConditions;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.ConfigurationCondition;

public class WorkflowCondition extends AllNestedConditions {

    public WorkflowCondition() {
        super(ConfigurationCondition.ConfigurationPhase.REGISTER_BEAN);
    }

    @ConditionalOnClass({ ProcessEngine.class })
    static class WorkflowConditionA {
    }

    /**
     * matchIfMissing makes an unset property count as a match.
     */
    @ConditionalOnProperty(prefix = "camunda.bpm", name = "enabled", matchIfMissing = true)
    static class WorkflowConditionB {
    }

}
