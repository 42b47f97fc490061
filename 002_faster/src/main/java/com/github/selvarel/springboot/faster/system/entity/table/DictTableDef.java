/*
 * Describes the sys_dict table for MyBatis-Flex's query builder, letting queries refer to its
 * columns through typed fields rather than strings. DICT is the shared unaliased instance;
 * as(alias) returns a cached copy whose QueryColumn objects are bound to that copy, so the same
 * table can appear twice in one query under different names. DEFAULT_COLUMNS lists all twelve
 * named columns and has to stay after them, since instance fields initialize in source order and
 * an earlier array would hold nulls. ALL_COLUMNS maps to "*" and is left out of the default list.
 */
package com.github.selvarel.springboot.faster.system.entity.table;

import com.mybatisflex.core.query.QueryColumn;
import com.mybatisflex.core.table.TableDef;

/**
 * Column definitions for the sys_dict table, used to build type-checked queries.
 */
public class DictTableDef extends TableDef {

    /**
     * 字典
     */
    public static final DictTableDef DICT = new DictTableDef();

    /**
     * 字典ID
     */
    public final QueryColumn ID = new QueryColumn(this, "id");

    /**
     * 删除标识
     */
    public final QueryColumn IS_DEL = new QueryColumn(this, "is_del");

    /**
     * 字典值
     */
    public final QueryColumn VALUE = new QueryColumn(this, "value");

    /**
     * 备注
     */
    public final QueryColumn REMARK = new QueryColumn(this, "remark");

    /**
     * 状态
     */
    public final QueryColumn STATUS = new QueryColumn(this, "status");

    /**
     * 字典分类ID
     */
    public final QueryColumn TYPE_ID = new QueryColumn(this, "type_id");

    /**
     * 英文标签
     */
    public final QueryColumn LABEL_EN = new QueryColumn(this, "label_en");

    /**
     * 中文标签
     */
    public final QueryColumn LABEL_ZH = new QueryColumn(this, "label_zh");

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
    public final QueryColumn[] DEFAULT_COLUMNS = new QueryColumn[]{ID, IS_DEL, VALUE, REMARK, STATUS, TYPE_ID, LABEL_EN, LABEL_ZH, CREATE_TIME, CREATE_USER, UPDATE_TIME, UPDATE_USER};

    /**
     * No schema and no alias; DICT comes from here, and every new instance carries its own column
     * objects.
     */
    public DictTableDef() {
        super("", "sys_dict");
    }

    /**
     * Reachable only from as(), so outside code cannot bypass the alias cache.
     */
    private DictTableDef(String schema, String name, String alisa) {
        super(schema, name, alisa);
    }

    /**
     * For example as("t") builds the key "sys_dict.t" when the schema is empty, so each distinct
     * alias maps to one cached instance.
     */
    public DictTableDef as(String alias) {
        String key = getNameWithSchema() + "." + alias;
        // Only invoked when the key is missing from the cache; the new instance always uses the
        // literal table name and the empty schema, whatever instance as() was called on.
        return getCache(key, k -> new DictTableDef("", "sys_dict", alias));
    }

}
