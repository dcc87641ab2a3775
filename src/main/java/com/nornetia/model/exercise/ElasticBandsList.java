/*
 * Keeps one shared list of bands in a static field. get() loads it lazily through refresh(), and
 * refresh() rereads the store through DaoElasticBands and swaps the whole cached list, so lists
 * already handed out keep their old contents.
 */
package com.nornetia.model.exercise;

import com.nornetia.jobs.util.ReadWriteFileJob;
import com.nornetia.provider.dao.DaoElasticBands;

import java.util.ArrayList;

/**
 * Elastic bands read from the local store and cached in memory until the next refresh.
 */
public class ElasticBandsList extends ArrayList<ElasticBand> {

    private static ElasticBandsList sElasticBandsList;

    public ElasticBandsList() {
    }

    /**
     * Loads on first access and reuses the cached list after that.
     */
    public static ElasticBandsList get() {
        if (sElasticBandsList == null) {
            refresh();
        }
        return sElasticBandsList;
    }

    /**
     * Rereads the stored list (empty when nothing is stored yet).
     */
    public static void refresh() {
        ElasticBandsList list = (ElasticBandsList) ReadWriteFileJob.readFile(new DaoElasticBands());
        // The empty fallback keeps the cache from ever being null, so get() reads the store only
        // once.
        sElasticBandsList = list != null ? list : new ElasticBandsList();
    }
}
