/*
 * Reads a list of items from a URL given in the arguments, turns each answer into sections and
 * draws them in a RecyclerView. A first load shows a spinner, a reload shows the swipe indicator,
 * and a default view appears when nothing is left to show. A load runs sendRequest, then
 * preTreatResponseData (which also updates the filter bar and calls preTreatData), then
 * treatResponse, or showLoadingDataFailed on error. Swipes, the refresh menu item, filter taps,
 * reloadData and the EventBus events all end in loadDataBySwipe. Taps go through a click filter,
 * then a subclass hook, then openItem, which picks a GenericActivity type from the item's class.
 */
package com.nornetia.ui.generic;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.jobs.form.FormJob;
import com.nornetia.jobs.training.TrainingJob;
import com.nornetia.model.ActionType;
import com.nornetia.model.DataList;
import com.nornetia.model.filter.Filter;
import com.nornetia.model.generic.GenericItem;
import com.nornetia.model.generic.GenericItemsList;
import com.nornetia.model.generic.ItemCallToAction;
import com.nornetia.model.generic.Section;
import com.nornetia.model.generic.SectionType;
import com.nornetia.model.nutritionplan.NutritionPlanPreview;
import com.nornetia.model.partner.PartnerOfferPreview;
import com.nornetia.model.product.ProductPreview;
import com.nornetia.model.program.ProgramPreview;
import com.nornetia.model.recipe.RecipePreview;
import com.nornetia.model.training.TrainingPreview;
import com.nornetia.model.user.User;
import com.nornetia.model.workout.WorkoutPreview;
import com.nornetia.network.Pagination;
import com.nornetia.network.RestApiBrowse;
import com.nornetia.network.UrlParameter;
import com.nornetia.network.error.GenericException;
import com.nornetia.ui.adapter.generic.ItemSectionAdapter;
import com.nornetia.ui.base.BaseFragment;
import com.nornetia.ui.event.RefreshBookingUpdatedEvent;
import com.nornetia.ui.event.RefreshLiveUpdatedEvent;
import com.nornetia.ui.event.RefreshUserEvent;
import com.nornetia.ui.event.RefreshUserLoggedEvent;
import com.nornetia.ui.nutritionplan.NutritionPlanForm;
import com.nornetia.ui.partner.PartnerForm;
import com.nornetia.ui.product.ProductForm;
import com.nornetia.ui.program.ProgramForm;
import com.nornetia.ui.recipe.RecipeForm;
import com.nornetia.ui.training.TrainingForm;
import com.nornetia.ui.training.TrainingVideoClassRunnerActivity;
import com.nornetia.ui.util.MultiWSCallsFilter;
import com.nornetia.ui.webview.WebViewFragment;
import com.nornetia.ui.widget.list.stickyheader.HeaderListInstagramFilterView;
import com.nornetia.ui.workout.WorkoutForm;
import com.nornetia.util.CompatUtils;
import com.nornetia.util.HelpUtils;
import com.nornetia.util.LogUtils;
import com.nornetia.util.UIUtils;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A server list of generic items, read from a URL and drawn as sections. Items that come without
 * a section are gathered into one vertical section. Subclasses send their own request and may
 * handle clicks before the default routing to the item's screen.
 */
public class GenericItemsListFragment extends BaseFragment implements ItemSectionAdapter.ItemSectionListener {

    private static final String TAG = LogUtils.makeLogTag(GenericItemsListFragment.class);

    /**
     * Argument keys written by createBundle and read once in onViewCreated.
     */
    private static final String BUNDLE_KEY_URL = "url";
    private static final String BUNDLE_KEY_TITLE = "title";
    private static final String BUNDLE_KEY_ROOT_PAGE = "root_page";

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.list_view)
    protected RecyclerView mListView;

    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    /**
     * Shown instead of the list for an empty or failed answer; its texts, button label and button
     * action are set by showDefaultView for each case.
     */
    @BindView(R.id.default_view)
    View mDefaultView;

    @BindView(R.id.default_title_text_view)
    AppCompatTextView mDefaultTitleTextView;

    @BindView(R.id.default_subtitle_text_view)
    AppCompatTextView mDefaultSubtitleTextView;

    @BindView(R.id.default_action_button)
    MaterialButton mDefaultActionButton;

    /**
     * Holds the filter bar, in the layouts that offer one (the dashboard's).
     */
    @Nullable
    @BindView(R.id.filters_layout)
    ViewGroup mFiltersLayout;

    /**
     * Built on first use in showFilters, and built again whenever it is no longer a child of
     * mFiltersLayout.
     */
    private HeaderListInstagramFilterView mFiltersView;

    /**
     * Every load reads mUrl at the moment it starts; reloadData can replace it.
     */
    protected String mUrl;
    protected String mTitle;
    /**
     * True for a page of the main bottom navigation.
     */
    protected boolean mIsRootPage;

    /**
     * Holds the sections on screen. Whether its data is empty decides between spinner and no
     * spinner on load, and between the full default view and a short tip on failure.
     */
    protected ItemSectionAdapter mItemAdapter;

    /**
     * Throttles repeated calls; null (no throttling) unless createMultiWSCallsFilter gives one.
     */
    protected MultiWSCallsFilter mMultiWSCallsFilter;

    /**
     * Shortcuts that leave the title null and rootPage false.
     */
    public static Bundle createBundle(String url) {
        return createBundle(url, null);
    }

    public static Bundle createBundle(String url, String title) {
        return createBundle(url, title, false);
    }

    /**
     * @param title    shown in the toolbar; null leaves it to the host
     * @param rootPage true when the list is a page of the main bottom navigation
     */
    public static Bundle createBundle(String url, String title, boolean rootPage) {
        // The title is stored even when null, and reading it back then gives null, so no title is
        // set.
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_URL, url);
        args.putString(BUNDLE_KEY_TITLE, title);
        args.putBoolean(BUNDLE_KEY_ROOT_PAGE, rootPage);
        return args;
    }

    public static GenericItemsListFragment newInstance(Bundle args) {
        GenericItemsListFragment fragment = new GenericItemsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_generic_items_list;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered from attach to detach, so events can arrive before the view exists; handlers
        // check isAdded, and loadDataBySwipe also needs the swipe layout and the adapter to be
        // there.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        // Unregistered before super.onDetach(), so no event is delivered while the fragment
        // detaches.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments an empty bundle stands in, giving a null URL, a null title and a
        // non-root page.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        mUrl = args.getString(BUNDLE_KEY_URL);
        mTitle = args.getString(BUNDLE_KEY_TITLE);
        mIsRootPage = args.getBoolean(BUNDLE_KEY_ROOT_PAGE, false);

        // Created before the first load is started further down.
        mMultiWSCallsFilter = createMultiWSCallsFilter();
        // In the main screen, only the page shown has a menu (MainActivity decides).
        if (!isFromMainActivity()) {
            setHasOptionsMenu(withOptionsMenu());
        }
        if (!TextUtils.isEmpty(mTitle)) {
            setTitle(mTitle);
        }

        // The adapter starts empty, so the first loadDataList shows the spinner.
        mItemAdapter = new ItemSectionAdapter(mUniqueId, new ArrayList<>(), this, getContext());
        mListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mListView.setAdapter(mItemAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(this::loadDataBySwipe);

        // startDataLoading, overridden below, is where this fragment starts its first load.
        startDataLoadingHandler();
    }

    @Override
    protected void startDataLoading() {
        loadDataList();
    }

    /**
     * First load, behind the spinner.
     */
    protected void loadDataList() {
        // With content already shown, no spinner appears and the old list stays until the answer
        // replaces it; with an empty adapter the spinner covers the wait.
        mDefaultView.setVisibility(View.GONE);
        mProgressBar.setVisibility(mItemAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
        // The base list sends no keyword and no filter parameters; subclasses pass their own
        // through an overridden sendRequest.
        sendRequest(mUrl, null, new ArrayList<>());
    }

    /**
     * Reload, behind the swipe refresh indicator.
     */
    protected void loadDataBySwipe() {
        // Both fields are null before the view is built, so events or taps in that window start no
        // request.
        if (mSwipeRefreshLayout != null && mItemAdapter != null) {
            mSwipeRefreshLayout.setRefreshing(true);
            sendRequest(mUrl, null, new ArrayList<>());
        }
    }

    /**
     * @param url     the list to read
     * @param keyword optional search text
     */
    protected void sendRequest(String url, String keyword, List<UrlParameter> filters) {
        // The pending call is stored in mNetworkPendingGetRequest, replacing any earlier value of
        // that field.
        mNetworkPendingGetRequest = getWebServicesModule().provideRestApiBrowse()
                .getGenericItemsList(new RestApiBrowse.OnGetGenericItemsListListener() {
                    @Override
                    public void onResult(Pagination pagination, GenericItemsList genericItemsList) {
                        // An answer that arrives after the fragment has left is dropped, since the
                        // view updates and getString below need an attached fragment.
                        if (isAdded()) {
                            treatResponse(pagination, preTreatResponseData(genericItemsList));
                        }
                    }

                    @Override
                    public void onFailure(GenericException exception) {
                        if (isAdded()) {
                            LogUtils.LOGE(TAG, "Failed to getGenericItemsList() " + exception, exception);
                            showLoadingDataFailed(exception);
                        }
                    }
                }, url, filters, keyword, CompatUtils.getLanguage());
    }

    protected DataList<GenericItem> preTreatResponseData(GenericItemsList genericItemsList) {
        // The filter bar is updated from each answer before its items are handled; a null answer
        // removes the bar.
        showFilters(genericItemsList != null ? genericItemsList.filters : null);
        // A null answer or null items becomes an empty list, which treatResponse shows as the
        // no-result view.
        ArrayList<GenericItem> items = genericItemsList != null && genericItemsList.items != null
                ? genericItemsList.items : new ArrayList<>();
        return new DataList<>(preTreatData(items));
    }

    /**
     * Shows the answer's filters in the filter bar, the chosen one marked; a tap selects a filter
     * (selectFilterView) and reloads. Without filters the bar is removed (removeFiltersView).
     */
    private void showFilters(ArrayList<Filter> filters) {
        // Layouts without a filter bar ignore filters entirely.
        if (mFiltersLayout == null) {
            return;
        }
        if (filters == null || filters.isEmpty()) {
            // removeFiltersView runs only when the bar goes from shown to hidden, not on every
            // answer that has no filters.
            if (mFiltersLayout.getVisibility() == View.VISIBLE) {
                mFiltersLayout.setVisibility(View.GONE);
                removeFiltersView();
            }
            return;
        }
        // Reused across answers; it is built again when it has never been made or when its parent
        // is not the current layout, as after a new view has been bound.
        if (mFiltersView == null || mFiltersView.getParent() != mFiltersLayout) {
            mFiltersView = new HeaderListInstagramFilterView(getContext(), filter -> {
                // The tapped filter is marked first, then the subclass hook runs, then the list
                // reloads.
                mFiltersView.setFilterId(filter.id);
                selectFilterView(filter);
                loadDataBySwipe();
            });
            // Clearing the layout first keeps the new view as its only child.
            mFiltersLayout.removeAllViews();
            mFiltersLayout.addView(mFiltersView);
        }
        mFiltersLayout.setVisibility(View.VISIBLE);
        mFiltersView.setFilters(filters, false);
    }

    /**
     * Gathers the items that are not sections into one vertical section at the place of the first
     * of them.
     */
    protected ArrayList<GenericItem> preTreatData(ArrayList<GenericItem> items) {
        // Example: [S1, a, b, S2, c] gives [S1, L(a, b, c), S2], where L is the LIST section made
        // at a's place. c joins it although S2 comes between them, and null items are dropped.
        ArrayList<GenericItem> result = new ArrayList<>();
        Section looseItems = null;
        for (GenericItem item : items) {
            if (item instanceof Section) {
                result.add(item);
            } else if (item != null) {
                if (looseItems == null) {
                    looseItems = new Section();
                    looseItems.type = SectionType.LIST;
                    looseItems.items = new ArrayList<>();
                    result.add(looseItems);
                }
                looseItems.items.add(item);
            }
        }
        return result;
    }

    /**
     * A first page (or no pagination) replaces the list; a following page is appended.
     */
    protected void treatResponse(Pagination pagination, DataList<? extends GenericItem> dataList) {
        // Both indicators are stopped whichever kind of load started the request.
        mProgressBar.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);

        ArrayList<Section> sections = new ArrayList<>();
        // Example: with 2 sections on screen, a page whose pagination is not first and that brings
        // 3 sections leaves 5; a null pagination or a first page leaves only the 3 new ones.
        if (pagination != null && !pagination.isFirst) {
            sections.addAll(mItemAdapter.getData());
        }
        if (dataList != null && dataList.items != null) {
            for (GenericItem item : dataList.items) {
                // Items that are not sections are skipped here; the default preTreatData has
                // already wrapped them, but an override may not.
                if (item instanceof Section) {
                    sections.add((Section) item);
                }
            }
        }
        mItemAdapter.setData(sections);

        // An empty result, including an appended page that adds nothing to an empty list, shows
        // the no-result view with the refresh action.
        if (sections.isEmpty()) {
            showDefaultView(getNoResultTitle(), getNoResultSubTitle(), getNoDataAvailableActionTitle(),
                    getNoDataAvailableActionListener());
        } else {
            mDefaultView.setVisibility(View.GONE);
        }
    }

    public void showLoadingDataFailed(GenericException exception) {
        mProgressBar.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
        // A failure with nothing on screen takes over with a retry button; with content already
        // shown, that content stays and only a tip appears.
        if (mItemAdapter.getData().isEmpty()) {
            showDefaultView(getString(R.string.loading_data_failed),
                    exception != null ? exception.getMessage() : null,
                    getString(R.string.retry), v -> loadDataList());
        } else {
            showTipMessage(exception, getString(R.string.loading_data_failed));
        }
    }

    private void showDefaultView(String title, String subtitle, String actionTitle, View.OnClickListener actionListener) {
        mDefaultTitleTextView.setText(title);
        mDefaultSubtitleTextView.setText(subtitle);
        mDefaultSubtitleTextView.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
        // Text and listener are set either way, but the button shows only when both a label and a
        // listener are given.
        boolean withAction = !TextUtils.isEmpty(actionTitle) && actionListener != null;
        mDefaultActionButton.setText(actionTitle);
        mDefaultActionButton.setOnClickListener(actionListener);
        mDefaultActionButton.setVisibility(withAction ? View.VISIBLE : View.GONE);
        mDefaultView.setVisibility(View.VISIBLE);
    }

    /**
     * Hooks for subclasses to change the texts and action of the no-result view.
     */
    protected String getNoResultTitle() {
        return getString(R.string.no_result_title);
    }

    protected String getNoResultSubTitle() {
        return getString(R.string.no_result_subtitle);
    }

    protected String getNoDataAvailableActionTitle() {
        return getString(R.string.refresh);
    }

    protected View.OnClickListener getNoDataAvailableActionListener() {
        return v -> loadDataList();
    }

    /**
     * The default gives no filter, so mMultiWSCallsFilter stays null.
     */
    protected MultiWSCallsFilter createMultiWSCallsFilter() {
        return null;
    }

    /**
     * The generic menu holds a refresh item.
     */
    protected boolean genericMenuEnabled() {
        return true;
    }

    /**
     * Kept apart from genericMenuEnabled, so a subclass can have a menu without the refresh item.
     */
    protected boolean withOptionsMenu() {
        return genericMenuEnabled();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The generic items are inflated before super adds its own.
        if (genericMenuEnabled()) {
            inflater.inflate(R.menu.menu_generic_items, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The refresh item reloads the list in the same way as a swipe.
        if (item.getItemId() == R.id.menu_refresh) {
            loadDataBySwipe();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSelectedFromMainBottomNavigation(boolean isDifferentFragment) {
        super.onSelectedFromMainBottomNavigation(isDifferentFragment);
        // Tapping the page's item again brings the list back to its top.
        if (mIsRootPage && !isDifferentFragment && mListView != null) {
            mListView.smoothScrollToPosition(0);
        }
    }

    /**
     * Filter hooks for the subclasses that keep a filter selection. Each is followed by a reload.
     */
    protected void selectFilterView(Filter filter) {
        // To be overridden
    }

    /**
     * Called when the filter bar is hidden because an answer came without filters.
     */
    protected void removeFiltersView() {
        // To be overridden
    }

    protected void resetFiltersView() {
        // To be overridden
    }

    /**
     * Reads the list from another URL.
     */
    protected void reloadData(String url) {
        // An empty URL is ignored and the current one is kept, as is a call made while the
        // fragment is not attached.
        if (isAdded() && !TextUtils.isEmpty(url)) {
            mUrl = url;
            loadDataBySwipe();
        }
    }

    /**
     * Click hooks: true when the subclass handled the click.
     */
    protected boolean extendClickItem(GenericItem genericItem, Object data, int position) {
        return false;
    }

    protected boolean extendClickItemButton(GenericItem genericItem, int buttonId) {
        return false;
    }

    protected boolean extendClickSectionButton(Section section) {
        return false;
    }

    /*
     ***********************************************************************************************
     * ItemSectionListener
     ***********************************************************************************************
     */
    @Override
    public void onClickItem(@NonNull GenericItem item) {
        // Taps without data or a position arrive with null and -1.
        onClickItem(item, null, -1);
    }

    @Override
    public void onClickItem(@NonNull GenericItem item, Object data, int position) {
        // The click filter comes first, so a refused tap reaches neither the subclass hook nor
        // openItem.
        if (mMultiClicksFilter.isClickEnable() && !extendClickItem(item, data, position)) {
            openItem(item);
        }
    }

    @Override
    public void onClickItemButton(@NonNull GenericItem item, int buttonId) {
        // Item buttons have no default action; only a subclass that overrides the hook acts on
        // them.
        extendClickItemButton(item, buttonId);
    }

    @Override
    public void onClickFooterButton(@NonNull GenericItem item) {
        // A footer button acts as a tap on its item, passing through the same click filter.
        onClickItem(item);
    }

    @Override
    public void onClickSectionButton(@NonNull Section section) {
        // Sections without a URL do nothing unless a subclass handles the button.
        if (mMultiClicksFilter.isClickEnable() && !extendClickSectionButton(section) && !TextUtils.isEmpty(section.url)) {
            // The prefix matches both http and https, which open a nested generic list titled with
            // the section's name.
            if (section.url.startsWith("http")) {
                UIUtils.startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.GENERIC_ITEMS,
                        createBundle(section.url), section.name, null));
            } else {
                // App routes such as "/calendar" or "/programs"
                HelpUtils.openUrl(this, section.url);
            }
        }
    }

    @Override
    public void onClickFavoriteItem(@NonNull GenericItem item) {
        // The whole list is redrawn after the favorite switch so every row showing the item is
        // updated.
        switchFavorite(item);
        mItemAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the screen of an item.
     */
    private void openItem(GenericItem item) {
        // Items of other classes are not routed anywhere.
        if (item instanceof ProgramPreview) {
            ProgramPreview program = (ProgramPreview) item;
            // A preview that carries a userProgram opens through that, together with the logged
            // user; otherwise the preview itself is passed.
            UIUtils.startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.PROGRAM,
                    program.userProgram != null ? ProgramForm.createBundle(program.userProgram, User.getLoggedUser(), true)
                            : ProgramForm.createBundle(program)));
        } else if (item instanceof WorkoutPreview) {
            WorkoutPreview workout = (WorkoutPreview) item;
            // Such a workout goes straight to the video runner instead of the workout form.
            if (workout.isTutorialWithByPassDetail()) {
                UIUtils.startActivityFade(this, TrainingVideoClassRunnerActivity.newInstance(TrainingVideoClassRunnerActivity.createBundle(workout)));
            } else {
                UIUtils.startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.WORKOUT, WorkoutForm.createBundle(workout)));
            }
        } else if (item instanceof ProductPreview) {
            UIUtils.startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.PRODUCT, ProductForm.createBundle((ProductPreview) item)));
        } else if (item instanceof RecipePreview) {
            UIUtils.startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.RECIPE, RecipeForm.createBundle((RecipePreview) item, false, -1)));
        } else if (item instanceof NutritionPlanPreview) {
            UIUtils.startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.NUTRITION_PLAN, NutritionPlanForm.createBundle((NutritionPlanPreview) item)));
        } else if (item instanceof TrainingPreview) {
            UIUtils.startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.TRAINING, TrainingForm.createBundle(User.getLoggedUser(), (TrainingPreview) item)));
        } else if (item instanceof PartnerOfferPreview) {
            UIUtils.startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.PARTNER_OFFER, PartnerForm.createBundle((PartnerOfferPreview) item)));
        } else if (item instanceof ItemCallToAction) {
            // A deep link ("/booking"...) or an external link opens its screen or app; a web page
            // opens inside.
            ItemCallToAction action = (ItemCallToAction) item;
            // Only a URL action that is not marked external opens in the in-app web view, which is
            // given this fragment's mUniqueId.
            if (action.isExternalLink || action.action != ActionType.URL) {
                HelpUtils.openUrl(this, action.url);
            } else {
                UIUtils.startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.WEB_VIEW,
                        WebViewFragment.createBundle(action.url, false, mUniqueId)));
            }
        }
    }

    /*
     ***********************************************************************************************
     * Events: each one that may change the content reloads the list
     ***********************************************************************************************
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshLiveUpdatedEvent event) {
        if (isAdded()) {
            loadDataBySwipe();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshBookingUpdatedEvent event) {
        if (isAdded()) {
            loadDataBySwipe();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TrainingJob.AddTrainingEvent event) {
        // Job events reload only when the job succeeded.
        if (event.mIsSuccessful && isAdded()) {
            loadDataBySwipe();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshUserLoggedEvent event) {
        if (isAdded()) {
            loadDataBySwipe();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshUserEvent event) {
        // Updates about other users are ignored; only a change to the logged user reloads.
        if (isAdded() && event.mUser != null && event.mUser.id == User.getLoggedUser().id) {
            loadDataBySwipe();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FormJob.UpdateFormEvent event) {
        if (event.mIsSuccessful && isAdded()) {
            loadDataBySwipe();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FormJob.DeleteFormEvent event) {
        if (event.mIsSuccessful && isAdded()) {
            loadDataBySwipe();
        }
    }
}
