/*
 * A paged, pull-to-refresh list of FanInfo rows; the subclass's getFilterType() supplies the query
 * filter. A pull or the first auto-refresh calls refresh(), which resets pageIndex and sends a
 * FansListRequest, and reaching the list's end asks for the next page through the load-more
 * container. Request callbacks only post a Message to handler, and handleMessage then updates
 * items, the adapter, the refresh and load-more widgets and the empty or error view. Rows can be
 * multi-selected: a FansCheckedChangedEvent adds a footer while anything is checked, and the class
 * posts count and empty events on EventBus.
 */
package com.nortalix.djcars.ui.frag.base;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.event.RelationCountEvent;
import com.nortalix.djcars.event.FansCheckedChangedEvent;
import com.nortalix.djcars.event.FansEmptyEvent;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.api.FansListRequest;
import com.nortalix.djcars.remote.pojo.FanInfo;
import com.nortalix.djcars.remote.pojo.PagedList;
import com.nortalix.djcars.ui.adapter.FansListAdapter;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.util.DensityUtils;
import com.nortalix.djcars.util.DeviceUtils;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;
import java.util.List;

public abstract class PagedListFragment extends BaseFragment {

    /**
     * Message codes for handler: success carries the PagedList in obj; failure carries the
     * exception in obj and the requested page index in arg1.
     */
    public final int MSG_LOAD_SUCCESS = 0;
    public final int MSG_LOAD_FAILURE = 1;

    /**
     * Rows asked for per request; a first page shorter than this ends load-more at once.
     */
    private final int pageSize = 10;
    /**
     * Index of the last page asked for; 0 means none yet, so the next request asks for page 1.
     */
    private int pageIndex = 0;

    /**
     * Backing list for the adapter; appendItems and addItem add to it and then pass it to
     * adapter.setItems.
     */
    protected List<FanInfo> items = new ArrayList<>();

    protected FansListAdapter adapter;
    private ListView listView;
    private ViewGroup emptyContainer;
    private TextView tipText;
    private View errorView;
    private TextView refreshText;

    private LoadMoreListViewContainer loadMoreContainer;
    private PtrFrameLayout ptrFrame;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        de.greenrobot.event.EventBus.getDefault().register(this);
    }


    protected abstract int getFilterType();

    /**
     * pageIndex is raised when the request is built, not when it succeeds, so every call asks for
     * the page after the last one asked for. A failed request lowers it again so that page is asked
     * for once more.
     */
    private void requestFansPage() {
        FansListRequest request = new FansListRequest();
        request.getParams().setFilter(getFilterType());
        // Kept for the failure callback so handleMessage can tell whether this request is still
        // the newest one.
        final int requestedIndex = ++pageIndex;
        request.getPage().setIndex(requestedIndex);
        request.getPage().setCount(pageSize);

        request.send(new ResponseCallback<PagedList<FanInfo>>() {
            @Override
            public void onSuccess(PagedList<FanInfo> result) {
                Message message = Message.obtain();
                message.what = MSG_LOAD_SUCCESS;
                message.obj = result;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(Exception ex) {
                Message message = Message.obtain();
                message.what = MSG_LOAD_FAILURE;
                message.obj = ex;
                message.arg1 = requestedIndex;
                handler.sendMessage(message);
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOAD_SUCCESS:
                PagedList<FanInfo> result = (PagedList<FanInfo>) msg.obj;
                // RelationCountEvent gets 0 when the filter type is 0 and 1 for any other type,
                // together with the server's totalCount.
                de.greenrobot.event.EventBus.getDefault().post(new RelationCountEvent(getFilterType() == 0 ? 0 : 1, result.page.totalCount));

                // Ends the refresh animation on every success, whether the page came from a pull
                // or from load-more.
                ptrFrame.refreshComplete();

                // Page 1 replaces the list instead of adding to it, so a refresh never keeps old
                // rows.
                if (result.page.currPage == 1) {
                    items.clear();

                    if (result.list.size() < pageSize) {
                        //不足一页
                        loadMoreContainer.loadMoreFinish(false, false);
                    }
                }

                appendItems(result.list);

                // Example: with totalPage 3, page 2 reports more data and page 3 reports none; the
                // first argument is true only when this page came back empty. This call runs after
                // the short-first-page call above and overrides it.
                if (result.page.currPage >= result.page.totalPage) {
                    loadMoreContainer.loadMoreFinish(result.list.isEmpty(), false);// loaded all data
                } else {
                    loadMoreContainer.loadMoreFinish(result.list.isEmpty(), true);// has more data to load
                }

                // An empty page, even a later one, switches the empty view to the no-fans picture
                // and text and posts FansEmptyEvent.
                if (result.list.isEmpty()) {
                    errorView.setBackgroundResource(R.drawable.ic_no_fans);
                    tipText.setText(getResString(R.string.state_no_fans_data));

                    de.greenrobot.event.EventBus.getDefault().post(new FansEmptyEvent());
                }

                // The empty view is attached only after the first response, so the list shows no
                // empty or error state before any data has arrived.
                if (listView.getEmptyView() == null) {
                    listView.setEmptyView(emptyContainer);
                }
                break;
            case MSG_LOAD_FAILURE:
                // The error picture depends on the network state when the failure is handled, not
                // when the request failed.
                if (DeviceUtils.isNetworkAvailable()) {
                    errorView.setBackgroundResource(R.drawable.ic_server_down);
                } else {
                    errorView.setBackgroundResource(R.drawable.ic_network_unavailable);
                }
                tipText.setText(getResString(R.string.state_error_tip));
                // Example: pageIndex is 2, the request for page 3 fails, arg1 is 3, and pageIndex
                // goes back to 2. If refresh() ran in the meantime, pageIndex no longer equals
                // arg1, and the old failure leaves it alone.
                if (msg.arg1 == pageIndex) {
                    pageIndex--;
                }
                ptrFrame.refreshComplete();
                showError((Exception) msg.obj);

                if (listView.getEmptyView() == null) {
                    listView.setEmptyView(emptyContainer);
                }
                break;
        }

        return super.handleMessage(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so events keep arriving while only the view is
        // destroyed.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_fans_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        // Blank 46.5dp footer, added to the list only while some rows are checked; see
        // onEventMainThread.
        footerView = new View(getContext());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(getContext(), 46.5f));
        footerView.setLayoutParams(params);

        ptrFrame = (PtrFrameLayout) view.findViewById(R.id.load_more_list_view_ptr_frame);
        MaterialHeader header = new MaterialHeader(hostActivity);
        header.setColorSchemeColors(new int[]{getResources().getColor(R.color.main_color)});
        PtrFrameLayout.LayoutParams headerParams = new
                PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        header.setLayoutParams(headerParams);
        header.setPadding(0, DensityUtils.dpToPx(getContext(), 15), 0, DensityUtils.dpToPx(getContext(), 10));
        header.setPtrFrameLayout(ptrFrame);

        ptrFrame.setPinContent(true);
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);

        // The first load starts 100 ms after the views are built: autoRefresh leads to
        // onRefreshBegin, which calls refresh().
        ptrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrame.autoRefresh(false);
            }
        }, 100);

        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when listView is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });

        loadMoreContainer = (LoadMoreListViewContainer) view.findViewById(R.id.load_more_list_view_container);
        loadMoreContainer.useDefaultHeader();
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer container) {
                // Asks for pageIndex + 1, the page after whatever the last request asked for.
                requestFansPage();
            }
        });

        listView = (ListView) view.findViewById(R.id.list_view);
        adapter = new FansListAdapter(getContext(), items, listView);

        listView.setAdapter(adapter);
        // Multiple choice is on from the start; setSelectable later switches between this and
        // none.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In select mode a click only changes the checked state; FansCheckedChangedEvent lets
                // onEventMainThread add or drop the footer.
                if (adapter.isSelectMode()) {
                    de.greenrobot.event.EventBus.getDefault().post(new FansCheckedChangedEvent());
                    adapter.notifyDataSetChanged();
                } else {
                    // 进入个人空间
                    PageNavigator.openPersonalZoneNew(getContext(), adapter.getItemAt(position).getUid());
                    // Clears the row's new flag after opening the personal zone, then redraws so
                    // the row shows the change.
                    adapter.getItemAt(position).setIsNew(0);
                    adapter.notifyDataSetChanged();
                }

            }
        });

        initEmptyView();
    }

    public int getCount() {
        return adapter.getCount();
    }

    private void initEmptyView() {
        // Inflated without a parent, then added next to listView in the same parent and started as
        // GONE; setEmptyView later shows or hides it.
        emptyContainer = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.empty_view, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        emptyContainer.setLayoutParams(params);
        emptyContainer.setVisibility(View.GONE);

        tipText = (TextView) emptyContainer.findViewById(R.id.tip_tv);
        tipText.setText(getResString(R.string.state_no_fans_data));

        errorView = emptyContainer.findViewById(R.id.error_view);

        refreshText = (TextView) emptyContainer.findViewById(R.id.refresh_tv);
        refreshText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The refresh link on the empty or error view takes the same path as a pull:
                // autoRefresh leads to refresh().
                ptrFrame.autoRefresh();
            }

        });

        ((ViewGroup) listView.getParent()).addView(emptyContainer);
    }


    public void setSelectable(boolean selectable) {
        // The list's choice mode follows the adapter's select mode.
        adapter.setSelectMode(selectable);

        if (selectable) {
            listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        } else {
            listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        }

    }

    public void clearSelection() {
        listView.clearChoices();
    }

    /**
     * Returns 0 when the views have not been created yet, for example when a FansCheckedChangedEvent arrives
     * early.
     */
    public int getSelectedCount() {
        if (listView == null) {
            return 0;
        }
        return listView.getCheckedItemCount();
    }

    public long[] getSelectedIds() {
        // ListView returns an empty array when its adapter does not have stable ids.
        return listView.getCheckedItemIds();
    }

    public List<FanInfo> getSelectedItems() {
        SparseBooleanArray array = listView.getCheckedItemPositions();
        List<FanInfo> selectedItems = new ArrayList<>();

        // Example: rows 1 and 4 checked and row 2 unchecked again give keys 1, 2 and 4 with values
        // true, false and true, so rows 1 and 4 are returned, in ascending position order.
        for (int pos = 0; pos < array.size(); pos++) {
            // unchecked positions can stay in the array with a false value
            if (!array.valueAt(pos)) {
                continue;
            }
            int key = array.keyAt(pos);
            selectedItems.add(adapter.getItemAt(key));
        }

        return selectedItems;
    }

    public void removeSelected() {
        adapter.removeItems(getSelectedItems());
    }

    public void addItem(FanInfo item) {
        items.add(item);
        adapter.setItems(items);
    }

    public void removeFooter() {
        listView.removeFooterView(footerView);
    }

    private View footerView;

    @SuppressWarnings("unused")
    public void onEventMainThread(FansCheckedChangedEvent event) {
        int selectCount = getSelectedCount();

        // Adds the footer when the first row is checked and removes it when none remain; the
        // footer count check keeps the footer from being added twice. Before the views exist
        // getSelectedCount returns 0, and the listView null check then skips the removal.
        if (selectCount > 0 && listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footerView);
        } else if (selectCount == 0 && listView != null) {
            listView.removeFooterView(footerView);
        }
    }

    private void appendItems(final List<FanInfo> items) {
        this.items.addAll(items);
        adapter.setItems(this.items);
    }

    public void refresh() {
        // Resetting to 0 makes requestFansPage ask for page 1, and the success branch for page 1
        // clears items.
        pageIndex = 0;
        requestFansPage();
    }

}
