/*
 * Jackson deserializer that passes String values of properties carrying JsonDeserializeConverter
 * through a converter resolved by JsonConverterSupport. Jackson calls createContextual for each
 * property first. It either copies the annotation's key, class and method into this instance or
 * hands the property to the usual deserializer. deserialize then uses the copied values.
 */
package com.github.selvarel.springboot.faster.jackson.converter;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.deser.ContextualDeserializer;
import com.github.selvarel.springboot.faster.jackson.exception.InnerJacksonException;

import java.io.IOException;

import org.springframework.util.ObjectUtils;

/**
 * 实现 @JsonDeserialize 的功能
 */
public class JsonConverterDeserializer extends JsonDeserializer<String> implements ContextualDeserializer {

    /**
     * Set only by createContextual. An empty key makes the lookup go by class and method instead.
     */
    private transient String key;
    private transient Class<?> clazz;
    private transient String method;

    @Override
    public String deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        String value = p.getValueAsString();
        // Null or empty text skips the converter and is returned unchanged.
        if (!ObjectUtils.isEmpty(value)) {
            try {
                return JsonConverterSupport.getInstance().invoke(key, clazz, method, value);
            } catch (InnerJacksonException e) {
                // A key that was never registered ends up here, and the raw text is kept.
                e.printStackTrace();
                return value;
            }
        }
        return value;
    }

    @Override
    public JsonDeserializer<?> createContextual(DeserializationContext ctxt, BeanProperty property) throws JsonMappingException {
        JsonDeserializeConverter annotation = property.getAnnotation(JsonDeserializeConverter.class);
        // Only a non-null annotation on a property whose raw type is exactly String is handled by
        // this class.
        if (JsonConverterSupport.getInstance().supported(annotation, property.getType().getRawClass(), String.class)) {
            this.key = annotation.value();
            this.clazz = annotation.clazz();
            this.method = annotation.method();
            return this;
        }
        // Any other property falls back to the deserializer Jackson would pick for its type.
        return ctxt.findContextualValueDeserializer(property.getType(), property);
    }


}
