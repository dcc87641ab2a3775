/*
 * Configures Glide once for the whole application: a disk cache in the app's internal cache
 * directory, and RGB_565 decoding by default. Glide finds it through the annotation, not the
 * manifest.
 */
package com.nornetia.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

/**
 * The application's Glide configuration. The Glide annotation processor generates GlideApp
 * (and GlideRequests, GlideRequest, GlideOptions) in this package from it.
 */
@GlideModule
public final class MyAppGlideModule extends AppGlideModule {

    /**
     * 100 × 1024 × 1024 = 104,857,600 bytes, i.e. 100 MiB.
     */
    private static final long DISK_CACHE_SIZE_BYTES = 100L * 1024 * 1024;

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, DISK_CACHE_SIZE_BYTES));
        // RGB_565 halves the memory of opaque images compared with ARGB_8888.
        builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_RGB_565));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // False stops Glide from also looking for modules declared in the manifest.
        return false;
    }
}
