/*
 * Lists where bitmaps may be cached; DISK is the only choice.
 */
package com.nornetia.network.cache;

/**
 * Where downloaded bitmaps are cached (BuildConfig.REST_BITMAP_CACHE_TYPE).
 */
public enum BitmapCacheType {
    DISK
}
