/*
 * Describes the sys_menu table for MyBatis-Flex's query builder, so queries refer to its columns
 * through typed fields instead of strings. MENU is the shared unaliased instance; as(alias)
 * returns a cached instance per alias, and since every QueryColumn is bound to the instance that
 * created it, columns taken from an aliased copy refer to that alias, which matters when the table
 * is joined to itself. DEFAULT_COLUMNS lists all twenty-one named columns, including IS_FULLSCREEN
 * declared last, and must remain below every field it names, because Java runs field initializers
 * top to bottom and an array built earlier would hold nulls. ALL_COLUMNS maps to "*" and is not in
 * the default list.
 */
package com.github.selvarel.springboot.faster.system.entity.table;

import com.mybatisflex.core.query.QueryColumn;
import com.mybatisflex.core.table.TableDef;

/**
 * Column definitions for the sys_menu table, used to build type-checked queries.
 */
public class MenuTableDef extends TableDef {

    /**
     * 菜单
     */
    public static final MenuTableDef MENU = new MenuTableDef();

    /**
     * 菜单ID
     */
    public final QueryColumn ID = new QueryColumn(this, "id");

    /**
     * 权限编码
     */
    public final QueryColumn CODE = new QueryColumn(this, "code");

    /**
     * 图标
     */
    public final QueryColumn ICON = new QueryColumn(this, "icon");

    /**
     * 菜单名称
     */
    public final QueryColumn NAME = new QueryColumn(this, "name");

    /**
     * 路由地址
     */
    public final QueryColumn PATH = new QueryColumn(this, "path");

    /**
     * 菜单类型
     */
    public final QueryColumn TYPE = new QueryColumn(this, "type");

    /**
     * 删除标识
     */
    public final QueryColumn IS_DEL = new QueryColumn(this, "is_del");

    /**
     * 是否显示标签
     */
    public final QueryColumn IS_TAG = new QueryColumn(this, "is_tag");

    /**
     * 排序
     */
    public final QueryColumn ORDER = new QueryColumn(this, "order");

    /**
     * 路由参数
     */
    public final QueryColumn QUERY = new QueryColumn(this, "query");

    /**
     * 状态
     */
    public final QueryColumn STATUS = new QueryColumn(this, "status");

    /**
     * 是否缓存
     */
    public final QueryColumn IS_CACHE = new QueryColumn(this, "is_cache");

    /**
     * 是否外链
     */
    public final QueryColumn IS_FRAME = new QueryColumn(this, "is_frame");

    /**
     * 上级菜单ID
     */
    public final QueryColumn PARENT_ID = new QueryColumn(this, "parent_id");

    /**
     * 组件路径
     */
    public final QueryColumn COMPONENT = new QueryColumn(this, "component");

    /**
     * 是否显示
     */
    public final QueryColumn IS_VISIBLE = new QueryColumn(this, "is_visible");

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
     * 是否全屏
     */
    public final QueryColumn IS_FULLSCREEN = new QueryColumn(this, "is_fullscreen");

    /**
     * 所有字段。
     */
    public final QueryColumn ALL_COLUMNS = new QueryColumn(this, "*");

    /**
     * 默认字段。
     */
    public final QueryColumn[] DEFAULT_COLUMNS = new QueryColumn[]{ID, CODE, ICON, NAME, PATH, TYPE, IS_DEL, IS_TAG, ORDER, QUERY, STATUS, IS_CACHE, IS_FRAME, PARENT_ID, COMPONENT, IS_VISIBLE, CREATE_TIME, CREATE_USER, UPDATE_TIME, UPDATE_USER, IS_FULLSCREEN};

    /**
     * Empty schema and no alias; MENU is built through this constructor, and each call creates a
     * fresh set of columns bound to the new instance.
     */
    public MenuTableDef() {
        super("", "sys_menu");
    }

    /**
     * Private, so the only path to an aliased instance is as(), which goes through the cache.
     */
    private MenuTableDef(String schema, String name, String alisa) {
        super(schema, name, alisa);
    }

    /**
     * Builds the cache key from the schema-qualified table name and the alias; with the empty
     * schema, as("p") looks up "sys_menu.p" and as("c") looks up "sys_menu.c", so two aliases of
     * the table get two independent instances while repeating an alias reuses one.
     */
    public MenuTableDef as(String alias) {
        String key = getNameWithSchema() + "." + alias;
        // The lambda runs only when the key is not yet cached; it always starts from the literal
        // table name and empty schema instead of copying this instance, so calling as() on an
        // already aliased instance produces one aliased by the new name alone.
        return getCache(key, k -> new MenuTableDef("", "sys_menu", alias));
    }

}
