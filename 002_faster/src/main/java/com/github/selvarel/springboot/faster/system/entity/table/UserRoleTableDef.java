/*
 * Describes the sys_user_role mapping table for MyBatis-Flex queries. It has just the role_id and
 * user_id columns, both in DEFAULT_COLUMNS, and USER_ROLE is the shared unaliased instance.
 */
package com.github.selvarel.springboot.faster.system.entity.table;

import com.mybatisflex.core.query.QueryColumn;
import com.mybatisflex.core.table.TableDef;

/**
 * Column definitions for the sys_user_role table, used to build type-checked queries.
 */
public class UserRoleTableDef extends TableDef {

    /**
     * 用户角色映射
     */
    public static final UserRoleTableDef USER_ROLE = new UserRoleTableDef();

    /**
     * 角色ID
     */
    public final QueryColumn ROLE_ID = new QueryColumn(this, "role_id");

    /**
     * 用户ID
     */
    public final QueryColumn USER_ID = new QueryColumn(this, "user_id");

    /**
     * 所有字段。
     */
    public final QueryColumn ALL_COLUMNS = new QueryColumn(this, "*");

    /**
     * 默认字段。
     */
    public final QueryColumn[] DEFAULT_COLUMNS = new QueryColumn[]{ROLE_ID, USER_ID};

    /**
     * Empty schema: the table is referred to by name alone.
     */
    public UserRoleTableDef() {
        super("", "sys_user_role");
    }

    private UserRoleTableDef(String schema, String name, String alisa) {
        super(schema, name, alisa);
    }

    /**
     * Aliased copies are cached per table name and alias, so each alias yields one instance.
     */
    public UserRoleTableDef as(String alias) {
        String key = getNameWithSchema() + "." + alias;
        return getCache(key, k -> new UserRoleTableDef("", "sys_user_role", alias));
    }

}
