/*
 * Describes the sys_job_log_detail table for MyBatis-Flex's query builder. JOB_LOG_DETAIL is the
 * shared unaliased instance and as(alias) returns one cached instance per alias, each with
 * QueryColumn objects bound to itself. DEFAULT_COLUMNS lists all five named columns and must
 * follow them, since Java initializes fields in source order; ALL_COLUMNS maps to "*" and is
 * excluded.
 */
package com.github.selvarel.springboot.faster.system.entity.table;

import com.mybatisflex.core.query.QueryColumn;
import com.mybatisflex.core.table.TableDef;

/**
 * Column definitions for the sys_job_log_detail table, used to build type-checked queries.
 */
public class JobLogDetailTableDef extends TableDef {

    /**
     * 作业日志详情
     */
    public static final JobLogDetailTableDef JOB_LOG_DETAIL = new JobLogDetailTableDef();

    /**
     * 日志详情ID
     */
    public final QueryColumn ID = new QueryColumn(this, "id");

    /**
     * 日志内容
     */
    public final QueryColumn MSG = new QueryColumn(this, "msg");

    /**
     * 日志级别
     */
    public final QueryColumn LEVEL = new QueryColumn(this, "level");

    /**
     * 作业日志ID
     */
    public final QueryColumn JOB_LOG_ID = new QueryColumn(this, "job_log_id");

    /**
     * 创建时间
     */
    public final QueryColumn CREATE_TIME = new QueryColumn(this, "create_time");

    /**
     * 所有字段。
     */
    public final QueryColumn ALL_COLUMNS = new QueryColumn(this, "*");

    /**
     * 默认字段。
     */
    public final QueryColumn[] DEFAULT_COLUMNS = new QueryColumn[]{ID, MSG, LEVEL, JOB_LOG_ID, CREATE_TIME};

    /**
     * Empty schema and no alias; JOB_LOG_DETAIL is built here.
     */
    public JobLogDetailTableDef() {
        super("", "sys_job_log_detail");
    }

    /**
     * Private, reached only from as().
     */
    private JobLogDetailTableDef(String schema, String name, String alisa) {
        super(schema, name, alisa);
    }

    /**
     * For example as("ld") gives the key "sys_job_log_detail.ld" with no schema, so repeated calls
     * with that alias share one instance.
     */
    public JobLogDetailTableDef as(String alias) {
        String key = getNameWithSchema() + "." + alias;
        // Runs only on a cache miss and always starts from the literal table name.
        return getCache(key, k -> new JobLogDetailTableDef("", "sys_job_log_detail", alias));
    }

}
