/*
 * Serves Spring's CacheManager lookups by building one MultilevelCache per name on first request
 * and keeping it in a concurrent map. Subclasses supply the list of underlying caches for each
 * name through getMultilevelCaches, and allowNullValues is passed to every cache built. When
 * dynamic is false, unknown names return null and nothing is created.
 */
package com.github.selvarel.springboot.faster.cache;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.util.Assert;

public abstract class AbstractMultilevelCacheManager implements CacheManager {

	private final ConcurrentMap<String, MultilevelCache> cacheMap = new ConcurrentHashMap<String, MultilevelCache>(16);
    protected boolean dynamic = true;
    protected boolean allowNullValues = true;

    protected MultilevelCache createMultilevelCache(String name) {
        Assert.hasLength(name, "createMultilevelCache name is not null");
        MultilevelCache multilevelCache = new MultilevelCache(name, getMultilevelCaches(name), allowNullValues);
        return multilevelCache;
    }

    protected abstract List<Cache> getMultilevelCaches(String name);

    @Override
    public Cache getCache(String name) {
	MultilevelCache cache = cacheMap.get(name);
	if (cache == null && dynamic) {
	    synchronized (cacheMap) {
		// Re-reading inside the lock stops two threads that both missed the unlocked read from
		// each building a cache for the same name.
		cache = cacheMap.get(name);
		if (cache == null) {
		    cache = createMultilevelCache(name);
		    this.cacheMap.putIfAbsent(name, cache);
		}
		return cache;
	    }
	}

	return cache;
    }

    @Override
    public Collection<String> getCacheNames() {
	// A name appears here only after getCache has created its cache.
	return Collections.unmodifiableSet(this.cacheMap.keySet());
    }
}
