/*
 * Connects a Play Billing client at construction and sends every store request through
 * executeServiceRequest, which runs it at once when connected, or else queues it in
 * mPendingRequests and starts a connection. purchaseInApp queries the product details, then
 * launches the purchase flow on the screen, which is held weakly. The store answers through
 * onPurchasesUpdated, which tells the listener and hands each completed purchase to a background
 * PurchaseJob tagged with mUniqueId. A failure at any step reaches the listener through
 * notifyFailed with a response code. resume reconnects a dropped client; destroy must be the last
 * call, since it drops the listener, the queue and the client, and later requests are then
 * ignored.
 */
package com.nornetia.util.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.nornetia.MyApplication;
import com.nornetia.jobs.util.PurchaseJob;
import com.nornetia.model.purchase.TransactionPurchaseDetails;
import com.nornetia.util.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * In-app purchases of one screen (identified by its unique id) through Play Billing. A purchase
 * the billing library reports as PURCHASED is sent to the server (PurchaseJob), whose
 * PurchaseResultEvent carrying this unique id is what grants it; nothing else does.
 */
public class BillingManager implements PurchasesUpdatedListener {

    private static final String TAG = LogUtils.makeLogTag(BillingManager.class);

    /**
     * Progress of a purchase, told on the main thread of the billing library.
     */
    public interface BillingProcessListener {
        /**
         * The store reported the purchase; its check by the server is under way.
         */
        void onPurchasesUpdatedSuccessful();

        /**
         * The purchase did not happen (a BillingClient.BillingResponseCode, e.g. USER_CANCELED).
         */
        void onPurchasesUpdatedFailed(int responseCode);
    }

    /**
     * Sent with every purchase to the server and never changed, so all purchases made through one
     * manager carry the same id.
     */
    private final long mUniqueId;
    /**
     * Held weakly so that a pending product query does not keep a closed screen alive; if the
     * screen has been collected or is finishing, launchBillingFlow opens nothing.
     */
    private final WeakReference<Activity> mActivity;
    /**
     * Set to null by destroy, so every notification after it is dropped.
     */
    private BillingProcessListener mListener;
    /**
     * Null after destroy; executeServiceRequest and startServiceConnection test it first, so later
     * requests do nothing.
     */
    private BillingClient mBillingClient;
    /**
     * True only between a successful setup and a disconnect or resume; while it is false, requests
     * wait in mPendingRequests instead of running.
     */
    private boolean mIsServiceConnected = false;
    /**
     * Keeps a second startConnection from starting while one is under way, so several queued
     * requests share one setup; both setup callbacks clear it.
     */
    private boolean mIsConnecting = false;
    /**
     * Requests waiting for the connection, run in the order they were added once setup succeeds,
     * or all dropped with a single failure notice if setup fails.
     */
    private final List<Runnable> mPendingRequests = new ArrayList<>();

    /**
     * Connects at once, so a purchase asked right after construction finds a setup under way and
     * waits in the queue rather than starting a second connection; enablePendingPurchases lets the
     * store report unpaid purchases, which handlePurchase then skips.
     */
    public BillingManager(long uniqueId, Activity activity, BillingProcessListener listener) {
        mUniqueId = uniqueId;
        mActivity = new WeakReference<>(activity);
        mListener = listener;
        mBillingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        startServiceConnection();
    }

    /**
     * Starts the store purchase flow of a one-time product.
     */
    public void purchaseInApp(final String sku) {
        LogUtils.LOGD(TAG, "purchaseInApp() " + sku);
        // Queued until connected, so the product query never runs on a client that is not ready.
        executeServiceRequest(() -> {
            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                    .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(sku)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build()))
                    .build();
            mBillingClient.queryProductDetailsAsync(params, (billingResult, productDetailsList) -> {
                // An error code and an OK reply with no product both end the purchase; an OK reply
                // with an empty list is reported as ITEM_UNAVAILABLE, so the listener never gets
                // OK as a failure code here.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK
                        || productDetailsList == null || productDetailsList.isEmpty()) {
                    LogUtils.LOGE(TAG, "No product details for " + sku + ": " + billingResult.getDebugMessage());
                    notifyFailed(billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK
                            ? billingResult.getResponseCode() : BillingClient.BillingResponseCode.ITEM_UNAVAILABLE);
                    return;
                }
                // Only the first product is used, since the query asked for exactly one sku.
                launchBillingFlow(productDetailsList.get(0));
            });
        });
    }

    private void launchBillingFlow(ProductDetails productDetails) {
        Activity activity = mActivity.get();
        // A collected or closing screen cannot host the flow; this return sends nothing to the
        // listener.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build()))
                .build();
        // The result only says whether the flow opened; the outcome of the purchase arrives later
        // through onPurchasesUpdated.
        BillingResult result = mBillingClient.launchBillingFlow(activity, flowParams);
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            LogUtils.LOGE(TAG, "launchBillingFlow() failed: " + result.getDebugMessage());
            notifyFailed(result.getResponseCode());
        }
    }

    /**
     * Called by the billing client after each purchase flow; an OK code with a null list also
     * takes the failure branch, where the listener receives OK as its code.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            // Each purchase in the list is handled on its own, so a list with two completed
            // purchases tells the listener twice and queues two jobs.
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else {
            LogUtils.LOGW(TAG, "onPurchasesUpdated() code=" + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
            notifyFailed(billingResult.getResponseCode());
        }
    }

    /**
     * Only a PURCHASED purchase goes to the server; a pending one is granted later, once the store
     * reports it paid.
     */
    private void handlePurchase(Purchase purchase) {
        // Any state other than PURCHASED returns here without telling the listener or queuing a
        // job.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            LogUtils.LOGD(TAG, "Purchase not completed yet (state " + purchase.getPurchaseState() + ")");
            return;
        }
        List<String> products = purchase.getProducts();
        // Only the first product id is sent; a null or empty product list leaves sku null, and
        // that null still goes into the details and the job.
        String sku = (products != null && !products.isEmpty()) ? products.get(0) : null;
        // The listener hears of success before the job is queued; the job runs in the background,
        // so the grant comes later.
        if (mListener != null) {
            mListener.onPurchasesUpdatedSuccessful();
        }
        TransactionPurchaseDetails details = new TransactionPurchaseDetails(sku, purchase.getPurchaseToken(),
                purchase.getOrderId(), purchase.getPackageName());
        MyApplication.getInstance().getJobManager().addJobInBackground(
                PurchaseJob.purchase(mUniqueId, sku, purchase.getPurchaseToken(), details));
    }

    /**
     * Consumes a granted one-time product, so that it can be bought again.
     */
    public void consumeAsync(final String purchaseToken) {
        // The consume result is only logged; the listener is never told whether the consumption
        // worked.
        executeServiceRequest(() -> mBillingClient.consumeAsync(
                ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(),
                (billingResult, token) -> LogUtils.LOGD(TAG, "consumeAsync() code=" + billingResult.getResponseCode())));
    }

    /**
     * Reconnects to the store when the connection was lost while the screen was away.
     */
    public void resume() {
        // When the client is already ready, nothing happens; otherwise the flag is reset so that
        // requests made before the new setup finishes are queued rather than run.
        if (mBillingClient != null && !mBillingClient.isReady()) {
            mIsServiceConnected = false;
            startServiceConnection();
        }
    }

    /**
     * The listener is dropped first so that no callback reaches a closed screen, and nulling the
     * client makes every later public call return without effect.
     */
    public void destroy() {
        mListener = null;
        mPendingRequests.clear();
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
        }
        mBillingClient = null;
        mIsServiceConnected = false;
    }

    private void notifyFailed(int responseCode) {
        if (mListener != null) {
            mListener.onPurchasesUpdatedFailed(responseCode);
        }
    }

    private void executeServiceRequest(Runnable request) {
        if (mBillingClient == null) {
            return;
        }
        if (mIsServiceConnected) {
            request.run();
        } else {
            mPendingRequests.add(request);
            // If a setup is already under way this returns at once, so many queued requests still
            // make only one connection attempt.
            startServiceConnection();
        }
    }

    private void startServiceConnection() {
        if (mBillingClient == null || mIsConnecting) {
            return;
        }
        mIsConnecting = true;
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                mIsConnecting = false;
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    // The queue is copied and cleared before anything runs, so a request that adds
                    // to the queue cannot change the list being looped over.
                    List<Runnable> requests = new ArrayList<>(mPendingRequests);
                    mPendingRequests.clear();
                    for (Runnable request : requests) {
                        request.run();
                    }
                } else {
                    LogUtils.LOGW(TAG, "Billing setup failed: " + billingResult.getDebugMessage());
                    // The listener is told only when a request was waiting, so a failed setup
                    // started by the constructor or resume alone stays silent; one notice covers
                    // all the dropped requests.
                    if (!mPendingRequests.isEmpty()) {
                        mPendingRequests.clear();
                        notifyFailed(billingResult.getResponseCode());
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Nothing reconnects here: the next request or resume starts a new setup.
                mIsConnecting = false;
                mIsServiceConnected = false;
            }
        });
    }
}
