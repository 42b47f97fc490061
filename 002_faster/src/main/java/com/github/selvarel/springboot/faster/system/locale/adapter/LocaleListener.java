/*
 * Bridges the Redis locale cache to the inherited message resolver. load answers lookups from the
 * cache through LocaleService. init rebuilds the cache at startup and daily at midnight, guarded
 * by a short Redis lock. A listener container subscribed to the localeSourceChanged channel turns
 * each published notice into an onLocaleChanged call, so a refresh on one instance reaches every
 * instance sharing that Redis.
 */
package com.github.selvarel.springboot.faster.system.locale.adapter;

import com.github.selvarel.springboot.faster.function.Tuple2;
import com.github.selvarel.springboot.faster.i18n.LocaleEventMessageResolver;
import com.github.selvarel.springboot.faster.i18n.MessageSourceAutoConfiguration;
import com.github.selvarel.springboot.faster.system.locale.application.LocaleService;
import com.github.selvarel.springboot.faster.system.locale.application.dto.RefreshLocaleSourceRequest;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.data.redis.connection.Message;
import org.springframework.data.redis.connection.MessageListener;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.listener.PatternTopic;
import org.springframework.data.redis.listener.RedisMessageListenerContainer;
import org.springframework.data.redis.listener.adapter.MessageListenerAdapter;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.util.ObjectUtils;

/**
 * Active only when app.module.management.enabled is "true"; a missing property disables it. It is
 * ordered before MessageSourceAutoConfiguration.
 */
@AutoConfiguration
@AutoConfigureBefore(MessageSourceAutoConfiguration.class)
@ConditionalOnProperty(prefix = "app.module.management", name = "enabled", havingValue = "true", matchIfMissing = false)
@ConditionalOnClass(RedisTemplate.class)
public class LocaleListener extends LocaleEventMessageResolver implements MessageListener {

    private static final Logger logger = LoggerFactory.getLogger(LocaleListener.class);
    @Resource
    private LocaleService localeService;
    @Resource
    private RedisTemplate redisTemplate;

    /**
     * 从缓存加载指定语言的国际化资源
     * 
     * @param locale
     * @return
     */
    @Override
    public Tuple2<Map<String, String>, Map<String, String>> load(Locale locale) {
        // Returns the active map and the "_1" inactive map for the locale's language tag, or null
        // when Redis returns no list.
        return localeService.getLocaleFromCache(locale);
    }

    @PostConstruct
    @Scheduled(cron = "0 0 0 * * *")
    public void init() {
        // setIfAbsent with a two-minute expiry serves as a lock. Of the instances that start or
        // reach midnight together, only the one that creates "locale.lock" refreshes. The key is
        // not deleted here, so another init within two minutes skips the refresh.
        if (Boolean.TRUE.equals(redisTemplate.opsForValue().setIfAbsent("locale.lock", LocalDateTime.now().toString(),
                2, TimeUnit.MINUTES))) {
            RefreshLocaleSourceRequest request = new RefreshLocaleSourceRequest();
            localeService.refreshLocaleSource(request);
            logger.info("Refreshed I18n Datasource");
        }
    }

    @Override
    public void onMessage(Message message, byte[] pattern) {
        // The body is decoded with the platform default charset. refreshLocaleSource publishes an
        // empty string, which takes the null branch below.
        String locale = new String(message.getBody());
        logger.info(
                "Locale Source Changed: {}, channel: {} ",
                locale,
                new String(message.getChannel()));
        if (ObjectUtils.isEmpty(locale)) {
            onLocaleChanged(null);
        } else {
            // A non-empty body is read as a language tag; for example, "en-US" becomes Locale.US.
            onLocaleChanged(Locale.forLanguageTag(locale));
        }
    }

    /**
     * 初始化redis监听器
     * 
     * @param connectionFactory
     * @return
     */
    @Bean
    public RedisMessageListenerContainer localeRedisMessageListenerContainer(RedisConnectionFactory connectionFactory) {
        // The adapter wraps this bean, which is a MessageListener, so its onMessage is invoked
        // directly. The pattern has no wildcards, so only the exact channel name matches.
        RedisMessageListenerContainer container = new RedisMessageListenerContainer();
        container.setConnectionFactory(connectionFactory);
        // 处理监听 localeSourceChanged 通道消息
        container.addMessageListener(new MessageListenerAdapter(this),
                new PatternTopic("localeSourceChanged"));
        return container;
    }
}
