/*
 * Turns the process-wide Application into a singleton and runs all one-time setup from onCreate.
 * That setup registers activity and process lifecycle observers, writes build flags into the
 * DataHolder, starts the third-party SDKs, sets a StrictMode VM policy, creates a one-thread
 * scheduler and starts foreground tracking. The JobManager and DataHolder are built lazily under
 * the instance lock. The DataHolder can be cleared and is rebuilt on the next access. The memory
 * callbacks pass the system's trim and low-memory signals on to Glide's caches.
 */
package com.nornetia;

import android.os.StrictMode;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.nornetia.network.NetworkLogWrapper;
import com.nornetia.provider.DataHolder;
import com.nornetia.service.alarm.AlarmService;
import com.nornetia.service.job.MyJobService;
import com.nornetia.ui.base.AppLifecycleObserver;
import com.nornetia.ui.util.BaseActivityLifecycleCallbacks;
import com.nornetia.util.CrashlyticsUtils;
import com.nornetia.util.Foreground;
import com.nornetia.util.GlideApp;
import com.nornetia.util.LogUtils;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.birbit.android.jobqueue.log.CustomLogger;
import com.birbit.android.jobqueue.scheduling.FrameworkJobSchedulerService;
import com.cometchat.pro.core.AppSettings;
import com.cometchat.pro.core.CometChat;
import com.cometchat.pro.exceptions.CometChatException;
import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;
import com.jakewharton.threetenabp.AndroidThreeTen;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class MyApplication extends MultiDexApplication {

    private static final String TAG = LogUtils.makeLogTag(MyApplication.class);

    private BaseActivityLifecycleCallbacks mBaseActivityLifecycleCallbacks;

    private static MyApplication sInstance;

    private JobManager mJobManager;
    private DataHolder mDataHolder;
    private ScheduledExecutorService mExecutorServiceScheduler;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before setup runs, so getInstance returns null only until onCreate reaches this
        // line.
        sInstance = this;

        setupApplication();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Passing the level through lets Glide decide how much of its caches to release for that
        // level of memory pressure.
        GlideApp.get(this).trimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Low memory drops all of Glide's in-memory cache, not just part of it.
        GlideApp.get(this).clearMemory();
    }

    /**
     * Locks on the class, not the instance, so it never contends with the instance-level
     * synchronized getters below.
     */
    public static synchronized MyApplication getInstance() {
        return sInstance;
    }

    /**
     * Returns null until setupApplication has created the pool.
     */
    public synchronized ScheduledExecutorService getExecutorServiceScheduler() {
        return mExecutorServiceScheduler;
    }

    public BaseActivityLifecycleCallbacks getBaseActivityLifecycleCallbacks() {
        return mBaseActivityLifecycleCallbacks;
    }

    private void setupApplication() {
        // Create BaseActivityLifecycleCallbacks
        mBaseActivityLifecycleCallbacks = new BaseActivityLifecycleCallbacks();
        registerActivityLifecycleCallbacks(mBaseActivityLifecycleCallbacks);

        // Application Lifecycle Observer to know when app enters foreground/background
        AppLifecycleObserver lifecycleObserver = new AppLifecycleObserver();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleObserver);

        // Set the Dark mode in Application
        getDataHolder().setDarkMode(BuildConfig.DARK_MODE_ENABLED);

        // To handle white label logic insensitive to lower/upper case
        getDataHolder().setWhiteLabel(BuildConfig.WHITE_LABEL_NAME.toLowerCase());

        FacebookSdk.sdkInitialize(this);

        // Setup Firebase
        FirebaseApp.initializeApp(this);
        CrashlyticsUtils.setup();

        // Setup threeten time
        AndroidThreeTen.init(this);

        // Setup logger
        NetworkLogWrapper.initialize(this);

        // Setup CometChat API
        cometchatSetup();

        // A builder with nothing enabled detects no VM violations, and installing it replaces any
        // VM policy set earlier in the process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        // A single thread means scheduled tasks run one at a time and a long task delays the ones
        // after it.
        mExecutorServiceScheduler = Executors.newScheduledThreadPool(1);

        // Setup foreground tracking
        Foreground.init(this);
    }

    private void startAlarmService() {
        AlarmService.createInstance(this);
    }

    private void configureJobManager() {
        // Built only on the first getJobManager call, which runs it under the instance lock.
        Configuration.Builder builder = new Configuration.Builder(this)
                .customLogger(new CustomLogger() {
                    private final String TAG = LogUtils.makeLogTag("JOBS QUEUES");

                    @Override
                    public boolean isDebugEnabled() {
                        // Reporting debug as disabled lets the queue skip building debug messages,
                        // and d and v drop whatever does arrive, so only errors reach the log.
                        return false;
                    }

                    @Override
                    public void d(String text, Object... args) {

                    }

                    @Override
                    public void e(Throwable t, String text, Object... args) {
                        // The queue's message is a format string, and its args are filled in with
                        // String.format before logging.
                        LogUtils.LOGE(TAG, String.format(text, args), t);
                    }

                    @Override
                    public void e(String text, Object... args) {
                        LogUtils.LOGE(TAG, String.format(text, args));
                    }

                    @Override
                    public void v(String text, Object... args) {

                    }
                })
                .minConsumerCount(1)// always keep at least one consumer alive
                .maxConsumerCount(5)// up to 5 consumers at a time
                .loadFactor(5)// 5 jobs per consumer
                .consumerKeepAlive(120);// wait 2 minute

        // Binds the queue to the framework JobScheduler through MyJobService, so persisted jobs
        // can be woken by the system.
        builder.scheduler(FrameworkJobSchedulerService.createSchedulerFor(this,
                MyJobService.class), true);

        mJobManager = new JobManager(builder.build());
    }

    private void cometchatSetup() {
        // Presence events are subscribed for every user, and the region comes from a string
        // resource.
        AppSettings appSettings = new AppSettings.AppSettingsBuilder().subscribePresenceForAllUsers()
                .setRegion(getString(R.string.COMETCHAT_REGION)).build();

        // Initialization finishes asynchronously. Both outcomes are only logged, so a failure does
        // not stop application startup.
        CometChat.init(this, getString(R.string.COMETCHAT_APP_ID), appSettings, new CometChat.CallbackListener<String>() {
            @Override
            public void onSuccess(String successMessage) {
                LogUtils.LOGD(TAG, "CometChat initialization completed successfully");
            }

            @Override
            public void onError(CometChatException e) {
                LogUtils.LOGE(TAG, "CometChat initialization failed with exception: " + e.getMessage());
            }
        });
    }

    /**
     * The lock makes concurrent first callers share one JobManager instead of each building its
     * own.
     */
    public synchronized JobManager getJobManager() {
        // Do the initialization of JobManager only on demand
        if (mJobManager == null)
            configureJobManager();

        return mJobManager;
    }

    public synchronized DataHolder getDataHolder() {
        // Do the initialization of DataHolder only on demand
        if (mDataHolder == null) {
            mDataHolder = new DataHolder();
        }

        return mDataHolder;
    }

    public synchronized void clearDataHolder() {
        // Clears the contents before dropping the reference, so code still holding the old
        // instance sees it emptied.
        if (mDataHolder != null) {
            mDataHolder.clearAll();
        }

        // Garbage Collector when not referred, will clear DataHolder instance
        mDataHolder = null;
    }

}
