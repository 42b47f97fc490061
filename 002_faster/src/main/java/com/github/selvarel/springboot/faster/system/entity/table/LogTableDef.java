/*
 * Describes the sys_log table for MyBatis-Flex queries. Each public QueryColumn names one column,
 * covering the request, timing, user and error details, and LOG is the shared instance without an
 * alias. ALL_COLUMNS renders as * and DEFAULT_COLUMNS lists the 18 named columns in declaration
 * order. as hands out one cached copy per alias, each with its own column objects.
 */
package com.github.selvarel.springboot.faster.system.entity.table;

import com.mybatisflex.core.query.QueryColumn;
import com.mybatisflex.core.table.TableDef;

/**
 * DEFAULT_COLUMNS refers to the column fields by name, so it has to come after them; a column
 * added without updating it is left out of the default list.
 */
public class LogTableDef extends TableDef {

    /**
     * 系统日志
     */
    public static final LogTableDef LOG = new LogTableDef();

    /**
     * 日志ID
     */
    public final QueryColumn ID = new QueryColumn(this, "id");

    /**
     * 操作人
     */
    public final QueryColumn USER = new QueryColumn(this, "user");

    /**
     * 是否异常
     */
    public final QueryColumn ERROR = new QueryColumn(this, "error");

    /**
     * 模块名称
     */
    public final QueryColumn MODULE = new QueryColumn(this, "module");

    /**
     * 服务实例名称
     */
    public final QueryColumn SERVER = new QueryColumn(this, "server");

    /**
     * 结束时间
     */
    public final QueryColumn END_TIME = new QueryColumn(this, "end_time");

    /**
     * 耗时
     */
    public final QueryColumn COST_TIME = new QueryColumn(this, "cost_time");

    /**
     * 异常信息
     */
    public final QueryColumn ERROR_MSG = new QueryColumn(this, "error_msg");

    /**
     * 请求类名
     */
    public final QueryColumn CLASS_NAME = new QueryColumn(this, "class_name");

    /**
     * 请求ip
     */
    public final QueryColumn REQUEST_IP = new QueryColumn(this, "request_ip");

    /**
     * 开始时间
     */
    public final QueryColumn START_TIME = new QueryColumn(this, "start_time");

    /**
     * 浏览器标识
     */
    public final QueryColumn USER_AGENT = new QueryColumn(this, "user_agent");

    /**
     * 方法名
     */
    public final QueryColumn METHOD_NAME = new QueryColumn(this, "method_name");

    /**
     * 方法注解描述
     */
    public final QueryColumn METHOD_NOTE = new QueryColumn(this, "method_note");

    /**
     * 请求地址
     */
    public final QueryColumn REQUEST_URL = new QueryColumn(this, "request_url");

    /**
     * 请求参数
     */
    public final QueryColumn REQUEST_PARAM = new QueryColumn(this, "request_param");

    /**
     * 请求头
     */
    public final QueryColumn REQUEST_HEADER = new QueryColumn(this, "request_header");

    /**
     * 请求方法
     */
    public final QueryColumn REQUEST_METHOD = new QueryColumn(this, "request_method");

    /**
     * 所有字段。
     */
    public final QueryColumn ALL_COLUMNS = new QueryColumn(this, "*");

    /**
     * 默认字段。
     */
    public final QueryColumn[] DEFAULT_COLUMNS = new QueryColumn[]{ID, USER, ERROR, MODULE, SERVER, END_TIME, COST_TIME, ERROR_MSG, CLASS_NAME, REQUEST_IP, START_TIME, USER_AGENT, METHOD_NAME, METHOD_NOTE, REQUEST_URL, REQUEST_PARAM, REQUEST_HEADER, REQUEST_METHOD};

    public LogTableDef() {
        // Calling super first means the table name and empty schema exist before any QueryColumn
        // initializer passes this.
        super("", "sys_log");
    }

    /**
     * Private, so aliased instances come only from as.
     */
    private LogTableDef(String schema, String name, String alisa) {
        super(schema, name, alisa);
    }

    public LogTableDef as(String alias) {
        // The key is the schema-qualified name plus "." plus the alias, so as("a") and as("b") get
        // separate entries while repeated as("a") calls share one.
        String key = getNameWithSchema() + "." + alias;
        // getCache builds the aliased table on the first request for a key and returns that same
        // instance afterwards.
        return getCache(key, k -> new LogTableDef("", "sys_log", alias));
    }

}
