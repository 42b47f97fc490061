/*
 * Turns each Debezium SourceRecord value struct into a MySqlDataSource. It matches the struct's
 * top-level field names against names derived from the class's fields and sets each matching field
 * by reflection. Map fields receive nested structs flattened to name-value maps, and String and
 * Long fields receive the struct's string and int64 values. Fields of any other type are left
 * unset.
 */
package com.github.selvarel.springboot.faster.flink.cdc.application;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.selvarel.springboot.faster.flink.cdc.application.dto.MySqlDataSource;
import com.github.selvarel.springboot.faster.util.ReflectUtils;
import com.ververica.cdc.debezium.DebeziumDeserializationSchema;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.flink.api.common.typeinfo.TypeInformation;
import org.apache.flink.util.Collector;
import org.apache.kafka.connect.data.Field;
import org.apache.kafka.connect.data.Schema;
import org.apache.kafka.connect.data.Struct;
import org.apache.kafka.connect.source.SourceRecord;

public class MySqlDeserializationSchema implements DebeziumDeserializationSchema<MySqlDataSource> {
    private ObjectMapper objectMapper;
    /**
     * Keyed by the name ReflectUtils.getFieldOrJsonPropertyName gives each field, with the Java
     * field name as the value. When two fields give the same key, the merge function keeps the
     * first.
     */
    private Map<String, String> fieldNameMap = ReflectUtils.findFields(MySqlDataSource.class).stream().collect(Collectors.toMap(a -> ReflectUtils.getFieldOrJsonPropertyName(a), a -> a.getName(), (a, b) -> a));

    public MySqlDeserializationSchema() {
    }

    public MySqlDeserializationSchema(ObjectMapper objectMapper) {
        this();
        this.objectMapper = objectMapper;
    }

    @Override
    public void deserialize(SourceRecord record, Collector<MySqlDataSource> out) throws Exception {
        // The no-argument constructor leaves objectMapper null, so it is created on the first
        // record.
        if (objectMapper == null) {
            initializeObjectMapper();
        }
        MySqlDataSource output = new MySqlDataSource();
        // The record value must be a Struct; anything else makes this cast throw.
        final Struct value = (Struct) record.value();
        final Schema valueSchema = value.schema();
        for (Field valueField : valueSchema.fields()) {
            if (valueField.name() != null && fieldNameMap.containsKey(valueField.name())) {
                java.lang.reflect.Field classField = ReflectUtils.findField(MySqlDataSource.class, fieldNameMap.get(valueField.name()));
                if (classField == null) {
                    continue;
                }
                // Example: a nested struct with id=1 and note=null becomes the map {id=1}, because
                // null columns are skipped. A null nested struct leaves the field unset.
                if (Map.class.isAssignableFrom(classField.getType())) {
                    Struct rowValue = value.getStruct(valueField.name());
                    if (rowValue != null) {
                        Map<String, Object> map = new HashMap<>();
                        for (Field field : rowValue.schema().fields()) {
                            String field_name = field.name();
                            Object _fv = rowValue.get(field);
                            if (_fv != null) {//跳过空值字段
                                map.put(field_name, _fv);
                            }
                        }
                        ReflectUtils.setField(classField, output, map);
                    }
                } else if (String.class.isAssignableFrom(classField.getType())) {
                    ReflectUtils.setField(classField, output, value.getString(valueField.name()));
                } else if (Long.class.isAssignableFrom(classField.getType())) {
                    // Kafka Connect's getInt64 throws a DataException unless the field's schema
                    // type is INT64.
                    ReflectUtils.setField(classField, output, value.getInt64(valueField.name()));
                }
            }
        }
        // Each record yields exactly one output, even when no field matched and the object stays
        // empty.
        out.collect(output);
    }

    private void initializeObjectMapper() {
        objectMapper = new ObjectMapper();
    }

    @Override
    public TypeInformation<MySqlDataSource> getProducedType() {
        return TypeInformation.of(MySqlDataSource.class);
    }
}
