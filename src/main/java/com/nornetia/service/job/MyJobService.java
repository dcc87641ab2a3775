/*
 * Hands the framework job scheduler the JobManager held by the application. Jobs persisted by that
 * manager then run from this service whenever the system wakes it.
 */
package com.nornetia.service.job;

import com.nornetia.MyApplication;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.scheduling.FrameworkJobSchedulerService;

/**
 * Woken by the framework JobScheduler to run the persisted jobs of the app's JobManager.
 */
public class MyJobService extends FrameworkJobSchedulerService {

    @Override
    protected JobManager getJobManager() {
        return MyApplication.getInstance().getJobManager();
    }
}
