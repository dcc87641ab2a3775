/*
 * Immutable close request: the varargs constructor sets both ids to -1, and find() does an exact,
 * case-sensitive lookup of a screen name in the list.
 */
package com.nornetia.ui.event;

/**
 * Asks the screens whose NAME is listed to close. The sender (mUniqueId) keeps itself open; with
 * a data id, only the screens showing that data close (-1: all of them).
 */
public class CloseActivitiesEvent extends BaseEvent {
    public final long mUniqueId;
    public final long mDataId;
    public final String[] mNames;

    public CloseActivitiesEvent(String... names) {
        this(-1L, -1L, names);
    }

    public CloseActivitiesEvent(long uniqueId, long dataId, String... names) {
        mUniqueId = uniqueId;
        mDataId = dataId;
        // A null varargs array becomes an empty one, so find() can loop without a null check and
        // answers false.
        mNames = names != null ? names : new String[0];
    }

    /**
     * True when the name is in the list.
     */
    public boolean find(String name) {
        // A null name never matches, not even a null entry in the list.
        if (name == null) {
            return false;
        }
        for (String n : mNames) {
            if (name.equals(n)) {
                return true;
            }
        }
        return false;
    }
}
