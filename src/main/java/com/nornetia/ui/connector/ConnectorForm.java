/*
 * Shows one connector, passed marshalled in the arguments, with a button that queues a connect or
 * disconnect job for it. The form stays registered on the EventBus from attach to detach. The
 * job's result events come back and are matched by this form's mUniqueId. A success closes the
 * form and announces that the connectors changed; a failure clears the waiting popup and shows a
 * message.
 */
package com.nornetia.ui.connector;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.jobs.util.ConnectorJob;
import com.nornetia.model.generic.ItemConnector;
import com.nornetia.ui.event.ConnectorsUpdatedEvent;
import com.nornetia.ui.generic.SimpleContentFragment;
import com.nornetia.ui.util.GlideUtils;
import com.nornetia.util.LogUtils;
import com.nornetia.util.NetworkUtils;
import com.nornetia.util.ParcelableUtils;
import com.nornetia.util.UIUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A connector (device or service that sends data to the account): what it does, and a button to
 * connect or disconnect it.
 */
public class ConnectorForm extends SimpleContentFragment {

    private static final String TAG = LogUtils.makeLogTag(ConnectorForm.class);

    private static final String BUNDLE_KEY_CONNECTOR = "connector";

    private ItemConnector mConnector;

    public static Bundle createBundle(ItemConnector connector) {
        Bundle args = new Bundle();
        // The connector travels as parcel bytes and is rebuilt with ItemConnector.CREATOR in
        // onViewCreated.
        args.putByteArray(BUNDLE_KEY_CONNECTOR, ParcelableUtils.marshall(connector));
        return args;
    }

    public static ConnectorForm newInstance(Bundle args) {
        ConnectorForm fragment = new ConnectorForm();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with the unregister in onDetach, so the result handlers below are called only
        // while the fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read here, so each creation of the view rebuilds the connector from the arguments.
        mConnector = ParcelableUtils.unmarshall(getArguments().getByteArray(BUNDLE_KEY_CONNECTOR), ItemConnector.CREATOR);
        setTitle(mConnector.name);
        showContent(mConnector.name, mConnector.description);

        String imageUrl = UIUtils.getLargeWideImageUrl(mConnector.images);
        // The image view is made visible only when the connector has a large wide image; otherwise
        // it keeps whatever the base layout set.
        if (!TextUtils.isEmpty(imageUrl)) {
            mImageView.setVisibility(View.VISIBLE);
            GlideUtils.loadImage(getContext(), imageUrl, R.drawable.default_background_small_logo, mImageView);
        }

        // Both the label and the job follow the connected flag read from the arguments: a
        // connected connector gets disconnect, any other gets connect.
        showAction(getString(mConnector.connected ? R.string.disconnect : R.string.connect), v -> {
            // Checked before the popup appears, so no waiting dialog is left up without a queued
            // job.
            if (!NetworkUtils.isConnectivityAvailable()) {
                showErrorMessage(getString(R.string.no_internet_connection_subtitle));
                return;
            }
            showWaitingPopup();
            // The job is given mUniqueId so that its result event can be matched in onEvent.
            MyApplication.getInstance().getJobManager().addJobInBackground(mConnector.connected
                    ? ConnectorJob.disconnect(mUniqueId, mConnector.id, mConnector.type)
                    : ConnectorJob.connect(mUniqueId, mConnector.id, mConnector.type));
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectorJob.ConnectResultEvent event) {
        // Results for any other unique id are ignored.
        if (event.mUniqueId == mUniqueId) {
            onResult(event.mIsSuccessful, event.mErrorMessage, R.string.connection_failed);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectorJob.DisconnectResultEvent event) {
        if (event.mUniqueId == mUniqueId) {
            onResult(event.mIsSuccessful, event.mErrorMessage, R.string.disconnection_failed);
        }
    }

    /**
     * A success closes the form (the lists showing connectors reload); a failure is told.
     */
    private void onResult(boolean isSuccessful, String errorMessage, int failedResId) {
        // Clears the waiting popup shown before the job was queued, whichever the outcome.
        destroyCurrentDialog();
        if (isSuccessful) {
            EventBus.getDefault().post(new ConnectorsUpdatedEvent());
            exit();
        } else {
            // The job's error message is passed along with the generic failure text that the
            // caller chose, for connection or disconnection.
            showTipMessage(errorMessage, getString(failedResId));
        }
    }
}
