/*
 * Describes the sys_notice table for MyBatis-Flex query building. There is one QueryColumn per
 * column, each bound to the instance that owns it, plus a "*" column, and DEFAULT_COLUMNS groups
 * the eleven named columns. The shared NOTICE instance covers unaliased queries, and as() hands
 * out aliased copies whose columns refer to that alias.
 */
package com.github.selvarel.springboot.faster.system.entity.table;

import com.mybatisflex.core.query.QueryColumn;
import com.mybatisflex.core.table.TableDef;

/**
 * Column definitions for the sys_notice table, used to build type-checked queries.
 */
public class NoticeTableDef extends TableDef {

    /**
     * 公告
     */
    public static final NoticeTableDef NOTICE = new NoticeTableDef();

    /**
     * 公告ID
     */
    public final QueryColumn ID = new QueryColumn(this, "id");

    /**
     * 公告类型
     */
    public final QueryColumn TYPE = new QueryColumn(this, "type");

    /**
     * 删除标识
     */
    public final QueryColumn IS_DEL = new QueryColumn(this, "is_del");

    /**
     * 公告标题
     */
    public final QueryColumn TITLE = new QueryColumn(this, "title");

    /**
     * 状态
     */
    public final QueryColumn STATUS = new QueryColumn(this, "status");

    /**
     * 公告内容
     */
    public final QueryColumn CONTENT = new QueryColumn(this, "content");

    /**
     * 截止时间
     */
    public final QueryColumn END_TIME = new QueryColumn(this, "end_time");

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
     * 所有字段。
     */
    public final QueryColumn ALL_COLUMNS = new QueryColumn(this, "*");

    /**
     * 默认字段。
     */
    public final QueryColumn[] DEFAULT_COLUMNS = new QueryColumn[]{ID, TYPE, IS_DEL, TITLE, STATUS, CONTENT, END_TIME, CREATE_TIME, CREATE_USER, UPDATE_TIME, UPDATE_USER};

    /**
     * Uses an empty schema, so the table is named without a schema prefix.
     */
    public NoticeTableDef() {
        super("", "sys_notice");
    }

    /**
     * Reached only through as(). It passes the alias on, so this copy's columns are qualified by
     * it.
     */
    private NoticeTableDef(String schema, String name, String alisa) {
        super(schema, name, alisa);
    }

    public NoticeTableDef as(String alias) {
        // The cache key joins the table name and the alias, so repeated calls with the same alias
        // look up the same entry.
        String key = getNameWithSchema() + "." + alias;
        return getCache(key, k -> new NoticeTableDef("", "sys_notice", alias));
    }

}
