/*
 * A Handler on the main looper holds one delayed runnable. Every onStartCommand cancels it and
 * posts it again, so the 30 minutes always count from the latest start. onDestroy removes the
 * runnable, so a stopped service posts nothing afterwards.
 */
package com.nornetia.service.training;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.nornetia.util.LogUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Runs beside a training: each start command (a user action in the runner) restarts the
 * inactivity countdown; when it runs out, InactivityTrainingEvent is posted and the service stops.
 */
public class TrainingTimersService extends Service {

    private static final String TAG = LogUtils.makeLogTag(TrainingTimersService.class);
    /**
     * 30 × 60 × 1000 = 1,800,000 ms, i.e. 30 minutes; the L suffix makes the last multiplication
     * long.
     */
    private static final long INACTIVITY_DELAY_MS = 30 * 60 * 1000L;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mInactivityRunnable = () -> {
        LogUtils.LOGD(TAG, "Training inactivity detected");
        EventBus.getDefault().post(new InactivityTrainingEvent());
        // The plain stopSelf() stops the service whatever start ids are pending, because
        // inactivity ends the session.
        stopSelf();
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mHandler.removeCallbacks(mInactivityRunnable);
        mHandler.postDelayed(mInactivityRunnable, INACTIVITY_DELAY_MS);
        // If the process is killed, the service is not recreated, so the countdown is lost rather
        // than resumed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mInactivityRunnable);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * An empty marker; subscribers react to its type alone.
     */
    public static class InactivityTrainingEvent {
    }
}
