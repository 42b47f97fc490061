package com.github.selvarel.springboot.faster.common.constant;

/**
 * Stored values of the status, job and log columns. They are boxed, so compare them with equals.
 */
public class CommonConstant {

    /** Status of a record: in use or stopped. */
    public static final Integer STATUS_RUNNING = 1;
    /**
     * Status values are compared with equals on Integer.
     */
    public static final Integer STATUS_STOP = 0;

    /** State of a job trigger. */
    public static final Integer JOB_STATE_STOP = 0;
    public static final Integer JOB_STATE_RUNNING = 1;
    public static final Integer JOB_STATE_PAUSE = 2;

    /** Trigger type: a cron expression or a simple interval. */
    public static final Integer JOB_TRIGGER_TYPE_CRON = 1;
    public static final Integer JOB_TRIGGER_TYPE_SIMPLE = 2;

    /** Misfire handling of a cron trigger. */
    public static final Integer JOB_MISFIRE_CRON_DONOTHING = 1;
    public static final Integer JOB_MISFIRE_CRON_IGNORE = 2;
    public static final Integer JOB_MISFIRE_CRON_ONCE = 3;

    /** Misfire handling of a simple trigger. */
    public static final Integer JOB_MISFIRE_SIMPLE_FIRE_NOW = 1;
    public static final Integer JOB_MISFIRE_SIMPLE_IGNORE = 2;
    public static final Integer JOB_MISFIRE_SIMPLE_NEXT_EXIST = 3;
    public static final Integer JOB_MISFIRE_SIMPLE_NEXT_REMAIN = 4;
    public static final Integer JOB_MISFIRE_SIMPLE_NOW_EXIST = 5;
    public static final Integer JOB_MISFIRE_SIMPLE_NOW_REMAIN = 6;

    /** State of one job run in the job history. */
    public static final Integer JOB_HISTORY_STATE_RUNNING = 0;
    public static final Integer JOB_HISTORY_STATE_SUCCESS = 1;
    public static final Integer JOB_HISTORY_STATE_ERROR = 2;

    /** Level of a job log line. */
    public static final Integer LOG_LEVEL_DEBUG = 1;
    public static final Integer LOG_LEVEL_INFO = 2;
    public static final Integer LOG_LEVEL_WARN = 3;
    public static final Integer LOG_LEVEL_ERROR = 4;
}
