/*
 * Query-builder table definition for sys_user_notice, exposing its user_id, notice_id and
 * create_time columns plus a wildcard and a default column set, with aliased copies handed out
 * through the parent's cache.
 */
package com.github.selvarel.springboot.faster.system.entity.table;

import com.mybatisflex.core.query.QueryColumn;
import com.mybatisflex.core.table.TableDef;

// Auto generate by mybatis-flex, do not modify it.
public class UserNoticeTableDef extends TableDef {

	/**
	 *  用户公告关系表
	 */
	public static final UserNoticeTableDef USER_NOTICE = new UserNoticeTableDef();

	/**
	 *  用户ID
	 */
	public final QueryColumn USER_ID = new QueryColumn(this, "user_id");

	/**
	 *  公告ID
	 */
	public final QueryColumn NOTICE_ID = new QueryColumn(this, "notice_id");

	/**
	 *  创建时间
	 */
	public final QueryColumn CREATE_TIME = new QueryColumn(this, "create_time");

	/**
	 *  所有字段。
	 */
	public final QueryColumn ALL_COLUMNS = new QueryColumn(this, "*");

	/**
	 * 默认字段，不包含逻辑删除或者 large 等字段。
	 */
	public final QueryColumn[] DEFAULT_COLUMNS = new QueryColumn[]{USER_ID, NOTICE_ID, CREATE_TIME};

	public UserNoticeTableDef() {
		super("", "sys_user_notice");
	}

	/**
	 * Used only by as, to build a definition that carries an alias.
	 */
	private UserNoticeTableDef(String schema, String name, String alisa) {
		super(schema, name, alisa);
	}

	@Override
	public UserNoticeTableDef as(String alias) {
		// The key joins the schema-qualified name and the alias, so each alias has its own cache
		// entry, built by the lambda when getCache finds none.
		String key = getNameWithSchema() + "." + alias;
		return getCache(key, k -> new UserNoticeTableDef("", "sys_user_notice", alias));
	}

}
