/*
 * Pages with Oracle ROWNUM by wrapping the query once, or twice when rows must be skipped.
 */
package com.github.selvarel.springboot.faster.mybatis.dialect;

import com.github.selvarel.springboot.faster.mybatis.core.DialectPaginationModel;

public class OracleDialect implements IDialect {

	@Override
	public DialectPaginationModel pagination(String originalSql, long offset, long limit) {
        StringBuilder sql = new StringBuilder("SELECT TMP.*, ROWNUM ROW_ID FROM ( ")
                .append(originalSql)
                .append(" ) TMP WHERE ROWNUM <= ?");
        // Offset 20, limit 10 binds ROWNUM <= 30 and then ROW_ID > 20, keeping rows 21 to 30;
        // values are queued in the order their placeholders appear.
        if (offset != 0) {
            sql.insert(0, "SELECT * FROM ( ");
            sql.append(") WHERE ROW_ID > ?");
            return new DialectPaginationModel(sql.toString()).addParameter(offset + limit).addParameter(offset);
        }
        return new DialectPaginationModel(sql.toString()).addParameter(offset + limit);
	}

}
