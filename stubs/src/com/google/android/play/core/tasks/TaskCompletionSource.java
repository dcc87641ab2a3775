// Part of the Play Core stand-ins: completes a stand-in Task (Play Core does this internally).
package com.google.android.play.core.tasks;

public class TaskCompletionSource<ResultT> {

    private final Task<ResultT> mTask = new Task<>();

    public Task<ResultT> getTask() {
        return mTask;
    }

    public void setResult(ResultT result) {
        mTask.complete(result);
    }
}
