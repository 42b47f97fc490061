/*
 * Carries what JacksonTool found on one bean property: the processor name from the winning
 * JsonMask and the parameters gathered for it. JsonValueConvertSerializer reads both to configure
 * a serializer for that property.
 */
package com.github.selvarel.springboot.faster.jackson.mask;

import com.github.selvarel.springboot.faster.jackson.mask.processor.JsonSerializeProcessor;
import com.github.selvarel.springboot.faster.jackson.mask.processor.ProcessorFactory;

import java.util.Map;

public class BeanPropertyProcessorDetail {

    private String processorName;

    /**
     * Values are Strings when JsonMask sits on the field itself, and attribute values such as
     * Integer or Character when read from a composed annotation.
     */
    private Map<String, Object> annotationParameters;

    public BeanPropertyProcessorDetail(String processorName, Map<String, Object> annotationParameters) {
        super();
        this.processorName = processorName;
        this.annotationParameters = annotationParameters;
    }

    public String getProcessorName() {
        return processorName;
    }

    /**
     * Resolved through ProcessorFactory by name on every call rather than cached, so
     * setProcessorName changes what comes back.
     */
    public JsonSerializeProcessor<?> getProcessor() {
        return ProcessorFactory.getProcessor(processorName);
    }

    public void setProcessorName(String processorName) {
        this.processorName = processorName;
    }

    public Map<String, Object> getAnnotationParameters() {
        return annotationParameters;
    }

    public void setAnnotationParameters(Map<String, Object> annotationParameters) {
        this.annotationParameters = annotationParameters;
    }

}
