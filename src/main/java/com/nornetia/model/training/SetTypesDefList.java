/*
 * Keeps one process-wide list of set type definitions in a static field. get loads it lazily on
 * first use, and refresh replaces it with whatever the DaoSetTypes file read returns.
 */
package com.nornetia.model.training;

import com.nornetia.jobs.util.ReadWriteFileJob;
import com.nornetia.provider.dao.DaoSetTypes;

import java.util.ArrayList;

/**
 * Set type definitions read from the local store and cached in memory until the next refresh.
 */
public class SetTypesDefList extends ArrayList<SetTypeDef> {

    private static SetTypesDefList sSetTypesList;

    /**
     * Loads on first access and reuses the cached list after that.
     */
    public static SetTypesDefList get() {
        if (sSetTypesList == null) {
            refresh();
        }
        return sSetTypesList;
    }

    /**
     * Rereads the stored list (empty when nothing is stored yet).
     */
    public static void refresh() {
        SetTypesDefList list = (SetTypesDefList) ReadWriteFileJob.readFile(new DaoSetTypes());
        // A null read becomes an empty list, so get never returns null.
        sSetTypesList = list != null ? list : new SetTypesDefList();
    }
}
