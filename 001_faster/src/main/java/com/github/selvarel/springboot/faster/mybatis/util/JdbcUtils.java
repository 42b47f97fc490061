package com.github.selvarel.springboot.faster.mybatis.util;

import com.github.selvarel.springboot.faster.mybatis.core.DbType;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import org.apache.ibatis.executor.Executor;

public class JdbcUtils {

	/**
	 * Detects the database from the JDBC URL of the executor's connection, which stays open for the
	 * running statement. MariaDB pages like MySQL; Oracle from version 12 uses OFFSET/FETCH.
	 */
	public static DbType getDbType(Executor executor) {
		try {
			DatabaseMetaData metaData = executor.getTransaction().getConnection().getMetaData();
			// Lower-cased, so "JDBC:MySQL:" matches too; only these exact prefixes are recognised.
			String url = metaData.getURL().toLowerCase();
			if (url.startsWith("jdbc:mysql:") || url.startsWith("jdbc:mariadb:")) {
				return DbType.MYSQL;
			}
			if (url.startsWith("jdbc:oracle:")) {
				return metaData.getDatabaseMajorVersion() >= 12 ? DbType.ORACLE_12C : DbType.ORACLE;
			}
			if (url.startsWith("jdbc:sqlserver:")) {
				return DbType.SQL_SERVER;
			}
			// Any other database fails here with its URL in the message rather than paging with
			// the wrong dialect.
			throw new IllegalStateException("unsupported database for paging: " + url);
		} catch (SQLException e) {
			// SQLException is rethrown unchecked, with the cause kept.
			throw new IllegalStateException("cannot detect database type", e);
		}
	}
}
