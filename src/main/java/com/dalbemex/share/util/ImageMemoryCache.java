/*
 * Holds one process-wide map in a static field, so every caller shares it; clear() empties it for
 * all of them.
 */
package com.dalbemex.share.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 一个简单的内存缓存
 * 
 */
public class ImageMemoryCache {

    /**
     * 全局缓存，可通过 clear() 清空
     */
    public static Map cache;
    static {
        cache = new HashMap();
    }

    public static void clear() {
        cache.clear();
    }
}
