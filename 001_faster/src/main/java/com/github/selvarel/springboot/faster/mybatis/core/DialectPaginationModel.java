/*
 * Holds a rewritten paging SQL together with queued long parameters for its added placeholders.
 * Dialects queue them with addParameter, and consume later adds each mapping and its value to a
 * statement under one generated name.
 */
package com.github.selvarel.springboot.faster.mybatis.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import org.apache.ibatis.mapping.ParameterMapping;
import org.apache.ibatis.session.Configuration;

public class DialectPaginationModel {

	private String paginationSql;

	private Configuration configuration;

	private List<BiConsumer<List<ParameterMapping>, Integer>> parameterMappingList;

	private List<BiConsumer<Map<String, Object>, Integer>> parameterValueList;

	private int paramIndex = 0;

	public DialectPaginationModel(String paginationSql) {
		this.paginationSql = paginationSql;
		this.parameterMappingList = new ArrayList<>();
		this.parameterValueList = new ArrayList<>();
	}

	public DialectPaginationModel addParameter(long value) {
		// Appends the mapping at the end, so its placeholder must follow every existing one in the
		// SQL.
		parameterMappingList.add((mappings, i) -> mappings
				.add(new ParameterMapping.Builder(configuration, "dynamic_param_" + i, long.class).build()));
		parameterValueList.add((parameters, i) -> parameters.put("dynamic_param_" + i, value));
		return this;
	}

	/**
	 * Inserts the mapping at the given list position, for a placeholder that precedes existing
	 * ones.
	 */
	public DialectPaginationModel addParameter(int index, long value) {
		parameterMappingList.add((mappings, i) -> mappings.add(index,
				new ParameterMapping.Builder(configuration, "dynamic_param_" + i, long.class).build()));
		parameterValueList.add((parameters, i) -> parameters.put("dynamic_param_" + i, value));
		return this;
	}

	public String getPaginationSql() {
		return paginationSql;
	}

	public void consume(Configuration configuration, List<ParameterMapping> parameterMappings,
			Map<String, Object> additionalParameters) {
		// The queued lambdas read this field when they run, so it must be set first. The name
		// comes from the queue position: the second parameter becomes dynamic_param_1 in both the
		// mapping and the map.
		this.configuration = configuration;
		for (int i = 0; i < parameterMappingList.size(); i++) {
			parameterMappingList.get(i).accept(parameterMappings, i);
			parameterValueList.get(i).accept(additionalParameters, i);
		}
	}
}
