/*
 * Pushes one recipe's favourite flag to the server and reports the outcome on EventBus.
 * onRunTreatment reads mRecipe.isFavorite to call either addFavoriteRecipe or
 * removeFavoriteRecipe. A result posts SetFavoriteRecipeEvent through treatResult. A failure goes
 * through BaseJob's retry handling and, once that gives up, onCancel posts the same event as
 * failed.
 */
package com.nornetia.jobs.nutrition;

import com.nornetia.jobs.BaseJob;
import com.nornetia.model.recipe.RecipePreview;
import com.nornetia.network.RestApiBase.ResultCode;
import com.nornetia.network.RestApiNutrition;
import com.nornetia.network.error.GenericException;
import com.nornetia.util.LogUtils;
import com.birbit.android.jobqueue.Params;

import org.greenrobot.eventbus.EventBus;

/**
 * Sends a recipe's favourite state (already flipped by the caller) to the server.
 */
public class RecipeJob extends BaseJob {

    private static final String TAG = LogUtils.makeLogTag(RecipeJob.class);

    private final RecipePreview mRecipe;

    public static RecipeJob setFavoriteRecipe(RecipePreview recipe) {
        return new RecipeJob(recipe);
    }

    private RecipeJob(RecipePreview recipe) {
        // Priority 1000. The job waits for a network connection and is tagged so jobs of this
        // class can be found by tag.
        super(new Params(1000).requireNetwork().addTags(TAG));
        mRecipe = recipe;
    }

    @Override
    public void onAdded() {
    }

    @Override
    protected void onRunTreatment() {
        RestApiNutrition api = getWebServicesModule().provideRestApiNutrition();
        // The constructor keeps the recipe reference without copying it, so this reads whatever
        // isFavorite holds when the job runs.
        if (mRecipe.isFavorite) {
            api.addFavoriteRecipe(new RestApiNutrition.OnAddFavoriteRecipeListener() {
                @Override
                public void onResult(ResultCode resultCode) {
                    treatResult(resultCode);
                }

                @Override
                public void onFailure(GenericException e) {
                    LogUtils.LOGE(TAG, "Failed to addFavoriteRecipe() #" + mRecipe.id, e);
                    treatFailedException(e);
                }
            }, mRecipe.id);
        } else {
            api.removeFavoriteRecipe(new RestApiNutrition.OnRemoveFavoriteRecipeListener() {
                @Override
                public void onResult(ResultCode resultCode) {
                    treatResult(resultCode);
                }

                @Override
                public void onFailure(GenericException e) {
                    LogUtils.LOGE(TAG, "Failed to removeFavoriteRecipe() #" + mRecipe.id, e);
                    treatFailedException(e);
                }
            }, mRecipe.id);
        }
    }

    private void treatResult(ResultCode resultCode) {
        LogUtils.LOGD(TAG, "setFavoriteRecipe() #" + mRecipe.id + " " + resultCode);
        // Any result code other than SUCCESS is posted as a failure, with no retry, error code -1
        // and no message.
        EventBus.getDefault().post(new SetFavoriteRecipeEvent(resultCode == ResultCode.SUCCESS, mRecipe, -1, null));
    }

    @Override
    protected String getOnCancelMessage() {
        return TAG + " recipe=" + mRecipe.id;
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable, int errorCode, String errorMessage) {
        // errorCode is -1 unless the last reported failure was a GenericException.
        EventBus.getDefault().post(new SetFavoriteRecipeEvent(false, mRecipe, errorCode, errorMessage));
    }

    /**
     * Inner (non-static) class, so each event also references the job that posted it.
     */
    public class SetFavoriteRecipeEvent extends EventJob {
        public final RecipePreview mRecipe;

        SetFavoriteRecipeEvent(boolean success, RecipePreview recipe, int errorCode, String errorMessage) {
            super(success, errorCode, errorMessage);
            mRecipe = recipe;
        }
    }
}
