/*
 * Base for single-object stores: a subclass gives a key and the full generic Type, read turns the
 * stored JSON back into that type, and write replaces it. All subclasses share one private
 * preferences file and one lazily built Gson, so clearAll empties every store at once. A missing,
 * unreadable or JSON-null value falls back to createEmpty, which a subclass can override to return
 * a default object instead of null.
 */
package com.nornetia.provider.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.nornetia.MyApplication;
import com.nornetia.util.GsonUtils;
import com.nornetia.util.LogUtils;
import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Stores one object as JSON (with the app's Gson converters) under its own key of the local
 * database preferences, and reads it back.
 */
public abstract class Dao<T> {

    private static final String TAG = LogUtils.makeLogTag(Dao.class);
    private static final String PREFS_NAME = "nornetia_database";

    private static Gson sGson;

    private final String mKey;
    private final Type mType;

    /**
     * The Type must be the full generic type, since read and write both use it; keys must differ
     * between subclasses or their values overwrite each other.
     */
    protected Dao(String key, Type type) {
        mKey = key;
        mType = type;
    }

    private static synchronized Gson getGson() {
        if (sGson == null) {
            sGson = GsonUtils.createGsonBuilder(true);
        }
        return sGson;
    }

    private static SharedPreferences getPreferences() {
        return MyApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Value read when nothing (or nothing readable) is stored.
     */
    protected T createEmpty() {
        return null;
    }

    public T read() {
        String json = getPreferences().getString(mKey, null);
        if (json != null) {
            try {
                T value = getGson().fromJson(json, mType);
                if (value != null) {
                    return value;
                }
            } catch (Exception e) {
                LogUtils.LOGE(TAG, "Failed to read " + mKey, e);
            }
        }
        return createEmpty();
    }

    /**
     * A null value removes the stored one.
     */
    public void write(T value) {
        // Android treats a null passed to putString as a removal, so the next read gives
        // createEmpty.
        getPreferences().edit().putString(mKey, value != null ? getGson().toJson(value, mType) : null).apply();
    }

    /**
     * Empties the whole local database, e.g. on logout.
     */
    public static void clearAll() {
        getPreferences().edit().clear().apply();
    }
}
