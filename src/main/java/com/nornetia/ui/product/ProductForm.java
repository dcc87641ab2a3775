/*
 * Shows one product's detail screen. The fragment starts from a marshalled preview in its
 * arguments and turns it into a Product so the title shows at once. It then fetches the full
 * product and binds it into the views, the item list and the bottom bar. The bottom bar offers an
 * external link, an unlock button that leads to an external purchase URL or to in-app billing, or
 * no button at all. Event bus messages keep other open screens for the same product in step,
 * closing duplicates, sharing purchases and passing on not-found results. mProduct is built before
 * super.onViewCreated runs, so every later step can read its id, name and url.
 */
package com.nornetia.ui.product;

import static com.nornetia.util.LogUtils.LOGD;
import static com.nornetia.util.LogUtils.LOGE;
import static com.nornetia.util.LogUtils.makeLogTag;
import static com.nornetia.util.NetworkUtils.getBaseServerUrl;
import static com.nornetia.util.ParcelableUtils.marshall;
import static com.nornetia.util.ParcelableUtils.unmarshall;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.model.ImageLabel;
import com.nornetia.model.ImagesList;
import com.nornetia.model.generic.GenericItem;
import com.nornetia.model.generic.Section;
import com.nornetia.model.nutritionplan.NutritionPlanPreview;
import com.nornetia.model.product.Product;
import com.nornetia.model.product.ProductPreview;
import com.nornetia.model.program.ProgramPreview;
import com.nornetia.model.recipe.RecipePreview;
import com.nornetia.model.training.TrainingPreview;
import com.nornetia.model.user.User;
import com.nornetia.model.workout.WorkoutPreview;
import com.nornetia.network.RestApiBrowse;
import com.nornetia.network.error.GenericException;
import com.nornetia.ui.adapter.generic.ItemSectionAdapter;
import com.nornetia.ui.dialog.PurchaseDialogFragment;
import com.nornetia.ui.event.CloseActivitiesEvent;
import com.nornetia.ui.event.EmailValidationEvent;
import com.nornetia.ui.event.ExternalOrderEvent;
import com.nornetia.ui.event.ProductNotFoundEvent;
import com.nornetia.ui.event.PurchaseProductEvent;
import com.nornetia.ui.event.RefreshUnitsEvent;
import com.nornetia.ui.event.RefreshUserAccountTypeEvent;
import com.nornetia.ui.generic.GenericActivity;
import com.nornetia.ui.generic.GenericItemsListFragment;
import com.nornetia.ui.nutritionplan.NutritionPlanForm;
import com.nornetia.ui.program.ProgramForm;
import com.nornetia.ui.recipe.RecipeForm;
import com.nornetia.ui.training.TrainingForm;
import com.nornetia.ui.training.TrainingVideoClassRunnerActivity;
import com.nornetia.ui.widget.form.ContentFormFragment;
import com.nornetia.ui.widget.slice.SliceAbstractList;
import com.nornetia.ui.widget.slice.SliceCreatedBy;
import com.nornetia.ui.workout.WorkoutForm;
import com.nornetia.util.CompatUtils;
import com.nornetia.util.CrashlyticsUtils;
import com.nornetia.util.HelpUtils;
import com.nornetia.util.StringUtils;
import com.nornetia.util.UIUtils;
import com.google.android.material.chip.ChipGroup;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Manage a Product
 */
public class ProductForm extends ContentFormFragment {


    /*
     ***********************************************************************************************
     * NAME
     ***********************************************************************************************
     */
    public static final String NAME = ProductForm.class.getSimpleName();


    /*
     ***********************************************************************************************
     * TAG
     ***********************************************************************************************
     */
    private static final String TAG = makeLogTag(ProductForm.class);


    /*
     ***********************************************************************************************
     * BUNDLE
     ***********************************************************************************************
     */
    public static final String BUNDLE_KEY_PRODUCT = "product";
    /**
     * The arguments carry the preview as a marshalled byte array under this key, and onViewCreated
     * reads it back with ProductPreview.CREATOR.
     */
    public static final String BUNDLE_KEY_PRODUCT_PREVIEW = "product_preview";


    /**
     * Marshals the preview into bytes under the preview key; the item click listener also uses
     * this to open another product from this screen's list.
     */
    public static Bundle createBundle(ProductPreview product) {
        Bundle bundle = new Bundle();
        bundle.putByteArray(BUNDLE_KEY_PRODUCT_PREVIEW, marshall(product));
        return bundle;
    }

    /**
     * The bundle should come from createBundle, because onViewCreated reads the preview bytes with
     * no fallback.
     */
    public static ProductForm newInstance(Bundle bundle) {
        ProductForm fragment = new ProductForm();
        fragment.setArguments(bundle);
        return fragment;
    }


    /*
     ***********************************************************************************************
     * VIEWS
     ***********************************************************************************************
     */
    private AppCompatTextView mTitleTextView;
    private AppCompatTextView mDescriptionTextView;
    private ChipGroup mTagsView;
    private SliceCreatedBy mCreatedByView;
    private SliceAbstractList mListView;


    /*
     ***********************************************************************************************
     * VARIABLES
     ***********************************************************************************************
     */
    private Product mProduct;


    /*
     ***********************************************************************************************
     * ItemSectionListener
     ***********************************************************************************************
     */
    private ItemSectionAdapter.ItemSectionListener mListListener = new ItemSectionAdapter.ItemSectionListener() {
        @Override
        public void onClickItem(@NonNull GenericItem item) {
            // The one-argument click passes null data and index -1 to the three-argument version,
            // so all the type routing lives in one method.
            onClickItem(item, null, -1);
        }

        @Override
        public void onClickItemButton(@NonNull GenericItem item, int buttonId) {
        }

        @Override
        public void onClickItem(@NonNull GenericItem item, Object data, int index) {
            // The multi-click filter drops rapid repeat taps, so a double tap cannot open the same
            // screen twice.
            if (mMultiClicksFilter.isClickEnable()) {
                if (item instanceof ProgramPreview) {
                    ProgramPreview program = (ProgramPreview) item;
                    // A program the user already owns (userProgram set) opens the user's own copy
                    // with the logged user and a true flag; otherwise the plain preview opens.
                    if (program.userProgram != null) {
                        UIUtils.startActivityFade(ProductForm.this, GenericActivity.newInstance(GenericActivity.GenericType.PROGRAM, ProgramForm.createBundle(program.userProgram, User.getLoggedUser(), true)));
                    } else {
                        UIUtils.startActivityFade(ProductForm.this, GenericActivity.newInstance(GenericActivity.GenericType.PROGRAM, ProgramForm.createBundle(program)));
                    }
                } else if (item instanceof WorkoutPreview) {
                    WorkoutPreview workout = (WorkoutPreview) item;
                    // Workouts are checked in order: a tutorial that bypasses the detail goes
                    // straight to the video runner. An id of 0 opens the generic list built from
                    // the "workouts" server URL, titled with the workout menu label. Any other id
                    // opens the workout detail.
                    if (workout.isTutorialWithByPassDetail()) {
                        UIUtils.startActivityFade(ProductForm.this, TrainingVideoClassRunnerActivity.newInstance(TrainingVideoClassRunnerActivity.createBundle(workout)));
                    } else if (workout.id == 0) {
                        UIUtils.startActivityFade(ProductForm.this.getActivity(), GenericActivity.newInstance(
                                GenericActivity.GenericType.GENERIC_ITEMS,
                                GenericItemsListFragment.createBundle(getBaseServerUrl("workouts"), null),
                                getString(R.string.main_menu_item_workout),
                                null)
                        );
                    } else {
                        UIUtils.startActivityFade(ProductForm.this, GenericActivity.newInstance(GenericActivity.GenericType.WORKOUT, WorkoutForm.createBundle(workout)));
                    }
                } else if (item instanceof ProductPreview) {
                    ProductPreview product = (ProductPreview) item;
                    // This opens a new ProductForm, whose CloseActivitiesEvent then closes any
                    // other ProductForm already showing that same product id.
                    UIUtils.startActivityFade(ProductForm.this, GenericActivity.newInstance(GenericActivity.GenericType.PRODUCT, ProductForm.createBundle(product)));
                } else if (item instanceof RecipePreview) {
                    RecipePreview recipe = (RecipePreview) item;
                    UIUtils.startActivityFade(ProductForm.this, GenericActivity.newInstance(GenericActivity.GenericType.RECIPE, RecipeForm.createBundle(recipe, false, -1)));
                } else if (item instanceof NutritionPlanPreview) {
                    NutritionPlanPreview nutritionPlan = (NutritionPlanPreview) item;
                    UIUtils.startActivityFade(ProductForm.this, GenericActivity.newInstance(GenericActivity.GenericType.NUTRITION_PLAN, NutritionPlanForm.createBundle(nutritionPlan)));
                } else if (item instanceof TrainingPreview) {
                    TrainingPreview training = (TrainingPreview) item;
                    UIUtils.startActivityFade(ProductForm.this, GenericActivity.newInstance(GenericActivity.GenericType.TRAINING, TrainingForm.createBundle(User.getLoggedUser(), training)));
                }
            }

        }

        @Override
        public void onClickSectionButton(@NonNull Section section) {
        }

        @Override
        public void onClickFooterButton(@NonNull GenericItem item) {
        }

        @Override
        public void onClickFavoriteItem(@NonNull GenericItem item) {
            // Favorite toggling is handed to switchFavorite with the tapped item as it is.
            switchFavorite(item);
        }
    };


    /*
     ***********************************************************************************************
     * LIFECYCLE
     ***********************************************************************************************
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // mProduct starts as a Product wrapped around the preview, so id, name and url are usable
        // before the server answers; refreshProduct later replaces it.
        mProduct = new Product(unmarshall(bundle.getByteArray(BUNDLE_KEY_PRODUCT_PREVIEW), ProductPreview.CREATOR));

        super.onViewCreated(view, savedInstanceState);

        // Posts with this screen's own unique id; the CloseActivitiesEvent handler ignores its own
        // id, so only other ProductForms for this id exit, leaving one screen per product.
        EventBus.getDefault().post(new CloseActivitiesEvent(mUniqueId, mProduct.id, ProductForm.NAME));

        setTitle(mProduct.name);

        mTitleTextView.setText(mProduct.name);
        // LinkMovementMethod makes the links in the HTML description clickable once refreshProduct
        // fills it.
        mDescriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mListView.setListener(mListListener);

        startDataLoading();
    }

    @Override
    protected void bindChildForm(View view) {
        // These ids belong to the product_form layout returned by getChildFormLayoutResource.
        mTitleTextView = view.findViewById(R.id.title);
        mDescriptionTextView = view.findViewById(R.id.description);
        mTagsView = view.findViewById(R.id.tags);
        mCreatedByView = view.findViewById(R.id.created_by);
        mListView = view.findViewById(R.id.content);
    }

    @Override
    protected void onPurchaseSuccessful(String sku) {
        // The purchase callback carries only a sku, so the screen acts only when the sku matches
        // this product's purchase. A product with no purchase ignores every sku.
        if (mProduct.purchase != null && StringUtils.equals(mProduct.purchase.sku, sku)) {
            mProduct.setPurchaseSuccessful();
            // The bottom bar is rebuilt from the new purchase state, then other screens are told
            // through PurchaseProductEvent.
            setBottomBarButtons();
            EventBus.getDefault().post(new PurchaseProductEvent(mUniqueId, mProduct.id));
            showTipMessage(getString(R.string.purchase_successful));
        }
    }

    @Override
    protected int getChildFormLayoutResource() {
        return R.layout.product_form;
    }

    @Override
    protected boolean isBillingEnable() {
        return true;
    }

    @Override
    protected View.OnClickListener getOnClickRetryConnectionListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retrying the connection runs the same fetch as the first load.
                getProduct();
            }
        };
    }

    @Override
    protected View.OnClickListener getOnClickButtonListener() {
        // The main form button reuses the retry listener, so pressing it fetches the product
        // again.
        return getOnClickRetryConnectionListener();
    }


    /*
     ***********************************************************************************************
     * NETWORK
     ***********************************************************************************************
     */
    @Override
    protected void startDataLoading() {
        getProduct();
    }

    private void getProduct() {
        // With no connectivity nothing is requested and neither callback runs, so the screen keeps
        // whatever state it had.
        if (isConnectivityAvailable()) {
            // The request is kept in mNetworkPendingGetRequest and sends the current url and id,
            // which come from the preview on the first load and from the last server copy after
            // that.
            mNetworkPendingGetRequest = getWebServicesModule().provideRestApiBrowse().getProduct(new RestApiBrowse.OnGetProductListener() {
                @Override
                public void onResult(Product product) {
                    // The answer can arrive after the fragment is detached; the isAdded check
                    // stops it from touching views or resources then.
                    if (isAdded()) {
                        LOGD(TAG, "Successful to getProduct() #" + mProduct.id);

                        destroyCurrentDialog();

                        refreshProduct(product);
                    }
                }

                @Override
                public void onFailure(GenericException error) {
                    if (isAdded()) {
                        LOGE(TAG, "Failed to getProduct() #" + mProduct.id + " " + error.toString(), error);

                        destroyCurrentDialog();

                        // A 404 shows a tip, posts ProductNotFoundEvent so other screens for this
                        // id close too, then exits. A 403 shows the server's message and exits
                        // without telling other screens. Any other failure is reported to the base
                        // class as a failed load.
                        if (error.getStatusCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                            showTipMessage(getString(R.string.product_not_found));
                            EventBus.getDefault().post(new ProductNotFoundEvent(mUniqueId, mProduct.id));
                            exit();
                        } else if (error.getStatusCode() == HttpURLConnection.HTTP_FORBIDDEN) { // 403
                            showTipMessage(error.getMessage());
                            exit();
                        } else {
                            adviseDataTreatment(false);
                        }
                    }
                }
            }, mProduct.url, mProduct.id);
        }
    }

    private void refreshProduct(Product product) {
        // The server copy replaces the preview-based object outright, and the bottom bar and
        // purchase checks read it from then on.
        mProduct = product;
        // Any exception while binding is logged, sent to Crashlytics and reported as a failed load
        // rather than crashing the screen.
        try {
            mTitleTextView.setText(mProduct.name);
            setTitle(mProduct.name);

            mDescriptionTextView.setText(CompatUtils.fromHtml(mProduct.preview, true));
            // TextUtils.isEmpty treats null and "" alike, so a missing preview hides the
            // description.
            mDescriptionTextView.setVisibility(!TextUtils.isEmpty(mProduct.preview) ? View.VISIBLE : View.GONE);

            setImages(ImagesList.getImagesFromLabel(ImageLabel.LARGE_WIDE, mProduct.images));

            setTags(mProduct.getTags(), mTagsView, null);

            mCreatedByView.setAuthor(mProduct.author, this);

            // A null or empty item list hides the list view rather than showing an empty one.
            if (mProduct.items != null && mProduct.items.size() > 0) {
                mListView.setVisibility(View.VISIBLE);
                mListView.setData(mProduct.items);
            } else {
                mListView.setVisibility(View.GONE);
            }

            setBottomBarButtons();

            // Only reached when every binding step succeeded, which tells the base class the data
            // loaded.
            adviseDataTreatment(true);
        } catch (Exception e) {
            LOGE(TAG, "refreshProduct() failed: ", e);
            CrashlyticsUtils.log(TAG, e);
            adviseDataTreatment(false);
        }
    }


    /*
     ***********************************************************************************************
     * BOTTOM BAR
     ***********************************************************************************************
     */
    @Override
    protected void setBottomBarButtons() {
        // The bar is cleared first because this runs again after purchases and account-type
        // changes, and old buttons would otherwise stack.
        clearBottomBarButtons();

        // A non-empty url takes precedence: the product then shows only a link button titled
        // urlTitle, even if a purchase is still locked. With no url and either no purchase or one
        // already bought, no button is added.
        if (!TextUtils.isEmpty(mProduct.url)) {
            setBottomBarButton(R.id.bottom_bar_generic_button, mProduct.urlTitle,
                    view -> HelpUtils.openUrl(getActivity(), mProduct.url));
        } else if (mProduct.purchase != null && !mProduct.purchase.isPurchased) {
            // The purchase type is worked out once, when the bar is built, and the click lambda
            // captures it; a change in account type needs a rebuild, which
            // RefreshUserAccountTypeEvent triggers.
            final HelpUtils.PurchaseType purchaseType = HelpUtils.getPurchaseType(mProduct.purchase, mProduct.getAuthor(), false);
            setBottomBarButton(R.id.bottom_bar_unlock_button,
                    mProduct.getPurchaseLabel(getString(R.string.unlock)),
                    R.drawable.ic_unlock,
                    HelpUtils.getPurchaseAds(mProduct.purchase, mProduct.author),
                    (View.OnClickListener) view -> {
                        // For an external purchase the URL opens only for a logged user with a
                        // valid email; otherwise an EmailValidationEvent(true, true) is posted. A
                        // null purchase shows the failure tip, and any other type opens the unlock
                        // dialog.
                        if (purchaseType == HelpUtils.PurchaseType.EXTERNAL) {
                            if (mProduct.getPurchase() != null) {
                                if (User.getLoggedUser().isValidEmail()) {
                                    HelpUtils.openUrl(getActivity(), mProduct.getPurchase().url);
                                } else {
                                    EventBus.getDefault().post(new EmailValidationEvent(true, true));
                                }
                            } else {
                                showTipMessage(getString(R.string.external_link_failed));
                            }
                        } else {
                            unlockContent();
                        }
                    });
        }

        // Visibility is recomputed after the buttons change, so a bar left with no button can be
        // hidden.
        refreshBottomBarVisibility();
    }

    private void unlockContent() {
        PurchaseDialogFragment.Builder builder = new PurchaseDialogFragment.Builder(getActivity());
        // The dialog is held through a WeakReference in mCurrentDialogFragment, so that field
        // alone does not keep it alive.
        mCurrentDialogFragment = new WeakReference<>(builder.setTitle(getString(R.string.unlock_product))
                .setDescription(mProduct.getName())
                .setType(PurchaseDialogFragment.Type.PRODUCT, mProduct.purchase, false, mProduct.author)
                .setOnActionDialogSelectedListener(new PurchaseDialogFragment.OnActionDialogSelectedListener() {
                    @Override
                    public void onSubscriptionClick() {
                    }

                    @Override
                    public void onInAppClick() {
                        // A non-empty purchase url sends the user to that page, with the same
                        // email check as the bar button. Otherwise in-app billing starts with the
                        // sku that onPurchaseSuccessful later matches.
                        if (!TextUtils.isEmpty(mProduct.purchase.url)) {
                            if (User.getLoggedUser().isValidEmail()) {
                                HelpUtils.openUrl(getActivity(), mProduct.getPurchase().url);
                            } else {
                                EventBus.getDefault().post(new EmailValidationEvent(true, true));
                            }
                        } else {
                            mBillingManager.purchaseInApp(mProduct.purchase.sku);
                        }
                    }

                    @Override
                    public void onCancelClick() {
                    }
                })
                .create());
    }


    /*
     ***********************************************************************************************
     * EVENTS
     ***********************************************************************************************
     */
    @Subscribe
    public void onEvent(CloseActivitiesEvent event) {
        // Exits only for events naming ProductForm that came from another instance and that carry
        // either -1, meaning every product screen, or this product's id. Example: screens A and B
        // both show id 7; when B posts, A exits and B ignores its own event, while a screen for id
        // 8 stays.
        if (event.find(ProductForm.NAME) && event.mUniqueId != mUniqueId && (event.mDataId == -1 || (mProduct != null && event.mDataId == mProduct.id))) {
            LOGD(TAG, "CloseActivitiesEvent received:");
            exit();
        }
    }

    @Subscribe
    public void onEvent(ProductNotFoundEvent event) {
        // Another screen got a 404 for this same product id, so this screen closes as well; its
        // own post is skipped by the unique id check.
        if (event.mUniqueId != mUniqueId && event.mId == mProduct.id) {
            LOGD(TAG, "ProductNotFoundEvent received:");
            exit();
        }
    }

    /**
     * This subscriber runs on the main thread because it rebuilds views; the CloseActivitiesEvent
     * and ProductNotFoundEvent subscribers use EventBus's default and run on the posting thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshUserAccountTypeEvent event) {
        LOGD(TAG, "RefreshUserAccountTypeEvent received:");
        if (mProduct != null) {
            setBottomBarButtons();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PurchaseProductEvent event) {
        LOGD(TAG, "PurchaseProductEvent received:");
        // Another screen bought this product, so it is marked purchased locally without a refetch;
        // the screen's own post is skipped because onPurchaseSuccessful already did this work.
        if (event.mUniqueId != mUniqueId && mProduct != null && mProduct.id == event.mProductId && mProduct.purchase != null) {
            mProduct.setPurchaseSuccessful();
            setBottomBarButtons();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshUnitsEvent event) {
        LOGD(TAG, "RefreshUnitsEvent received:");
        if (mProduct != null) {
            // A change of units fetches the product again, as long as a product exists.
            getProduct();
        }
    }

    @Subscribe
    public void onEvent(ExternalOrderEvent event) {
        // An external order also fetches the product again when one exists, so its server state is
        // reloaded.
        LOGD(TAG, "ExternalOrderEvent received");
        if (mProduct != null) {
            getProduct();
        }
    }
}
