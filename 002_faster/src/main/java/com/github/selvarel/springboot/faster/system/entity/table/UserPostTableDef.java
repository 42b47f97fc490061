/*
 * Describes the two-column sys_user_post link table for MyBatis-Flex queries. USER_POST is the
 * shared instance, DEFAULT_COLUMNS holds POST_ID and USER_ID, and as returns one cached copy per
 * alias.
 */
package com.github.selvarel.springboot.faster.system.entity.table;

import com.mybatisflex.core.query.QueryColumn;
import com.mybatisflex.core.table.TableDef;

public class UserPostTableDef extends TableDef {

    /**
     * 用户岗位映射
     */
    public static final UserPostTableDef USER_POST = new UserPostTableDef();

    /**
     * 岗位ID
     */
    public final QueryColumn POST_ID = new QueryColumn(this, "post_id");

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
    public final QueryColumn[] DEFAULT_COLUMNS = new QueryColumn[]{POST_ID, USER_ID};

    public UserPostTableDef() {
        super("", "sys_user_post");
    }

    private UserPostTableDef(String schema, String name, String alisa) {
        super(schema, name, alisa);
    }

    public UserPostTableDef as(String alias) {
        String key = getNameWithSchema() + "." + alias;
        return getCache(key, k -> new UserPostTableDef("", "sys_user_post", alias));
    }

}
