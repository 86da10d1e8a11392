/*
 * Builds read-only maps whose entries keep insertion order. Each of() overload passes its
 * alternating keys and values to build(), which fills a LinkedHashMap and wraps it unmodifiable.
 * Lookups and the entry set are delegated to that wrapped map.
 */
package com.symerex.client.connect.core.util;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Small read-only maps, mostly of placeholders (for example "{SERIES_TITLE}") and the texts that
 * replace them. Entries keep the order they are given in; a key given twice keeps the last value.
 */
public final class ImmutableMap<K, V> extends AbstractMap<K, V> {

    private final Map<K, V> entries;

    private ImmutableMap(Map<K, V> entries) {
        // Wrapping makes the entry set and its iterators reject removal, and AbstractMap's put
        // already throws, so no caller can change the map once built.
        this.entries = Collections.unmodifiableMap(entries);
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return entries.entrySet();
    }

    @Override
    public V get(Object key) {
        return entries.get(key);
    }

    @Override
    public boolean containsKey(Object key) {
        return entries.containsKey(key);
    }

    /**
     * Returns a plain singleton map, not an ImmutableMap, though it is read-only too.
     */
    public static <K, V> Map<K, V> singletonOf(K key, V value) {
        return Collections.singletonMap(key, value);
    }

    public static <K, V> ImmutableMap<K, V> of(K k1, V v1) {
        return build(k1, v1);
    }

    public static <K, V> ImmutableMap<K, V> of(K k1, V v1, K k2, V v2) {
        return build(k1, v1, k2, v2);
    }

    public static <K, V> ImmutableMap<K, V> of(K k1, V v1, K k2, V v2, K k3, V v3) {
        return build(k1, v1, k2, v2, k3, v3);
    }

    public static <K, V> ImmutableMap<K, V> of(K k1, V v1, K k2, V v2, K k3, V v3, K k4, V v4) {
        return build(k1, v1, k2, v2, k3, v3, k4, v4);
    }

    @SuppressWarnings("unchecked")
    private static <K, V> ImmutableMap<K, V> build(Object... keysAndValues) {
        LinkedHashMap<K, V> map = new LinkedHashMap<>();
        // Steps two at a time over key, value pairs. The i + 1 guard keeps the value index in
        // range, so a trailing key without a value would be dropped.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put((K) keysAndValues[i], (V) keysAndValues[i + 1]);
        }
        return new ImmutableMap<>(map);
    }
}
