/*
 * Scans the mapper package for MyBatis mapper interfaces and registers them as beans named by
 * their fully qualified class names.
 */
package com.github.selvarel.springboot.faster.mybatis.configuration;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanNameGenerator;

@MapperScan(basePackages = "com.github.selvarel.springboot.faster.mybatis.mapper", nameGenerator = AutoMapperRegistrar.MapperBeanNameGenerator.class)
public class AutoMapperRegistrar {

	/**
	 * 使用Mapper的完整类名作为Bean名称
	 *
	 */
	public static class MapperBeanNameGenerator implements BeanNameGenerator {
		/**
		 * The full class name keeps two mappers with the same simple name in different packages
		 * from clashing as bean names.
		 */
		@Override
		public String generateBeanName(BeanDefinition definition,
				BeanDefinitionRegistry registry) {
			return definition.getBeanClassName();
		}
	}

}
