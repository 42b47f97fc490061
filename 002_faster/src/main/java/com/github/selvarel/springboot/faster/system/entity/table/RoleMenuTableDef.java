/*
 * Describes the two-column sys_role_menu link table for MyBatis-Flex queries. ROLE_MENU is the
 * shared instance, DEFAULT_COLUMNS holds MENU_ID and ROLE_ID, and as returns one cached copy per
 * alias.
 */
package com.github.selvarel.springboot.faster.system.entity.table;

import com.mybatisflex.core.query.QueryColumn;
import com.mybatisflex.core.table.TableDef;

public class RoleMenuTableDef extends TableDef {

    /**
     * 角色菜单映射
     */
    public static final RoleMenuTableDef ROLE_MENU = new RoleMenuTableDef();

    /**
     * 菜单ID
     */
    public final QueryColumn MENU_ID = new QueryColumn(this, "menu_id");

    /**
     * 角色ID
     */
    public final QueryColumn ROLE_ID = new QueryColumn(this, "role_id");

    /**
     * 所有字段。
     */
    public final QueryColumn ALL_COLUMNS = new QueryColumn(this, "*");

    /**
     * 默认字段。
     */
    public final QueryColumn[] DEFAULT_COLUMNS = new QueryColumn[]{MENU_ID, ROLE_ID};

    public RoleMenuTableDef() {
        super("", "sys_role_menu");
    }

    private RoleMenuTableDef(String schema, String name, String alisa) {
        super(schema, name, alisa);
    }

    public RoleMenuTableDef as(String alias) {
        String key = getNameWithSchema() + "." + alias;
        return getCache(key, k -> new RoleMenuTableDef("", "sys_role_menu", alias));
    }

}
