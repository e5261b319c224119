package com.zalvonex.android.core.collections;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds an unmodifiable map in one chained expression, for static tables.
 */
public class MapBuilder<K, V> {

    private final Map<K, V> map = new HashMap<K, V>();

    public MapBuilder<K, V> add(K key, V value) {
        map.put(key, value);
        return this;
    }

    public Map<K, V> build() {
        return Collections.unmodifiableMap(new HashMap<K, V>(map));
    }
}
