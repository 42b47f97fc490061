/*
 * A sample job target with two entry points. The instance method depends on injected services and
 * on fields filled through the setters, while the static method takes the Quartz execution context
 * and looks up its beans itself.
 */
package com.github.selvarel.springboot.faster.system.job.adapater;

import com.github.selvarel.springboot.faster.quartz.plugin.JobLogger;
import com.github.selvarel.springboot.faster.spring.SpringContext;
import com.github.selvarel.springboot.faster.system.job.application.JobService;

import jakarta.annotation.Resource;

import org.quartz.JobExecutionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DemoJob {
    
    private static final Logger logger = LoggerFactory.getLogger(DemoJob.class);

    @Resource
    private JobService jobService;
    @Resource
    private JobLogger jobLogger;

    private Integer age;
    private String city;
    
    public String executeMethod() {
        logger.info("正在执行0, age: {}, jobService: {}", age, jobService);
        jobLogger.info("正在执行1, age: {}, city: {}", age, city);
        // For age 42 this returns "42ed". A null age, or one above 100, falls through to the
        // exception.
        if(age != null && age <= 100) {
            return age + "ed";
        }
        throw new RuntimeException("age不能超过100");
    }

    public static void staticMethod(JobExecutionContext context) {
        logger.info("正在执行staticMethod： {}", context.getJobDetail().getKey());
        // A static method cannot use the @Resource fields, so the JobLogger is fetched from the
        // Spring context on each call.
        SpringContext.getBeanSafe(JobLogger.class).info("正在执行1： {}", context.getJobDetail().getKey());
    }

    public void setAge(Integer age) {
        this.age = age;
    }
    public void setCity(String city) {
        this.city = city;
    }

}
