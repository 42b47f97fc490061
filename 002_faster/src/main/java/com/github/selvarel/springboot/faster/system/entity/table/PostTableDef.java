/*
 * Describes the sys_post table for MyBatis-Flex query building. There is a QueryColumn per column,
 * bound to its owning instance, a "*" column, and the nine named columns in DEFAULT_COLUMNS. POST
 * serves plain queries, and as() gives aliased copies.
 */
package com.github.selvarel.springboot.faster.system.entity.table;

import com.mybatisflex.core.query.QueryColumn;
import com.mybatisflex.core.table.TableDef;

/**
 * Column definitions for the sys_post table, used to build type-checked queries.
 */
public class PostTableDef extends TableDef {

    /**
     * 岗位
     */
    public static final PostTableDef POST = new PostTableDef();

    /**
     * 岗位ID
     */
    public final QueryColumn ID = new QueryColumn(this, "id");

    /**
     * 岗位名称
     */
    public final QueryColumn NAME = new QueryColumn(this, "name");

    /**
     * 删除标识
     */
    public final QueryColumn IS_DEL = new QueryColumn(this, "is_del");

    /**
     * 排序
     */
    public final QueryColumn ORDER = new QueryColumn(this, "order");

    /**
     * 状态
     */
    public final QueryColumn STATUS = new QueryColumn(this, "status");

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
    public final QueryColumn[] DEFAULT_COLUMNS = new QueryColumn[]{ID, NAME, IS_DEL, ORDER, STATUS, CREATE_TIME, CREATE_USER, UPDATE_TIME, UPDATE_USER};

    /**
     * Empty schema, so sys_post is referred to by its bare name.
     */
    public PostTableDef() {
        super("", "sys_post");
    }

    /**
     * Only as() calls this; the alias it forwards qualifies every column field of the new
     * instance.
     */
    private PostTableDef(String schema, String name, String alisa) {
        super(schema, name, alisa);
    }

    public PostTableDef as(String alias) {
        // Keyed by table name plus alias: as("p") keys on the name followed by ".p", so each alias
        // maps to one cached instance.
        String key = getNameWithSchema() + "." + alias;
        return getCache(key, k -> new PostTableDef("", "sys_post", alias));
    }

}
