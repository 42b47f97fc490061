/*
 * Describes the sys_user table for MyBatis-Flex query building, with one QueryColumn per column of
 * the user row: profile, department, status, audit stamps, and the login and expiry fields.
 * Columns are bound to the instance that owns them, so those of an as() copy carry its alias.
 * DEFAULT_COLUMNS gathers all twenty named columns, login_password among them, so a select over it
 * returns that column too.
 */
package com.github.selvarel.springboot.faster.system.entity.table;

import com.mybatisflex.core.query.QueryColumn;
import com.mybatisflex.core.table.TableDef;

/**
 * Column definitions for the sys_user table, used to build type-checked queries.
 */
public class UserTableDef extends TableDef {

    /**
     * 用户
     */
    public static final UserTableDef USER = new UserTableDef();

    /**
     * 用户ID
     */
    public final QueryColumn ID = new QueryColumn(this, "id");

    /**
     * 性别
     */
    public final QueryColumn SEX = new QueryColumn(this, "sex");

    /**
     * 邮箱
     */
    public final QueryColumn MAIL = new QueryColumn(this, "mail");

    /**
     * 用户名称
     */
    public final QueryColumn NAME = new QueryColumn(this, "name");

    /**
     * 删除标识
     */
    public final QueryColumn IS_DEL = new QueryColumn(this, "is_del");

    /**
     * 手机号
     */
    public final QueryColumn PHONE = new QueryColumn(this, "phone");

    /**
     * 头像
     */
    public final QueryColumn AVATAR = new QueryColumn(this, "avatar");

    /**
     * 部门ID
     */
    public final QueryColumn DEPT_ID = new QueryColumn(this, "dept_id");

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
     * 登录账号
     */
    public final QueryColumn LOGIN_ACCOUNT = new QueryColumn(this, "login_account");

    /**
     * 最后登录时间
     */
    public final QueryColumn LAST_LOGIN_TIME = new QueryColumn(this, "last_login_time");

    /**
     * 登录密码
     */
    public final QueryColumn LOGIN_PASSWORD = new QueryColumn(this, "login_password");

    /**
     * 最后修改密码时间
     */
    public final QueryColumn LAST_PASSWORD_TIME = new QueryColumn(this, "last_password_time");

    /**
     * 账号锁定时间
     */
    public final QueryColumn ACCOUNT_LOCKED_TIME = new QueryColumn(this, "account_locked_time");

    /**
     * 账号过期时间
     */
    public final QueryColumn ACCOUNT_EXPIRED_TIME = new QueryColumn(this, "account_expired_time");

    /**
     * 密码过期时间
     */
    public final QueryColumn PASSWORD_EXPIRED_TIME = new QueryColumn(this, "password_expired_time");

    /**
     * 所有字段。
     */
    public final QueryColumn ALL_COLUMNS = new QueryColumn(this, "*");

    /**
     * 默认字段。
     */
    public final QueryColumn[] DEFAULT_COLUMNS = new QueryColumn[]{ID, SEX, MAIL, NAME, IS_DEL, PHONE, AVATAR, DEPT_ID, STATUS, CREATE_TIME, CREATE_USER, UPDATE_TIME, UPDATE_USER, LOGIN_ACCOUNT, LAST_LOGIN_TIME, LOGIN_PASSWORD, LAST_PASSWORD_TIME, ACCOUNT_LOCKED_TIME, ACCOUNT_EXPIRED_TIME, PASSWORD_EXPIRED_TIME};

    /**
     * The empty schema leaves sys_user unqualified; USER is built through this constructor.
     */
    public UserTableDef() {
        super("", "sys_user");
    }

    /**
     * Used only by as(). The alias it passes is what every column field of the copy is qualified
     * with.
     */
    private UserTableDef(String schema, String name, String alisa) {
        super(schema, name, alisa);
    }

    /**
     * Gives a copy of the table whose columns are qualified by alias, which lets sys_user appear
     * under more than one name in a query.
     */
    public UserTableDef as(String alias) {
        // The key is the table name with the alias appended after a dot, so repeated calls with
        // one alias share a cache entry.
        String key = getNameWithSchema() + "." + alias;
        // The factory rebuilds with the fixed table name and the new alias rather than copying
        // this instance's fields.
        return getCache(key, k -> new UserTableDef("", "sys_user", alias));
    }

}
