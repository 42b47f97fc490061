/*
 * Feeds two jobs built by DynamicJobBuilder to the job factory and runs them as Quartz would: one
 * names a bean and method in the application context, the other names a class that is no bean. The
 * run helper builds a trigger with one data entry, a fired bundle and an execution context, lets
 * the factory create the job, executes it and returns the context's result. The scheduler is a
 * mock whose getContext gives an empty SchedulerContext.
 */
package com.github.selvarel.springboot.faster.quartz.factory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.github.selvarel.springboot.faster.quartz.builder.DynamicJobBuilder;

import java.util.Date;

import org.junit.jupiter.api.Test;
import org.quartz.Job;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.SchedulerContext;
import org.quartz.TriggerBuilder;
import org.quartz.impl.JobExecutionContextImpl;
import org.quartz.spi.OperableTrigger;
import org.quartz.spi.TriggerFiredBundle;
import org.springframework.context.support.GenericApplicationContext;

/**
 * The job factory runs a bean method and a class method, with the job data set on the target.
 */
class SpringbootFasterQuartzBeanJobFactoryTest {

    /**
     * Registered as a bean below; the job data entry "name" must reach this field through its
     * setter.
     */
    public static class GreetingTask {
        private String name;

        public void setName(String name) {
            this.name = name;
        }

        public String greet(JobExecutionContext context) {
            // Including the job key name shows the execution context was passed to the method.
            return "hello " + name + " from " + context.getJobDetail().getKey().getName();
        }
    }

    /**
     * Never registered, so the factory must create an instance of this class.
     */
    public static class CountTask {
        private int times;
        private String unit;

        /**
         * The job data holds the string "3"; the expected result "3 weeks" shows it was converted
         * to int.
         */
        public void setTimes(int times) {
            this.times = times;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String count() {
            return times + " " + unit;
        }
    }

    @Test
    void runsBeanMethodAndClassMethodWithJobData() throws Exception {
        GenericApplicationContext context = new GenericApplicationContext();
        context.registerBean("greetingTask", GreetingTask.class);
        // The context is refreshed first so the greetingTask bean exists when the factory looks it
        // up.
        context.refresh();
        SpringbootFasterQuartzBeanJobFactory factory = new SpringbootFasterQuartzBeanJobFactory();
        factory.setApplicationContext(context);
        // Only getContext is stubbed; other calls on the mock give Mockito's defaults.
        Scheduler scheduler = mock(Scheduler.class);
        when(scheduler.getContext()).thenReturn(new SchedulerContext());

        JobDetail beanJob = DynamicJobBuilder.newJob().targetBeanName("greetingTask").targetMethod("greet")
                .withIdentity("beanJob").usingJobData("name", "Ann").build();
        // The trigger entry "unused" matches no property and so leaves the result unchanged.
        assertEquals("hello Ann from beanJob", run(factory, scheduler, beanJob, "unused", "x"));

        // a class that is no bean is created; trigger data wins over job data
        JobDetail classJob = DynamicJobBuilder.newJobOfType(CountTask.class).targetMethod("count")
                .withIdentity("classJob").usingJobData("times", "3").usingJobData("unit", "days").build();
        // Job data says unit "days", the trigger says "weeks"; the result "3 weeks" shows the
        // trigger value won.
        assertEquals("3 weeks", run(factory, scheduler, classJob, "unit", "weeks"));
        context.close();
    }

    private Object run(SpringbootFasterQuartzBeanJobFactory factory, Scheduler scheduler, JobDetail jobDetail,
            String triggerKey, String triggerValue) throws Exception {
        // The cast is needed because the bundle constructor takes an OperableTrigger.
        OperableTrigger trigger = (OperableTrigger) TriggerBuilder.newTrigger().usingJobData(triggerKey, triggerValue).build();
        // No calendar, not recovering, fired and scheduled now, with no previous or next fire
        // time.
        TriggerFiredBundle bundle = new TriggerFiredBundle(jobDetail, trigger, null, false, new Date(), new Date(), null, null);
        Job job = factory.newJob(bundle, scheduler);
        JobExecutionContextImpl executionContext = new JobExecutionContextImpl(scheduler, bundle, job);
        job.execute(executionContext);
        // The test expects the target method's return value to be stored as the execution result.
        return executionContext.getResult();
    }
}
