/*
 * Looks at the annotations on a property's member and resolves at most one masking processor name
 * plus a parameter map, returned as a BeanPropertyProcessorDetail, or null when nothing matched.
 * Three annotation shapes are recognised and ranked by a level counter. A higher rank replaces a
 * lower one whatever order the annotations come in, while a later match at the same or a lower
 * rank is ignored.
 */
package com.github.selvarel.springboot.faster.jackson.mask.module;

import com.fasterxml.jackson.databind.BeanProperty;
import com.github.selvarel.springboot.faster.jackson.mask.BeanPropertyProcessorDetail;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.Map;

import org.springframework.util.ObjectUtils;

public class JacksonTool {

    /**
     * 获取属性指定的json序列化处理器
     * @param property
     * @return
     */
    public static BeanPropertyProcessorDetail getPropertyProcessor(BeanProperty property){
        Map<String,Object> paramMap = null;
        String processorName = null;

        //级别高的处理器覆盖级别低的：直接@JsonMask < 以@JsonMask为元注解 < 以@JsonRegexMask为元注解
        int level = 0;

        for(Annotation annotation:property.getMember().getAllAnnotations().annotations()){
            // Rank 1 is @JsonMask placed directly on the member. Its parameters are literal
            // strings split at the first colon, so "length:6" gives length→"6", "a:b:c" gives
            // a→"b:c", and "flag" with no colon gives flag→"flag". All values are strings, so
            // processors must parse them.
            if (level < 1 && annotation.annotationType().isAssignableFrom(JsonMask.class)) {
                JsonMask topAnnotation = (JsonMask) annotation;
                processorName = topAnnotation.value();

                //获取处理器参数
                String[] params = topAnnotation.parameters();
                Map<String, Object> parameterMap = new HashMap<>();

                if(!ObjectUtils.isEmpty(params)) {//存在处理器参数
                    for (String param : params) {

                        int colonIndex = param.indexOf(":");

                        if (colonIndex > -1) {
                            parameterMap.put(param.substring(0, colonIndex), param.substring(colonIndex+1));
                        } else {
                            parameterMap.put(param, param);
                        }
                    }
                }

                paramMap = parameterMap;

                level = 1;
            }else if(level < 2 && annotation.annotationType().isAnnotationPresent(JsonMask.class)){
                //注解本身为json脱敏的元注解,那么这个注解的附加参数将转为处理器参数
                //ex: @JsonPasswordMask 的元注解@JsonMask处理器为password，参数length、character取自@JsonPasswordMask
                //元注解的处理器优先级大于注解本身

                JsonMask topAnnotation = annotation.annotationType().getAnnotation(JsonMask.class);
                // Rank 2 is an annotation that itself carries @JsonMask, for example
                // @JsonRegexMask used directly on a field. Each name in the meta annotation's
                // parameters is read as an attribute of the field's annotation, so values keep
                // their declared types, such as int or char.
                processorName = topAnnotation.value();

                //获取处理器参数
                String[] params = topAnnotation.parameters();
                Map<String, Object> parameterMap = new HashMap<>();

                if(!ObjectUtils.isEmpty(params)) {//存在处理器参数
                    for (String param : params) {
                        try {
                            // A listed name with no matching no-argument attribute makes getMethod
                            // throw, and the error surfaces as a RuntimeException while
                            // serializers are being built.
                            Object paramValue = annotation.annotationType().getMethod(param).invoke(annotation);
                            parameterMap.put(param, paramValue);
                        }catch(Exception e){
                            throw new RuntimeException(e);
                        }
                    }
                }

                paramMap = parameterMap;

                level = 2;
            }else if(level < 3 && annotation.annotationType().isAnnotationPresent(JsonRegexMask.class)){
                //注解本身为正则表达式脱敏注解,此类处理器需要指定的参数
                //value:regex,parameters:regex,replacement

                JsonRegexMask regexAnnotation = annotation.annotationType().getAnnotation(JsonRegexMask.class);

                JsonMask topAnnotation = regexAnnotation.annotationType().getAnnotation(JsonMask.class);
                // Rank 3 is an annotation that carries @JsonRegexMask, such as @JsonPhoneMask,
                // which has no direct @JsonMask and so skips rank 2. The processor name comes from
                // the @JsonMask on JsonRegexMask ("regex"), and regex and replacement are read
                // from the @JsonRegexMask instance on the field's annotation type, so every use of
                // that annotation shares one pattern.
                processorName = topAnnotation.value();

                //获取处理器参数
                String[] params = topAnnotation.parameters();
                Map<String, Object> parameterMap = new HashMap<>();

                if(!ObjectUtils.isEmpty(params)) {//存在处理器参数
                    for (String param : params) {
                        try {
                            Object paramValue = regexAnnotation.annotationType().getMethod(param).invoke(regexAnnotation);
                            parameterMap.put(param, paramValue);
                        }catch(Exception e){
                            throw new RuntimeException(e);
                        }
                    }
                }

                paramMap = parameterMap;

                level = 3;
            }
        }

        // A set processor name means one of the branches ran, so paramMap is non-null here, though
        // it may be empty.
        if(processorName != null){
            return new BeanPropertyProcessorDetail(processorName, paramMap);
        }

        return null;
    }

}
