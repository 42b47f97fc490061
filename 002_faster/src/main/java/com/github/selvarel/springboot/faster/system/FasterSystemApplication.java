package com.github.selvarel.springboot.faster.system;

import com.github.selvarel.springboot.faster.system.modular.AppModuleProperties;
import com.github.selvarel.springboot.faster.system.modular.ModuleImportSelector;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Import;

/**
 * Starts the admin back-end. Modules come in through {@link ModuleImportSelector} alone, each one
 * behind its app.module.* switch, so nothing under this package is component-scanned.
 */
@SpringBootConfiguration
@EnableAutoConfiguration
@Import(ModuleImportSelector.class)
@EnableConfigurationProperties(AppModuleProperties.class)
@MapperScan("com.github.selvarel.springboot.faster.system.mapper")
public class FasterSystemApplication {

    /**
     * With no component scan, beans come only from auto-configuration, the module import selector
     * and the mapper scan.
     */
    public static void main(String[] args) {
        SpringApplication.run(FasterSystemApplication.class, args);
    }

}
