package com.github.selvarel.springboot.faster.thread;

import java.util.HashMap;
import java.util.Map;

/**
 * Values kept per thread under a key. Callers remove what they set once the work on the thread
 * is done, since pooled threads are reused.
 */
public class ThreadLocalContextHandler {

    /**
     * Each thread gets its own map, made on its first access.
     */
    private static final ThreadLocal<Map<String, Object>> CONTEXT = ThreadLocal.withInitial(HashMap::new);

    public static void set(String key, Object value) {
        CONTEXT.get().put(key, value);
    }

    public static Object get(String key) {
        // Even a get creates the thread's empty map, which remains until a remove empties it; an
        // unknown key gives null.
        return CONTEXT.get().get(key);
    }

    /**
     * Drops the key; the thread's map goes with its last key.
     */
    public static void remove(String key) {
        Map<String, Object> map = CONTEXT.get();
        map.remove(key);
        if (map.isEmpty()) {
            CONTEXT.remove();
        }
    }
}
