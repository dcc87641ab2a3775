/*
 * Static cache of timer type definitions, read through ReadWriteFileJob with DaoWodTimerTypes. A
 * NOTHING entry named with the localized nothing string is put at the front. get loads the cache
 * on first call, and clearCache drops it so the next get reloads. The static toString and
 * getDescription look up entries by WodTimerType for the enum's own display methods.
 */
package com.nornetia.model.training;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.jobs.util.ReadWriteFileJob;
import com.nornetia.model.DataList;
import com.nornetia.provider.dao.DaoWodTimerTypes;

import java.util.ArrayList;

public class WodTimerTypesDefList extends ArrayList<WodTimerTypeDef> {

    private static WodTimerTypesDefList sWodTimerTypesList;

    /**
     * Loads only while the cache is null. After a refresh, later calls return the same list
     * object.
     */
    public static WodTimerTypesDefList get() {
        if (sWodTimerTypesList == null) {
            refresh();
        }

        return sWodTimerTypesList;
    }

    public static void refresh() {
        sWodTimerTypesList =
                (WodTimerTypesDefList) ReadWriteFileJob.readFile(new DaoWodTimerTypes());
        WodTimerTypeDef wodTimerTypeDef = new WodTimerTypeDef();
        wodTimerTypeDef.id = WodTimerType.NOTHING;
        wodTimerTypeDef.name = MyApplication.getInstance().getResources().getString(R.string.nothing);
        // Index 0 puts NOTHING ahead of every entry read from the file, so getWodTimerTypeIndex's
        // fallback of 0 lands on it.
        sWodTimerTypesList.add(0, wodTimerTypeDef);
    }

    public static void clearCache() {
        sWodTimerTypesList = null;
    }

    /**
     * The copy goes into a new DataList whose total is the entry count. For example, four file
     * entries plus NOTHING give total 5.
     */
    public DataList<WodTimerTypeDef> toDataList() {
        DataList<WodTimerTypeDef> list = new DataList<>();
        list.items = new ArrayList<>();
        list.items.addAll(this);
        list.total = list.items.size();
        return list;
    }

    /**
     * The first matching position wins. An id that is not found returns 0, the NOTHING slot after
     * refresh, rather than -1.
     */
    public int getWodTimerTypeIndex(WodTimerType id) {
        for (int i = 0; i < this.size(); i++) {
            if (this.get(i).id == id) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns the first matching entry's name. It returns an empty string when the list is null or
     * no entry has the id.
     */
    public static String toString(WodTimerType id) {
        WodTimerTypesDefList list = get();
        if (list != null) {
            for (WodTimerTypeDef item : list) {
                if (item.id == id)
                    return item.name;
            }
        }
        return "";
    }

    public static String getDescription(WodTimerType id) {
        WodTimerTypesDefList list = get();
        if (list != null) {
            for (WodTimerTypeDef item : list) {
                if (item.id == id)
                    return item.description;
            }
        }
        return "";
    }

    /**
     * There is no separate abbreviation; this returns the same text as toString.
     */
    public static String toAbbrString(WodTimerType id) {
        return toString(id);
    }
}
