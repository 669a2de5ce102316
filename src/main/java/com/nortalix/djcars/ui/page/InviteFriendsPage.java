/*
 * Runs an Android screen for choosing friends to invite into a circle. Pull-to-refresh and
 * load-more fetch paged friend lists into the list, and server callbacks report back through
 * handler messages that handleMessage turns into list and empty-view updates. The chosen friends
 * are kept twice, as `selectedFriends` and as a row of avatar views, with the same index order.
 * This lets either side be removed by the other's index. "Complete" either returns the choice to
 * the caller or sends an invite request and then one chat message per friend, logging in to the
 * chat SDK first if needed.
 */
package com.nortalix.djcars.ui.page;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.remote.ApiException;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.UriRegistry;
import com.nortalix.djcars.remote.api.CircleInfoRequest;
import com.nortalix.djcars.remote.api.CircleInviteApi;
import com.nortalix.djcars.remote.api.HxUserInfoRequest;
import com.nortalix.djcars.remote.api.InviteFriendsListRequest;
import com.nortalix.djcars.remote.params.CommonParams;
import com.nortalix.djcars.remote.pojo.CircleInfoPojo;
import com.nortalix.djcars.remote.pojo.FriendsInfoPojo;
import com.nortalix.djcars.remote.pojo.HxAccountPojo;
import com.nortalix.djcars.remote.pojo.PagedList;
import com.nortalix.djcars.ui.adapter.InviteFriendsAdapter;
import com.nortalix.djcars.ui.adapter.selection.SelectionListener;
import com.nortalix.djcars.ui.dialog.LoadingDialog;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.util.AvatarLoader;
import com.nortalix.djcars.util.DensityUtils;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.ImageLoadUtils;
import com.nortalix.djcars.util.Logger;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import de.hdodenhof.circleimageview.CircleImageView;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请好友页面
 */
public class InviteFriendsPage extends BaseActivity implements View.OnClickListener {

    /**
     * Handler message codes: a friend page arrived, or the friend request failed.
     */
    private final int MSG_FRIENDS_OK = 0;
    private final int MSG_FRIENDS_FAIL = 1;

    /** 选择圈邀请好友结果的请求码 */
    private final int REQUEST_PICK_FRIEND = 100;

    private PtrFrameLayout refreshFrame;
    private LoadMoreListViewContainer loadMoreContainer;
    private ListView friendsListView;
    private InviteFriendsAdapter friendsAdapter;

    /**
     * Index of the last friend page requested. refreshFriends resets it to 0 and loadFriends
     * pre-increments it, so a refresh asks for page 1 and each load-more asks for the next page.
     */
    private int pageIndex;
    /**
     * Number of friends asked for per request.
     */
    private final int PAGE_SIZE = 11;

    private TextView completeText;
    private LinearLayout selectedFriendsLayout;
    private HorizontalScrollView selectedScrollView;

    /**
     * Chosen friends, index-aligned with the children of `selectedFriendsLayout`. Every add or
     * remove must touch both at the same index.
     */
    private ArrayList<FriendsInfoPojo> selectedFriends = new ArrayList<FriendsInfoPojo>();
    /**
     * All friends loaded so far across pages. It is cleared when page 1 arrives and grown by
     * appendFriends.
     */
    private List<FriendsInfoPojo> friendList = new ArrayList<FriendsInfoPojo>();
    private UserInfo currentUser;

    private CircleInfoPojo circleInfo;
    /**
     * Handler codes for the circle-info request that feeds the share flow.
     */
    private final int MSG_CIRCLE_INFO = 11;
    private final int MSG_CIRCLE_FAIL = 12;

    private String shareUrl, shareTargetUrl, shareTitle;
    private UMImage shareImage;
    /**
     * Starts as "" rather than null, so initShare can call trim() on it.
     */
    private String shareDesc = "";

    /**
     * True after the last friend request failed. While true, tapping the empty view starts a
     * reload.
     */
    private boolean loadFailed;
    private ImageView errorImage;
    private ViewGroup emptyView;
    private TextView tipText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hides the base toolbar; the layout brings its own cancel and complete controls.
        setShowToolbar(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_invite_friends);

        // This replaces the empty list from the field initializer with the caller's list. When the
        // extra is absent the result is null, and an empty list is used instead.
        selectedFriends = getIntent().getParcelableArrayListExtra("invite_friends");
        if (selectedFriends == null) {
            selectedFriends = new ArrayList<FriendsInfoPojo>();
        }
        // The current user is reused by the invite and chat-login steps that follow a tap on
        // complete.
        currentUser = MainApp.getInstance().getUserInfo();
        initViews();
        // Puts the common `vc` value onto this activity's own intent, so later reads of the intent
        // find it.
        getIntent().putExtra("vc", CommonParams.getIns().vc);
        // Page URL used as the share target link once circle info has loaded.
        shareUrl = UriRegistry.getPageUrl(this, "share_circle_index");
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every message coming back here ends a request, so any loading indicator is dismissed
        // first.
        dismissLoading();
        switch (msg.what) {

            case MSG_FRIENDS_OK:
                loadFailed = false;
                PagedList<FriendsInfoPojo> result = (PagedList<FriendsInfoPojo>) msg.obj;
                // Ends the pull-to-refresh animation whether the page came from a refresh or from
                // load-more.
                refreshFrame.refreshComplete();
                // Page 1 means a fresh load, so earlier pages are dropped before appending.
                if (result.page.currPage == 1) {
                    // 刷新数据
                    friendList.clear();
                    // A first page with fewer than 10 items is marked as having no more. The
                    // currPage/totalPage check below calls loadMoreFinish again, and that later
                    // call decides the final state.
                    if (result.list.size() < 10) {
                        loadMoreContainer.loadMoreFinish(false, false);
                    }
                }
                appendFriends(result.list);

                // loadMoreFinish(emptyResult, hasMore): more pages are allowed only while currPage
                // < totalPage. For example, currPage 1 of totalPage 3 gives (false, true), while
                // page 3 of 3 gives (false, false).
                if (result.page.currPage >= result.page.totalPage) {
                    loadMoreContainer.loadMoreFinish(result.list.isEmpty(), false);
                } else {
                    loadMoreContainer.loadMoreFinish(result.list.isEmpty(), true);
                }

                // An empty page switches the empty view to the "no friends" picture and text. The
                // view is only seen when the adapter has no rows.
                if (result.list.isEmpty()) {
                    errorImage.setImageResource(R.drawable.ic_no_friends);
                    tipText.setText(getResString(R.string.state_no_friends));
                }

                // The empty view is attached only after the first response, so it can't appear
                // while the first load is still running.
                if (friendsListView.getEmptyView() == null) {
                    friendsListView.setEmptyView(emptyView);
                }
                break;
            case MSG_FRIENDS_FAIL:
                // Marks the failure so a tap on the empty view retries, and picks the server-down
                // or no-network picture by checking connectivity now.
                loadFailed = true;
                if (DeviceUtils.isNetworkAvailable()) {
                    errorImage.setImageResource(R.drawable.ic_server_down);
                    tipText.setText(getResString(R.string.state_service_error));
                } else {
                    errorImage.setImageResource(R.drawable.ic_network_unavailable);
                    tipText.setText(getResString(R.string.state_network_unavailable_2));
                }
                refreshFrame.refreshComplete();
                Exception fe = (Exception) msg.obj;
                showServerError(fe);
                if (friendsListView.getEmptyView() == null) {
                    friendsListView.setEmptyView(emptyView);
                }
                break;
            // Circle info only arrives after row 1 was tapped. It is stored for shareToPlatform,
            // which reads its name, member count and image.
            case MSG_CIRCLE_INFO:
                circleInfo = (CircleInfoPojo) msg.obj;
                initShare();
                break;
        }
        return super.handleMessage(msg);
    }

    /**
     * 刷新选中状态
     */
    private void refreshSelectionState() {
        // Syncs the complete button, the avatar strip and the list's top padding with the
        // selection count. For example, 3 chosen friends give an enabled button showing 3 and a
        // visible strip. With 0, the button is disabled, the strip is hidden and the list gets its
        // top padding back.
        if (selectedFriends != null && selectedFriends.size() > 0) {
            completeText.setText(getString(R.string.control_complete_num, selectedFriends.size()));
            completeText.setEnabled(true);
            selectedScrollView.setVisibility(View.VISIBLE);
            friendsAdapter.setShowTopPadding(false);
        } else {
            completeText.setText(R.string.control_complete);
            completeText.setEnabled(false);
            selectedScrollView.setVisibility(View.GONE);
            friendsAdapter.setShowTopPadding(true);
        }
    }

    /**
     * Requests the next page (pageIndex + 1) of invitable friends for the circle id from the
     * intent (0 if absent) with filter 0. The result or error is posted to the handler, so list
     * updates happen in handleMessage.
     */
    private void loadFriends() {
        InviteFriendsListRequest inviteRequest = new InviteFriendsListRequest();
        inviteRequest.getInviteFriendsParam().setCircleId(getIntent().getLongExtra("circleId", 0));
        inviteRequest.getInviteFriendsParam().setFilter(0);
        inviteRequest.getPage().setIndex(++pageIndex);
        inviteRequest.getPage().setCount(PAGE_SIZE);
        inviteRequest.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                // Response callbacks may arrive off the UI thread, so both outcomes are sent as
                // handler messages rather than touching views here.
                postFriends((PagedList<FriendsInfoPojo>) responseObj);
            }

            @Override
            public void onFailure(Exception ex) {
                Message failMsg = Message.obtain();
                failMsg.what = MSG_FRIENDS_FAIL;
                failMsg.obj = ex;
                handler.sendMessage(failMsg);
            }

            public void postFriends(PagedList<FriendsInfoPojo> friends) {
                Message msg = Message.obtain();
                msg.what = MSG_FRIENDS_OK;
                msg.obj = friends;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Keeps a running list and hands the whole list to the adapter each time, so the adapter
     * always shows every page loaded so far.
     */
    private void appendFriends(List<FriendsInfoPojo> friends) {
        friendList.addAll(friends);
        friendsAdapter.replaceFriends(friendList);
    }

    private void initViews() {
        findViewById(R.id.cancel_tv).setOnClickListener(this);
        completeText = (TextView) findViewById(R.id.complete_tv);
        completeText.setOnClickListener(this);
        // Starts the label at a count of 0 before any selection is known.
        completeText.setText(getFormattedString(R.string.control_complete_num, 0));

        friendsListView = (ListView) findViewById(R.id.list_view);
        refreshFrame = (PtrFrameLayout) findViewById(R.id.load_more_list_view_ptr_frame);

        // 初始化刷新视图
        MaterialHeader header = new MaterialHeader(this);
        // Material-style pull header in the app's main color, full width and wrap-content height,
        // with 15dp top and 10dp bottom padding.
        header.setColorSchemeColors(new
                int[]{getResources().getColor(R.color.main_color)});
        header.setLayoutParams(new
                PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, DensityUtils.dpToPx(this, 15), 0, DensityUtils.dpToPx(this, 10));
        header.setPtrFrameLayout(refreshFrame);
        // 内容框固定不滑动
        refreshFrame.setPinContent(true);

        // 配置视图
        refreshFrame.setHeaderView(header);
        // Registering the header as a UI handler lets it animate with the pull progress.
        refreshFrame.addPtrUIHandler(header);

        // The first load is started as a refresh from the frame's message queue, after onCreate
        // has returned. onRefreshBegin then calls refreshFriends.
        refreshFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshFrame.autoRefresh(false);
            }
        }, 100);

        refreshFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                             View header) {
                // A pull-down counts as a refresh only when the list is already scrolled to its
                // top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, friendsListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshFriends();
            }
        });

        // Load-more fetches the next page without resetting pageIndex. Whether it fires again is
        // governed by the loadMoreFinish calls in handleMessage.
        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        loadMoreContainer.useDefaultHeader();
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer container) {
                loadFriends();
            }
        });

        // The adapter starts empty and is filled through replaceFriends as pages arrive.
        friendsAdapter = new InviteFriendsAdapter(this, new ArrayList<FriendsInfoPojo>());
        friendsListView.setAdapter(friendsAdapter);
        friendsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows 0 and 1 act as fixed entries. Row 0 opens friend search with the current
                // selection, and its pick returns in onActivityResult. Row 1 loads circle info,
                // which leads to the WeChat share.
                if (position == 0) {
                    PageNavigator.openSearchFriendsForResult(InviteFriendsPage.this,
                            getIntent().getLongExtra("circleId", -1), selectedFriends,
                            REQUEST_PICK_FRIEND);
                }
                if (position == 1) {
                    loadCircleInfo();
                }
            }
        });
        friendsAdapter.setSelectionListener(new SelectionListener() {
            @Override
            public void onItemSelected(int position) {
                // The adapter's checked flag for this friend shows which way the tap went. Checked
                // means it was just selected, so an avatar and list entry are appended at the end
                // to keep both collections aligned.
                final FriendsInfoPojo friend = friendsAdapter.getFriend(position);
                if (friendsAdapter.isChecked(friend.getUid())) {  // 当前好友被选中
                    addSelectedAvatar(friend.getUid(), friend.getAvatarUrl());
                    final FriendsInfoPojo tempFriend = friend;
                    selectedFriends.add(tempFriend);
                } else {  // 当前好友取消选中
                    // On unselect, the friend's index is found by uid, and the avatar view and
                    // list entry at that index are removed together. This works because both were
                    // appended in the same order.
                    int index = 0;
                    for (FriendsInfoPojo f : selectedFriends) {
                        if (f.getUid() == friend.getUid()) {
                            break;
                        }
                        index++;
                    }
                    selectedFriendsLayout.removeViewAt(index);
                    selectedFriends.remove(index);
                }
                refreshSelectionState();
            }
        });

        // Must run after friendsListView is assigned, because it attaches the empty view to the
        // list's parent.
        initEmptyView();

        // These lookups come before the loop below, which adds avatars to the strip and toggles
        // its visibility.
        selectedFriendsLayout = (LinearLayout) findViewById(R.id.selected_friends_ll);
        selectedScrollView = (HorizontalScrollView) findViewById(R.id.scroll_view);
        // 添加之前已被选中的朋友
        if (selectedFriends != null && selectedFriends.size() > 0) {
            // 尚未加载
            if (selectedFriendsLayout.getChildCount() != selectedFriends.size()) {
                for (FriendsInfoPojo friend : selectedFriends) {
                    friendsAdapter.setChecked(friend.getUid(), true);
                    addSelectedAvatar(friend.getUid(), friend.getAvatarUrl());
                }
                refreshSelectionState();
            }
        }
    }

    /**
     * 初始化“没有数据”视图
     */
    private void initEmptyView() {
        // Inflated without a parent and added by hand to the list's parent. It starts GONE until
        // handleMessage sets it as the list's empty view.
        emptyView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.invite_friends_empty_view, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(lp);
        emptyView.setVisibility(View.GONE);

        // The bottom margin is half of the status bar plus a 56dp action bar, which lifts the
        // content to look centered on the whole screen. For example, a 24px status bar and 168px
        // action bar (56dp at 3x) give a 96px margin.
        int statusBarHeight = DeviceUtils.getStatusBarHeight(this);
        int actionBarHeight = DensityUtils.dpToPx(this, 56);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ((LinearLayout) emptyView.findViewById(R.id.content_ll)).getLayoutParams();
        layoutParams.bottomMargin = (statusBarHeight + actionBarHeight) / 2;

        errorImage = (ImageView) emptyView.findViewById(R.id.error_view);
        tipText = (TextView) emptyView.findViewById(R.id.tip_tv);

        ((ViewGroup) friendsListView.getParent()).addView(emptyView);

        // Tapping the empty area retries only after a failure; an empty but successful result does
        // nothing.
        emptyView.findViewById(R.id.empty_view_container_fl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadFailed) {
                    refreshFrame.autoRefresh();
                }
            }
        });
    }

    /**
     * Resetting to 0 makes the next loadFriends request page 1, and the page-1 result clears
     * friendList in handleMessage.
     */
    private void refreshFriends() {
        pageIndex = 0;
        loadFriends();
    }

    /**
     * 增加选中的朋友头像
     */
    private void addSelectedAvatar(long uid, String avatarUrl) {
        // Builds a 40dp round avatar with an 8dp right gap and appends it as the last child of the
        // strip. Callers append the matching friend to selectedFriends so indexes stay aligned.
        final long tempUid = uid;
        int width = DensityUtils.dpToPx(this, 40);
        int height = width;
        CircleImageView avatarView = new CircleImageView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        lp.rightMargin = DensityUtils.dpToPx(this, 8);
        avatarView.setLayoutParams(lp);
        // Tapping an avatar unselects that friend. Its position in the strip is also its position
        // in selectedFriends, so both are removed at that index and the adapter row is unchecked
        // by uid.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                friendsAdapter.setChecked(tempUid, false);
                int index = selectedFriendsLayout.indexOfChild(v);
                selectedFriendsLayout.removeViewAt(index);
                selectedFriends.remove(index);
                refreshSelectionState();
            }
        });
        ImageLoadUtils.loadUrlWithFallbackDrawable(this, avatarUrl, avatarView,
                getResources().getDrawable(R.drawable.user_default));
        selectedFriendsLayout.addView(avatarView);

        // Scrolling is delayed so the new child has been laid out; then the strip shows its right
        // end, where the newest avatar sits.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                selectedScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_tv:
                onBackPressed();
                break;
            case R.id.complete_tv:
                // In result mode the current selection is handed back under the same
                // "invite_friends" key it was read from, and nothing is sent to the server.
                if (getIntent().getBooleanExtra("is_for_result", false)) {
                    Intent data = new Intent();
                    data.putParcelableArrayListExtra("invite_friends",
                            selectedFriends);
                    setResult(RESULT_OK, data);
                    onBackPressed();
                } else {
                    // Otherwise a non-empty selection starts the invite with a loading indicator,
                    // which later steps dismiss on success or failure. An empty selection just
                    // leaves the page.
                    if (selectedFriends.size() > 0) {
                        showLoading(false);
                        inviteFriends();
                    } else {
                        onBackPressed();
                    }
                }
                break;
        }
    }

    /**
     * 邀请好友加入圈子
     */
    private void inviteFriends() {

        // Copies the chosen uids in selection order into the array the invite request expects.
        long[] uids = new long[selectedFriends.size()];
        for (int i = 0; i < selectedFriends.size(); i++) {
            uids[i] = selectedFriends.get(i).getUid();
        }
        CircleInviteApi circleInviteApi = new CircleInviteApi();
        circleInviteApi.getRequest().setUids(uids);
        circleInviteApi.getRequest().setCircleId(getIntent().getLongExtra("circleId", -1));
        circleInviteApi.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                // After the server accepts the invite, chat messages need a logged-in chat
                // session. The steps are: use the existing session, or log in with the stored
                // password, or fetch the chat account first when no password is stored.
                if (EMChat.getInstance().isLoggedIn()) {
                    finishInvite();
                } else {
                    if (TextUtils.isEmpty(currentUser.getHxPwd())) {
                        fetchHxAccount();
                    } else {
                        loginHuanxin();
                    }
                }
            }

            @Override
            public void onFailure(final Exception ex) {
                // UI work from this callback is posted to the handler so it runs on the main
                // thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        showServerError(ex);
                    }
                });
            }
        });
    }

    /**
     * 完成邀请操作
     */
    private void finishInvite() {
        // One chat message per chosen friend. The circle id, avatar, name and the audit and host
        // flags come from the intent extras, with defaults of -1, null, null, 0 and 0 when absent.
        for (FriendsInfoPojo friend : selectedFriends) {
            sendInviteMessage(friend.getUid(), getIntent()
                            .getLongExtra("circleId", -1),
                    getIntent().getStringExtra("avatar_url"),
                    getIntent().getStringExtra("circleName"),
                    getIntent().getIntExtra("is_need_audit", 0),
                    getIntent().getIntExtra("is_host", 0));
        }
        // Send results are not awaited (their callbacks are empty), so the success toast and
        // finish follow straight after the messages are handed to the chat manager.
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                showToastById(R.string.state_invite_friends_success);
                finish();
            }
        });
    }

    /**
     * 登录环信
     */
    private void loginHuanxin() {
        // Logs in with the user's uid as the account name and the stored chat password. On
        // success, groups and conversations are loaded before the invite messages are sent.
        EMChatManager.getInstance().login(String.valueOf(currentUser.getUid()),
                currentUser.getHxPwd(),
                new EMCallBack() {

                    @Override
                    public void onSuccess() {
                        EMGroupManager.getInstance().loadAllGroups();
                        EMChatManager.getInstance().loadAllConversations();
                        finishInvite();
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int code, String message) {
                        Logger.error("login in hx fail( code:" + code
                                + ", message:" + message
                                + ")");
                        // The error callback is not assumed to be on the UI thread, so dialog and
                        // toast work go through runOnUiThread. The page then closes without
                        // sending messages, although the server invite already succeeded.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                showServerDown();
                                finish();
                            }
                        });
                    }
                });
    }

    /**
     * 从服务器获取用户环信帐号信息
     */
    private void fetchHxAccount() {
        // Fetches the user's chat account. On success it is saved and login follows. On failure
        // the page closes, except for status 400045, which schedules another attempt 5 seconds
        // later with no limit on retries.
        new HxUserInfoRequest().send(new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                saveHxAccount((HxAccountPojo) responseObj);
            }

            @Override
            public void onFailure(Exception ex) {
                if (ex instanceof ApiException) {
                    // 状态码 400045 时 5 秒后重试
                    if (((ApiException) ex).statusCode == 400045) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fetchHxAccount();
                            }
                        }, 5000);
                    } else {
                        dismissLoading();
                        showServerError(ex);
                        finish();
                    }
                } else {
                    dismissLoading();
                    showServerError(ex);
                    finish();
                }
            }

            // Stores the chat id and password on the shared current user and persists it, so later
            // invites can skip this fetch and log in directly.
            public void saveHxAccount(HxAccountPojo hxAccount) {
                currentUser.setHxId(hxAccount.getHxId());
                currentUser.setHxPwd(hxAccount.getHxPwd());
                AvatarLoader.saveUserInfo(currentUser);
                loginHuanxin();
            }
        });
    }


    /**
     * Sends a text message whose body is a single space to the uid passed as fromUid. The useful
     * data is in attributes: the current user's avatar and nickname, the circle details, the host
     * and audit flags, and msgType 3.
     */
    private void sendInviteMessage(long fromUid, long circleId, String circleAvatarUrl,
                                   String circleName, int isNeedAudit, int isInviteByHost) {
        UserInfo user = MainApp.getInstance().getUserInfo();
        EMMessage message = EMMessage.createTxtSendMessage(" ", String.valueOf(fromUid));
        message.setAttribute("avatarUrl", user.getAvatarUrl());
        message.setAttribute("nickname", user.getNickName());
        message.setAttribute("circleId", circleId);
        message.setAttribute("circleAvatarUrl", circleAvatarUrl);
        message.setAttribute("circleName", circleName);
        message.setAttribute("isInviteByHost", isInviteByHost);
        message.setAttribute("isNeedAudit", isNeedAudit);
        message.setAttribute("msgType", 3);
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onProgress(int i, String s) {

            }
        });

    }

    /**
     * 加载圈子信息
     */
    private void loadCircleInfo() {
        // Asks for circle details by the intent's circle id (0 if absent). Success goes to the
        // handler as MSG_CIRCLE_INFO, which calls initShare.
        CircleInfoRequest circleInfoRequest = new CircleInfoRequest();
        circleInfoRequest.getCircleInfoParam().setCircleId(getIntent().getLongExtra("circleId", 0));
        circleInfoRequest.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                postCircleInfo((CircleInfoPojo) responseObj);
            }

            @Override
            public void onFailure(Exception ex) {
                Message failMsg = Message.obtain();
                failMsg.what = MSG_CIRCLE_FAIL;
                failMsg.obj = ex;
                handler.sendMessage(failMsg);
            }

            public void postCircleInfo(CircleInfoPojo data) {
                Message msg = Message.obtain();
                msg.what = MSG_CIRCLE_INFO;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PICK_FRIEND:
                if (resultCode == RESULT_OK) {
                    // The search screen returns a single friend. The friend is added only if no
                    // selected friend has the same uid, so picking someone already chosen changes
                    // nothing.
                    FriendsInfoPojo pickedFriend = data.getParcelableExtra("selected_friend");
                    boolean isExist = false;
                    for (FriendsInfoPojo friend : selectedFriends) {
                        if (friend.getUid() == pickedFriend.getUid()) {
                            isExist = true;
                        }
                    }
                    if (!isExist) {
                        // Checks the row and refreshes the list, then appends the avatar and the
                        // list entry in the same order to keep the index alignment.
                        friendsAdapter.setChecked(pickedFriend.getUid(), true);
                        friendsAdapter.notifyDataSetChanged();
                        addSelectedAvatar(pickedFriend.getUid(), pickedFriend.getAvatarUrl());
                        selectedFriends.add(pickedFriend);
                        refreshSelectionState();
                    }
                }
                break;
        }
    }

    /**
     * Starts the WeChat share, then fills fallback title, link, description and image from app
     * resources for any share field that is still empty.
     */
    private void initShare() {
        shareToPlatform(SHARE_MEDIA.WEIXIN);
        if (TextUtils.isEmpty(shareTitle)) {
            shareTitle = getString(R.string.app_name);
        }
        if (TextUtils.isEmpty(shareTargetUrl)) {
            shareTargetUrl = getString(R.string.app_down);
        }
        if (TextUtils.isEmpty(shareDesc.trim())) {
            shareDesc = getString(R.string.app_desc);
        }
        if (shareImage == null) {
            shareImage = new UMImage(this, R.drawable.ic_launcher);
        }
        // The share SDK shows this dialog while a share is in progress.
        Config.dialog = new LoadingDialog(this, false);
        ActivityCompat.requestPermissions(this, new String[]{Manifest
                .permission.ACCESS_FINE_LOCATION, Manifest.permission
                .CALL_PHONE, Manifest.permission.READ_LOGS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission
                .WRITE_EXTERNAL_STORAGE, Manifest.permission
                .SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW,
                Manifest.permission.GET_ACCOUNTS}, 100);

    }

    /**
     * Shares only if WeChat is installed; otherwise a toast names WeChat as missing. The default
     * title quotes the circle name. The default text gives the name and member count, so a circle
     * with 12 members reads as having 12 members and invites the user to join.
     */
    private void shareToPlatform(SHARE_MEDIA media) {
        // 判断是否已安装微信
        boolean isInstalled = UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN);
        if (isInstalled) {
            ShareAction shareAction = new ShareAction(this);
            shareAction.setPlatform(media);
            String defaultTitle = "Ta给你分享了圈子\"" + circleInfo.getCircleName() + "\"";
            String defaultDesc = "\"" + circleInfo.getCircleName() + "\"已有"
                    + circleInfo.getCircleMember() + "个圈友啦,等待你的加入";
            // Uses the circle's image and the share page URL, overwriting any earlier share image
            // and target link.
            shareImage = new UMImage(this, circleInfo.getCircleUrl());
            shareTargetUrl = shareUrl;
            String title, text;
            switch (media) {
                default:
                    title = defaultTitle;
                    text = defaultDesc;
                    break;
                // For WeChat Moments, a description that differs from the app's stock description
                // (ignoring case) becomes both title and text. Otherwise the default title is used
                // for both.
                case WEIXIN_CIRCLE:
                    if (!getString(R.string.app_desc).equalsIgnoreCase(shareDesc)) {
                        title = shareDesc;
                    } else {
                        title = defaultTitle;
                    }
                    text = title;
                    break;
            }
            shareAction.withTitle(title).withText(text)
                    .withTargetUrl(shareTargetUrl).withMedia(shareImage).share();
        } else {
            showToast(getFormattedString(R.string.state_share_uninstall_tip,
                    getResString(R.string.share_item_we_chat)));
        }
    }
}
