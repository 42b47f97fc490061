/*
 * Wraps a MyBatis BoundSql and rewrites its SQL text and parameter mappings through a reflective
 * MetaObject, because BoundSql offers no setters for those fields.
 */
package com.github.selvarel.springboot.faster.mybatis.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.ParameterMapping;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.reflection.SystemMetaObject;

public class DelegateBoundSql {

    private BoundSql delegate;

    private MetaObject metaObject;

    public DelegateBoundSql(BoundSql boundSql) {
        this.delegate = boundSql;
        this.metaObject = SystemMetaObject.forObject(boundSql);
    }

    public void setSql(String sql) {
        metaObject.setValue("sql", sql);
    }

    @SuppressWarnings("unchecked")
	public Map<String, Object> getAdditionalParameters() {
        // Returns the BoundSql's own map rather than a copy, so entries put here are stored in the
        // wrapped object.
        return (Map<String, Object>) metaObject.getValue("additionalParameters");
    }

    public List<ParameterMapping> getParameterMappings() {
        // A mutable copy lets callers insert mappings freely and then write the whole list back
        // with setParameterMappings.
        return new ArrayList<>(delegate.getParameterMappings());
    }

    public void setParameterMappings(List<ParameterMapping> parameterMappings) {
        metaObject.setValue("parameterMappings", Collections.unmodifiableList(parameterMappings));
    }
}
