/*
 * Adjusts the Redis cache manager that Spring Boot builds so that cached values are stored as
 * Jackson JSON carrying type information. Boot's Redis cache setup applies the customizer bean to
 * its builder. The bean is active only when the Redis connection class is on the classpath. Keys
 * and the other cache defaults are left as they were.
 */
package com.github.selvarel.springboot.faster.system.cache;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.jsontype.BasicPolymorphicTypeValidator;
import com.github.selvarel.springboot.faster.system.modular.SpringModule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.cache.RedisCacheManagerBuilderCustomizer;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.data.redis.cache.RedisCacheManager;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.serializer.Jackson2JsonRedisSerializer;
import org.springframework.data.redis.serializer.RedisSerializationContext;

@ConditionalOnClass(value = {RedisConnectionFactory.class})
@AutoConfiguration
@SpringModule
public class RedisCacheManagerCustomizeConfig {
    private static final Logger logger = LoggerFactory.getLogger(RedisCacheManagerCustomizeConfig.class);
    
    @Bean
    public RedisCacheManagerBuilderCustomizer redisCacheManagerBuilderCustomizer() {
        return new RedisCacheManagerBuilderCustomizer() {
            @Override
            public void customize(RedisCacheManager.RedisCacheManagerBuilder builder) {
                ObjectMapper om = new ObjectMapper();
                // Fields of any visibility are read and written, so private fields without getters
                // or setters still round-trip.
                om.setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.ANY);
                // Non-final types carry their class name in a wrapper array. Values therefore read
                // back as their original class and not as plain maps. Only classes of this project
                // and of java.util, java.math and java.time may be named in the data.
                om.activateDefaultTyping(BasicPolymorphicTypeValidator.builder().allowIfSubType("com.github.selvarel.springboot.")
                        .allowIfSubType("java.util.").allowIfSubType("java.math.").allowIfSubType("java.time.").build(),
                        ObjectMapper.DefaultTyping.NON_FINAL, JsonTypeInfo.As.WRAPPER_ARRAY);
                // Registers Jackson modules found on the classpath through the service loader,
                // such as one for java.time types if it is present.
                om.findAndRegisterModules();
                // The target type is Object, so the class written by default typing decides what
                // type is read back.
                Jackson2JsonRedisSerializer<?> jackson2JsonRedisSerializer = new Jackson2JsonRedisSerializer<Object>(om, Object.class);
                // Starts from the builder's current defaults and replaces only the value
                // serializer. Settings already set, such as the key serializer, prefix and
                // time-to-live, are kept.
                builder.cacheDefaults(builder.cacheDefaults().serializeValuesWith(RedisSerializationContext.SerializationPair.fromSerializer(jackson2JsonRedisSerializer)));
            }
        
        };
    }
}
