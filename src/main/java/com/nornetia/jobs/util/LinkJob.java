/*
 * Resolves a code or a deep link into app content, or decrypts data carried by a deep link, in a
 * network-bound background job and reports the outcome on the default EventBus. A static factory
 * fixes the Action, and onRunTreatment switches on it. The content paths post a
 * GetContentResultEvent tagged with the caller's unique id. The decrypt path hands its result to
 * doSpecificTreatment, which fills sign-up data and may post an AutoLoginEvent. Only the content
 * actions post a failure event when the job is cancelled.
 */
package com.nornetia.jobs.util;

import android.net.Uri;
import android.text.TextUtils;

import com.nornetia.MyApplication;
import com.nornetia.jobs.BaseJob;
import com.nornetia.model.DecryptResult;
import com.nornetia.model.LinkResult;
import com.nornetia.network.RestApiMiscellaneous;
import com.nornetia.network.error.GenericException;
import com.nornetia.ui.event.AutoLoginEvent;
import com.nornetia.util.HelpUtils;
import com.birbit.android.jobqueue.Params;

import org.greenrobot.eventbus.EventBus;

import static com.nornetia.util.LogUtils.LOGD;
import static com.nornetia.util.LogUtils.LOGE;
import static com.nornetia.util.LogUtils.makeLogTag;

public class LinkJob extends BaseJob {

    public static final String TAG = makeLogTag(LinkJob.class);

    private final Action mAction;
    /**
     * Echoed in every GetContentResultEvent, so that subscribers, who all listen on the same
     * default bus, can match a result to their own request.
     */
    private final long mUniqueId;
    private String mInput;
    /**
     * Extra context sent with the input to getContentFromLink; it is null from the factories that
     * take no context.
     */
    private String mContext;

    private LinkJob(long uniqueId, String input, String context, Action action) {
        // Requires network; it is not marked persistent, so the job queue does not keep it across
        // a process restart.
        super(new Params(1000).requireNetwork());
        mUniqueId = uniqueId;
        mInput = input;
        mContext = context;
        mAction = action;
    }

    public static LinkJob getContentFromCode(long uniqueId, String input) {
        return new LinkJob(uniqueId, input, null, Action.GET_CONTENT_FROM_CODE);
    }

    public static LinkJob getContentFromCode(long uniqueId, String input, String context) {
        return new LinkJob(uniqueId, input, context, Action.GET_CONTENT_FROM_CODE);
    }

    public static LinkJob getContentFromDeepLink(long uniqueId, String input) {
        return new LinkJob(uniqueId, input, null, Action.GET_CONTENT_FROM_DEEPLINK);
    }

    /**
     * No caller id is taken because this action never posts a GetContentResultEvent, so the
     * generated id is never echoed in an event.
     */
    public static LinkJob decryptContentFromDeepLink(String input) {
        return new LinkJob(HelpUtils.generateUniqueInteger(), input, null, Action.DECRYPT_CONTENT_FROM_DEEPLINK);
    }

    @Override
    protected void onRunTreatment() {
        switch (mAction) {
            case GET_CONTENT_FROM_DEEPLINK:
                // Extraire l'argument action=param0/param1
                String action = Uri.parse(mInput).getQueryParameter("action");

                // Si le lien contient une action correcte
                if (!TextUtils.isEmpty(action) && (action.contains("/"))) {

                    // For a query such as action=a/b, the action string is returned at once with
                    // no network call, and the result holds only action.
                    LinkResult data = new LinkResult();
                    data.action = action;
                    // Broadcast du event à tous les UIs
                    EventBus.getDefault().post(new GetContentResultEvent(mUniqueId, data, true, null));
                    // The break sits inside the if, so a deep link whose action is missing or has
                    // no slash falls through to the code case. There the whole link is sent to
                    // getContentFromLink with a null context.
                    break;
                }

                // Si le lien ne contient pas d'action on lance getContentFromLink
            case GET_CONTENT_FROM_CODE:
                getWebServicesModule().provideRestApiMiscellaneous().getContentFromLink(new RestApiMiscellaneous.OnGetContentFromInputListener() {
                    @Override
                    public void onResult(LinkResult result) {
                        LOGD(TAG, "Successful to getContentFromLink()");

                        // Broadcast du event à tous les UIs
                        EventBus.getDefault().post(new GetContentResultEvent(mUniqueId, result, true, null));
                    }

                    @Override
                    public void onFailure(GenericException exception) {
                        LOGE(TAG, "Failed to getContentFromLink() " + exception.toString(), exception);
                        // No failure event is posted here; in this class only onCancel posts a
                        // failed result, and the rest is left to the inherited
                        // treatFailedException.
                        treatFailedException(exception);
                    }
                }, mInput, mContext);
                break;

            case DECRYPT_CONTENT_FROM_DEEPLINK:
                // The decrypted result is not posted as a GetContentResultEvent;
                // doSpecificTreatment consumes it.
                getWebServicesModule().provideRestApiMiscellaneous().decryptDataFromLink(new RestApiMiscellaneous.OnDecryptDataFromLinkListener() {
                    @Override
                    public void onResult(DecryptResult result) {
                        LOGD(TAG, "Successful to decryptDataFromLink() src=" + mInput);

                        // Doing specific treatment after decryptions
                        doSpecificTreatment(result);
                    }

                    @Override
                    public void onFailure(GenericException exception) {
                        LOGE(TAG, "Failed to decryptDataFromLink() src=" + mInput + " " + exception.toString(), exception);
                        treatFailedException(exception);
                    }
                }, mInput);
                break;
        }
    }

    private void doSpecificTreatment(DecryptResult result) {
        // With null params nothing is stored or posted. Otherwise the email and names are copied
        // to the data holder, whether or not they are empty, and auto login is triggered only when
        // an access token is present.
        if (result.params != null) {
            // Mettre à jour les infos de signup
            MyApplication.getInstance().getDataHolder().setSignupEmail((result.params)
                    .email);
            MyApplication.getInstance().getDataHolder().setSignupFirstName((result.params)
                    .firstname);
            MyApplication.getInstance().getDataHolder().setSignupLastName((result.params)
                    .lastname);

            // Si un accessToken trouvé, on va le dispatcher
            if (!TextUtils.isEmpty(result.params.accessToken)) {
                // Sending access token to launch auto login

                // Broadcast du event à tous les UIs
                EventBus.getDefault().post(new AutoLoginEvent(result.params));
            }
        }
    }

    //======================================================================================================================

    /**
     * Message Bus with EventBus
     */
    public class GetContentResultEvent extends EventJob {
        public final long mUniqueId;
        public final LinkResult mContent;
        public final String mMessage;

        GetContentResultEvent(long uniqueId, LinkResult content, boolean success, String message) {
            // -1 means no status code. The message reaches the base event only on failure, while
            // mMessage keeps it in both cases.
            super(success, -1/*no status code*/, success ? null : message);
            mUniqueId = uniqueId;
            mContent = content;
            mMessage = message;
        }
    }

    //======================================================================================================================
    private enum Action {
        GET_CONTENT_FROM_CODE,
        GET_CONTENT_FROM_DEEPLINK,
        DECRYPT_CONTENT_FROM_DEEPLINK
    }

    //======================================================================================================================
    /**
     * Handling of job event
     */

    @Override
    public void onAdded() {
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable, int errorCode, String message) {
        // DECRYPT_CONTENT_FROM_DEEPLINK has no case, so its cancellation posts nothing. The
        // content cases post a failed result with null content and the cancel message.
        switch (mAction) {
            case GET_CONTENT_FROM_CODE:
            case GET_CONTENT_FROM_DEEPLINK:
                EventBus.getDefault().post(new GetContentResultEvent(mUniqueId, null, false, message));
                break;
        }
    }

}
