/*
 * Jackson serializer for JsonI18n fields that writes each non-empty value after
 * ObjectMessageSource resolves it for the locale LocaleContextHolder holds for the current thread.
 * Jackson calls createContextual for a property before serializing it. That call stores the
 * annotation's category and the source's default-message flag on this instance and returns the
 * same instance. serialize then reads the stored category.
 */
package com.github.selvarel.springboot.faster.i18n.jackson;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.ContextualSerializer;
import com.github.selvarel.springboot.faster.i18n.ObjectMessageSource;
import com.github.selvarel.springboot.faster.jackson.exception.InnerJacksonException;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.util.ObjectUtils;

public class JsonI18nSerializer extends JsonSerializer<Object> implements ContextualSerializer {

    private transient String localeCategory;

    private transient boolean isUseCodeAsDefaultMessage = false;

    /**
     * Field injection by Spring; createContextual and serialize both dereference it, so it must be
     * set before Jackson uses this serializer.
     */
    @Autowired
    private ObjectMessageSource objectMessageSource;

    private static Logger logger = LoggerFactory.getLogger(JsonI18nSerializer.class);

    @Override
    public JsonSerializer<?> createContextual(SerializerProvider prov, BeanProperty property)
            throws JsonMappingException {
        // The property is expected to carry JsonI18n, because that annotation is what selects this
        // serializer.
        JsonI18n annotation = property.getAnnotation(JsonI18n.class);
        this.localeCategory = annotation.category();
        this.isUseCodeAsDefaultMessage = objectMessageSource.isUseCodeAsDefaultMessage();
        return this;
    }

    @Override
    public void serialize(Object value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        // Null and empty values, such as an empty string or an empty collection, are written as
        // they are, without resolution.
        if (!ObjectUtils.isEmpty(value)) {
            try {
                // What is written can differ in shape from value: arrays, collections and maps
                // come back as new containers, and simple values come back as Strings.
                gen.writeObject(
                        objectMessageSource.resolveObject(value, LocaleContextHolder.getLocale(), localeCategory));
            } catch (InnerJacksonException e) {
                e.printStackTrace();
            }
        } else {
            gen.writeObject(value);
        }
    }

}
