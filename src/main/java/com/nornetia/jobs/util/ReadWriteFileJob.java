/*
 * Both methods are static synchronized, so they lock on the same class object. A write and a read
 * on any thread, for any Dao, never run at once.
 */
package com.nornetia.jobs.util;

import com.nornetia.provider.dao.Dao;

/**
 * Synchronous access to the local store through a Dao. Writes and reads are serialized so a read
 * never sees half of a write.
 */
public final class ReadWriteFileJob {

    private ReadWriteFileJob() {
    }

    @SuppressWarnings("unchecked")
    public static synchronized void writeFile(Dao dao, Object object) {
        dao.write(object);
    }

    public static synchronized Object readFile(Dao dao) {
        return dao.read();
    }
}
