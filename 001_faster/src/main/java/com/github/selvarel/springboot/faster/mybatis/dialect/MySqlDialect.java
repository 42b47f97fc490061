/*
 * Appends a MySQL LIMIT clause whose bound values are queued in placeholder order.
 */
package com.github.selvarel.springboot.faster.mybatis.dialect;

import com.github.selvarel.springboot.faster.mybatis.core.DialectPaginationModel;

public class MySqlDialect implements IDialect {

	@Override
	public DialectPaginationModel pagination(String originalSql, long offset, long limit) {
        StringBuilder sql = new StringBuilder(originalSql).append(" LIMIT ").append("?");
        // Offset 20, limit 10 gives LIMIT ?,? bound to 20 then 10; offset 0 gives LIMIT ? bound to
        // 10 alone.
        if (offset != 0) {
            sql.append(",").append("?");
            return new DialectPaginationModel(sql.toString()).addParameter(offset).addParameter(limit);
        }
        return new DialectPaginationModel(sql.toString()).addParameter(limit);
	}
}
