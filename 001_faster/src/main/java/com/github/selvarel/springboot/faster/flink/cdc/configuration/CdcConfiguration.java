/*
 * Turns the CDC properties into a CdcRunner. It looks up each configured handler bean and groups
 * the handlers by the table expression they take, then works out which tables to capture and where
 * in the binlog to start. The runner gets all of these ready-made, so every named handler bean
 * must be obtainable when this bean is created.
 */
package com.github.selvarel.springboot.faster.flink.cdc.configuration;

import com.github.selvarel.springboot.faster.flink.cdc.application.CdcHandler;
import com.github.selvarel.springboot.faster.flink.cdc.application.CdcRunner;
import com.ververica.cdc.connectors.mysql.source.MySqlSource;
import com.ververica.cdc.connectors.mysql.source.offset.BinlogOffset;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.util.ObjectUtils;

/**
 * Starts the CDC job when app.module.cdc.enabled is "true": each entry of app.module.cdc.handlers
 * hands the CdcHandler bean of that name the tables it names.
 */
@Configuration(proxyBeanMethods = false)
@ConditionalOnClass(MySqlSource.class)
@ConditionalOnProperty(prefix = "app.module.cdc", name = "enabled", havingValue = "true", matchIfMissing = false)
@EnableConfigurationProperties(CdcProperties.class)
public class CdcConfiguration {

    @Bean
    public CdcRunner cdcRunner(CdcProperties cdcProperties, BeanFactory beanFactory) {
        Map<String, Map<String, CdcHandler>> cdcHandlers = new LinkedHashMap<>();
        // Handlers with the identical tables string share one inner map keyed by bean name: a=t1
        // and b=t1 give {t1: {a, b}}. Because grouping uses the exact string, t1,t2 and t2,t1 are
        // separate keys. A missing bean, or one that is not a CdcHandler, makes getBean throw and
        // stops startup.
        cdcProperties.getHandlers().forEach((beanName, tables) -> cdcHandlers
                .computeIfAbsent(tables, key -> new LinkedHashMap<>())
                .put(beanName, beanFactory.getBean(beanName, CdcHandler.class)));
        // With no tables listed, every table of each database is captured, so database shop
        // becomes shop.*. The database setting is then required, because a null array makes
        // Arrays.stream throw.
        String[] mappingTables = ObjectUtils.isEmpty(cdcProperties.getTables())
                ? Arrays.stream(cdcProperties.getDatabase()).map(db -> db + ".*").toArray(String[]::new)
                : cdcProperties.getTables();
        // A start point is built only when a binlog file is named, and the position is then 0
        // unless set. It is passed on whatever the startup option is.
        BinlogOffset binlogOffset = cdcProperties.getBinlogFile() == null ? null
                : BinlogOffset.ofBinlogFilePosition(cdcProperties.getBinlogFile(), cdcProperties.getBinlogPosition());
        return new CdcRunner(cdcProperties, cdcHandlers, mappingTables, binlogOffset);
    }
}
