/*
 * Describes the sys_notice_user table for MyBatis-Flex queries. Each public QueryColumn names one
 * column, and NOTICE_USER is the shared instance without an alias. ALL_COLUMNS renders as * and
 * DEFAULT_COLUMNS holds the 11 named columns in declaration order. Aliased copies come from a
 * cache keyed by alias.
 */
package com.github.selvarel.springboot.faster.system.entity.table;

import com.mybatisflex.core.query.QueryColumn;
import com.mybatisflex.core.table.TableDef;

/**
 * Java forbids an initializer from naming fields declared after it, which is why DEFAULT_COLUMNS
 * sits below every column it lists.
 */
public class NoticeUserTableDef extends TableDef {

    /**
     * 用户通知
     */
    public static final NoticeUserTableDef NOTICE_USER = new NoticeUserTableDef();

    /**
     * 用户通知Id
     */
    public final QueryColumn ID = new QueryColumn(this, "id");

    /**
     * 通知内容
     */
    public final QueryColumn CONTENT = new QueryColumn(this, "content");

    /**
     * 通知Id
     */
    public final QueryColumn NOTICE_ID = new QueryColumn(this, "notice_id");

    /**
     * 已读时间
     */
    public final QueryColumn READ_TIME = new QueryColumn(this, "read_time");

    /**
     * 读取状态
     */
    public final QueryColumn READ_STATE = new QueryColumn(this, "read_state");

    /**
     * 创建时间
     */
    public final QueryColumn CREATE_TIME = new QueryColumn(this, "create_time");

    /**
     * 创建用户Id
     */
    public final QueryColumn CREATE_USER = new QueryColumn(this, "create_user");

    /**
     * 通知用户Id
     */
    public final QueryColumn TARGET_USER = new QueryColumn(this, "target_user");

    /**
     * 更新时间
     */
    public final QueryColumn UPDATE_TIME = new QueryColumn(this, "update_time");

    /**
     * 更新用户Id
     */
    public final QueryColumn UPDATE_USER = new QueryColumn(this, "update_user");

    /**
     * 通知内容模板
     */
    public final QueryColumn CONTENT_BATCH = new QueryColumn(this, "content_batch");

    /**
     * 所有字段。
     */
    public final QueryColumn ALL_COLUMNS = new QueryColumn(this, "*");

    /**
     * 默认字段。
     */
    public final QueryColumn[] DEFAULT_COLUMNS = new QueryColumn[]{ID, CONTENT, NOTICE_ID, READ_TIME, READ_STATE, CREATE_TIME, CREATE_USER, TARGET_USER, UPDATE_TIME, UPDATE_USER, CONTENT_BATCH};

    public NoticeUserTableDef() {
        // super sets the name before the column fields are initialized, so each column is tied to
        // sys_notice_user.
        super("", "sys_notice_user");
    }

    /**
     * Private; used only by as to attach an alias.
     */
    private NoticeUserTableDef(String schema, String name, String alisa) {
        super(schema, name, alisa);
    }

    public NoticeUserTableDef as(String alias) {
        // Builds a per-alias key from the schema-qualified name and the alias.
        String key = getNameWithSchema() + "." + alias;
        // Returns the cached aliased instance for the key, or creates and stores it on the first
        // call.
        return getCache(key, k -> new NoticeUserTableDef("", "sys_notice_user", alias));
    }

}
