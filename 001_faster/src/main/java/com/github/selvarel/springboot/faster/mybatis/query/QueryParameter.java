/*
 * A name-value pair that is also an insertion-ordered map, so it merges straight into a parameter
 * map with putAll.
 */
package com.github.selvarel.springboot.faster.mybatis.query;

import java.util.LinkedHashMap;

public class QueryParameter extends LinkedHashMap<String, Object> {
    /**
     * Set only in the constructor, these keep the first pair even after chained put calls,
     * including a put that overwrites that name.
     */
    private String parameterName;
    private Object parameterValue;

    public QueryParameter(String parameterName, Object parameterValue) {
        this.parameterName = parameterName;
        this.parameterValue = parameterValue;
        super.put(parameterName, parameterValue);
    }

    public static QueryParameter of(String parameterName, Object parameterValue) {
        QueryParameter queryParameter = new QueryParameter(parameterName, parameterValue);

        return queryParameter;
    }

    /**
     * Chained pairs land only in the map; the builder adds every pair of the map.
     */
    public QueryParameter put(String parameterName, Object parameterValue) {
        super.put(parameterName, parameterValue);

        return this;
    }

    public String getParameterName() {
        return parameterName;
    }

    public Object getParameterValue() {
        return parameterValue;
    }
}
