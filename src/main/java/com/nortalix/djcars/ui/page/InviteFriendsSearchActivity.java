/*
 * Searches the friends that can be invited into the circle given by the "circleId" extra, and
 * returns one chosen friend. Each edit that leaves the field non-empty triggers a pull-to-refresh,
 * which resets the page counter and loads page 1. Scrolling to the end loads the next page.
 * Request callbacks post the result to handleMessage through the base class handler. handleMessage
 * replaces or extends allFriends, updates the load-more state, and sets the empty view's image and
 * text for no results or errors. pageIndex is incremented before each request and decremented on
 * failure, so a retry asks for the same page.
 */
package com.nortalix.djcars.ui.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.api.InviteFriendsListApi;
import com.nortalix.djcars.remote.pojo.FriendsInfoPojo;
import com.nortalix.djcars.remote.pojo.PagedList;
import com.nortalix.djcars.ui.adapter.FriendsInviteAdapter;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.util.DensityUtils;
import com.nortalix.djcars.util.DeviceUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;
import java.util.List;

@EActivity
public class InviteFriendsSearchActivity extends BaseActivity {

    @ViewById(R.id.keyword_et)
    EditText keywordEditText;

    private ViewGroup emptyView;
    private ImageView errorImage;
    private TextView tipText;
    private boolean loadFailed;
    /**
     * Serves two roles: the value pageIndex is reset to, and the message code for a successful
     * load (case 0 in handleMessage).
     */
    private final int startPage = 0;
    private int pageIndex;

    /**
     * Message code for a failed load.
     */
    private final int errorWhat = 2;

    /**
     * Number of friends requested per page; the page-1 check in handleMessage compares against
     * pageSize - 1.
     */
    private final int pageSize = 11;
    @ViewById(R.id.load_more_list_view_ptr_frame)
    PtrClassicFrameLayout ptrFrameLayout;
    @ViewById(R.id.list_view)
    ListView listView;
    @ViewById(R.id.load_more_list_view_container)
    LoadMoreListViewContainer loadMoreContainer;
    private FriendsInviteAdapter friendsAdapter;
    /**
     * Friends the caller passed under "invite_friends"; they are handed to the adapter. The list
     * is null if the extra is absent.
     */
    private ArrayList<FriendsInfoPojo> invitedFriends;
    /**
     * Results accumulated over pages; cleared whenever page 1 arrives.
     */
    private List<FriendsInfoPojo> allFriends = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setShowToolbar(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_search_friends);
        invitedFriends = getIntent().getParcelableArrayListExtra("invite_friends");
        initViews();
    }

    private void initViews() {
        MaterialHeader header = new MaterialHeader(this);
        header.setColorSchemeColors(new int[]{getResources().getColor(R.color.main_color)});
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The header gets 15dp of top padding and
        // 10dp of bottom padding.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, DensityUtils.dpToPx(this, 15.0F), 0, DensityUtils.dpToPx(this, 10.0F));
        header.setPtrFrameLayout(ptrFrameLayout);
        ptrFrameLayout.setPinContent(true);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh is allowed only when the list can't scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh restarts at page 1, while load-more continues from the current page.
                refreshFriends();
            }
        });
        loadMoreContainer.useDefaultHeader();
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreView) {
                loadFriends();
            }
        });

        // The adapter starts empty and is filled through appendFriends.
        friendsAdapter = new FriendsInviteAdapter(this, new ArrayList<FriendsInfoPojo>(), invitedFriends);
        listView.setAdapter(friendsAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FriendsInfoPojo selected = friendsAdapter.getFriend(position);
                // Only a friend with isInCircle 0 and a joinState other than 2 can be picked;
                // tapping anyone else does nothing. The pick is returned under "selected_friend".
                if (selected.getIsInCircle() == 0 && selected.getJoinState() != 2) {
                    Intent result = new Intent();
                    result.putExtra("selected_friend", selected);
                    setResult(RESULT_OK, result);
                    finish();
                }
            }
        });

        initEmptyView();

        keywordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field starts no request, so the previous results stay on screen.
                if (s.length() != 0) ptrFrameLayout.autoRefresh();
            }
        });
    }

    private void initEmptyView() {
        // The empty view is inflated, added to the list's parent, and kept hidden until
        // handleMessage attaches it with setEmptyView.
        emptyView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.invite_friends_empty_view, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(layoutParams);
        emptyView.setVisibility(View.GONE);

        FrameLayout.LayoutParams contentParams
                = (FrameLayout.LayoutParams) ((LinearLayout) emptyView.findViewById(R.id.content_ll)).getLayoutParams();
        // Half of the status bar height plus 56dp. For example, 72px plus 168px at 3x density
        // gives (72 + 168) / 2 = 120px.
        contentParams.bottomMargin = (DeviceUtils.getStatusBarHeight(this) + DensityUtils.dpToPx(this, 56.0F)) / 2;
        errorImage = (ImageView) emptyView.findViewById(R.id.error_view);
        tipText = (TextView) emptyView.findViewById(R.id.tip_tv);
        ViewGroup viewGroup = (ViewGroup) listView.getParent();
        viewGroup.addView(emptyView);
        emptyView.findViewById(R.id.empty_view_container_fl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty view retries only after a failed load.
                if (loadFailed) ptrFrameLayout.autoRefresh();
            }
        });
    }

    private void refreshFriends() {
        // Reset to 0 so that the pre-increment in loadFriends requests page 1.
        pageIndex = startPage;
        loadFriends();
    }

    private void loadFriends() {
        InviteFriendsListApi request = new InviteFriendsListApi();
        // Defaults to circle 0 when the extra is missing.
        request.getInviteFriendsParam().setCircleId(getIntent().getLongExtra("circleId", 0L));
        request.getInviteFriendsParam().setFilter(0);
        // The trimmed keyword is sent, while the adapter later gets the untrimmed text for
        // highlighting.
        request.getInviteFriendsParam().setKeyword(keywordEditText.getText().toString().trim());
        // Pre-increment: 0 becomes 1 on a refresh, and n becomes n + 1 on load-more.
        request.getPage().setIndex(++pageIndex);
        request.getPage().setCount(pageSize);

        request.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                sendSuccess((PagedList<FriendsInfoPojo>) response);
            }

            public void sendSuccess(PagedList<FriendsInfoPojo> friends) {
                Message message = Message.obtain();
                message.what = startPage;
                message.obj = friends;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(Exception e) {
                Message msg = Message.obtain();
                msg.what = errorWhat;
                msg.obj = e;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                loadFailed = false;
                friendsAdapter.setKeyword(keywordEditText.getText().toString());
                PagedList<FriendsInfoPojo> pagedList = (PagedList<FriendsInfoPojo>) msg.obj;
                ptrFrameLayout.refreshComplete();
                // Page 1 means a fresh search, so earlier results are dropped. Fewer than pageSize
                // - 1 = 10 items marks load-more as finished with nothing more.
                if (pagedList.page.currPage.intValue() == 1) {
                    allFriends.clear();
                    if (pagedList.list.size() < pageSize - 1) loadMoreContainer.loadMoreFinish(false, false);
                }
                appendFriends(pagedList.list);
                // currPage at or past totalPage means no more pages, and the second argument is
                // "has more". For example, currPage 2 with totalPage 3 keeps load-more enabled.
                if (pagedList.page.currPage >= pagedList.page.totalPage) {
                    loadMoreContainer.loadMoreFinish(pagedList.list.isEmpty(), false);
                } else {
                    loadMoreContainer.loadMoreFinish(pagedList.list.isEmpty(), true);
                }

                // An empty page switches the empty view to the no-result image and text; ListView
                // shows it only while the adapter has no rows.
                if (pagedList.list.isEmpty()) {
                    errorImage.setImageResource(R.drawable.ic_no_result);
                    tipText.setText(getResString(R.string.state_no_result));
                }

                // Attached on the first response, so the empty view never shows before a result or
                // an error arrives.
                if (listView.getEmptyView() == null) listView.setEmptyView(emptyView);
                break;

            case errorWhat:
                loadFailed = true;
                // The image and text depend on whether the device has a network connection.
                if (DeviceUtils.isNetworkAvailable()) {
                    errorImage.setImageResource(R.drawable.ic_server_down);
                    tipText.setText(getResString(R.string.state_service_error));
                } else {
                    errorImage.setImageResource(R.drawable.ic_network_unavailable);
                    tipText.setText(getResString(R.string.state_network_unavailable_2));
                }
                ptrFrameLayout.refreshComplete();
                // Undoes the pre-increment so the next attempt asks for the same page. For
                // example, a failed request for page 3 puts pageIndex back to 2.
                pageIndex--;
                // "has more" stays true so the user can scroll to retry.
                loadMoreContainer.loadMoreFinish(false, true);
                showServerError((Exception) msg.obj);
                if (listView.getEmptyView() == null) listView.setEmptyView(emptyView);
                break;

            default:
                break;
        }
        return super.handleMessage(msg);
    }

    private void appendFriends(List<FriendsInfoPojo> friends) {
        // The whole accumulated list is passed to the adapter each time.
        allFriends.addAll(friends);
        friendsAdapter.setFriends(allFriends);
    }

    @Click(R.id.cancel_tv)
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_tv:
                onBackPressed();
                break;
        }
    }
}
