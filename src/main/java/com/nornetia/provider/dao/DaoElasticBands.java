/*
 * Binds Dao to ElasticBandsList under the name "elastic_bands". createEmpty gives Dao a new, empty
 * list instance.
 */
package com.nornetia.provider.dao;

import com.nornetia.model.exercise.ElasticBandsList;

public class DaoElasticBands extends Dao<ElasticBandsList> {

    public DaoElasticBands() {
        super("elastic_bands", ElasticBandsList.class);
    }

    @Override
    protected ElasticBandsList createEmpty() {
        return new ElasticBandsList();
    }
}
