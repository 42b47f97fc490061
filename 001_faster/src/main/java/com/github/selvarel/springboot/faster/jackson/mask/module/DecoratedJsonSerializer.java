/*
 * Wraps a property's existing Jackson serializer so that, when a masking processor is set, the
 * value first passes through that processor with its parameter map and the processor's result is
 * what gets written. The processor and its parameters are set through the setters after
 * construction; while the processor is null the value passes straight through to the delegate.
 */
package com.github.selvarel.springboot.faster.jackson.mask.module;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.github.selvarel.springboot.faster.jackson.mask.processor.JsonSerializeProcessor;

import java.io.IOException;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 装饰序列化器
 * 
 */
public class DecoratedJsonSerializer extends JsonSerializer<Object> {


    private transient JsonSerializeProcessor serializeProcessor;

    private transient Map<String,Object> serializeProcessorParam;

    /**
     * The serializer being decorated; it may be null, in which case serialize falls back to the
     * provider's own lookup.
     */
    private JsonSerializer<Object> serializer;

    private static Logger logger = LoggerFactory.getLogger(DecoratedJsonSerializer.class);

    public DecoratedJsonSerializer(JsonSerializer<Object> serializer) {
        this.serializer = serializer;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void serialize(Object value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        if(serializeProcessor != null) {
            try{
                // The processor is used as a raw type, so the value is handed over unchecked; a
                // processor typed for strings that receives another type throws ClassCastException
                // here, which the catch below turns into a null value.
                value = serializeProcessor.serialize(value,this.serializeProcessorParam);
            }catch(Exception e){
                //吞掉异常，防止影响正常序列化，未完成脱敏的原值不输出
                logger.error("自定义脱敏处理器数据脱敏失败",e);
                value = null;
            }
        }

        // With no delegate, the provider chooses a serializer for the value's runtime type, which
        // also covers a null result from the processor or the catch.
        if(this.serializer != null){
            this.serializer.serialize(value, gen, serializers);
        }else{
            serializers.defaultSerializeValue(value, gen);
        }
        
    }

    public JsonSerializeProcessor getSerializeProcessor() {
        return serializeProcessor;
    }

    public void setSerializeProcessor(JsonSerializeProcessor serializeProcessor) {
        this.serializeProcessor = serializeProcessor;
    }

    public Map<String,Object> getSerializeProcessorParam() {
        return serializeProcessorParam;
    }

    public void setSerializeProcessorParam(Map<String,Object> serializeProcessorParam) {
        this.serializeProcessorParam = serializeProcessorParam;
    }

}
