/*
 * Describes the sys_job table for MyBatis-Flex's query builder, exposing each column as a typed
 * field. JOB is the shared unaliased instance, and as(alias) returns one cached instance per alias
 * whose QueryColumn objects are bound to it, so the table can be joined to itself under different
 * names. DEFAULT_COLUMNS lists all fifteen named columns in declaration order and must stay after
 * them, because an array built earlier in the initializer order would hold nulls. The column names
 * group is an SQL keyword, so raw SQL naming it needs dialect quoting; ALL_COLUMNS maps to "*" and
 * is not in the default list.
 */
package com.github.selvarel.springboot.faster.system.entity.table;

import com.mybatisflex.core.query.QueryColumn;
import com.mybatisflex.core.table.TableDef;

/**
 * Column definitions for the sys_job table, used to build type-checked queries.
 */
public class JobTableDef extends TableDef {

    /**
     * 作业
     */
    public static final JobTableDef JOB = new JobTableDef();

    /**
     * 作业ID
     */
    public final QueryColumn ID = new QueryColumn(this, "id");

    /**
     * 作业名称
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
     * 备注
     */
    public final QueryColumn REMARK = new QueryColumn(this, "remark");

    /**
     * 状态
     */
    public final QueryColumn STATUS = new QueryColumn(this, "status");

    /**
     * 错误通知邮箱
     */
    public final QueryColumn ERROR_MAIL = new QueryColumn(this, "error_mail");

    /**
     * 执行类名
     */
    public final QueryColumn EXEC_CLAZZ = new QueryColumn(this, "exec_clazz");

    /**
     * 执行参数
     */
    public final QueryColumn EXEC_PARAM = new QueryColumn(this, "exec_param");

    /**
     * 允许并发
     */
    public final QueryColumn CONCURRENT = new QueryColumn(this, "concurrent");

    /**
     * 创建时间
     */
    public final QueryColumn CREATE_TIME = new QueryColumn(this, "create_time");

    /**
     * 创建人ID
     */
    public final QueryColumn CREATE_USER = new QueryColumn(this, "create_user");

    /**
     * 执行方法
     */
    public final QueryColumn EXEC_METHOD = new QueryColumn(this, "exec_method");

    /**
     * 更新时间
     */
    public final QueryColumn UPDATE_TIME = new QueryColumn(this, "update_time");

    /**
     * 更新人ID
     */
    public final QueryColumn UPDATE_USER = new QueryColumn(this, "update_user");

    /**
     * 所有字段。
     */
    public final QueryColumn ALL_COLUMNS = new QueryColumn(this, "*");

    /**
     * 默认字段。
     */
    public final QueryColumn[] DEFAULT_COLUMNS = new QueryColumn[]{ID, NAME, GROUP, IS_DEL, REMARK, STATUS, ERROR_MAIL, EXEC_CLAZZ, EXEC_PARAM, CONCURRENT, CREATE_TIME, CREATE_USER, EXEC_METHOD, UPDATE_TIME, UPDATE_USER};

    /**
     * Empty schema, no alias; JOB is created here, and each new instance gets its own column
     * objects.
     */
    public JobTableDef() {
        super("", "sys_job");
    }

    /**
     * Private so that aliased instances are obtained only via as() and its cache.
     */
    private JobTableDef(String schema, String name, String alisa) {
        super(schema, name, alisa);
    }

    /**
     * The key is the schema-qualified table name plus the alias; with the empty schema, as("j")
     * looks up "sys_job.j", and a second call with "j" returns the same instance.
     */
    public JobTableDef as(String alias) {
        String key = getNameWithSchema() + "." + alias;
        // The factory is called only when the key is absent; it builds from the fixed table name
        // and empty schema, so as() on an aliased JOB instance gives one carrying only the new
        // alias, not a combination of both.
        return getCache(key, k -> new JobTableDef("", "sys_job", alias));
    }

}
