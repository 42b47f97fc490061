/*
 * Describes the sys_locale_source table for MyBatis-Flex queries. Every public QueryColumn names
 * one column, and LOCALE_SOURCE is the shared instance without an alias. ALL_COLUMNS stands for *
 * and DEFAULT_COLUMNS gathers the 14 named columns in declaration order. as supplies cached copies
 * under an alias, each with its own columns.
 */
package com.github.selvarel.springboot.faster.system.entity.table;

import com.mybatisflex.core.query.QueryColumn;
import com.mybatisflex.core.table.TableDef;

/**
 * Column fields and DEFAULT_COLUMNS are per-instance, so an aliased copy builds a fresh set tied
 * to itself rather than sharing LOCALE_SOURCE's.
 */
public class LocaleSourceTableDef extends TableDef {

    /**
     * 本地化源
     */
    public static final LocaleSourceTableDef LOCALE_SOURCE = new LocaleSourceTableDef();

    /**
     * 主键ID
     */
    public final QueryColumn ID = new QueryColumn(this, "id");

    /**
     * 删除标识
     */
    public final QueryColumn IS_DEL = new QueryColumn(this, "is_del");

    /**
     * 状态
     */
    public final QueryColumn STATUS = new QueryColumn(this, "status");

    /**
     * 英文显示字段
     */
    public final QueryColumn EN_FIELD = new QueryColumn(this, "en_field");

    /**
     * 中文显示字段
     */
    public final QueryColumn ZH_FIELD = new QueryColumn(this, "zh_field");

    /**
     * 数据表名
     */
    public final QueryColumn TABLE_NAME = new QueryColumn(this, "table_name");

    /**
     * 创建时间
     */
    public final QueryColumn CREATE_TIME = new QueryColumn(this, "create_time");

    /**
     * 创建用户Id
     */
    public final QueryColumn CREATE_USER = new QueryColumn(this, "create_user");

    /**
     * 更新时间
     */
    public final QueryColumn UPDATE_TIME = new QueryColumn(this, "update_time");

    /**
     * 更新用户Id
     */
    public final QueryColumn UPDATE_USER = new QueryColumn(this, "update_user");

    /**
     * 值字段
     */
    public final QueryColumn VALUE_FIELD = new QueryColumn(this, "value_field");

    /**
     * 字段分类
     */
    public final QueryColumn LOCALE_CATEGORY = new QueryColumn(this, "locale_category");

    /**
     * 表过滤条件
     */
    public final QueryColumn TABLE_CONDITION = new QueryColumn(this, "table_condition");

    /**
     * 字段自身的过滤条件
     */
    public final QueryColumn INVALID_CONDITION = new QueryColumn(this, "invalid_condition");

    /**
     * 所有字段。
     */
    public final QueryColumn ALL_COLUMNS = new QueryColumn(this, "*");

    /**
     * 默认字段。
     */
    public final QueryColumn[] DEFAULT_COLUMNS = new QueryColumn[]{ID, IS_DEL, STATUS, EN_FIELD, ZH_FIELD, TABLE_NAME, CREATE_TIME, CREATE_USER, UPDATE_TIME, UPDATE_USER, VALUE_FIELD, LOCALE_CATEGORY, TABLE_CONDITION, INVALID_CONDITION};

    public LocaleSourceTableDef() {
        // The schema is empty; because super runs before the field initializers, the columns see
        // the table name sys_locale_source once they are built.
        super("", "sys_locale_source");
    }

    /**
     * Reached only through as, which supplies the alias.
     */
    private LocaleSourceTableDef(String schema, String name, String alisa) {
        super(schema, name, alisa);
    }

    public LocaleSourceTableDef as(String alias) {
        // Each distinct alias gives a distinct key, for example "s" appended after a dot to the
        // schema-qualified name.
        String key = getNameWithSchema() + "." + alias;
        // A cached instance is returned if present; otherwise a new aliased table is built and
        // stored under the key.
        return getCache(key, k -> new LocaleSourceTableDef("", "sys_locale_source", alias));
    }

}
