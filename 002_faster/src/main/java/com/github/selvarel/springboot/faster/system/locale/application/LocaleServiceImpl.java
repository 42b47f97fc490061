/*
 * Keeps the Redis hash "locale" as the store of translated labels. A refresh merges dictionary
 * entries with gateway locales, writes them per language via SysLocaleSource.toLocaleMap, and
 * publishes an empty message on localeSourceChanged. Reads take the hash fields back and fall back
 * to the sources when the active fields are missing. A LocaleRefreshEvent runs the same refresh.
 */
package com.github.selvarel.springboot.faster.system.locale.application;

import com.github.selvarel.springboot.faster.function.Tuple2;
import com.github.selvarel.springboot.faster.system.locale.application.dto.LocaleDetailOutput;
import com.github.selvarel.springboot.faster.system.locale.application.dto.RefreshLocaleSourceRequest;
import com.github.selvarel.springboot.faster.system.locale.domain.DictDomainService;
import com.github.selvarel.springboot.faster.system.locale.domain.LocaleRefreshEvent;
import com.github.selvarel.springboot.faster.system.locale.domain.SysLocaleSource;
import com.github.selvarel.springboot.faster.system.locale.domain.gateway.LocaleGateway;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.ApplicationListener;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service
@ConditionalOnClass(RedisTemplate.class)
public class LocaleServiceImpl implements LocaleService, ApplicationListener<LocaleRefreshEvent> {

    private static final Logger logger = LoggerFactory.getLogger(LocaleServiceImpl.class);
    @Resource
    private RedisTemplate redisTemplate;
    @Resource
    private StringRedisTemplate stringRedisTemplate;
    @Resource
    private DictDomainService dictDomainService;
    @Resource
    private LocaleGateway localeGateway;

    @Override
    public List<LocaleDetailOutput> getActivedLocaleSource() {
        // Fields are read in activeLocaleRedisKeys order, so index 0 is the Chinese map and index
        // 1 the English map.
        List<Map<String, String>> listMap = redisTemplate.opsForHash().multiGet(
                "locale", SysLocaleSource.activeLocaleRedisKeys());
        // multiGet gives one entry per field, null for a missing one; a missing map counts as a
        // cache miss, and the list is then rebuilt from the database sources.
        if (listMap != null && listMap.size() > 1 && !listMap.contains(null)) {
            // Only keys in the Chinese map produce rows; a key present only in the English map is
            // dropped.
            return SysLocaleSource.ofList(listMap.get(0), listMap.get(1)).stream()
                    .map(LocaleDetailOutput::of).collect(Collectors.toList());
        } else {
            return SysLocaleSource.filterByActived(getSourceDataList()).stream().map(LocaleDetailOutput::of)
                    .collect(Collectors.toList());
        }
    }

    private List<SysLocaleSource> getSourceDataList() {
        List<SysLocaleSource> dictList = dictDomainService.getDictList();
        // Dictionary entries go first and gateway locales after. toLocaleMap keeps the later value
        // for a repeated combined key, so a gateway entry overrides a dictionary entry with the
        // same type code and value.
        List<SysLocaleSource> localeList = localeGateway.queryLocales();
        List<SysLocaleSource> list = new ArrayList<>();
        list.addAll(dictList);
        list.addAll(localeList);
        return list;
    }

    @Override
    public void refreshLocaleSource(RefreshLocaleSourceRequest request) {
        List<SysLocaleSource> sources = getSourceDataList();
        // putAll writes only the fields in the new map. A field such as "zh-CN_1" left by an
        // earlier refresh stays in the hash when the new data has no inactive rows.
        redisTemplate.opsForHash().putAll("locale",
                SysLocaleSource.toLocaleMap(sources));
        // The empty body makes LocaleListener pass a null locale to onLocaleChanged.
        stringRedisTemplate.convertAndSend("localeSourceChanged", "");
        logger.info("已更新数据源");
    }

    @Override
    @Async
    public void onApplicationEvent(LocaleRefreshEvent event) {
        // With @Async, the refresh runs on a task executor when async support is enabled;
        // otherwise it runs on the publisher's thread.
        refreshLocaleSource(new RefreshLocaleSourceRequest());
    }

    @Override
    public Tuple2<Map<String, String>, Map<String, String>> getLocaleFromCache(Locale locale) {
        List<Map<String, String>> listMap = redisTemplate.opsForHash()
                .multiGet("locale", Arrays.asList(locale.toLanguageTag(), locale.toLanguageTag() + "_1"));
        if (listMap != null && listMap.size() > 1) {
            return new Tuple2<>(listMap.get(0), listMap.get(1));
        } else {
            return null;
        }
    }
}
