/*
 * Describes the sys_role table for MyBatis-Flex query building. Each QueryColumn field is created
 * against the instance it belongs to, so an aliased instance's columns carry its alias.
 * ALL_COLUMNS selects "*", and DEFAULT_COLUMNS lists the eleven named columns in declaration
 * order. ROLE is the shared unaliased instance.
 */
package com.github.selvarel.springboot.faster.system.entity.table;

import com.mybatisflex.core.query.QueryColumn;
import com.mybatisflex.core.table.TableDef;

/**
 * Column definitions for the sys_role table, used to build type-checked queries.
 */
public class RoleTableDef extends TableDef {

    /**
     * 角色
     */
    public static final RoleTableDef ROLE = new RoleTableDef();

    /**
     * 角色ID
     */
    public final QueryColumn ID = new QueryColumn(this, "id");

    /**
     * 角色编码
     */
    public final QueryColumn CODE = new QueryColumn(this, "code");

    /**
     * 角色名称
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
     * 备注
     */
    public final QueryColumn REMARK = new QueryColumn(this, "remark");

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
    public final QueryColumn[] DEFAULT_COLUMNS = new QueryColumn[]{ID, CODE, NAME, IS_DEL, ORDER, REMARK, STATUS, CREATE_TIME, CREATE_USER, UPDATE_TIME, UPDATE_USER};

    /**
     * No schema is given, so generated SQL names sys_role without a schema prefix.
     */
    public RoleTableDef() {
        super("", "sys_role");
    }

    /**
     * Private, so aliased instances come only from as(), which caches them.
     */
    private RoleTableDef(String schema, String name, String alisa) {
        super(schema, name, alisa);
    }

    /**
     * Returns an instance whose columns are qualified by alias. The same alias gives back the
     * cached instance built on its first request.
     */
    public RoleTableDef as(String alias) {
        String key = getNameWithSchema() + "." + alias;
        return getCache(key, k -> new RoleTableDef("", "sys_role", alias));
    }

}
