/*
 * Runs JobQueue jobs under one retry policy, whether a failure is reported during the run or later
 * from a callback. onRun records the running thread, calls onRunTreatment and rethrows any failure
 * that treatFailedException stored on that thread. A failure from another thread goes to
 * retryLater, which reruns onRun on the application's scheduler. Both paths use the delays of
 * shouldReRunOnThrowable and the limit of getRealRetryLimit, and both end in onCancel, which
 * forwards the last error code and message.
 */
package com.nornetia.jobs;

import com.nornetia.MyApplication;
import com.nornetia.network.WebServicesModule;
import com.nornetia.network.error.GenericException;
import com.nornetia.util.LogUtils;
import com.birbit.android.jobqueue.CancelReason;
import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import java.util.concurrent.TimeUnit;

/**
 * Base of every queued job. Subclasses do their work in onRunTreatment and report a failure with
 * treatFailedException: a failure reported on the run thread is rethrown once the treatment
 * returns, so JobQueue retries the job; one reported later (from an asynchronous callback) is
 * retried here the same way. Once the retries are spent, onCancel(reason, throwable, errorCode,
 * errorMessage) gets the last error.
 */
public abstract class BaseJob extends Job {

    private static final String TAG = LogUtils.makeLogTag(BaseJob.class);
    /**
     * retryLater reads this limit through getRetryLimit and cancels once its run count reaches it.
     */
    private static final int DEFAULT_RETRY_LIMIT = 3;
    private static final long RETRY_BASE_DELAY_MS = 1000;

    /**
     * A local job does no network work, so it is retried at once instead of backing off.
     */
    private final boolean mIsLocal;
    /**
     * Stays -1 until a GenericException is reported. It then keeps the latest such status, even if
     * a later failure is of another type, while mErrorMessage is replaced on every report.
     */
    private int mErrorCode = -1;
    private String mErrorMessage;

    /**
     * Run-time state only, so it is left out of the job's serialized form. These fields are
     * volatile because callbacks and the scheduler read them from other threads.
     */
    private transient volatile Thread mRunThread;
    private transient volatile Throwable mFailure;
    private transient volatile boolean mLateRetryPending;
    private transient volatile boolean mLateCancelled;
    /**
     * Counts late reruns; it is only read and changed inside the synchronized retryLater.
     */
    private transient int mLateRunCount;

    protected BaseJob(Params params) {
        this(params, false);
    }

    protected BaseJob(Params params, boolean isLocal) {
        super(params);
        mIsLocal = isLocal;
    }

    protected abstract void onRunTreatment();

    protected abstract void onCancel(int cancelReason, Throwable throwable, int errorCode, String errorMessage);

    protected WebServicesModule getWebServicesModule() {
        return MyApplication.getInstance().getDataHolder().getWebServicesModule();
    }

    /**
     * The thread is cleared in finally even when the treatment throws, so a callback that arrives
     * afterwards on that same thread goes to retryLater instead of being stored where no one reads
     * it.
     */
    @Override
    public void onRun() throws Throwable {
        mFailure = null;
        mRunThread = Thread.currentThread();
        try {
            onRunTreatment();
        } finally {
            mRunThread = null;
        }
        // Throwing here hands the failure to JobQueue, which asks shouldReRunOnThrowable whether
        // and when to run the job again.
        if (mFailure != null) {
            throw mFailure;
        }
    }

    protected void treatFailedException(Throwable throwable) {
        // A null failure becomes an Exception carrying getOnCancelMessage(), so mErrorMessage and
        // onCancel always get a throwable.
        if (throwable == null) {
            throwable = new Exception(getOnCancelMessage());
        }
        if (throwable instanceof GenericException) {
            mErrorCode = ((GenericException) throwable).getStatusCode();
        }
        mErrorMessage = throwable.getMessage();

        // On the run thread the failure is only stored and is thrown when onRun ends. From any
        // other thread, onRun may already have returned, so the retry is handled here.
        if (Thread.currentThread() == mRunThread) {
            mFailure = throwable;
        } else {
            retryLater(throwable);
        }
    }

    /**
     * Retry path for failures that arrive after onRun returned: one pending retry at a time, with
     * the same limit and delays as JobQueue's own retries.
     */
    private synchronized void retryLater(Throwable throwable) {
        // A late failure that arrives while a rerun is queued, or after this path has cancelled
        // the job, is dropped. This path therefore never queues two reruns or cancels twice.
        if (mLateRetryPending || mLateCancelled) {
            return;
        }
        // the run that failed: JobQueue's own run, then the retries made here
        int runCount = getCurrentRunCount() + mLateRunCount++;
        RetryConstraint constraint = runCount < getRetryLimit()
                ? shouldReRunOnThrowable(throwable, runCount, getRetryLimit()) : RetryConstraint.CANCEL;
        if (constraint.shouldRetry()) {
            mLateRetryPending = true;
            // A constraint without a delay, such as the one local jobs get, is rerun at once.
            long delay = constraint.getNewDelayInMs() != null ? constraint.getNewDelayInMs() : 0;
            MyApplication.getInstance().getExecutorServiceScheduler().schedule(() -> {
                // Cleared before onRun so that a failure of this rerun can queue the next one. The
                // rethrow from onRun lands in the catch below.
                mLateRetryPending = false;
                try {
                    onRun();
                } catch (Throwable t) {
                    retryLater(t);
                }
            }, delay, TimeUnit.MILLISECONDS);
        } else {
            mLateCancelled = true;
            // Past the limit the reason is REACHED_RETRY_LIMIT. A CANCEL from
            // shouldReRunOnThrowable, as for a 4xx, gives CANCELLED_VIA_SHOULD_RE_RUN.
            onCancel(runCount >= getRetryLimit() ? CancelReason.REACHED_RETRY_LIMIT : CancelReason.CANCELLED_VIA_SHOULD_RE_RUN, throwable);
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        LogUtils.LOGW(TAG, "Job cancelled (reason " + cancelReason + "): " + getOnCancelMessage(), throwable);
        onCancel(cancelReason, throwable, mErrorCode, mErrorMessage);
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // A client error (4xx) gives the same answer on every retry
        if (throwable instanceof GenericException) {
            int statusCode = ((GenericException) throwable).getStatusCode();
            // Example: a 404 cancels at once, while a 503 falls through to a retry.
            if (statusCode >= 400 && statusCode < 500) {
                return RetryConstraint.CANCEL;
            }
        }
        // Network jobs wait longer as runCount grows, starting from RETRY_BASE_DELAY_MS.
        return mIsLocal ? RetryConstraint.RETRY : RetryConstraint.createExponentialBackoff(runCount, RETRY_BASE_DELAY_MS);
    }

    @Override
    protected final int getRetryLimit() {
        return getRealRetryLimit();
    }

    protected int getRealRetryLimit() {
        return DEFAULT_RETRY_LIMIT;
    }

    protected String getOnCancelMessage() {
        return getClass().getSimpleName();
    }

    /**
     * Base of the events the jobs post on EventBus.
     */
    public static class EventJob {
        /**
         * Subscribers read these fields directly. mErrorCode is -1 and mErrorMessage is null when
         * there is no error detail.
         */
        public final boolean mIsSuccessful;
        public final int mErrorCode;
        public final String mErrorMessage;

        public EventJob(boolean success) {
            this(success, -1, null);
        }

        public EventJob(boolean success, int errorCode, String errorMessage) {
            mIsSuccessful = success;
            mErrorCode = errorCode;
            mErrorMessage = errorMessage;
        }
    }
}
