/*
 * Turns a query into its paged form plus the parameters that fill the added placeholders.
 */
package com.github.selvarel.springboot.faster.mybatis.dialect;

import com.github.selvarel.springboot.faster.mybatis.core.DialectPaginationModel;

public interface IDialect {

	DialectPaginationModel pagination(String originalSql, long offset, long limit);

}
