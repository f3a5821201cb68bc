/*
 * Bounds a LinkedHashMap by insertion order.
 */
package com.obrilor.video.mobile.utils;

import java.util.LinkedHashMap;

/**
 * 容量有上限的 LinkedHashMap：超出时移除最早放入的项。
 */
public class MaxSizeHashMap<K, V> extends LinkedHashMap<K, V> {
    private final int maxSize;

    public MaxSizeHashMap(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(java.util.Map.Entry<K, V> eldest) {
        // Checked after each put: with maxSize 2, a third new key makes size 3 and drops the first
        // key inserted.
        return size() > maxSize;
    }
}
