/*
 * Defines the job logging contract, in which every helper funnels into the single abstract
 * five-argument log. executeStart and executeEnd pass the execution context with a START or END
 * stage. The message helpers fill "{}" placeholders through StringUtils.replaceWithArgs and send
 * Stage.MIDDLE with a null context, so implementations must find the running job's context some
 * other way.
 */
package com.github.selvarel.springboot.faster.quartz.plugin;

import com.github.selvarel.springboot.faster.util.StringUtils;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.core.Ordered;

public interface JobLogger extends Ordered {

    /**
     * The only method implementors write; the context and the exception may each be null, and msg
     * arrives already formatted.
     */
    void log(Level level, Stage stage, String msg, JobExecutionContext jobExecutionContext, JobExecutionException jobExecutionException);

    default void executeStart(JobExecutionContext jobExecutionContext) {
        this.log(Level.INFO, Stage.START, "开始执行", jobExecutionContext, null);
    }

    default void executeEnd(JobExecutionContext jobExecutionContext, JobExecutionException jobExecutionException) {
        // The level follows the outcome: ERROR when the job threw, otherwise INFO.
        this.log(jobExecutionException != null ? Level.ERROR : Level.INFO, Stage.END, "结束执行", jobExecutionContext, jobExecutionException);
    }

    default void log(Level level, String msg, Object... args) {
        String tempMsg = StringUtils.replaceWithArgs(msg, "{}", args);
        // A null context here means an implementation such as LocalJobLogger falls back to the
        // context bound to the current thread.
        this.log(level, Stage.MIDDLE, tempMsg, null, null);
    }

    default void debug(String msg, Object... args) {
        this.log(Level.DEBUG, msg, args);
    }

    default void info(String msg, Object... args) {
        this.log(Level.INFO, msg, args);
    }

    default void warn(String msg, Object... args) {
        this.log(Level.WARN, msg, args);
    }

    default void warn(JobExecutionException jobExecutionException, String msg, Object... args) {
        String tempMsg = StringUtils.replaceWithArgs(msg, "{}", args);
        // Same as the plain helpers, but the exception is passed on so its stack trace can be
        // recorded.
        this.log(Level.WARN, Stage.MIDDLE, tempMsg, null, jobExecutionException);
    }

    default void error(String msg, Object... args) {
        this.log(Level.ERROR, msg, args);
    }

    default void error(JobExecutionException jobExecutionException, String msg, Object... args) {
        String tempMsg = StringUtils.replaceWithArgs(msg, "{}", args);
        this.log(Level.ERROR, Stage.MIDDLE, tempMsg, null, jobExecutionException);
    }

    @Override
    default int getOrder() {
        return 0;
    }

    enum Level {
        DEBUG,
        INFO,
        WARN,
        ERROR
    }

    enum Stage {
        START,
        MIDDLE,
        END
    }
}
