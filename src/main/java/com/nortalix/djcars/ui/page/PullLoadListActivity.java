/*
 * Base for paged list screens that wrap a ListView in a pull-to-refresh frame and a load-more
 * container. Pulling down, or the auto-refresh posted 100 ms after creation, calls refreshList,
 * which resets pageIndex to 0 and calls loadNextPage. Reaching the end of the list calls
 * loadNextPage directly. Subclasses supply the toolbar, loadNextPage and onListEmpty, must assign
 * listAdapter, and report each result through showPage or showLoadError. An empty-state view is
 * added beside the list, attached to it after the first result, and retries loading on tap only
 * after a failure.
 */
package com.nortalix.djcars.ui.page;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.pojo.PagedList;
import com.nortalix.djcars.ui.adapter.ItemListAdapter;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.util.DensityUtils;
import com.nortalix.djcars.util.DeviceUtils;

import org.androidannotations.annotations.EActivity;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;
import java.util.List;

@EActivity
public abstract class PullLoadListActivity<T> extends BaseActivity {

    /**
     * Never assigned in this class; showPage calls setItems on it, so a subclass must set it
     * before the first result arrives.
     */
    protected ItemListAdapter listAdapter;
    protected ListView listView;
    protected PtrFrameLayout ptrFrame;
    protected LoadMoreListViewContainer loadMoreContainer;
    protected ViewGroup emptyView;

    /**
     * refreshList resets this to 0, but nothing in this class advances it; loadNextPage has to
     * read and move it.
     */
    protected int pageIndex;
    protected ImageView errorImage;
    protected TextView tipText;

    /**
     * A first page with fewer items than this turns load-more off right away.
     */
    protected final int pageSize = 10;
    /**
     * Accumulates items across pages and is cleared when page 1 arrives; the same list instance is
     * passed to the adapter each time.
     */
    protected List<T> items = new ArrayList<T>();

    /**
     * Set by showLoadError and cleared by showPage; the empty view's tap only retries while this
     * is true.
     */
    protected boolean loadFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Whatever layout getLayoutId returns must contain list_view, the ptr frame and the
        // load-more container ids, because they are looked up and cast below.
        setContentView(getLayoutId());

        listView= ((ListView)findViewById(R.id.list_view));
        ptrFrame = (PtrFrameLayout) findViewById(R.id.load_more_list_view_ptr_frame);

        // the following are default settings
        MaterialHeader header = new MaterialHeader(this);
        header.setColorSchemeColors(new int[]{getResources().getColor(R.color.main_color)});
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, DensityUtils.dpToPx(this, 15.0F), 0, DensityUtils.dpToPx(this, 10.0F));
        header.setPtrFrameLayout(ptrFrame);

        // the following are default settings
        ptrFrame.setPinContent(true);
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);

        // Posted, so it runs after onCreate has finished, including initEmptyView. It triggers
        // onRefreshBegin and therefore refreshList for the first load.
        ptrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                // auto refresh
                ptrFrame.autoRefresh(false);
            }
        }, 100);

        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list cannot scroll further up, that is,
                // when it is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshList();
            }
        });

        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        // use default load more view
        loadMoreContainer.useDefaultHeader();
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer container) {
                loadNextPage();
            }
        });

        initToolbar();
        // Must run after listView is found, because the empty view is added to the list's parent.
        initEmptyView();
    }

    protected int getLayoutId() {
        return R.layout.page_pull_load_list;
    }

    protected abstract void initToolbar();

    protected abstract void loadNextPage();

    protected abstract void onListEmpty();

    /**
     * Picks the server-down or network-unavailable image and text by current connectivity. It ends
     * both the refresh and the load-more, which is finished with no empty result and more still
     * available so a later scroll can try again.
     */
    public void showLoadError(Exception error){
        loadFailed = true;
        if (DeviceUtils.isNetworkAvailable()){
            errorImage.setImageResource(R.drawable.ic_server_down);
            tipText.setText(getResString(R.string.state_service_error));
        } else {
            errorImage.setImageResource(R.drawable.ic_network_unavailable);
            tipText.setText(getResString(R.string.state_network_unavailable_2));
        }

        ptrFrame.refreshComplete();
        loadMoreContainer.loadMoreFinish(false, true);
        showServerError(error);

        // The empty view is attached only once, on the first result, so it cannot appear while the
        // first load is still pending.
        if (listView.getEmptyView() == null) {
            listView.setEmptyView(emptyView);
        }
    }

    /**
     * Example: page 1 of 1 with 4 items clears items, adds the 4, and finishes load-more with
     * nothing more. Page 2 of 5 with 10 items appends them and leaves load-more open.
     */
    public void showPage(PagedList<T> page){
        loadFailed = false;
        ptrFrame.refreshComplete();
        if (page.page.currPage == 1) {
            items.clear();

            // first page came back shorter than a full page
            if (page.list.size() < pageSize) {
                // On a short first page this turns load-more off, but the call below runs
                // afterward and reopens it if currPage is still below totalPage.
                loadMoreContainer.loadMoreFinish(false, false);
            }
        }
        items.addAll(page.list);

        listAdapter.setItems(items);

        if (page.page.currPage >= page.page.totalPage) {
            loadMoreContainer.loadMoreFinish(page.list.isEmpty(), false);
        } else {
            loadMoreContainer.loadMoreFinish(page.list.isEmpty(), true);
        }

        // Applies to any page, not only the first: an empty later page also swaps in the no-items
        // image and text and calls onListEmpty, though the list still has items and the empty view
        // stays hidden.
        if (page.list.isEmpty()) {
            errorImage.setImageResource(R.drawable.ic_no_friends);
            tipText.setText(getResString(R.string.state_no_friends));
            onListEmpty();
        }

        if (listView.getEmptyView() == null) {
            listView.setEmptyView(emptyView);
        }
    }

    private void initEmptyView() {
        // The view is inflated without a parent, so its match-parent size is set explicitly. It
        // starts GONE until the ListView shows it as its empty view.
        emptyView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.invite_friends_empty_view, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(params);
        emptyView.setVisibility(View.GONE);

        LinearLayout layout = (LinearLayout) emptyView.findViewById(R.id.content_ll);
        FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) layout.getLayoutParams();
        // Lifts the content by half the status bar plus a 56dp bar. For example, a 72 px status
        // bar and 56dp at density 3 (168 px) give (72 + 168) / 2 = 120 px. The cast requires
        // content_ll to sit directly in a FrameLayout.
        int bottomMargin = (DeviceUtils.getStatusBarHeight(this) + DensityUtils.dpToPx(this, 56.0F)) / 2;
        contentParams.bottomMargin = bottomMargin;

        errorImage = (ImageView) emptyView.findViewById(R.id.error_view);
        tipText = (TextView) emptyView.findViewById(R.id.tip_tv);

        ViewGroup parent = (ViewGroup) listView.getParent();
        parent.addView(emptyView);
        emptyView.findViewById(R.id.empty_view_container_fl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping only retries after a failed load, through the same refresh path as a
                // pull, which starts again from page 0.
                if (loadFailed) {
                    ptrFrame.autoRefresh();
                }
            }
        });
    }

    private void refreshList() {
        // Resets pageIndex before calling loadNextPage, so a subclass reading it sees 0 on every
        // refresh.
        pageIndex = 0;
        loadNextPage();
    }
}
