/*
 * Application contract for the locale cache: list active entries, rebuild the Redis hash from
 * dictionary and locale sources, and read one language's cached maps. LocaleController and
 * LocaleListener call it.
 */
package com.github.selvarel.springboot.faster.system.locale.application;

import com.github.selvarel.springboot.faster.function.Tuple2;
import com.github.selvarel.springboot.faster.system.locale.application.dto.LocaleDetailOutput;
import com.github.selvarel.springboot.faster.system.locale.application.dto.RefreshLocaleSourceRequest;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public interface LocaleService {
    /**
     * 获取全部生效的国际化信息
     * 
     * @return
     */
    List<LocaleDetailOutput> getActivedLocaleSource();

    /**
     * 加载国际化资源
     * 
     * @param request
     */
    void refreshLocaleSource(RefreshLocaleSourceRequest request);

    /**
     * 从缓存获取国际化
     * 
     * @param locale
     * @return
     */
    Tuple2<Map<String, String>, Map<String, String>> getLocaleFromCache(Locale locale);
}
