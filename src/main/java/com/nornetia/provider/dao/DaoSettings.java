/*
 * Binds Dao to Settings under the name "settings", with no createEmpty override.
 */
package com.nornetia.provider.dao;

import com.nornetia.model.Settings;

public class DaoSettings extends Dao<Settings> {

    public DaoSettings() {
        super("settings", Settings.class);
    }
}
