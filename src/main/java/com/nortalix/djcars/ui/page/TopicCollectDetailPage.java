/*
 * Detail screen for one topic collection, identified by the collect_name and id intent extras,
 * with a web view, a toolbar, and share and subscribe buttons. loadData fetches the CollectInfo on
 * create and stores it in topicInfo, which the share and subscribe paths need; while it is null,
 * those clicks retry the fetch instead of acting. Subscribing acts at once, while unsubscribing
 * goes through a reusable confirm dialog. Each successful request flips topicInfo's subscribe flag
 * and restyles subButton. The share dialog is built from topicInfo on first use and cached.
 */
package com.nortalix.djcars.ui.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.UriRegistry;
import com.nortalix.djcars.remote.api.FollowCollectionApi;
import com.nortalix.djcars.remote.api.GetCollectionInfoApi;
import com.nortalix.djcars.remote.api.UnfollowCollectionApi;
import com.nortalix.djcars.remote.pojo.CollectInfo;
import com.nortalix.djcars.ui.dialog.ConfirmDialog;
import com.nortalix.djcars.ui.dialog.ShareDialog;
import com.nortalix.djcars.ui.page.base.PostActionActivity;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;
import com.nortalix.djcars.util.DensityUtils;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.SoftInputUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Description: 话题聚合详情
 */

@EActivity
public class TopicCollectDetailPage extends PostActionActivity {

    @ViewById(R.id.webView)
    WebBrowser webView;

    @ViewById(R.id.title_tv)
    TextView collectTitleView;

    @ViewById(R.id.toolbar_rl)
    RelativeLayout toolbarLayout;

    @ViewById(R.id.back_iv)
    ImageView backButton;

    @ViewById(R.id.share_iv)
    ImageView shareButton;

    @ViewById(R.id.follow_iv)
    ImageView followButton;

    @ViewById(R.id.sub_iv)
    TextView subButton;

    @ViewById(R.id.shade)
    View shadeView;

    /**
     * Scroll bounds 56dp past and short of the cover height; maxScrollOffset is also the divisor
     * for the toolbar alpha.
     */
    private int maxScrollOffset;
    private int minScrollOffset;
    //按理屏幕宽高比为16:9
    private int coverHeight;

    private String collectName;
    private long collectId;

    /**
     * Null until loadData succeeds; both click paths check it before use.
     */
    private CollectInfo topicInfo;

    ConfirmDialog subscribeDialog;
    private boolean toolbarVisible = true;
    /**
     * Built from topicInfo on the first share and reused after that, so later changes to topicInfo
     * do not reach it.
     */
    private ShareDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        collectName = getIntent().getStringExtra("collect_name");
        // A missing id extra falls back to 0.
        collectId = getIntent().getLongExtra("id", 0L);
        setContentViewWithBase(R.layout.page_topic_collect_detail, false);
        initHeader();
        loadData();
    }

    private void initHeader() {
        collectTitleView.setText(collectName);
        // Cover height scales the first value from DeviceUtils.getScreenSize to 16:9 with integer
        // division, which truncates before multiplying: 1080 / 16 = 67, times 9 = 603, not 607.
        coverHeight = DeviceUtils.getScreenSize()[0] / 16 * 9;
        maxScrollOffset = coverHeight + DensityUtils.dpToPx(this, 56.0F);
        minScrollOffset = coverHeight - DensityUtils.dpToPx(this, 56.0F);
    }

    /**
     * Asks for confirmation before unsubscribing. The dialog is built once and reused, and
     * confirming calls unsubscribeCollection, which sends the unfollow request.
     */
    private void confirmUnsubscribe() {
        if (subscribeDialog == null) {
            subscribeDialog = ConfirmDialog.newInstance(
                    context.getText(R.string.dialog_cancel_sub).toString());
            subscribeDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unsubscribeCollection();
                }
            });
        }
        subscribeDialog.showDialog(getSupportFragmentManager());

    }

    @Click({R.id.back_iv, R.id.sub_iv, R.id.follow_iv, R.id.share_iv, R.id.post_publish_whole_normal_iv})
    void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                onBackPressed();
                break;
            case R.id.share_iv:
                // Share and subscribe clicks load the collection info again until it has loaded.
                if (topicInfo == null) {
                    loadData();
                    break;
                }
                if (shareDialog == null) {
                    // Type 1 collections share under the bare collection name, with an empty
                    // description when there is no intro. Other types use the share_topic_title
                    // format and fall back to a default text built from the name and post count.
                    if (topicInfo.getType() == 1) {
                        shareDialog = ShareDialog.newInstance()
                                .setTitle(collectName)
                                .setUrl(UriRegistry.getPageUrl(this, "topic_share_new"))
                                .setCanceledOnTouch(true);
                        if (TextUtils.isEmpty(topicInfo.getIntro())) {
                            shareDialog.setDescription("");
                        } else {
                            // The intro goes through SoftInputUtils.ellipsize with a limit of 40.
                            shareDialog.setDescription(SoftInputUtils.ellipsize(topicInfo.getIntro(), 40, true));
                        }

                        if (TextUtils.isEmpty(topicInfo.getCoverUrl())) {
                            // Without a cover URL, the bundled default topic cover is shared.
                            shareDialog.setImageResource(R.drawable.bg_default_topic_cover);
                        } else {
                            shareDialog.setImageUrl(topicInfo.getCoverUrl());
                        }
                    } else {
                        shareDialog = ShareDialog.newInstance()
                                .setTitle(getString(R.string.share_topic_title, collectName))
                                .setUrl(UriRegistry.getPageUrl(this, "topic_share_new"))
                                .setCanceledOnTouch(true);
                        if (TextUtils.isEmpty(topicInfo.getIntro())) {
                            shareDialog.setDescription(SoftInputUtils.ellipsize(getFormattedString(
                                    R.string.share_topic_default_content, collectName, topicInfo.getPostCount()), 40, true));
                        } else {
                            shareDialog.setDescription(SoftInputUtils.ellipsize(topicInfo.getIntro(), 40, true));
                        }

                        if (TextUtils.isEmpty(topicInfo.getCoverUrl())) {
                            shareDialog.setImageResource(R.drawable.bg_default_topic_cover);
                        } else {
                            shareDialog.setImageUrl(topicInfo.getCoverUrl());
                        }
                    }
                }
                shareDialog.showDialog(getSupportFragmentManager());
                break;
            case R.id.sub_iv:
            case R.id.follow_iv:
                if (topicInfo == null) {
                    loadData();
                } else {
                    // A flag of 0 subscribes directly; any other value asks for confirmation
                    // first.
                    if (topicInfo.getIsSubscribe() == 0) {
                        subscribeCollection();
                    } else {
                        confirmUnsubscribe();
                    }
                }
                break;
        }
    }

    /**
     * 按偏移量设置标题栏透明度
     */
    private void updateToolbarAlpha(float offset) {
        // Alpha grows linearly with offset: halfway to maxScrollOffset the toolbar is at 0.5, and
        // at maxScrollOffset it reaches 1.
        float alpha = offset / maxScrollOffset;
        toolbarLayout.setAlpha(alpha);
    }


    /**
     * Fetches CollectInfo for collectId. Success stores it and styles subButton as subscribed when
     * the flag is 1, otherwise leaving the button as laid out; failure shows the server error.
     */
    private void loadData() {
        GetCollectionInfoApi collectionInfoApi = new GetCollectionInfoApi();
        collectionInfoApi.getRequest().setCollectId(collectId);
        collectionInfoApi.send(new ApiRequest.SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object data) {
                CollectInfo topicInfo = (CollectInfo) data;
                bindTopicInfo(topicInfo);
            }

            @Override
            public void onRequestFailure(Exception e) {
                dismissLoading();
                showServerError(e);
            }

            public void bindTopicInfo(CollectInfo topicInfo) {
                dismissLoading();
                TopicCollectDetailPage.this.topicInfo = topicInfo;
                if (TopicCollectDetailPage.this.topicInfo.getIsSubscribe() == 1) {
                    subButton.setText(R.string.has_sub);
                    subButton.setBackgroundResource(R.drawable.bg_round_border_gray_eo);
                    subButton.setTextColor(getResources().getColor(R.color.text_color_gray_bd));
                }
            }
        });
    }

    private void subscribeCollection() {
        showLoading(false);
        FollowCollectionApi followApi = new FollowCollectionApi();
        followApi.getRequest().setCollectId(collectId);
        followApi.send(new ApiRequest.SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object data) {
                dismissLoading();
                // The flag is toggled rather than set, so a subscribe from 0 leaves it at 1.
                topicInfo.setIsSubscribe(topicInfo.getIsSubscribe() == 1 ? 0 : 1);
                showToast(getResString(R.string.sub_success_tip));
                subButton.setText(R.string.has_sub);
                subButton.setBackgroundResource(R.drawable.bg_round_border_gray_eo);
                subButton.setTextColor(getResources().getColor(R.color.text_color_gray_bd));
            }

            @Override
            public void onRequestFailure(Exception e) {
                dismissLoading();
                showServerErrorWithMessage(e, getResString(R.string.sub_failure_tip));
            }
        });
    }


    private void unsubscribeCollection() {
        showLoading(false);
        UnfollowCollectionApi unfollowApi = new UnfollowCollectionApi();
        unfollowApi.getRequest().setCollectId(collectId);
        unfollowApi.send(new ApiRequest.SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object data) {
                dismissLoading();
                // Toggled as in subscribeCollection, so 1 becomes 0, and the button goes back to
                // the orange subscribe style.
                topicInfo.setIsSubscribe(topicInfo.getIsSubscribe() == 1 ? 0 : 1);
                showToast(getResString(R.string.un_sub_success_tip));
                subButton.setText(R.string.sub_collect);
                subButton.setBackgroundResource(R.drawable.bg_white_orange_border_round);
                subButton.setTextColor(getResources().getColor(R.color.main_color));
            }

            @Override
            public void onRequestFailure(Exception e) {
                dismissLoading();
                showServerErrorWithMessage(e, getResString(R.string.un_sub_failure_tip));
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is torn down after the base class's onDestroy.
        webView.destroyWebView();
    }


}
