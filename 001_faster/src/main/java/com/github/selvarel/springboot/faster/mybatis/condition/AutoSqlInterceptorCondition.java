/*
 * Matches only when every nested condition matches: MapperScan is on the classpath,
 * app.module.mybatis-extension is "true" (an absent property does not match), and a DataSource
 * bean exists.
 */
package com.github.selvarel.springboot.faster.mybatis.condition;

import javax.sql.DataSource;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.autoconfigure.condition.AllNestedConditions;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.ConfigurationCondition;

public class AutoSqlInterceptorCondition extends AllNestedConditions{

    public AutoSqlInterceptorCondition() {
        // The REGISTER_BEAN phase defers evaluation to bean registration, when the DataSource bean
        // check can see registered beans.
        super(ConfigurationCondition.ConfigurationPhase.REGISTER_BEAN);
    }

    @ConditionalOnClass(MapperScan.class)
    static class ExistClass {}

    @ConditionalOnProperty(prefix = "app.module", name = "mybatis-extension", havingValue = "true", matchIfMissing = false)
    static class PropertyEnabled {}

    @ConditionalOnBean(DataSource.class)
    static class ExistSqlSessionFactoryBean {}
}
