/*
 * Scans the last known fix of every enabled location provider and keeps the newest by timestamp.
 * It stores that fix in DataHolder and posts a FindUserLocationEventJob. No fix, a missing
 * permission and a cancel all post a failed event with a null location. No new fix is ever
 * requested, so the stored position can be old.
 */
package com.nornetia.jobs.util;

import android.content.Context;
import android.location.LocationManager;

import com.nornetia.MyApplication;
import com.nornetia.jobs.BaseJob;
import com.nornetia.model.Location;
import com.nornetia.util.LogUtils;
import com.birbit.android.jobqueue.Params;

import org.greenrobot.eventbus.EventBus;

/**
 * Stores the device's most recent known position as the user's location (DataHolder), for the
 * lists that depend on where the user is. The caller checks the location permission.
 */
public class FindUserLocationJob extends BaseJob {

    private static final String TAG = LogUtils.makeLogTag(FindUserLocationJob.class);

    public static FindUserLocationJob findLocation() {
        return new FindUserLocationJob();
    }

    private FindUserLocationJob() {
        // singleInstanceBy keeps at most one such job waiting in the queue, so repeated requests
        // collapse into one scan. Priority 500 puts it below the other jobs here.
        super(new Params(500).singleInstanceBy(TAG), true);
    }

    @Override
    public void onAdded() {
    }

    @Override
    protected void onRunTreatment() {
        android.location.Location best = null;
        try {
            LocationManager manager = (LocationManager) MyApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                // getProviders(true) returns only enabled providers. If none are enabled, best
                // stays null and a failed event is posted.
                for (String provider : manager.getProviders(true)) {
                    android.location.Location location = manager.getLastKnownLocation(provider);
                    // Keeps the most recent fix. For example, a GPS fix at time 1000 and a network
                    // fix at time 5000 give the network one, whatever its accuracy.
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                }
            }
        } catch (SecurityException e) {
            // Thrown without the location permission. Any fix found before the throw is still
            // used.
            LogUtils.LOGW(TAG, "No location permission", e);
        }

        if (best != null) {
            // Only latitude and longitude are kept; the fix's time and accuracy are dropped.
            Location location = new Location(best.getLatitude(), best.getLongitude());
            MyApplication.getInstance().getDataHolder().setCurrentUserLocation(location);
            EventBus.getDefault().post(new FindUserLocationEventJob(true, location));
        } else {
            LogUtils.LOGD(TAG, "No known location");
            EventBus.getDefault().post(new FindUserLocationEventJob(false, null));
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable, int errorCode, String errorMessage) {
        EventBus.getDefault().post(new FindUserLocationEventJob(false, null));
    }

    public class FindUserLocationEventJob extends EventJob {
        public final Location mLocation;

        FindUserLocationEventJob(boolean success, Location location) {
            super(success);
            mLocation = location;
        }
    }
}
