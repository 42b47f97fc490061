/*
 * Describes the sys_job_trigger table for MyBatis-Flex queries. Each public QueryColumn maps one
 * column, including the group column, and JOB_TRIGGER is the shared instance without an alias.
 * ALL_COLUMNS selects * and DEFAULT_COLUMNS holds the 16 named columns in the order they are
 * declared. as returns cached copies that use a table alias.
 */
package com.github.selvarel.springboot.faster.system.entity.table;

import com.mybatisflex.core.query.QueryColumn;
import com.mybatisflex.core.table.TableDef;

/**
 * The DEFAULT_COLUMNS array is built from fields declared above it, so new columns must be
 * declared before it and added to it by hand.
 */
public class JobTriggerTableDef extends TableDef {

    /**
     * 作业触发器
     */
    public static final JobTriggerTableDef JOB_TRIGGER = new JobTriggerTableDef();

    /**
     * 作业触发器ID
     */
    public final QueryColumn ID = new QueryColumn(this, "id");

    /**
     * 触发器名称
     */
    public final QueryColumn NAME = new QueryColumn(this, "name");

    /**
     * 执行组(队列)
     */
    public final QueryColumn GROUP = new QueryColumn(this, "group");

    /**
     * 删除标识
     */
    public final QueryColumn IS_DEL = new QueryColumn(this, "is_del");

    /**
     * 作业ID
     */
    public final QueryColumn JOB_ID = new QueryColumn(this, "job_id");

    /**
     * 触发器状态
     */
    public final QueryColumn STATUS = new QueryColumn(this, "status");

    /**
     * 执行截止时间
     */
    public final QueryColumn EXEC_END = new QueryColumn(this, "exec_end");

    /**
     * 触发器类型
     */
    public final QueryColumn EXEC_TYPE = new QueryColumn(this, "exec_type");

    /**
     * 触发器权重
     */
    public final QueryColumn PRIORITY = new QueryColumn(this, "priority");

    /**
     * 执行起始时间
     */
    public final QueryColumn EXEC_START = new QueryColumn(this, "exec_start");

    /**
     * 创建时间
     */
    public final QueryColumn CREATE_TIME = new QueryColumn(this, "create_time");

    /**
     * 创建人ID
     */
    public final QueryColumn CREATE_USER = new QueryColumn(this, "create_user");

    /**
     * 更新时间
     */
    public final QueryColumn UPDATE_TIME = new QueryColumn(this, "update_time");

    /**
     * 更新人ID
     */
    public final QueryColumn UPDATE_USER = new QueryColumn(this, "update_user");

    /**
     * 触发器表达式
     */
    public final QueryColumn EXEC_EXPRESSION = new QueryColumn(this, "exec_expression");

    /**
     * 错过触发时的策略
     */
    public final QueryColumn MISFIRE_STRATEGY = new QueryColumn(this, "misfire_strategy");

    /**
     * 所有字段。
     */
    public final QueryColumn ALL_COLUMNS = new QueryColumn(this, "*");

    /**
     * 默认字段。
     */
    public final QueryColumn[] DEFAULT_COLUMNS = new QueryColumn[]{ID, NAME, GROUP, IS_DEL, JOB_ID, STATUS, EXEC_END, EXEC_TYPE, PRIORITY, EXEC_START, CREATE_TIME, CREATE_USER, UPDATE_TIME, UPDATE_USER, EXEC_EXPRESSION, MISFIRE_STRATEGY};

    public JobTriggerTableDef() {
        // The superclass constructor finishes before the column fields are initialized, so each
        // column is bound to a table that already has its name.
        super("", "sys_job_trigger");
    }

    /**
     * Private; only as in this class builds aliased instances through it.
     */
    private JobTriggerTableDef(String schema, String name, String alisa) {
        super(schema, name, alisa);
    }

    public JobTriggerTableDef as(String alias) {
        // Alias "t" yields a key of the schema-qualified name followed by ".t", giving one cache
        // entry per alias.
        String key = getNameWithSchema() + "." + alias;
        // The lambda runs only when no instance is cached under the key, so an alias keeps one
        // instance with its own set of columns.
        return getCache(key, k -> new JobTriggerTableDef("", "sys_job_trigger", alias));
    }

}
