/*
 * Shows the signed-in user's own profile page: a header with a background image, avatar, name,
 * rank badge and counters, plus unread badges for messages, fans, wallet and Q&A. onCreate takes
 * the cached user from MainApp and registers on EventBus. The view is inflated once and reused,
 * and initOnce sets up the scroll fade and crop size a single time. Each onResume asks the server
 * for a fresh profile and rereads the stored notice counts; the profile callback saves the result
 * and redraws on the UI thread. Tapping the background starts an image pick and crop, uploads the
 * JPEG, then registers the uploaded file as the new background.
 */
package com.nortalix.djcars.ui.frag;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.event.AnswerSendStateEvent;
import com.nortalix.djcars.event.NoticeCountChangedEvent;
import com.nortalix.djcars.db.dao.SystemInfoDao;
import com.nortalix.djcars.db.model.Notice;
import com.nortalix.djcars.db.model.SystemInfo;
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.remote.ApiException;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.ArgValueProvider;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.UriRegistry;
import com.nortalix.djcars.remote.api.PersonalZoneBackgroundRequest;
import com.nortalix.djcars.remote.api.UserInfoRequest;
import com.nortalix.djcars.remote.pojo.FileInfo;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.widget.BadgeView;
import com.nortalix.djcars.ui.widget.ObservableScrollView;
import com.nortalix.djcars.ui.widget.ScaleTextView;
import com.nortalix.djcars.util.AvatarLoader;
import com.nortalix.djcars.util.DensityUtils;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.FileUploader;
import com.nortalix.djcars.util.ImageLoadUtils;
import com.nortalix.djcars.util.ImageUtils;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.StatusBarUtil;
import com.nortalix.djcars.util.ThreadUtil;
import com.nortalix.djcars.util.ToastUtils;
import com.nortalix.djcars.util.easeui.EaseChatHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.litepal.crud.DataSupport;

import de.greenrobot.event.EventBus;

@EFragment
public class MineFragment extends ImagePickerFrag {

    /**
     * Scroll offset at which the title bar switches from the light to the dark style; set in
     * initScrollEffect and shifted down by the status bar height on KitKat and later.
     */
    private int titleFadeStart;

    /**
     * Guards initOnce so the scroll setup and first draw run once per fragment instance, even
     * though rootView outlives individual view creations.
     */
    private boolean initialized;

    @ViewById(R.id.title_bar_fl)
    FrameLayout titleBar;

    @ViewById(R.id.setting_ib)
    ImageButton settingButton;

    @ViewById(R.id.notice_tv)
    TextView noticeText;

    @ViewById(R.id.wallet_stv)
    TextView walletText;

    @ViewById(R.id.qa_count_bv)
    BadgeView qaCountBadge;

    @ViewById(R.id.qa_count_v)
    View qaCountDot;

    @ViewById(R.id.msg_count_bv)
    BadgeView msgCountBadge;

    @ViewById(R.id.qa_stv)
    ScaleTextView qaText;

    /**
     * Inflated on the first onCreateView and returned again on later calls, so bound views,
     * listeners and loaded images survive the view being torn down and recreated.
     */
    private View rootView;

    /**
     * Starts as the app's cached user and is replaced by each successful profile response; it
     * stays null until a user is available.
     */
    private UserInfo userInfo;

    /**
     * Q&A tab to open, picked by refreshNotices from the unread counts and reset to 0 once the tab
     * is opened.
     */
    private int qaType = 0;

    /**
     * Notice tab to open, picked by refreshNotices and reset to 0 once the notice page is opened.
     */
    private int noticeType;

    /**
     * Whether the user view should be refreshed again in #onResume().
     */
    private boolean needRefresh;

    @ViewById(R.id.name_tv)
    TextView nameText;
    @ViewById(R.id.avatar_iv)
    ImageView avatarIv;
    @ViewById(R.id.kol_iv)
    ImageView kolIv;
    @ViewById(R.id.fans_count_tv)
    TextView fansCountText;
    @ViewById(R.id.follower_count_tv)
    TextView followerCountText;
    @ViewById(R.id.wallet_tip_tv)
    BadgeView walletBadge;

    @ViewById(R.id.fans_notice_view)
    BadgeView fansBadge;

    @ViewById(R.id.scroll_view)
    ObservableScrollView scrollView;
    @ViewById(R.id.info_background_iv)
    ImageView backgroundIv;

    @ViewById(R.id.sign_tv)
    TextView signText;

    @ViewById(R.id.cars_count_tv)
    TextView carsCountText;

    @ViewById(R.id.circle_count_tv)
    TextView circleCountText;
    @ViewById(R.id.shade)
    View shade;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null when no user is cached yet; onResume tries again, and no profile request is
        // sent until a user is found.
        userInfo = MainApp.getInstance().getUserInfo();

        // Registered in onCreate and unregistered in onDestroy, so NoticeCountChangedEvent events still refresh
        // badges while the fragment is stopped, as long as it is added.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.frag_mine, container, false);
        }
        // A reused view can still be attached to an earlier container, and Android refuses to add
        // a view that already has a parent, so the cached view goes through detachFromParent
        // first.
        return detachFromParent(rootView);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the setting icon and status bar offset that match the current scroll state
        // each time the fragment comes back.
        ensureReceiver();

        if (null == userInfo) {
            userInfo = MainApp.getInstance().getUserInfo();
        }
        if (null != userInfo) {
            // A fresh profile is requested on every resume; its response redraws the header later,
            // on the UI thread.
            loadUserInfo();
            refreshNotices();

            // needRefresh is set in onStop, so coming back from another screen redraws at once
            // from the cached userInfo instead of waiting for the request to finish.
            if (needRefresh) {
                refreshUserView();
                needRefresh = false;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Marks the header for a redraw on the next resume.
        needRefresh = true;
    }

    @Override
    public String getPageName() {
        return "MineFrag";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each NoticeCountChangedEvent rereads the stored notice counts and redraws the badges.
     */
    public void onEventMainThread(NoticeCountChangedEvent event) {
        refreshNotices();
    }

    /**
     * Requests the user's own profile by sending the same uid as both viewer and viewed user. A
     * failed request is ignored, so the page keeps showing the last data it drew.
     */
    private void loadUserInfo() {
        UserInfoRequest request = new UserInfoRequest();
        request.getUserInfoParam().setViewUid(userInfo.getUid());
        request.getUserInfoParam().setUid(userInfo.getUid());
        request.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object responseBody) {
                handleUserInfo((UserInfo) responseBody);
            }

            @Override
            public void onFailure(Exception ex) {
            }

            public void handleUserInfo(final UserInfo info) {
                // The response callback is not assumed to run on the main thread, so the field
                // update and view changes are posted to the UI thread.
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        userInfo = info;
                        // Persists the new profile through AvatarLoader before redrawing, so other
                        // code reading the saved user sees the same data.
                        AvatarLoader.saveUserInfo(userInfo);
                        refreshUserView();
                    }
                });
            }
        });
    }

    /**
     * Draws nothing unless a user is present and the fragment is visible to the user. Each draw
     * also writes the server's notification switches to the local settings row before filling the
     * views.
     */
    private void refreshUserView() {
        if (null != userInfo && isVisibleToUser()) {
            saveNotifySettings();
            // An empty avatar URL leaves whatever image the view already shows.
            if (!TextUtils.isEmpty(userInfo.getAvatarUrl())) {
                ImageLoadUtils.loadUrlWithPlaceholder(getActivity(), userInfo.getAvatarUrl(),
                        avatarIv, R.drawable.user_default);
            }

            nameText.setText(userInfo.getNickName());
            // Badge priority: isKol 1 shows the large KOL icon and 2 the small one; only when
            // neither applies does isFamous 1 show the famous icon. A user with isKol 2 and
            // isFamous 1 therefore gets the small KOL icon.
            if (userInfo.getIsKol() == 1) {
                kolIv.setVisibility(View.VISIBLE);
                kolIv.setImageResource(R.drawable.ic_kol);
            } else if (userInfo.getIsKol() == 2) {
                kolIv.setVisibility(View.VISIBLE);
                kolIv.setImageResource(R.drawable.ic_kol_small);
            } else if (userInfo.getIsFamous() == 1) {
                kolIv.setVisibility(View.VISIBLE);
                kolIv.setImageResource(R.drawable.ic_famous);
            } else kolIv.setVisibility(View.GONE);

            // The Q&A rank string is shown in the sign line and hidden when empty.
            if (!TextUtils.isEmpty(userInfo.getQaRank())) {
                signText.setVisibility(View.VISIBLE);
                signText.setText(userInfo.getQaRank());
            } else {
                signText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(userInfo.getBackgroundUrl())) {

                // Loading waits for layout so the image view has its final size for CENTER_CROP.
                // The listener removes itself on its first layout pass, and backgroundLoaded stops
                // a reload once the background has been loaded.
                backgroundIv.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // The view can be gone by the time the layout pass arrives, so
                                // both the listener removal and the load check it first.
                                if (null != backgroundIv) {
                                    backgroundIv.getViewTreeObserver()
                                            .removeGlobalOnLayoutListener(this);
                                }
                                if (!backgroundLoaded && null != backgroundIv) {

                                    ImageLoadUtils.loadUrlScaled(hostActivity,
                                            userInfo.getBackgroundUrl(), backgroundIv,
                                            R.drawable.bg_banner, ImageView.ScaleType.CENTER_CROP);

                                    // backgroundLoaded is reset only in initScrollEffect, so later
                                    // profile responses do not load the background through this
                                    // path again; updateBackground loads a newly set image
                                    // directly.
                                    backgroundLoaded = true;
                                }
                            }
                        });
            }

            // Numbers are turned into strings first because TextView.setText(int) would treat the
            // value as a string resource id.
            fansCountText.setText(userInfo.getFansCount() + "");
            followerCountText.setText(userInfo.getFollowUserCount() + "");

            // The car count keeps its previous text when the server sends no car list.
            if (null != userInfo.getConcernCars()) {
                carsCountText.setText(userInfo.getConcernCars().size() + "");
            }
            circleCountText.setText(userInfo.getCircleCount() + "");

        }
    }

    /**
     * Copies the server's per-type notification switches into the first stored SystemInfo row,
     * treating 1 as on and any other value as off. It expects that row to exist already.
     */
    private void saveNotifySettings() {
        SystemInfo systemInfo = DataSupport.findFirst(SystemInfo.class);
        systemInfo.setNotifyAtType(userInfo.getIsOnAt() == 1);
        systemInfo.setNotifyReplyType(userInfo.getIsOnComment() == 1);
        systemInfo.setNotifyPraiseType(userInfo.getIsOnPraise() == 1);
        systemInfo.setNotifyFansType(userInfo.getIsOnNewFans() == 1);
        systemInfo.setNotifyInviteType(userInfo.getIsOnInvite() == 1);
        systemInfo.setNotifySysType(userInfo.getIsOnSystem() == 1);
        systemInfo.setNotifyRemindType(userInfo.getIsOnReminding() == 1);
        SystemInfoDao.saveSystemInfo(systemInfo);
    }

    /**
     * The header is 6/15 of the screen width; the same pair goes to setCropSize, so cropped
     * backgrounds match the header's aspect ratio.
     */
    final private int headerDivisor = 15;
    final private int headerMultiplier = 6;

    private int headerHeight = 0;

    private int titleFadeEnd = 0;

    /**
     * True once the background URL has been loaded by the layout listener in refreshUserView.
     */
    private boolean backgroundLoaded;

    /**
     * True while the page is scrolled above titleFadeStart, which gives a white setting icon and
     * no status bar offset; false gives a black icon and an offset equal to the status bar height.
     */
    private boolean titleBarLight = true;

    /**
     * Sizes the header and computes the fade range around its bottom edge. Example: a 1080 px wide
     * screen gives 1080 / 15 * 6 = 432 px; at 3x density 56 dp is 168 px, so titleFadeEnd is 600
     * and titleFadeStart is 264. A 72 px status bar then moves these to 528 and 336.
     */
    private void initScrollEffect(View rootView) {
        headerHeight = (int) ((DeviceUtils.getScreenSize()[0] / headerDivisor) * headerMultiplier);
        titleFadeEnd = headerHeight + DensityUtils.dpToPx(getActivity(), 56.0F);

        titleFadeStart = headerHeight - DensityUtils.dpToPx(getActivity(), 56.0F);
        titleBarLight = true;

        backgroundLoaded = false;

        // Shift the fade range and the title bar below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight();
            titleFadeEnd -= statusBarHeight;
            titleFadeStart += statusBarHeight;

            // title bar top margin
            RelativeLayout.LayoutParams titleBarParams =
                    (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
            titleBarParams.topMargin = statusBarHeight;
            titleBar.setLayoutParams(titleBarParams);

            // change setting button
            RelativeLayout.LayoutParams settingButtonParams =
                    (RelativeLayout.LayoutParams) settingButton.getLayoutParams();
            settingButtonParams.topMargin = statusBarHeight;
            settingButton.setLayoutParams(settingButtonParams);

            // Makes the shade taller by the status bar height; a second run would add it again,
            // which initOnce's flag prevents.
            shade.getLayoutParams().height += statusBarHeight;
        }

        RelativeLayout.LayoutParams backgroundParams =
                (RelativeLayout.LayoutParams) backgroundIv.getLayoutParams();
        backgroundParams.height = headerHeight;
        backgroundIv.setLayoutParams(backgroundParams);

        scrollView.setOnScrollChangedListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScroll(View source, int scrollX, int scrollY,
                    int oldScrollX, int oldScrollY, boolean animated) {
                // Clamping to titleFadeEnd caps the alpha at 1, so scrolling further leaves the
                // title bar fully opaque.
                if (scrollY >= titleFadeEnd) {
                    scrollY = titleFadeEnd;
                }
                // The style changes only when the offset crosses titleFadeStart, so ensureReceiver
                // is not called on every scroll event.
                if (scrollY >= titleFadeStart) {
                    if (titleBarLight) {
                        titleBarLight = false;
                        ensureReceiver();
                    }
                } else if (!titleBarLight) {
                    titleBarLight = true;
                    ensureReceiver();
                }

                // Fades in between the header bottom and titleFadeEnd. With headerHeight 432 and
                // titleFadeEnd 528, scrollY 480 gives (480 - 432) / 96 = 0.5.
                float alpha =
                        (float) (scrollY - headerHeight)
                                / (float) (titleFadeEnd - headerHeight);

                titleBar.setAlpha(alpha);
            }
        });

        setCropSize(headerDivisor, headerMultiplier);
        setCropListener(new CropCallback() {
            @Override
            public void onCropped(final Bitmap bitmap, Uri uri) {
                Logger.info("afterImageCrop");
                // Each crop result from the picker started by a tap on the background is uploaded
                // as the new background.
                uploadBackground(bitmap);
            }

            @Override
            public void onCropStarted() {

            }
        });
    }

    /**
     * First step of changing the background: uploads the cropped bitmap as a JPEG stream. On
     * success the returned file info goes to updateBackground; on failure only an error toast is
     * shown.
     */
    private void uploadBackground(final Bitmap bitmap) {

        setLoading(false);
        FileUploader.upload(ImageUtils.bitmapToJpegStream(bitmap), "",
                new ApiRequest.SimpleResponseCallback() {
                    @Override
                    public void onRequestSuccess(Object responseBody) {
                        FileInfo fileInfo = (FileInfo) responseBody;
                        updateBackground(fileInfo, bitmap);
                    }

                    @Override
                    public void onRequestFailure(Exception ex) {
                        toastRequestError(ex);
                    }
                });
    }

    /**
     * Second step: tells the server to use the uploaded file id as the profile background. On
     * success it stores the file URL on userInfo, persists it and loads the image straight into
     * the header.
     */
    private void updateBackground(final FileInfo fileInfo, final Bitmap bitmap) {
        PersonalZoneBackgroundRequest request = new PersonalZoneBackgroundRequest();
        request.typedParam().setBackgroundId(fileInfo.fileId);
        request.send(new ApiRequest.SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object responseBody) {
                hideLoading();
                userInfo.setBackgroundUrl(fileInfo.fileUrl);
                AvatarLoader.saveUserInfo(userInfo);
                ToastUtils.showToastRes(hostActivity, R.string.state_update_background_success);

                ImageLoadUtils.loadUrlScaled(hostActivity, fileInfo.fileUrl, backgroundIv,
                        R.drawable.bg_banner, ImageView.ScaleType.CENTER_CROP);
            }

            @Override
            public void onRequestFailure(Exception ex) {
                hideLoading();
                toastRequestError(ex);
            }
        });
    }

    /**
     * Picks the message in a fixed order: no network first, whatever the exception; then an
     * ApiException's own message shown as is; otherwise the generic server-down text.
     */
    private void toastRequestError(Exception ex) {
        if (!DeviceUtils.isNetworkAvailable()) {
            ToastUtils.showToast(hostActivity, getResString(R.string.state_network_unavailable));
        } else if (ex instanceof ApiException) {
            ToastUtils.showToast(hostActivity, ex.getMessage());
        } else {
            ToastUtils.showToastRes(hostActivity, R.string.state_server_is_down);
        }
    }

    /**
     * Applies titleBarLight to the setting icon and, on KitKat and later, to the status bar
     * offset. It is called on resume and whenever scrolling crosses titleFadeStart.
     */
    public void ensureReceiver() {
        if (titleBarLight) {
            settingButton.setImageResource(R.drawable.ic_setting_white);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                StatusBarUtil.setStatusBarOffset(hostActivity, 0);
            }
        } else {
            settingButton.setImageResource(R.drawable.ic_setting_black);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                StatusBarUtil.setStatusBarOffset(hostActivity,
                        StatusBarUtil.getActivityStatusBarHeight(hostActivity));
            }
        }
    }

    /**
     * Init controls after the view is created.
     */
    @AfterViews
    void initOnce() {
        // Runs the scroll setup and first draw only once per fragment instance; initScrollEffect
        // adds the status bar height to the shade each time it runs, so running it twice would
        // grow the shade again.
        if (!initialized) {
            initScrollEffect(rootView);
            initialized = true;

            refreshUserView();
        }
    }

    /**
     * Reads the first stored Notice row, loading its associations, and redraws every badge from
     * it. It does nothing while the fragment is not added, because events can arrive while the
     * fragment is stopped.
     */
    private void refreshNotices() {
        if (isAdded()) {
            Notice notice = DataSupport.findFirst(Notice.class, true);
            if (null == notice) {
                // With no stored row, a new Notice with its default counts is used.
                notice = new Notice();
            }

            // chat
            int chatCount = EaseChatHelper.getUnreadConversationCount();
            // noticeType changes only when something is new, and then follows the order praise 1,
            // at 2, comment 0, chat 3, system 4. Example: praise 0, at 3, chat 2 gives 2. With
            // nothing new, the previous value is kept.
            if (notice.getNewSystemCount() > 0 || notice.getNewAtCount() > 0
                    || notice.getNewPraiseCount() > 0 || notice.getNewCommentCount() > 0
                    || chatCount > 0) {
                if (notice.getNewPraiseCount() > 0) {
                    noticeType = 1;
                } else if (notice.getNewAtCount() > 0) {
                    noticeType = 2;
                } else if (notice.getNewCommentCount() > 0) {
                    noticeType = 0;
                } else if (chatCount > 0) {
                    noticeType = 3;
                } else if (notice.getNewSystemCount() > 0) {
                    noticeType = 4;
                }
            }
            // A count of -1 adds nothing to the total. Example: system -1, at 3, comment 0, praise
            // 2 and chat 1 give 6; a total above 99 shows "99+".
            int newSum =
                    (notice.getNewSystemCount() == -1 ? 0 : notice.getNewSystemCount())
                            + (notice.getNewAtCount() == -1 ? 0 : notice.getNewAtCount())
                            + (notice.getNewCommentCount() == -1 ? 0 : notice.getNewCommentCount())
                            + (notice.getNewPraiseCount() == -1 ? 0 : notice.getNewPraiseCount())
                            + chatCount;
            if (newSum > 0) {
                msgCountBadge.setText(newSum > 99 ? "99+" : "" + newSum);
            } else {
                msgCountBadge.setVisibility(View.GONE);
            }

            // friend
            int friendCount =
                    (notice.getNewFansCount() == -1 ? 0 : notice.getNewFansCount())
                            + (notice.getNewFriendsCount() == -1 ? 0 : notice.getNewFriendsCount());

            if (friendCount > 0) {
                fansBadge.setText(friendCount > 99 ? "99+" : String.valueOf(friendCount));
                fansBadge.setVisibility(View.VISIBLE);
            } else {
                fansBadge.setVisibility(View.GONE);
            }

            // bill
            int billCount = notice.getNewBillCount();
            if (billCount > 0) {
                walletBadge.setText(billCount > 99 ? "99+" : "" + billCount);
            } else {
                walletBadge.setVisibility(View.GONE);
            }

            // qa
            if (notice.getNewAnswerCount() <= 0 && notice.getNewQuestionCount() <= 0
                    && notice.getNewRewardCount() <= 0 && notice.getNewInviteCount() <= 0) {
                qaCountBadge.setVisibility(View.GONE);
                qaCountDot.setVisibility(View.GONE);
            } else {
                int count =
                        (notice.getNewAnswerCount() == -1 ? 0 : notice.getNewAnswerCount())
                                + (notice.getNewQuestionCount() == -1 ? 0 : notice
                                        .getNewQuestionCount());
                int rewardCount =
                        (notice.getNewRewardCount() == -1 ? 0 : notice.getNewRewardCount())
                                + (notice.getNewInviteCount() == -1 ? 0 : notice
                                        .getNewInviteCount());

                // qaType follows the order answer 0, question 1, reward 2, invite 3. Example:
                // answers 0, questions 4 and rewards 1 show "4", hide the dot and set qaType to 1.
                if (notice.getNewAnswerCount() > 0) {
                    qaType = 0;
                } else if (notice.getNewQuestionCount() > 0) {
                    qaType = 1;
                } else if (notice.getNewRewardCount() > 0) {
                    qaType = 2;
                } else if (notice.getNewInviteCount() > 0) {
                    qaType = 3;
                }
                if (count > 0) {
                    qaCountDot.setVisibility(View.GONE);
                    qaCountBadge.setText(count > 99 ? "99+" : "" + count);
                } else if (rewardCount > 0) {
                    qaCountDot.setVisibility(View.VISIBLE);
                    qaCountBadge.setVisibility(View.GONE);
                }
            }
        }
    }

    @Click({2131231084, 2131230947, 2131231080, 2131231521, 2131231168, 2131231099, 2131231465,
            2131231219, 2131231041, 2131230875, 2131231166, 2131231651, 2131231374, 2131230796,
            2131231794, 2131231923, 2131230724, 2131231249, 2131231183})
    void onViewClick(View view) {
        // Routes each tap by view id. The Q&A and notice entries open the tab chosen by
        // refreshNotices, then reset it to 0.
        switch (view.getId()) {
            case R.id.setting_ib:
                PageNavigator.openSettingIfLoggedIn(getActivity());
                break;
            case R.id.avatar_iv:
                // The personal zone opens only when a user is loaded.
                if (null != userInfo) {
                    PageNavigator.openPersonalZoneNew(hostActivity, userInfo.getUid());
                }
                break;
            case R.id.follow_ll:
                PageNavigator.openFollowListWeb(getActivity());
                break;
            case R.id.fans_ll:
                PageNavigator.openMyFansIfLoggedIn(getActivity());
                break;
            case R.id.cars_ll:
                PageNavigator.openMyGarage(hostActivity);
                break;
            case R.id.circle_ll:
                PageNavigator.openMyCircle(hostActivity);
                break;
            case R.id.qa_stv:
                PageNavigator.openQaTab(getActivity(), qaType, false);
                qaType = 0;
                break;
            case R.id.post_stv:
                PageNavigator.openMyPost(getActivity());
                break;
            case R.id.truth_stv:
                PageNavigator.openMySmallVideo(hostActivity);
                break;
            case R.id.collect_stv:
                PageNavigator.openMyCollectIfLoggedIn(getActivity());
                break;
            case R.id.wallet_stv:
                PageNavigator.openMyWallet(hostActivity);
                break;
            case R.id.notice_tv:
                PageNavigator.openNotice(getActivity(), noticeType, false);
                noticeType = 0;
                break;
            case R.id.info_background_iv:
                // Starts the pick-and-crop flow; its result reaches the crop listener set in
                // initScrollEffect and then uploadBackground.
                pickImages(true);
                break;
            case R.id.about_credit_item_tv:
                PageNavigator.openWebUri(hostActivity, getResString(R.string.title_about_credit),
                        "about_credit", null);
                break;
            case R.id.invite_item_tv:
                PageNavigator.openInviteCode(hostActivity);
                break;
            case R.id.listen_item_tv:
                PageNavigator.openMyListenCoupon(hostActivity, false);
                break;
            case R.id.kol_iv:
                // The badge icon acts only for famous users. It builds the page URL with the host
                // activity cast to ArgValueProvider, so the host must implement that interface.
                if (userInfo.getIsFamous() == 1) {
                    PageNavigator.openWebApp(hostActivity,
                            getResString(R.string.title_famous_list),
                            UriRegistry.getPageUrl((ArgValueProvider) hostActivity, "famous_list"));
                }
                break;
            case R.id.feed_back_stv:
                PageNavigator.openFeedback(hostActivity);
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(AnswerSendStateEvent event) {
        if (event.getState() == 3) {
        }
    }
}
