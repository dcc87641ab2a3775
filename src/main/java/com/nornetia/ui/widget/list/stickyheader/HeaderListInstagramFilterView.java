/*
 * Horizontal RecyclerView strip of filters for a sticky header. The view keeps a list of filters
 * and hands it to the adapter in init. setFilters replaces that list's contents in place, then
 * notifies the adapter, and may scroll to the default filter. setFilterId moves the default flag
 * to one id. Taps are mapped through the adapter's data to Listener.select, and that only happens
 * when a listener was supplied.
 */
package com.nornetia.ui.widget.list.stickyheader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornetia.R;
import com.nornetia.model.filter.Filter;
import com.nornetia.ui.adapter.ItemStaticHeaderListInstagramFilterAdapter;
import com.nornetia.ui.widget.RecyclerItemClickListener;
import com.nornetia.ui.widget.list.SmoothScrollLinearLayoutManager;
import com.nornetia.ui.widget.list.decoration.HSpacesItemDecoration;
import com.nornetia.util.HelpUtils;
import com.nornetia.util.StringUtils;
import com.nornetia.util.UIUtils;

import java.util.ArrayList;

public class HeaderListInstagramFilterView extends FrameLayout {

    @BindView(R.id.list_view)
    RecyclerView mListView;

    private ItemStaticHeaderListInstagramFilterAdapter mItemStaticHeaderListInstagramFilterAdapter;
    private ArrayList<Filter> mFilters = new ArrayList<>();
    /**
     * Set only by the Listener constructor; views inflated from XML leave it null, so item taps do
     * nothing.
     */
    private Listener mListener;

    public HeaderListInstagramFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        treatAttributes(context, attrs);
        init();
    }

    public HeaderListInstagramFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        treatAttributes(context, attrs);
        init();
    }

    /**
     * Used for code-built headers: attributes are null, and the listener must be stored before
     * init registers the touch handler.
     */
    public HeaderListInstagramFilterView(Context context, Listener listener) {
        super(context);
        treatAttributes(context, null);
        mListener = listener;
        init();
    }

    private void treatAttributes(Context context, AttributeSet attrs) {
    }

    private void init() {
        final View view = inflate(getContext(), R.layout.sticky_header_list_instagram_filter, this);
        ButterKnife.bind(this, view);
        setId(R.id.sticky_header_instagram_filters);

        mListView.setHasFixedSize(true);
        mListView.setLayoutManager(new SmoothScrollLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mListView.addItemDecoration(new HSpacesItemDecoration(UIUtils.getDpAsPixels(4)));
        mListView.addOnItemTouchListener(
                new RecyclerItemClickListener(getContext(), mListView, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (mListener != null) {
                            // The bounds check drops positions outside the adapter's current data,
                            // such as -1 or a stale index after the list shrinks.
                            if (mItemStaticHeaderListInstagramFilterAdapter.getData().size() > position && position >= 0) {
                                mListener.select(mItemStaticHeaderListInstagramFilterAdapter.getData().get(position));
                            }
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                })
        );

        // The adapter receives a generated unique integer alongside the context.
        mItemStaticHeaderListInstagramFilterAdapter = new ItemStaticHeaderListInstagramFilterAdapter(HelpUtils.generateUniqueInteger(), getContext());
        mListView.setAdapter(mItemStaticHeaderListInstagramFilterAdapter);

        // mFilters is handed to the adapter, and setFilters refills the same list object, so no
        // second setData call is needed.
        mItemStaticHeaderListInstagramFilterAdapter.setData(mFilters);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropping the adapter on detach releases the RecyclerView's hold on it before the view
        // leaves the window.
        mListView.setAdapter(null);
        super.onDetachedFromWindow();
    }

    /**
     * The previous default is looked up before the list is replaced. Without force, a scroll
     * happens only if that default's id is missing from the new list. Example: the old default is
     * "b" and the new list is [a, c]; "b" is not found, so the view scrolls to the first new
     * filter flagged isDefault. If the new list holds "b", the position is left alone. With force
     * it always scrolls to the new default if one exists. Callers receive null in every case.
     */
    public Filter setFilters(ArrayList<Filter> filters, boolean force) {
        String defFilterId = null;
        // Only the first filter flagged isDefault counts.
        for (int i = 0; i < mFilters.size(); i++) {
            Filter filter = mFilters.get(i);
            if (filter.isDefault) {
                defFilterId = filter.id;
                break;
            }
        }
        boolean selectDefaultFilter = false;
        if (!force) {
            boolean found = false;
            for (int j = 0; j < filters.size(); j++) {
                final Filter filter = filters.get(j);
                if (StringUtils.equals(filter.id, defFilterId)) {
                    found = true;
                    break;
                }
            }
            selectDefaultFilter = !found;
        }
        // The list is refilled in place rather than replaced, so the adapter keeps pointing at the
        // same list.
        mFilters.clear();
        mFilters.addAll(filters);
        mItemStaticHeaderListInstagramFilterAdapter.notifyDataSetChanged();

        if (force || selectDefaultFilter) {
            // Scrolling targets the first default in the new list; with no default, nothing moves.
            for (int i = 0; i < mFilters.size(); i++) {
                final Filter filter = mFilters.get(i);
                if (filter.isDefault) {
                    mListView.scrollToPosition(i);
                    break;
                }
            }
        }
        return null;
    }

    /**
     * Flags every filter whose id equals filterId as default and clears the flag on all others.
     * This only redraws the items and does not scroll.
     */
    public void setFilterId(String filterId) {
        if (mFilters != null) {
            for (Filter filter : mFilters) {
                filter.isDefault = StringUtils.equals(filter.id, filterId);
            }
            mItemStaticHeaderListInstagramFilterAdapter.notifyDataSetChanged();
        }
    }

    public interface Listener {
        void select(Filter filter);
    }

}
