package com.nornetia.model.activity;

import java.util.ArrayList;

/**
 * All activity types, as the server returns them.
 */
public class ActivityTypesRootList extends ArrayList<ActivityType> {
}
