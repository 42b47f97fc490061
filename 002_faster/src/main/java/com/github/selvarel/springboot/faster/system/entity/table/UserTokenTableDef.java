/*
 * Defines the MyBatis-Flex table and column handles for the sys_user_token table, for building
 * type-checked queries over user tokens. The shared USER_TOKEN instance is the usual entry point,
 * and each column field is bound to the instance that owns it. Calling as(alias) gives a separate
 * instance whose columns carry that alias.
 */
package com.github.selvarel.springboot.faster.system.entity.table;

import com.mybatisflex.core.query.QueryColumn;
import com.mybatisflex.core.table.TableDef;

/**
 * DEFAULT_COLUMNS lists the eleven named columns explicitly and leaves out the "*" column, so a
 * column added to the table must be added to that array to be selected by default.
 */
public class UserTokenTableDef extends TableDef {

    /**
     * 权限TOKEN表
     */
    public static final UserTokenTableDef USER_TOKEN = new UserTokenTableDef();

    /**
     * ID
     */
    public final QueryColumn ID = new QueryColumn(this, "id");

    /**
     * 逻辑删除标识
     */
    public final QueryColumn IS_DEL = new QueryColumn(this, "is_del");

    /**
     * 用户ID
     */
    public final QueryColumn USER_ID = new QueryColumn(this, "user_id");

    /**
     * TOKEN名称
     */
    public final QueryColumn TOKEN_NAME = new QueryColumn(this, "token_name");

    /**
     * 创建时间
     */
    public final QueryColumn CREATE_TIME = new QueryColumn(this, "create_time");

    /**
     * 创建者
     */
    public final QueryColumn CREATE_USER = new QueryColumn(this, "create_user");

    /**
     * 过期时间
     */
    public final QueryColumn EXPIRE_TIME = new QueryColumn(this, "expire_time");

    /**
     * TOKEN
     */
    public final QueryColumn TOKEN_VALUE = new QueryColumn(this, "token_value");

    /**
     * 修改时间
     */
    public final QueryColumn UPDATE_TIME = new QueryColumn(this, "update_time");

    /**
     * 修改者
     */
    public final QueryColumn UPDATE_USER = new QueryColumn(this, "update_user");

    /**
     * 业务标识
     */
    public final QueryColumn BUSINESS_KEY = new QueryColumn(this, "business_key");

    /**
     * 所有字段。
     */
    public final QueryColumn ALL_COLUMNS = new QueryColumn(this, "*");

    /**
     * 默认字段。
     */
    public final QueryColumn[] DEFAULT_COLUMNS = new QueryColumn[]{ID, IS_DEL, USER_ID, TOKEN_NAME, CREATE_TIME, CREATE_USER, EXPIRE_TIME, TOKEN_VALUE, UPDATE_TIME, UPDATE_USER, BUSINESS_KEY};

    /**
     * Public constructor for the unaliased table with an empty schema; USER_TOKEN is built through
     * it.
     */
    public UserTokenTableDef() {
        super("", "sys_user_token");
    }

    /**
     * Only as() uses this, to build aliased copies of the same table.
     */
    private UserTokenTableDef(String schema, String name, String alisa) {
        super(schema, name, alisa);
    }

    @Override
    public UserTokenTableDef as(String alias) {
        // The cache key joins the schema-qualified table name and the alias, so a different alias
        // gets its own entry.
        String key = getNameWithSchema() + "." + alias;
        // getCache builds the aliased instance only when the key is not already cached, so
        // repeated calls with the same alias return the same object.
        return getCache(key, k -> new UserTokenTableDef("", "sys_user_token", alias));
    }

}
