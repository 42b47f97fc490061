/*
 * Jackson serializer that writes String properties carrying JsonSerializeConverter through a
 * converter resolved by JsonConverterSupport. createContextual runs first for each property. It
 * either copies the annotation's key, class and method into this instance or returns the
 * provider's usual serializer for the type. serialize then writes the converted text.
 */
package com.github.selvarel.springboot.faster.jackson.converter;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.ContextualSerializer;
import com.github.selvarel.springboot.faster.jackson.exception.InnerJacksonException;

import java.io.IOException;

import org.springframework.util.ObjectUtils;

/**
 * 实现 @JsonSerialize 的功能
 */
public class JsonConverterSerializer extends JsonSerializer<String> implements ContextualSerializer {

    /**
     * An empty key means the converter is looked up by class and method.
     */
    private transient String key;
    private transient Class<?> clazz;
    private transient String method;

    @Override
    public void serialize(String value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        // Null or empty values are written as they are, with no converter lookup.
        if (!ObjectUtils.isEmpty(value)) {
            try {
                gen.writeString(JsonConverterSupport.getInstance().invoke(key, clazz, method, value));
            } catch (InnerJacksonException e) {
                e.printStackTrace();
                // An unregistered key raises InnerJacksonException, and the original value is
                // written instead.
                gen.writeString(value);
            }
        } else {
            gen.writeString(value);
        }
    }

    @Override
    public JsonSerializer<?> createContextual(SerializerProvider prov, BeanProperty property) throws JsonMappingException {
        JsonSerializeConverter annotation = property.getAnnotation(JsonSerializeConverter.class);
        // Requires the annotation and a raw field type equal to String.
        if (JsonConverterSupport.getInstance().supported(annotation, property.getType().getRawClass(), String.class)) {
            this.key = annotation.value();
            this.clazz = annotation.clazz();
            this.method = annotation.method();
            return this;
        }
        // Other properties get the serializer the provider would normally choose.
        return prov.findValueSerializer(property.getType(), property);
    }

}
