/*
 * Turns scanned codes and deep links into background link jobs for one activity and acts on their
 * results. treatCode or treatDeepLink queues a LinkJob tagged with the activity's unique id.
 * treatResult is later called with the job's result event: it shows the returned message, opens
 * the returned URL and routes the returned action to sign-up or to a program, workout or training
 * screen. Debug messages appear only when HelpUtils reports a dev build.
 */
package com.nornetia.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.nornetia.MyApplication;
import com.nornetia.jobs.util.LinkJob;
import com.nornetia.model.LinkResult;
import com.nornetia.ui.base.BaseActivity;
import com.nornetia.ui.codereader.CodeReaderActivity;
import com.nornetia.ui.event.CodeReaderEvent;
import com.nornetia.ui.generic.GenericActivity;
import com.nornetia.ui.intro.tour.TourActivity;
import com.nornetia.ui.program.ProgramForm;
import com.nornetia.ui.training.TrainingForm;
import com.nornetia.ui.workout.WorkoutForm;

public class LinkManager {

    private static final String TAG = LogUtils.makeLogTag(LinkManager.class);

    /**
     * The activity that owns this manager supplies the job tag, the foreground check and the tip
     * messages.
     */
    private BaseActivity mActivity;

    public LinkManager(BaseActivity activity) {
        mActivity = activity;
    }

    /**
     * Requests the content linked to a scanned code.
     *
     * @param event
     */
    public void treatCode(CodeReaderEvent event) {
        // Only scans of type CODE start a request; any other scan type is ignored here.
        if (event.mScanType == CodeReaderActivity.ScanType.CODE) {
            MyApplication.getInstance().getJobManager()
                .addJobInBackground(LinkJob.getContentFromCode(mActivity.getUniqueId(), event.mBarcode.content));
        }
    }

    public void treatDeepLink(String link) {
        MyApplication.getInstance().getJobManager()
            .addJobInBackground(LinkJob.getContentFromDeepLink(mActivity.getUniqueId(), link));
        // Dev builds show the raw link as a long tip; the job is queued either way.
        if (HelpUtils.isDevVersion()) {
            mActivity.showTipMessage("deep link: " + link, Toast.LENGTH_LONG);
        }
    }

    /**
     * On Get Content Result
     * 
     * @param event
     * @param activity
     */
    public void treatResult(LinkJob.GetContentResultEvent event, BaseActivity activity) {
        // Results that arrive while the activity is not in front are dropped entirely, including
        // the dev error message.
        if (mActivity.isActivityInFront()) {
            if (event.mContent != null) {
                // An unsuccessful result with content does nothing. Otherwise the message, the URL
                // and the action are handled in that order, each only when present.
                if (event.mIsSuccessful) {
                    // Show Message
                    if (!TextUtils.isEmpty(event.mContent.message)) {
                        mActivity.showTipMessage(event.mContent.message);
                    }
                    // Open Url
                    if (!TextUtils.isEmpty(event.mContent.url)) {
                        HelpUtils.openUrl(mActivity, event.mContent.url);
                    }
                    // Treat Action
                    treatAction(event.mContent, activity);
                }
            } else {
                // Null content shows an error tip, but only in dev builds.
                if (HelpUtils.isDevVersion())
                    mActivity.showTipMessage("Erreur de traitement du deep link!");
            }
        }
    }

    /**
     * Routes on the action's leading path. Splitting "/programs/12" on "/" gives ["", "programs",
     * "12"], so the identifier sits at components[2] and at least three parts are required.
     * Screens are started from the activity argument, while sign-in goes through the owning
     * activity.
     */
    private void treatAction(LinkResult content, BaseActivity activity) {
        String[] components = null;
        if (!TextUtils.isEmpty(content.action)) {
            if (!TextUtils.isEmpty(content.action))
                components = content.action.split("/");
            if (content.action.startsWith("/signin/")) {
                // Sign-in is forwarded only when the owning activity is the tour screen; elsewhere
                // this action is ignored.
                if (mActivity instanceof TourActivity) {
                    ((TourActivity) mActivity).signup(content.params);
                }
            } else if (content.action.startsWith("/programs/")) {
                if (components != null && components.length >= 3) {
                    UIUtils.startActivityFade(activity, GenericActivity.newInstance(GenericActivity.GenericType.PROGRAM,
                        ProgramForm.createBundle(HelpUtils.toLong(components[2]))));
                }
            } else if (content.action.startsWith("/workouts/")) {
                if (components != null && components.length >= 3) {
                    UIUtils.startActivityFade(activity,
                        GenericActivity.newInstance(GenericActivity.GenericType.WORKOUT,
                            WorkoutForm.createBundle(HelpUtils.toLong(components[2]))));
                }
            } else if (content.action.startsWith("/trainings/")) {
                if (components != null && components.length >= 3) {
                    // Unlike programs and workouts, the training id is passed as the raw string,
                    // with an empty second argument.
                    UIUtils.startActivityFade(activity,
                        GenericActivity.newInstance(GenericActivity.GenericType.TRAINING,
                            TrainingForm.createBundle(components[2], "")));
                }
            }
        }
        // This also runs when the action is empty or null, so dev builds then show "Action="
        // followed by nothing or by null.
        if (HelpUtils.isDevVersion())
            activity.showTipMessage("Action=" + content.action);
    }
}
