/*
 * Binds Dao to SetTypesDefList under the name "set_types". createEmpty hands Dao a new, empty
 * list.
 */
package com.nornetia.provider.dao;

import com.nornetia.model.training.SetTypesDefList;

public class DaoSetTypes extends Dao<SetTypesDefList> {

    public DaoSetTypes() {
        super("set_types", SetTypesDefList.class);
    }

    @Override
    protected SetTypesDefList createEmpty() {
        return new SetTypesDefList();
    }
}
