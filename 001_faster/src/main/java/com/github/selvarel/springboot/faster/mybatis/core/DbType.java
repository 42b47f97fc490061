package com.github.selvarel.springboot.faster.mybatis.core;

/**
 * Databases with a paging dialect in {@link com.github.selvarel.springboot.faster.mybatis.dialect.DialectFactory}.
 */
public enum DbType {
	/**
	 * ORACLE_12C is picked for Oracle 12 and later, ORACLE for older versions.
	 */
	MYSQL, ORACLE, ORACLE_12C, SQL_SERVER
}
