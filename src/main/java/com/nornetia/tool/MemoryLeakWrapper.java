/*
 * watch both registers an object and sweeps the list. Entries whose referent was collected are
 * dropped silently; those still reachable more than 30 s after registration are logged once and
 * dropped. Checks happen only on a later watch call, never on a timer. The list is static and is
 * touched only under the class lock.
 */
package com.nornetia.tool;

import android.os.SystemClock;

import com.nornetia.util.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A small leak watcher: objects that should soon be garbage (destroyed fragments, views) are
 * watched through weak references. On each later watch, those still reachable well after being
 * watched are logged once as probable leaks.
 */
public class MemoryLeakWrapper {

    private static final String TAG = LogUtils.makeLogTag(MemoryLeakWrapper.class);

    private static final long RETAINED_DELAY_MS = 30 * 1000;
    /**
     * Caps the list. Once 200 entries are pending, new objects go unwatched until a sweep frees
     * room.
     */
    private static final int MAX_WATCHED = 200;

    private static final List<Watched> sWatched = new ArrayList<>();

    private MemoryLeakWrapper() {
    }

    public static synchronized void watch(Object object) {
        // elapsedRealtime only moves forward, so changing the wall clock cannot shorten or
        // lengthen the measured ages.
        long now = SystemClock.elapsedRealtime();
        Iterator<Watched> iterator = sWatched.iterator();
        while (iterator.hasNext()) {
            Watched watched = iterator.next();
            Object referent = watched.mReference.get();
            if (referent == null) {
                iterator.remove();
            } else if (now - watched.mSince > RETAINED_DELAY_MS) {
                LogUtils.LOGW(TAG, "Probable leak: " + watched.mDescription + " still reachable "
                        + (now - watched.mSince) / 1000 + " s after being released");
                iterator.remove();
            }
        }
        if (object != null && sWatched.size() < MAX_WATCHED) {
            sWatched.add(new Watched(object, now));
        }
    }

    private static final class Watched {
        final WeakReference<Object> mReference;
        final long mSince;
        final String mDescription;

        Watched(Object object, long since) {
            // A weak reference, so watching does not itself keep the object alive.
            mReference = new WeakReference<>(object);
            mSince = since;
            // The description is built up front, so the entry needs no strong reference to the
            // object in order to log it.
            mDescription = object.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(object));
        }
    }
}
