/*
 * Shows a paged, pull-to-refresh list of users that can be mentioned, lets the user tick several,
 * and returns the ticks to the caller as the "selected_at_users" extra. Each load goes through
 * loadNextPage, whose network callback posts a Message back to handleMessage. handleMessage merges
 * the page into atUsers and updates the load-more footer and the empty view. pageIndex is shared
 * by refresh, load-more and the failure path: it is raised before a request and lowered again if
 * that same request fails. Ticks live in selectedUsers, kept in step with the adapter's check
 * state; a pick on the search page instead replaces them with that one user and finishes at once.
 */
package com.nortalix.djcars.ui.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.api.AtListApi;
import com.nortalix.djcars.remote.pojo.AtUserInfoPojo;
import com.nortalix.djcars.remote.pojo.PagedList;
import com.nortalix.djcars.ui.adapter.AtUserAdapter;
import com.nortalix.djcars.ui.adapter.selection.SelectionListener;
import com.nortalix.djcars.ui.page.base.BaseActivity;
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
import java.util.Iterator;
import java.util.List;

/*
 * 选择要@的用户。
 */
public class AtListPage extends BaseActivity implements View.OnClickListener {

    /**
     * Image and text (with errorText) inside emptyView; handleMessage switches them between the
     * server-down, no-network and no-friends states.
     */
    private ImageView errorImage;
    private ListView listView;
    private AtUserAdapter adapter;

    /**
     * Footer container that drives load-more: its onLoadMore calls loadNextPage, and handleMessage
     * reports back through loadMoreFinish(emptyResult, hasMore).
     */
    private LoadMoreListViewContainer loadMoreContainer;

    /**
     * Pull-to-refresh frame; a pull starts refresh(), and both message branches call
     * refreshComplete so the header retracts whether the load worked or not.
     */
    private PtrFrameLayout ptrFrame;

    private TextView confirmButton; // 完成按钮

    // 搜索@用户页的请求码
    private final int REQUEST_CODE_INPUT = 100;
    /**
     * Values of Message.what that route network results from the callback to handleMessage.
     */
    private final int MSG_FAILURE = 0;
    private final int MSG_SUCCESS = 1;
    /**
     * Rows asked for per request. A first page with fewer than PAGE_SIZE - 1 (10) rows also calls
     * loadMoreContainer.loadMoreFinish(false, false).
     */
    private final int PAGE_SIZE = 11;
    /**
     * 1-based index of the most recently requested page; 0 means the next request asks for page 1.
     */
    private int pageIndex;
    /**
     * Set by the last result; while true, tapping the empty view starts a new refresh.
     */
    private boolean hasError;
    private TextView errorText;
    private ViewGroup emptyView;

    /**
     * All rows loaded so far, in page order; cleared when page 1 arrives and passed whole to the
     * adapter after each page.
     */
    private List<AtUserInfoPojo> atUsers = new ArrayList<AtUserInfoPojo>();

    private ArrayList<AtUserInfoPojo> selectedUsers = new ArrayList<AtUserInfoPojo>(); // 选中的被@用户

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithBase(R.layout.page_at_list, false);
        // Views must exist before any load, because handleMessage writes to ptrFrame,
        // loadMoreContainer and the empty view.
        initViews();
        loadNextPage();
    }

    private void loadNextPage() {
        AtListApi api = new AtListApi();
        api.getPage().setCount(PAGE_SIZE);
        // Increments first, so pageIndex already names the page in flight, and requestedIndex
        // keeps that number for the failure message. Example: after pages 1 and 2 have loaded,
        // pageIndex becomes 3 and page 3 is asked for.
        final int requestedIndex = ++pageIndex;
        api.getPage().setIndex(requestedIndex);
        api.send(new ResponseCallback<PagedList<AtUserInfoPojo>>() {
            @Override
            public void onSuccess(PagedList<AtUserInfoPojo> entity) {
                sendSuccess(entity);
            }

            public void sendSuccess(PagedList<AtUserInfoPojo> entity) {
                // Results travel as Messages to handler instead of touching views here, so
                // handleMessage does the UI work on the thread of that handler's looper.
                Message msg = Message.obtain();
                msg.what = MSG_SUCCESS;
                msg.obj = entity;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Exception e) {
                Message msg = Message.obtain();
                msg.what = MSG_FAILURE;
                msg.obj = e;
                // arg1 carries the page this request asked for, so handleMessage can tell whether
                // a newer request has already moved pageIndex.
                msg.arg1 = requestedIndex;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_FAILURE:
                hasError = true;
                // Rolls back only if no later request changed pageIndex. Example: page 3 fails
                // while pageIndex is still 3, so it drops to 2 and the next load-more asks for
                // page 3 again; if a refresh had meanwhile reset it and sent page 1, pageIndex is
                // 1, not 3, and stays.
                if (pageIndex == msg.arg1) {
                    pageIndex = msg.arg1 - 1;
                }
                // Chooses the message: a network connection present means the server side failed,
                // none means the device is offline.
                if (DeviceUtils.isNetworkAvailable()) {
                    errorImage.setImageResource(R.drawable.ic_server_down);
                    errorText.setText(getResString(R.string.state_service_error));
                } else {
                    errorImage.setImageResource(R.drawable.ic_network_unavailable);
                    errorText.setText(getResString(R.string.state_network_unavailable_2));
                }
                ptrFrame.refreshComplete();
                showServerError((Exception) msg.obj);
                // Attached on the first result; from then on the ListView itself shows emptyView
                // whenever the adapter has no rows.
                if (listView.getEmptyView() == null) {
                    listView.setEmptyView(emptyView);
                }
                break;
            case MSG_SUCCESS:
                hasError = false;
                PagedList<AtUserInfoPojo> pagedList = (PagedList<AtUserInfoPojo>) msg.obj;
                ptrFrame.refreshComplete();
                // Page 1 means a fresh load or a refresh, so earlier rows are dropped before
                // appending; a short first page (under 10 rows) also ends load-more here.
                if (pagedList.page.currPage == 1) {
                    atUsers.clear();
                    if (pagedList.list.size() < PAGE_SIZE - 1) {
                        loadMoreContainer.loadMoreFinish(false, false);
                    }
                }
                appendUsers(pagedList.list);
                // The last page is reached when currPage >= totalPage: with totalPage 3, hasMore
                // is true after page 2 and false after page 3. The first argument flags an empty
                // result.
                if (pagedList.page.currPage >= pagedList.page.totalPage) {
                    // "全部加载完毕"显示
                    loadMoreContainer.loadMoreFinish(pagedList.list.isEmpty(), false);
                } else {
                    loadMoreContainer.loadMoreFinish(pagedList.list.isEmpty(), true);
                }

                // 加载的数据为空时，再统一处理
                if (pagedList.list.isEmpty()) {
                    // Only the picture and text change here; the ListView decides from the
                    // adapter's row count whether emptyView is visible.
                    errorImage.setImageResource(R.drawable.ic_no_friends);
                    errorText.setText(getResString(R.string.state_no_friends));
                }

                if (listView.getEmptyView() == null) {
                    listView.setEmptyView(emptyView);
                }
                break;
        }
        // The base class also receives every message, after this page's own handling.
        return super.handleMessage(msg);
    }

    /**
     * Appends to the shared atUsers list and hands that same list to the adapter, so the adapter
     * sees every page loaded since the last page 1.
     */
    private void appendUsers(List<AtUserInfoPojo> newUsers) {
        atUsers.addAll(newUsers);
        adapter.setUsers(atUsers);
    }

    protected void initViews() {
        findViewById(R.id.home).setOnClickListener(this);

        confirmButton = (TextView) findViewById(R.id.complete_tv);
        confirmButton.setOnClickListener(this);
        // Starts at a count of 0 to match the empty selectedUsers.
        confirmButton.setText(getFormattedString(R.string.control_confirm_count, 0));

        // 刷新控件
        listView = (ListView) findViewById(R.id.list_view);
        ptrFrame = (PtrFrameLayout) findViewById(R.id.load_more_list_view_ptr_frame);
        final MaterialHeader apaInApp = new MaterialHeader(this);
        apaInApp.setColorSchemeColors(new int[]{getResources().getColor(R.color.main_color)});
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with the header's own height.
        apaInApp.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        apaInApp.setPadding(0, DensityUtils.dpToPx(this, 15.0f), 0, DensityUtils.dpToPx(this, 10.0f));
        apaInApp.setPtrFrameLayout(ptrFrame);
        // Pinned content stays still while the header slides over it, and the header is registered
        // as a UI handler so it follows the pull.
        ptrFrame.setPinContent(true);
        ptrFrame.setHeaderView(apaInApp);
        ptrFrame.addPtrUIHandler(apaInApp);
        // Posted with a 100 ms delay so the frame is laid out before autoRefresh starts a refresh,
        // which reaches refresh() through onRefreshBegin.
        ptrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrame.autoRefresh(false);
            }
        }, 100);

        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull only starts a refresh when the list cannot scroll further up, that is,
                // when it is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });

        //加载更多
        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        loadMoreContainer.useDefaultHeader();
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer frame) {
                loadNextPage();
            }
        });

        // The adapter starts empty; rows arrive through appendUsers.
        adapter = new AtUserAdapter(this, new ArrayList<AtUserInfoPojo>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a tap on row 0 reacts: it opens the search page under REQUEST_CODE_INPUT
                // and forwards the caller's is_input flag, and onActivityResult handles the
                // answer.
                boolean isInput = getIntent().getBooleanExtra("is_input", false);
                if (position == 0) {
                    PageNavigator.openSearchAtUserForResult(AtListPage.this, REQUEST_CODE_INPUT, isInput);
                }
            }
        });

        adapter.setSelectListener(new SelectionListener() {
            @Override
            public void onItemSelected(int position) {
                AtUserInfoPojo atUser = adapter.getUser(position);
                // The adapter's check state is read after the tap, so checked means just selected
                // and unchecked means just deselected.
                if (adapter.isChecked(atUser.getUid())) {
                    selectedUsers.add(atUser);
                } else {
                    // Walks selectedUsers to the first entry with the same uid and removes it by
                    // position, so removal follows the uid rather than object identity.
                    int index = 0;
                    for (AtUserInfoPojo user : selectedUsers) {
                        if (user.getUid() == atUser.getUid()) {
                            break;
                        }
                        index++;
                    }
                    selectedUsers.remove(index);
                }
                updateConfirmButton();
            }
        });

        initEmptyView();
    }

    /**
     * Shows the selection count in the confirm button and enables it only when at least one user
     * is selected; for example, 2 selected gives the count 2 and an enabled button.
     */
    private void updateConfirmButton() {
        if ((selectedUsers != null) && selectedUsers.size() > 0) {
            confirmButton.setText(getString(R.string.control_confirm_count, selectedUsers.size()));
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setText(getString(R.string.control_confirm_count, 0));
            confirmButton.setEnabled(false);
        }
    }

    private void initEmptyView() {
        // Inflated without a parent, so its layout params are set by hand to fill the space.
        emptyView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.invite_friends_empty_view, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(layoutParams);
        // Stays hidden until the ListView, once emptyView is set as its empty view, shows it for
        // an empty adapter.
        emptyView.setVisibility(View.GONE);

        LinearLayout contentContainerLL = (LinearLayout) emptyView.findViewById(R.id.content_ll);
        // The bottom margin is half of the status bar height plus 56 dp; for example, a 48 px
        // status bar at 2x density gives (48 + 112) / 2 = 80 px.
        FrameLayout.LayoutParams contentLayoutParams
                = (FrameLayout.LayoutParams) contentContainerLL.getLayoutParams();
        // 调高空白布局中心点的位置
        contentLayoutParams.bottomMargin = (DeviceUtils.getStatusBarHeight(this)
                + DensityUtils.dpToPx(this, 56.0f)) / 2;
        errorImage = (ImageView) emptyView.findViewById(R.id.error_view);
        errorText = (TextView) emptyView.findViewById(R.id.tip_tv);
        ((ViewGroup) listView.getParent()).addView(emptyView);
        // A tap retries only after a failed load; after an empty but successful load it does
        // nothing.
        emptyView.findViewById(R.id.empty_view_container_fl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasError) {
                    ptrFrame.autoRefresh();
                }
            }
        });
    }

    /**
     * 刷新列表数据
     */
    private void refresh() {
        // Resetting to 0 makes loadNextPage request page 1, whose success clears atUsers.
        pageIndex = 0;
        loadNextPage();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result from the search page opened with REQUEST_CODE_INPUT is handled;
        // other request codes and a cancel are ignored.
        if ((requestCode == REQUEST_CODE_INPUT) && (resultCode == RESULT_OK)) {
            // 返回数据
            long uid = data.getLongExtra("uid", 0);
            String nickname = data.getStringExtra("nickname");
            String avatarUrl = data.getStringExtra("avatar_url");
            int isKol = data.getIntExtra("is_kol", 0);
            int isFamous = data.getIntExtra("is_famous", 0);
            boolean isInput = data.getBooleanExtra("is_input", false);

            // 重新封装一个返回 Intent
            Intent intent = new Intent();
            // Copies each search-page extra into a fresh result, with the same defaults (0 or
            // false) for missing values.
            intent.putExtra("uid", uid);
            intent.putExtra("nickname", nickname);
            intent.putExtra("is_input", isInput);
            intent.putExtra("avatar_url", avatarUrl);
            intent.putExtra("is_kol", isKol);
            intent.putExtra("is_famous", isFamous);

            // 选中的用户
            selectedUsers.clear();
            // The search choice replaces any ticks made on this page, so the caller gets exactly
            // one user in selected_at_users.
            AtUserInfoPojo atUser = new AtUserInfoPojo(uid, nickname, avatarUrl, isKol, isFamous);
            selectedUsers.add(atUser);
            intent.putParcelableArrayListExtra("selected_at_users", selectedUsers);
            setResult(RESULT_OK, intent);
            // Finishes at once, so the search result goes straight back to whoever opened this
            // page.
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home:
                onBackPressed();
                break;
            case R.id.complete_tv:
                // setResult has to come before onBackPressed, which by default finishes the page
                // and delivers whatever result is set at that moment; is_input is echoed from the
                // launching Intent.
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("selected_at_users", selectedUsers);
                intent.putExtra("is_input", getIntent().getBooleanExtra("is_input", false));
                setResult(RESULT_OK, intent);
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
