/*
 * Jackson module that, for each bean type being serialized, walks its property writers and gives
 * every masked property a DecoratedJsonSerializer wrapping the serializer it already had.
 * JacksonTool decides whether a property is masked and which processor name and parameters apply.
 * Writers without a mask are kept unchanged, and the original order of the list is preserved.
 */
package com.github.selvarel.springboot.faster.jackson.mask.module;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.core.util.VersionUtil;
import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.databind.SerializationConfig;
import com.fasterxml.jackson.databind.ser.BeanPropertyWriter;
import com.fasterxml.jackson.databind.ser.BeanSerializerModifier;
import com.github.selvarel.springboot.faster.jackson.mask.BeanPropertyProcessorDetail;

import java.util.ArrayList;
import java.util.List;

public class FieldMaskModule extends Module {

    @Override
    public String getModuleName() {
        return "springboot-faster-jackson-field-mask-module";
    }

    @Override
    public Version version() {
        // Fixed version string reported to Jackson under this group and artifact name.
        return VersionUtil.parseVersion("1.0.0","com.github.selvarel","springboot-faster-jackson-field-mask-module");
    }

    @Override
    public void setupModule(SetupContext context) {
        //替换需要单独处理的类的序列化器为自定义装饰器序列化器
        context.addBeanSerializerModifier(new BeanSerializerModifier() {

            @Override 
            public List<BeanPropertyWriter> changeProperties(SerializationConfig config, BeanDescription beanDesc, List<BeanPropertyWriter> beanProperties) {
                List<BeanPropertyWriter> newWriters = new ArrayList<>();

                for(BeanPropertyWriter writer:beanProperties){

                    // A BeanPropertyWriter is itself a BeanProperty, so its member's annotations
                    // can be inspected; a null result means no mask annotation matched.
                    BeanPropertyProcessorDetail detail = JacksonTool.getPropertyProcessor(writer);
                    if(detail != null){
                        // The writer's serializer may not be assigned yet at this stage, so the
                        // decorator must cope with a null delegate.
                        DecoratedJsonSerializer serializer = new DecoratedJsonSerializer(writer.getSerializer());
                        serializer.setSerializeProcessor(detail.getProcessor());
                        serializer.setSerializeProcessorParam(detail.getAnnotationParameters());
                        // assignSerializer changes the writer in place, so the same writer object
                        // is then added to the returned list.
                        writer.assignSerializer(serializer);
                    }

                    newWriters.add(writer);
                }

                return newWriters;
            }


        });
    }

}
