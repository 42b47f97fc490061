/*
 * Describes the sys_job_log table for MyBatis-Flex queries. Each public QueryColumn names one
 * column, and JOB_LOG is the shared instance without an alias. ALL_COLUMNS renders as *, and
 * DEFAULT_COLUMNS lists the 13 named columns in declaration order. Aliased copies from as carry
 * their own column objects bound to that copy.
 */
package com.github.selvarel.springboot.faster.system.entity.table;

import com.mybatisflex.core.query.QueryColumn;
import com.mybatisflex.core.table.TableDef;

/**
 * DEFAULT_COLUMNS must stay declared after the columns it lists, because an initializer may not
 * refer to fields declared after it.
 */
public class JobLogTableDef extends TableDef {

    /**
     * 作业日志
     */
    public static final JobLogTableDef JOB_LOG = new JobLogTableDef();

    /**
     * 日志ID
     */
    public final QueryColumn ID = new QueryColumn(this, "id");

    /**
     * 作业ID
     */
    public final QueryColumn JOB_ID = new QueryColumn(this, "job_id");

    /**
     * 执行状态
     */
    public final QueryColumn STATE = new QueryColumn(this, "state");

    /**
     * 执行主机IP
     */
    public final QueryColumn HOST_IP = new QueryColumn(this, "host_ip");

    /**
     * 结束时间
     */
    public final QueryColumn END_TIME = new QueryColumn(this, "end_time");

    /**
     * 耗时
     */
    public final QueryColumn COST_TIME = new QueryColumn(this, "cost_time");

    /**
     * 执行主机
     */
    public final QueryColumn HOST_NAME = new QueryColumn(this, "host_name");

    /**
     * 执行类名
     */
    public final QueryColumn EXEC_CLAZZ = new QueryColumn(this, "exec_clazz");

    /**
     * 执行参数
     */
    public final QueryColumn EXEC_PARAM = new QueryColumn(this, "exec_param");

    /**
     * 作业结果
     */
    public final QueryColumn JOB_RESULT = new QueryColumn(this, "job_result");

    /**
     * 开始时间
     */
    public final QueryColumn START_TIME = new QueryColumn(this, "start_time");

    /**
     * 触发器ID
     */
    public final QueryColumn TRIGGER_ID = new QueryColumn(this, "trigger_id");

    /**
     * 执行方法
     */
    public final QueryColumn EXEC_METHOD = new QueryColumn(this, "exec_method");

    /**
     * 所有字段。
     */
    public final QueryColumn ALL_COLUMNS = new QueryColumn(this, "*");

    /**
     * 默认字段。
     */
    public final QueryColumn[] DEFAULT_COLUMNS = new QueryColumn[]{ID, JOB_ID, STATE, HOST_IP, END_TIME, COST_TIME, HOST_NAME, EXEC_CLAZZ, EXEC_PARAM, JOB_RESULT, START_TIME, TRIGGER_ID, EXEC_METHOD};

    public JobLogTableDef() {
        // super runs before the field initializers, so every QueryColumn receives this table with
        // its empty schema and name already set.
        super("", "sys_job_log");
    }

    /**
     * Private, and called here only by as, which passes the alias.
     */
    private JobLogTableDef(String schema, String name, String alisa) {
        super(schema, name, alisa);
    }

    public JobLogTableDef as(String alias) {
        // The key joins the schema-qualified table name with the alias, so two calls with alias
        // "l" look up the same key.
        String key = getNameWithSchema() + "." + alias;
        // getCache returns the instance already stored under the key or builds one with the alias,
        // so repeated calls share one aliased table.
        return getCache(key, k -> new JobLogTableDef("", "sys_job_log", alias));
    }

}
