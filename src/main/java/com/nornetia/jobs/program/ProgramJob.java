/*
 * Sends one program's favourite flag to the server and tells subscribers how it went. The flag's
 * current value chooses between addFavoriteProgram and removeFavoriteProgram on the browse API. An
 * answer becomes SetFavoriteProgramEvent via treatResult. A failure is handed to BaseJob, whose
 * retries end in onCancel posting that event with success false and the kept error code and
 * message.
 */
package com.nornetia.jobs.program;

import com.nornetia.jobs.BaseJob;
import com.nornetia.model.program.ProgramPreview;
import com.nornetia.network.RestApiBase.ResultCode;
import com.nornetia.network.RestApiBrowse;
import com.nornetia.network.error.GenericException;
import com.nornetia.util.LogUtils;
import com.birbit.android.jobqueue.Params;

import org.greenrobot.eventbus.EventBus;

/**
 * Sends a program's favourite state (already flipped by the caller) to the server.
 */
public class ProgramJob extends BaseJob {

    private static final String TAG = LogUtils.makeLogTag(ProgramJob.class);

    private final ProgramPreview mProgram;

    public static ProgramJob setFavoriteProgram(ProgramPreview program) {
        return new ProgramJob(program);
    }

    private ProgramJob(ProgramPreview program) {
        // Priority 1000. The job waits for a connection and carries the class tag.
        super(new Params(1000).requireNetwork().addTags(TAG));
        mProgram = program;
    }

    @Override
    public void onAdded() {
    }

    @Override
    protected void onRunTreatment() {
        RestApiBrowse api = getWebServicesModule().provideRestApiBrowse();
        // mProgram holds the caller's object, so the add or remove choice follows the flag as it
        // stands at run time.
        if (mProgram.isFavorite) {
            api.addFavoriteProgram(new RestApiBrowse.OnAddFavoriteProgramListener() {
                @Override
                public void onResult(ResultCode resultCode) {
                    treatResult(resultCode);
                }

                @Override
                public void onFailure(GenericException e) {
                    LogUtils.LOGE(TAG, "Failed to addFavoriteProgram() #" + mProgram.id, e);
                    treatFailedException(e);
                }
            }, mProgram.id);
        } else {
            api.removeFavoriteProgram(new RestApiBrowse.OnRemoveFavoriteProgramListener() {
                @Override
                public void onResult(ResultCode resultCode) {
                    treatResult(resultCode);
                }

                @Override
                public void onFailure(GenericException e) {
                    LogUtils.LOGE(TAG, "Failed to removeFavoriteProgram() #" + mProgram.id, e);
                    treatFailedException(e);
                }
            }, mProgram.id);
        }
    }

    private void treatResult(ResultCode resultCode) {
        LogUtils.LOGD(TAG, "setFavoriteProgram() #" + mProgram.id + " " + resultCode);
        // Only ResultCode.SUCCESS counts as success. Any other code gives a failed event with no
        // retry and error code -1.
        EventBus.getDefault().post(new SetFavoriteProgramEvent(resultCode == ResultCode.SUCCESS, mProgram, -1, null));
    }

    @Override
    protected String getOnCancelMessage() {
        // Puts the program id in the cancel log and in the message of a failure reported as null.
        return TAG + " program=" + mProgram.id;
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable, int errorCode, String errorMessage) {
        // Posted once retries are spent or a 4xx stops them. mProgram still holds the flag that
        // did not reach the server.
        EventBus.getDefault().post(new SetFavoriteProgramEvent(false, mProgram, errorCode, errorMessage));
    }

    /**
     * Non-static inner class, so each event keeps a reference to its job.
     */
    public class SetFavoriteProgramEvent extends EventJob {
        public final ProgramPreview mProgram;

        SetFavoriteProgramEvent(boolean success, ProgramPreview program, int errorCode, String errorMessage) {
            super(success, errorCode, errorMessage);
            mProgram = program;
        }
    }
}
