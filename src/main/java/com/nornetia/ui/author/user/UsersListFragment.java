/*
 * Keeps one loading flag shared by the scroll listener and every request path: it is set before
 * each sendRequest and cleared only by refreshIfNoDataAvailable, which treatResponse calls.
 * Subclasses must call it themselves on failure, or no further page is ever asked. Page state
 * lives in mPagination and mSearchable, and clearList and loadDataList reset it. The fragment
 * stays on the EventBus from onAttach to onDetach, so subclasses can receive results as events.
 * Inside a parent fragment, or under an activity that already has an action bar toolbar, the
 * layout's own toolbar is hidden.
 */
package com.nornetia.ui.author.user;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nornetia.R;
import com.nornetia.model.DataList;
import com.nornetia.network.Pagination;
import com.nornetia.network.UrlParameter;
import com.nornetia.ui.adapter.ItemUserAdapter;
import com.nornetia.ui.base.BaseActivity;
import com.nornetia.ui.base.BaseFragment;
import com.nornetia.ui.widget.list.PagingRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the users lists: the subclass adapter shows mDataList, pages come through sendRequest and
 * treatResponse (the next page is asked when the end of the list shows), a search text restarts the
 * list, and an empty list shows the subclass no-result texts.
 */
public abstract class UsersListFragment<T> extends BaseFragment {

    /**
     * Read in onViewCreated to show and wire the search field.
     */
    protected static final String BUNDLE_KEY_WITH_SEARCH = "with_search";

    /**
     * The next page is asked once the last visible position reaches size minus 3: with 20 items,
     * as soon as position 17 shows.
     */
    private static final int NEXT_PAGE_THRESHOLD = 3;

    /**
     * Filled by treatResponse and emptied by clearList; the adapter is notified after each change.
     */
    protected final ArrayList<T> mDataList = new ArrayList<>();
    protected ItemUserAdapter mItemUserAdapter;

    private PagingRecyclerView mListView;
    private LinearLayoutManager mLayoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mLoadingView;
    private TextView mLoadingTextView;
    private View mNoResultView;
    private TextView mNoResultTitleView;
    private TextView mNoResultSubtitleView;

    /**
     * Null before the first response and after clearList, which keeps the scroll listener from
     * asking a next page.
     */
    private Pagination mPagination;
    private String mSearchable;
    /**
     * True from the moment a request is sent until refreshIfNoDataAvailable runs; meanwhile
     * scrolling asks nothing more.
     */
    private boolean mIsLoading;

    /**
     * @param withSearch shows a search field above the list
     */
    public static Bundle createBundle(Bundle args, boolean withSearch) {
        // Writes into the caller's bundle when one is given, so that bundle carries the flag too.
        Bundle bundle = args != null ? args : new Bundle();
        bundle.putBoolean(BUNDLE_KEY_WITH_SEARCH, withSearch);
        return bundle;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Registered for the whole attachment, so the subscription outlives view recreations until
        // onDetach.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // Either condition hides this layout's toolbar: being inside a parent fragment, or an
        // activity that already uses a toolbar as its action bar.
        if (getParentFragment() != null || (getActivity() instanceof BaseActivity
                && ((BaseActivity) getActivity()).getActionBarToolbar() != null)) {
            // The host screen keeps its toolbar (e.g. its search bar) as the action bar
            View view = inflateView(layoutInflater, container);
            view.findViewById(R.id.toolbar).setVisibility(View.GONE);
            return view;
        }
        return super.onCreateView(layoutInflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mListView = view.findViewById(R.id.list);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        mLoadingView = view.findViewById(R.id.loading_layout);
        mLoadingTextView = view.findViewById(R.id.loading_text);
        mNoResultView = view.findViewById(R.id.no_result_layout);
        mNoResultTitleView = view.findViewById(R.id.no_result_title);
        mNoResultSubtitleView = view.findViewById(R.id.no_result_subtitle);

        mLayoutManager = new LinearLayoutManager(getContext());
        mListView.setLayoutManager(mLayoutManager);
        // Created after the layout manager and before any load, so treatResponse can always notify
        // it once the view exists.
        mItemUserAdapter = createAdapter();
        mListView.setAdapter(mItemUserAdapter);
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Four conditions: nothing loading, a page already received, a next page offered
                // by the server, and the user within NEXT_PAGE_THRESHOLD items of the end. Setting
                // mIsLoading before sending keeps repeated scroll callbacks from sending the same
                // request twice.
                if (!mIsLoading && mPagination != null && mPagination.next != null
                        && mLayoutManager.findLastVisibleItemPosition() >= mDataList.size() - NEXT_PAGE_THRESHOLD) {
                    mIsLoading = true;
                    // The current search text is passed so later pages keep the same filter.
                    sendRequest(null, mSearchable, new ArrayList<>());
                }
            }
        });

        // Swipe to refresh stays disabled unless a subclass turns isSwipeEnable on.
        mSwipeRefreshLayout.setEnabled(isSwipeEnable());
        mSwipeRefreshLayout.setOnRefreshListener(this::loadDataBySwipe);

        Bundle args = getArguments();
        if (args != null && args.getBoolean(BUNDLE_KEY_WITH_SEARCH)) {
            EditText searchEditText = view.findViewById(R.id.search_edit_text);
            searchEditText.setVisibility(View.VISIBLE);
            searchEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every text change restarts the list from the first page: an emptied field
                    // asks for everything again, any other text asks for that text.
                    if (TextUtils.isEmpty(s)) {
                        onClearSearchQuery();
                    } else {
                        onStartSearchQuery(s.toString());
                    }
                }
            });
        }

        // When a subclass returns false, nothing loads until it or the host calls a load method.
        if (isSetupInitView()) {
            showLoadingSpinner(null);
            // Goes through loadDataListWithDelay so a subclass can change how the first load
            // starts.
            loadDataListWithDelay();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_paging_list;
    }

    @Override
    protected void startDataLoading() {
        // Reloads with the stored search text, so a restart keeps the current filter.
        loadDataList(mSearchable);
    }

    protected abstract ItemUserAdapter createAdapter();

    /**
     * True: the list shows its spinner and loads itself once its view exists.
     */
    protected boolean isSetupInitView() {
        return true;
    }

    protected boolean isSwipeEnable() {
        return false;
    }

    protected void loadDataBySwipe() {
        // Clears first so the swipe starts from an empty list; loadDataList clears again, which
        // changes nothing more.
        clearList();
        loadDataList(mSearchable);
    }

    protected void loadDataListWithDelay() {
        startDataLoadingHandler();
    }

    public void onStartSearchQuery(String query) {
        loadDataList(query);
    }

    public void onClearSearchQuery() {
        loadDataList(null);
    }

    /**
     * Empties the list and asks the first page for the search text (null: everything).
     */
    protected void loadDataList(String searchable) {
        // Stored first so the pages asked later by the scroll listener use this same text.
        mSearchable = searchable;
        clearList();
        // With mPagination just cleared, the scroll listener cannot also ask a page until this
        // first response arrives.
        mIsLoading = true;
        sendRequest(null, searchable, new ArrayList<>());
    }

    protected void clearList() {
        mDataList.clear();
        // Dropping the pagination keeps a next page of the previous list from being asked.
        mPagination = null;
        // The null checks let this run before onViewCreated has set the adapter and the views.
        if (mItemUserAdapter != null) {
            mItemUserAdapter.notifyDataSetChanged();
        }
        if (mNoResultView != null) {
            mNoResultView.setVisibility(View.GONE);
        }
    }

    protected void showLoadingSpinner(String text) {
        if (mLoadingView != null) {
            // A null or empty text hides the label but still shows the spinner.
            mLoadingTextView.setText(text);
            mLoadingTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a page: the first one (or a null pagination) replaces the list, the others are added.
     */
    protected void treatResponse(Pagination pagination, DataList<T> dataList) {
        // A response arriving after the view is gone is dropped, leaving the list and the
        // pagination untouched.
        if (getView() == null) {
            return;
        }
        mPagination = pagination;
        // Example: a first page of 20 items replaces the list, and a second page of 20 makes it
        // 40. A null pagination also replaces the list.
        if (pagination == null || pagination.isFirst) {
            mDataList.clear();
        }
        if (dataList != null && dataList.items != null) {
            mDataList.addAll(dataList.items);
        }
        mItemUserAdapter.notifyDataSetChanged();
        // Passing false means an empty list here is a real empty result, so the subclass no-result
        // texts are shown.
        refreshIfNoDataAvailable(false);
    }

    /**
     * Ends the loading state and, when the list is empty, shows the no-result texts (or the
     * loading failure ones).
     */
    protected void refreshIfNoDataAvailable(boolean isLoadingFailed) {
        // Cleared before the view check, so a load can start again even when the result came after
        // the view was gone.
        mIsLoading = false;
        if (getView() == null) {
            return;
        }
        mLoadingView.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
        if (mDataList.isEmpty()) {
            // Example: a failed first load leaves an empty list and shows the loading-failed title
            // and subtitle; a failed next page with items already shown only hides the spinner.
            mNoResultTitleView.setText(isLoadingFailed ? getString(R.string.loading_data_failed_title) : getNoResultTitle());
            String subtitle = isLoadingFailed ? getString(R.string.loading_data_failed_subtitle) : getNoResultSubTitle();
            mNoResultSubtitleView.setText(subtitle);
            // An empty subclass subtitle hides its view; the title view always shows with the
            // panel.
            mNoResultSubtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
            mNoResultView.setVisibility(View.VISIBLE);
        } else {
            mNoResultView.setVisibility(View.GONE);
        }
    }

    /**
     * Implementations end with treatResponse on success or refreshIfNoDataAvailable(true) on
     * failure, since only these clear mIsLoading and hide the spinner. The scroll listener always
     * passes a null type and an empty parameter list.
     */
    protected abstract void sendRequest(String type, String searchable, List<UrlParameter> urlParameters);

    protected abstract String getNoResultTitle();

    protected abstract String getNoResultSubTitle();
}
