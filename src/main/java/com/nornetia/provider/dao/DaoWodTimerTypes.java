/*
 * Binds Dao to WodTimerTypesDefList under the name "wod_timer_types". createEmpty hands Dao a
 * fresh, empty list.
 */
package com.nornetia.provider.dao;

import com.nornetia.model.training.WodTimerTypesDefList;

public class DaoWodTimerTypes extends Dao<WodTimerTypesDefList> {

    public DaoWodTimerTypes() {
        super("wod_timer_types", WodTimerTypesDefList.class);
    }

    @Override
    protected WodTimerTypesDefList createEmpty() {
        return new WodTimerTypesDefList();
    }
}
