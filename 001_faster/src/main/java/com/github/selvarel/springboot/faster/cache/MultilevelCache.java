package com.github.selvarel.springboot.faster.cache;

import java.util.List;
import java.util.concurrent.Callable;

import org.springframework.cache.Cache;
import org.springframework.cache.support.AbstractValueAdaptingCache;

/**
 * A cache over an ordered list of caches, nearest first. A read takes the first level that holds
 * the key and copies the value into the nearer levels that missed it; writes and evictions go to
 * every level.
 */
public class MultilevelCache extends AbstractValueAdaptingCache {

    private final String name;
    private final List<Cache> caches;

    public MultilevelCache(String name, List<Cache> caches, boolean allowNullValues) {
        super(allowNullValues);
        this.name = name;
        this.caches = caches;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public Object getNativeCache() {
        return this.caches;
    }

    /**
     * Returns null only when every level misses. A level holding null counts as a hit, and the
     * value goes through toStoreValue like any other.
     */
    @Override
    protected Object lookup(Object key) {
        for (int i = 0; i < caches.size(); i++) {
            ValueWrapper wrapper = caches.get(i).get(key);
            if (wrapper != null) {
                // Back-fills only the nearer levels. A hit at index 2 writes to indexes 0 and 1; a
                // hit at index 0 writes nothing.
                for (int j = 0; j < i; j++) {
                    caches.get(j).put(key, wrapper.get());
                }
                return toStoreValue(wrapper.get());
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public synchronized <T> T get(Object key, Callable<T> valueLoader) {
        Object storeValue = lookup(key);
        if (storeValue != null) {
            return (T) fromStoreValue(storeValue);
        }
        T value;
        try {
            value = valueLoader.call();
        } catch (Exception e) {
            // Nothing is stored when the loader fails, so the next call loads again.
            throw new ValueRetrievalException(key, valueLoader, e);
        }
        put(key, value);
        return value;
    }

    @Override
    public void put(Object key, Object value) {
        // rejects a null value unless null values are allowed
        toStoreValue(value);
        for (Cache cache : caches) {
            cache.put(key, value);
        }
    }

    @Override
    public void evict(Object key) {
        for (Cache cache : caches) {
            cache.evict(key);
        }
    }

    @Override
    public void clear() {
        for (Cache cache : caches) {
            cache.clear();
        }
    }
}
