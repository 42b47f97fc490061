/*
 * Maps each database type to the paging dialect used for it, preloaded with four built-in dialects
 * that setDialect can replace.
 */
package com.github.selvarel.springboot.faster.mybatis.dialect;

import com.github.selvarel.springboot.faster.mybatis.core.DbType;

import java.util.HashMap;
import java.util.Map;

public class DialectFactory {

	private final static Map<DbType, IDialect> dialect_enum_map = new HashMap<>();
	
    static {
    	dialect_enum_map.put(DbType.MYSQL, new MySqlDialect());
    	dialect_enum_map.put(DbType.ORACLE, new OracleDialect());
    	dialect_enum_map.put(DbType.ORACLE_12C, new Oracle12cDialect());
    	dialect_enum_map.put(DbType.SQL_SERVER, new SQLServerDialect());
    }
    
    public static IDialect getDialect(DbType dbType) {
    	// Gives null for a type with no registered dialect.
    	return dialect_enum_map.get(dbType);
    }
    
    public static void setDialect(DbType dbType, IDialect dialect) {
    	dialect_enum_map.put(dbType, dialect);
    }
}
