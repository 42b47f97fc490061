/*
 * Uses reflection to work out which masking processor and parameters apply to a Jackson bean
 * property. getPropertyProcessor is the path JsonValueConvertSerializer takes: it scans every
 * annotation Jackson reports for the property, ranks the three ways a JsonMask can be reached, and
 * packs the winner into a BeanPropertyProcessorDetail. The other two methods start from the
 * JsonMask that property.getAnnotation returns. One returns its processor from ProcessorFactory,
 * and the other builds the parameter map using the same ranking.
 */
package com.github.selvarel.springboot.faster.jackson.mask;

import com.fasterxml.jackson.databind.BeanProperty;
import com.github.selvarel.springboot.faster.jackson.mask.processor.JsonSerializeProcessor;
import com.github.selvarel.springboot.faster.jackson.mask.processor.ProcessorFactory;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.springframework.util.ObjectUtils;

public class JacksonTool {

    public static BeanPropertyProcessorDetail getPropertyProcessor(BeanProperty property) {
        Map<String, Object> paramMap = null;
        String processorName = null;
        // The level gives the match ranking: 0 means none, 1 means JsonMask itself, 2 means an
        // annotation whose type carries JsonMask, and 3 means one whose type carries
        // JsonRegexMask. A match replaces only an earlier one of lower level, so the highest level
        // wins whatever order the annotations come in, and within a level the first one wins.
        int level = 0;
        for (Annotation annotation : property.getMember().getAllAnnotations().annotations()) {
            if (level < 1 && annotation.annotationType().isAssignableFrom(JsonMask.class)) {
                JsonMask temp = (JsonMask) annotation;
                processorName = temp.value();
                String[] params = temp.parameters();
                Map<String, Object> parameterMap = new HashMap<String, Object>();
                if (!ObjectUtils.isEmpty(params)) {
                    for (String param : params) {
                        // Splits at the first colon, so "length:6" gives length mapped to "6" and
                        // "a:b:c" gives a mapped to "b:c".
                        int colonIndex = param.indexOf(":");
                        if (colonIndex > -1) {
                            parameterMap.put(param.substring(0, colonIndex), param.substring(colonIndex + 1));
                        } else {
                            // An entry with no colon maps to itself, for example "x" gives x
                            // mapped to "x".
                            parameterMap.put(param, param);
                        }
                    }
                }
                paramMap = parameterMap;
                level = 1;
            } else if (level < 2 && annotation.annotationType().isAnnotationPresent(JsonMask.class)) {
                JsonMask temp = annotation.annotationType().getAnnotation(JsonMask.class);
                processorName = temp.value();
                String[] params = temp.parameters();
                Map<String, Object> parameterMap = new HashMap<String, Object>();
                if (!ObjectUtils.isEmpty(params)) {
                    for (String param : params) {
                        try {
                            // Each name in parameters() must be an attribute of the annotation and
                            // is read by invoking it. JsonPasswordMask with defaults gives length
                            // mapped to 4 and character mapped to '*'.
                            Method method = annotation.annotationType().getMethod(param);
                            Object paramValue = method.invoke(annotation);
                            parameterMap.put(param, paramValue);
                        } catch (Exception e) {
                            // A missing attribute or failed invocation is rethrown unchecked,
                            // which ends resolution for this property.
                            throw new RuntimeException(e);
                        }
                    }
                }
                paramMap = parameterMap;
                level = 2;
            } else if (level < 3 && annotation.annotationType().isAnnotationPresent(JsonRegexMask.class)) {
                Annotation regexAnnotation = annotation.annotationType().getAnnotation(JsonRegexMask.class);
                JsonMask temp = regexAnnotation.annotationType().getAnnotation(JsonMask.class);
                processorName = temp.value();
                String[] params = temp.parameters();
                Map<String, Object> parameterMap = new HashMap<String, Object>();
                if (!ObjectUtils.isEmpty(params)) {
                    for (String param : params) {
                        try {
                            Method method = regexAnnotation.annotationType().getMethod(param);
                            Object paramValue = method.invoke(regexAnnotation);
                            parameterMap.put(param, paramValue);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
                paramMap = parameterMap;
                level = 3;
            }
        }
        // A null return means no JsonMask was reachable in any of the three ways.
        if (processorName != null) {
            return new BeanPropertyProcessorDetail(processorName, paramMap);
        }
        return null;
    }

    /**
     * Precondition: getAnnotation must find a JsonMask on the property, because value() is read
     * from it without a null check.
     */
    public static JsonSerializeProcessor getJsonSerializeProcessor(BeanProperty property) {
        JsonMask annotation = property.getAnnotation(JsonMask.class);
        String processorName = annotation.value();
        return ProcessorFactory.getProcessor(processorName);
    }

    /**
     * Returns null when getAnnotation finds no JsonMask, when its parameters are empty, or when no
     * annotation ranks. Otherwise the names come from that JsonMask, and the values come from
     * whichever annotation ranks highest, as in getPropertyProcessor.
     */
    public static Map<String, Object> getJsonSerializeProcessorParam(BeanProperty property) {
        Map<String, Object> paramMap = null;
        JsonMask annotation = property.getAnnotation(JsonMask.class);
        if (annotation != null) {
            String[] params = annotation.parameters();
            if (!ObjectUtils.isEmpty(params)) {
                int level = 0;
                for (Annotation memberAnnotation : property.getMember().getAllAnnotations().annotations()) {
                    if (level < 1 && memberAnnotation.annotationType().isAssignableFrom(JsonMask.class)) {
                        Map<String, Object> parameterMap = new HashMap<String, Object>();
                        for (String param : params) {
                            int colonIndex = param.indexOf(":");
                            if (colonIndex > -1) {
                                parameterMap.put(param.substring(0, colonIndex), param.substring(colonIndex + 1));
                            } else {
                                parameterMap.put(param, param);
                            }
                        }
                        paramMap = parameterMap;
                        level = 1;
                    } else if (level < 2 && memberAnnotation.annotationType().isAnnotationPresent(JsonMask.class)) {
                        Map<String, Object> parameterMap = new HashMap<String, Object>();
                        for (String param : params) {
                            try {
                                Method method = memberAnnotation.annotationType().getMethod(param);
                                Object paramValue = method.invoke(memberAnnotation);
                                parameterMap.put(param, paramValue);
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }
                        }
                        paramMap = parameterMap;
                        level = 2;
                    } else if (level < 3 && memberAnnotation.annotationType().isAnnotationPresent(JsonRegexMask.class)) {
                        Map<String, Object> parameterMap = new HashMap<String, Object>();
                        // Here the values are read from the JsonRegexMask meta-annotation, not
                        // from the field's annotation, using the names taken from the JsonMask
                        // found above.
                        Annotation temp = memberAnnotation.annotationType().getAnnotation(JsonRegexMask.class);
                        for (String param : params) {
                            try {
                                Method method = temp.annotationType().getMethod(param);
                                Object paramValue = method.invoke(temp);
                                parameterMap.put(param, paramValue);
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }
                        }
                        paramMap = parameterMap;
                        level = 3;
                    }
                }
            }
        }
            
        return paramMap;
    }

}
