/*
 * Jackson serializer attached to masked properties through the JsonSerialize on JsonMask. Jackson
 * calls createContextual once per property, and that call asks JacksonTool for the processor and
 * parameters and returns a configured copy. serialize then writes each value through that
 * processor, while an unconfigured instance writes values unchanged.
 */
package com.github.selvarel.springboot.faster.jackson.mask;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.ContextualSerializer;
import com.github.selvarel.springboot.faster.jackson.mask.processor.JsonSerializeProcessor;

import java.io.IOException;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsonValueConvertSerializer extends JsonSerializer<Object> implements ContextualSerializer {

    /**
     * Null on the instance Jackson creates from the annotation, and set only on copies made in
     * createContextual.
     */
    private transient JsonSerializeProcessor serializeProcessor;

    private transient Map<String, Object> paramMap;

    private static Logger logger = LoggerFactory.getLogger(JsonValueConvertSerializer.class);

    @Override
    public JsonSerializer<?> createContextual(SerializerProvider prov, BeanProperty property)
            throws JsonMappingException {
        BeanPropertyProcessorDetail detail = JacksonTool.getPropertyProcessor(property);
        if (detail != null) {
            // Each property gets its own instance, so a property resolved later overwrites nothing.
            JsonValueConvertSerializer serializer = new JsonValueConvertSerializer();
            serializer.paramMap = detail.getAnnotationParameters();
            serializer.serializeProcessor = detail.getProcessor();
            return serializer;
        }
        // No JsonMask was reachable, so the unconfigured instance is reused and values pass
        // through unchanged.
        return this;
    }

    @Override
    public void serialize(Object value, JsonGenerator gen, SerializerProvider serializers)
            throws IOException {
        if (serializeProcessor != null) {
            try {
                // The processor may return any object, and writeObject serializes that result in
                // place of the original value.
                gen.writeObject(serializeProcessor.serialize(value, paramMap));
            } catch (Exception e) {
                // the unmasked value is kept out of the log
                logger.warn("数据处理失败", e);
                // A failing processor turns this property into JSON null instead of aborting the
                // serialization.
                gen.writeNull();
            }
        } else {
            gen.writeObject(value);
        }
    }

}
