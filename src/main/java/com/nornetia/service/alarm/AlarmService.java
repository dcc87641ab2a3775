/*
 * Each start of the service is one tick. createInstance starts it, and onStartCommand queues a
 * light init job and re-arms a one-shot alarm that starts this same service again; then the
 * service stops itself. With no access token nothing is queued and no alarm is set, so the cycle
 * ends until createInstance is called again.
 */
package com.nornetia.service.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.nornetia.MyApplication;
import com.nornetia.jobs.util.InitJob;
import com.nornetia.util.LogUtils;

/**
 * Periodic wake-up: while a user is logged in, it refreshes the unseen notifications count
 * (InitJob LIGHT_INIT) and sets the next alarm.
 */
public class AlarmService extends Service {

    private static final String TAG = LogUtils.makeLogTag(AlarmService.class);
    /**
     * AlarmManager.set fires only once, so this interval repeats only because each run schedules
     * the next one.
     */
    private static final long INTERVAL_MS = AlarmManager.INTERVAL_FIFTEEN_MINUTES;

    public static void createInstance(Context context) {
        context.startService(new Intent(context, AlarmService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!TextUtils.isEmpty(MyApplication.getInstance().getDataHolder().getUserAccessToken())) {
            LogUtils.LOGD(TAG, "Alarm: refresh of the notifications count");
            MyApplication.getInstance().getJobManager().addJobInBackground(InitJob.init(InitJob.Action.LIGHT_INIT));
            scheduleNext();
        }
        // stopSelf(startId) stops only if no later start has arrived. START_NOT_STICKY keeps the
        // system from recreating a killed service; the alarm restarts it instead.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void scheduleNext() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // Request code 0 and an identical intent yield the same PendingIntent each time. set
            // therefore replaces any alarm still pending instead of stacking a second one.
            PendingIntent pendingIntent = PendingIntent.getService(this, 0, new Intent(this, AlarmService.class),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // RTC counts in wall-clock time and does not wake a sleeping device; a due alarm is
            // delivered at the device's next wake.
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + INTERVAL_MS, pendingIntent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
