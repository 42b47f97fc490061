/*
 * Appends OFFSET ? ROWS FETCH NEXT ? ROWS ONLY, binding offset then limit; SQL Server accepts this
 * clause only after an ORDER BY, so the incoming query must end with one.
 */
package com.github.selvarel.springboot.faster.mybatis.dialect;

import com.github.selvarel.springboot.faster.mybatis.core.DialectPaginationModel;

public class SQLServerDialect implements IDialect {
	
    @Override
    public DialectPaginationModel pagination(String originalSql, long offset, long limit) {
        String sql = originalSql + " OFFSET ? ROWS FETCH NEXT ? ROWS ONLY";
        return new DialectPaginationModel(sql).addParameter(offset).addParameter(limit);
    }
}
