/*
 * Describes the sys_file table for MyBatis-Flex's query builder, giving each column a typed field
 * so queries avoid raw column strings. FILE is the shared unaliased instance; as(alias) returns a
 * cached instance per alias, and because each QueryColumn is bound to the instance that created
 * it, columns taken from an aliased copy refer to that alias. DEFAULT_COLUMNS holds all fourteen
 * named columns, including the ones declared after the audit columns, and must remain below every
 * field it lists since field initializers run top to bottom. ALL_COLUMNS stands for "*" and is not
 * in the default list.
 */
package com.github.selvarel.springboot.faster.system.entity.table;

import com.mybatisflex.core.query.QueryColumn;
import com.mybatisflex.core.table.TableDef;

/**
 * Column definitions for the sys_file table, used to build type-checked queries.
 */
public class FileTableDef extends TableDef {

    /**
     * 文件
     */
    public static final FileTableDef FILE = new FileTableDef();

    /**
     * 文件ID
     */
    public final QueryColumn ID = new QueryColumn(this, "id");

    /**
     * 删除标识
     */
    public final QueryColumn IS_DEL = new QueryColumn(this, "is_del");

    /**
     * 文件名称
     */
    public final QueryColumn FILE_NAME = new QueryColumn(this, "file_name");

    /**
     * 文件大小
     */
    public final QueryColumn FILE_SIZE = new QueryColumn(this, "file_size");

    /**
     * 对象键
     */
    public final QueryColumn OBJECT_KEY = new QueryColumn(this, "object_key");

    /**
     * 存储桶
     */
    public final QueryColumn BUCKET_NAME = new QueryColumn(this, "bucket_name");

    /**
     * 业务ID
     */
    public final QueryColumn BUSINESS_ID = new QueryColumn(this, "business_id");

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
     * 存储服务名称
     */
    public final QueryColumn SERVICE_NAME = new QueryColumn(this, "service_name");

    /**
     * 业务类型
     */
    public final QueryColumn BUSINESS_TYPE = new QueryColumn(this, "business_type");

    /**
     * 原始文件名
     */
    public final QueryColumn ORIGINAL_FILE_NAME = new QueryColumn(this, "original_file_name");

    /**
     * 所有字段。
     */
    public final QueryColumn ALL_COLUMNS = new QueryColumn(this, "*");

    /**
     * 默认字段。
     */
    public final QueryColumn[] DEFAULT_COLUMNS = new QueryColumn[]{ID, IS_DEL, FILE_NAME, FILE_SIZE, OBJECT_KEY, BUCKET_NAME, BUSINESS_ID, CREATE_TIME, CREATE_USER, UPDATE_TIME, UPDATE_USER, SERVICE_NAME, BUSINESS_TYPE, ORIGINAL_FILE_NAME};

    /**
     * Builds the unaliased definition with an empty schema; FILE is created through it.
     */
    public FileTableDef() {
        super("", "sys_file");
    }

    /**
     * Used only by as(); keeping it private routes every aliased instance through the cache.
     */
    private FileTableDef(String schema, String name, String alisa) {
        super(schema, name, alisa);
    }

    /**
     * The cache key is the schema-qualified name plus the alias, e.g. "sys_file.f" for as("f")
     * with no schema, so two calls with "f" share one instance and its columns.
     */
    public FileTableDef as(String alias) {
        String key = getNameWithSchema() + "." + alias;
        // Executed only when the key is absent; the instance is rebuilt from the literal table
        // name and empty schema rather than copied from this one.
        return getCache(key, k -> new FileTableDef("", "sys_file", alias));
    }

}
