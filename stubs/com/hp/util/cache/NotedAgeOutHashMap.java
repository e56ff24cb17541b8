// Stand-in for the maker's ageing map (com.hp.util.cache), which no registry serves:
// only the members this project calls, handed on to Guava's cache.
package com.hp.util.cache;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;

/**
 * A map whose entries age out a given time after they were put.
 *
 * @param <K> key type
 * @param <V> value type
 */
public class NotedAgeOutHashMap<K, V> {

    private final Cache<K, V> cache;

    /**
     * @param ageOutMs time in milliseconds after which an entry is gone
     * @param noted kept for the callers' sake; this stand-in does not use it
     */
    public NotedAgeOutHashMap(long ageOutMs, boolean noted) {
        cache = CacheBuilder.newBuilder().expireAfterWrite(ageOutMs, TimeUnit.MILLISECONDS).build();
    }

    public void put(K key, V value) {
        cache.put(key, value);
    }

    /**
     * Returns the value, or null when there is none or it aged out.
     */
    public V get(K key) {
        return cache.getIfPresent(key);
    }
}
