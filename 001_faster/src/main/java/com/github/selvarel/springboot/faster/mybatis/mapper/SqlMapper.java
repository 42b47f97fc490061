/*
 * MyBatis mapper whose two select methods get their SQL from SqlSelectProvider: one from a
 * prepared query object, one from raw SQL.
 */
package com.github.selvarel.springboot.faster.mybatis.mapper;

import com.github.selvarel.springboot.faster.mybatis.provider.SqlSelectProvider;
import com.github.selvarel.springboot.faster.mybatis.query.ISqlQuery;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.SelectProvider;

@Mapper
public interface SqlMapper {
    
    @SelectProvider(type = SqlSelectProvider.class, method = "selectByQuery")
    <T> List<T> selectByQuery(ISqlQuery<T> query);

    @SelectProvider(type = SqlSelectProvider.class, method = "selectBySql")
    <T> List<T> selectBySql(
        @Param("sql") String sql,
        @Param("resultType") Class<T> resultType,
        @Param("parameters") Object parameters
    );
    
}
