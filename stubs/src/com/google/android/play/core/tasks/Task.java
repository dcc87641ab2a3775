// Stand-in for Play Core's com.google.android.play.core.tasks.Task: the result of a Play Core call.
// Listeners are called on the main thread once the task is complete.
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Concrete here, while Play Core's Task is abstract and also has success and failure listeners,
 * isComplete and getException.
 */
public class Task<ResultT> {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<OnCompleteListener<ResultT>> mListeners = new ArrayList<>();
    private boolean mComplete;
    private ResultT mResult;

    /** Completes the task; used through TaskCompletionSource. */
    synchronized void complete(ResultT result) {
        if (mComplete) {
            throw new IllegalStateException("Task is already complete");
        }
        mComplete = true;
        mResult = result;
        for (OnCompleteListener<ResultT> listener : mListeners) {
            notifyListener(listener);
        }
        mListeners.clear();
    }

    public synchronized Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
        if (mComplete) {
            notifyListener(listener);
        } else {
            mListeners.add(listener);
        }
        return this;
    }

    private void notifyListener(OnCompleteListener<ResultT> listener) {
        mMainHandler.post(() -> listener.onComplete(this));
    }

    /** The stand-ins never fail, so a complete task is a successful one. */
    public synchronized boolean isSuccessful() {
        return mComplete;
    }

    public synchronized ResultT getResult() {
        if (!mComplete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        return mResult;
    }
}
