/*
 * Appends the standard OFFSET ... FETCH NEXT clause and binds offset first and limit second,
 * always both, even when the offset is 0.
 */
package com.github.selvarel.springboot.faster.mybatis.dialect;

import com.github.selvarel.springboot.faster.mybatis.core.DialectPaginationModel;

public class Oracle12cDialect implements IDialect {

    @Override
    public DialectPaginationModel pagination(String originalSql, long offset, long limit) {
        String sql = originalSql + " OFFSET ? ROWS FETCH NEXT ? ROWS ONLY";
        return new DialectPaginationModel(sql).addParameter(offset).addParameter(limit);
    }
}
