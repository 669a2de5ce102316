/*
 * Shows a topic page: the topic name and id come from the Intent, layout heights are derived from
 * the screen, and loadTopicInfo fetches a TopicInfo that the follow, share and post controls
 * depend on. topicInfo stays null until that fetch succeeds, and follow and share taps do nothing
 * while it is null. Following goes through CollectTopicRequest or UncollectTopicApi and flips the
 * local isCollect flag on success. Sharing builds a ShareDialog once from the loaded info, and the
 * post button opens an AddPostPopup and records statistics events.
 */
package com.nortalix.djcars.ui.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.UriRegistry;
import com.nortalix.djcars.remote.api.CollectTopicRequest;
import com.nortalix.djcars.remote.api.GetTopicInfoApi;
import com.nortalix.djcars.remote.api.UncollectTopicApi;
import com.nortalix.djcars.remote.pojo.TopicInfo;
import com.nortalix.djcars.ui.dialog.ShareDialog;
import com.nortalix.djcars.ui.page.base.PostActionActivity;
import com.nortalix.djcars.ui.popup.AddPostPopup;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;
import com.nortalix.djcars.util.DensityUtils;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.SoftInputUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public class BaseTopicPage extends PostActionActivity {
    @ViewById(R.id.webView)
    WebBrowser webView;
    @ViewById(R.id.title_tv)
    TextView titleView;
    @ViewById(R.id.toolbar_rl)
    RelativeLayout toolbarLayout;
    @ViewById(R.id.back_iv)
    ImageView backIcon;
    @ViewById(R.id.share_iv)
    ImageView shareIcon;
    @ViewById(R.id.follow_iv)
    ImageView followIcon;
    @ViewById(R.id.shade)
    View shadeView;
    /**
     * Heights in pixels, computed once in setupTopicViews from the screen size and a 56dp offset.
     */
    private int expandedHeight;
    private int imageHeight;
    private int collapsedHeight;
    private ShareDialog topicShareDialog;
    private TopicInfo topicInfo;
    private long topicId;
    private String topicName;
    private AddPostPopup postMenu;
    /**
     * Selects which unfollow icon uncollectTopic shows.
     */
    private boolean useWhiteFollowIcon = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topicName = getIntent().getStringExtra("topic_name");
        // A missing topicId extra reads as 0, which is then sent as the topic id in every request.
        topicId = getIntent().getLongExtra("topicId", 0);
        setContentViewWithBase(R.layout.page_topic_detail, false);
        setupTopicViews();
        loadTopicInfo();
    }

    private void setupTopicViews() {
        titleView.setText(topicName);
        // Integer arithmetic divides before multiplying: with 1080 as the first screen-size value,
        // 1080 / 16 = 67 and 67 * 9 = 603. If dpToPx(56) returns 168, expandedHeight is 771 and
        // collapsedHeight is 435.
        imageHeight = DeviceUtils.getScreenSize()[0] / 16 * 9;
        expandedHeight = imageHeight + DensityUtils.dpToPx(this, 56);
        collapsedHeight = imageHeight - DensityUtils.dpToPx(this, 56);
    }

    @Click({R.id.back_iv, R.id.follow_iv, R.id.share_iv, R.id.post_publish_whole_normal_iv})
    void handleClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                onBackPressed();
                break;
            case R.id.follow_iv:
                // The else binds to the inner isCollect test, so a null topicInfo skips both
                // requests; isCollect 0 follows, and any other value unfollows.
                if (topicInfo != null)
                    if (topicInfo.getIsCollect() == 0)
                        collectTopic();
                    else
                        uncollectTopic();
                break;
            case R.id.share_iv:
                if (topicInfo == null) {
                    break;
                }
                // The dialog is built on the first tap and reused, so its texts keep the topic
                // info from that moment. Type 1 uses the bare topic name as title and an empty
                // description when there is no intro. Other types use the share_topic_title format
                // and fall back to a default text built from the name and post count. Both cut
                // descriptions with ellipsize at 40 and fall back to a default cover drawable.
                if (topicShareDialog == null) {
                    if (topicInfo.getType() == 1) {
                        topicShareDialog = ShareDialog.newInstance()
                                .setTitle(topicName)
                                .setUrl(UriRegistry.getPageUrl(this, "topic_share_new")).setCanceledOnTouch(true);
                        if (TextUtils.isEmpty(topicInfo.getIntro())) {
                            topicShareDialog.setDescription("");
                        } else {
                            topicShareDialog.setDescription(SoftInputUtils.ellipsize(topicInfo.getIntro(), 40, true));
                        }
                        if (TextUtils.isEmpty(topicInfo.getCoverUrl())) {
                            topicShareDialog.setImageResource(R.drawable.bg_default_topic_cover);
                        } else {
                            topicShareDialog.setImageUrl(topicInfo.getCoverUrl());
                        }
                    } else {
                        String title = getString(R.string.share_topic_title, topicName);
                        topicShareDialog = ShareDialog.newInstance()
                                .setTitle(title)
                                .setUrl(UriRegistry.getPageUrl(this, "topic_share_new")).setCanceledOnTouch(true);
                        if (TextUtils.isEmpty(topicInfo.getIntro())) {
                            String description = getFormattedString(R.string.share_topic_default_content, topicName, topicInfo.getPostCount());
                            topicShareDialog.setDescription(SoftInputUtils.ellipsize(description, 40, true));
                        } else{
                            topicShareDialog.setDescription(SoftInputUtils.ellipsize(topicInfo.getIntro(), 40, true));
                        }
                        if (TextUtils.isEmpty(topicInfo.getCoverUrl())) {
                            topicShareDialog.setImageResource(R.drawable.bg_default_topic_cover);
                        } else {
                            topicShareDialog.setImageUrl(topicInfo.getCoverUrl());
                        }
                    }
                }
                topicShareDialog.showDialog(getSupportFragmentManager());
                break;
            case R.id.post_publish_whole_normal_iv:
                showPostMenu();
                break;
        }
    }

    private void setToolbarAlpha(float value) {
        // Float division gives the alpha as a share of expandedHeight, e.g. 385.5 over 771 gives
        // 0.5.
        float alpha = value / expandedHeight;
        toolbarLayout.setAlpha(alpha);
    }

    /**
     * Fetches the topic. On failure the loading state is dismissed and an error is shown; topicInfo
     * stays null, which keeps follow and share inert.
     */
    private void loadTopicInfo() {
        GetTopicInfoApi getTopicInfo = new GetTopicInfoApi();
        getTopicInfo.typedParam().setTopicId(topicId);
        getTopicInfo.send(new ApiRequest.SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object data) {
                // The response data is cast to TopicInfo, so the API must deliver that type.
                showTopicInfo((TopicInfo) data);
            }

            @Override
            public void onRequestFailure(Exception ex) {
                dismissLoading();
                showServerError(ex);
            }

            public void showTopicInfo(TopicInfo topicInfo) {
                dismissLoading();
                BaseTopicPage.this.topicInfo = topicInfo;
                // Only the collected icon is set here; a value other than 1 leaves the layout's
                // default icon. The post button is only ever made visible by this code, never
                // hidden.
                if (BaseTopicPage.this.topicInfo.getIsCollect() == 1)
                    followIcon.setImageResource(R.drawable.ic_post_collected);
                if (BaseTopicPage.this.topicInfo.getSendPost() == 1)
                    findViewById(R.id.post_publish_whole_normal_iv).setVisibility(View.VISIBLE);
            }
        });
    }

    private void collectTopic() {
        showLoading(false);
        CollectTopicRequest collectTopicRequest = new CollectTopicRequest();
        collectTopicRequest.typedParam().setTopicId(topicId);
        collectTopicRequest.send(new ApiRequest.SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object data) {
                dismissLoading();
                // Flips the stored flag instead of setting 1, so a tap made with 0 ends at 1,
                // matching the collected icon set next.
                topicInfo.setIsCollect(topicInfo.getIsCollect() == 1 ? 0 : 1);
                showToast(getResString(R.string.collect_success_tip));
                followIcon.setImageResource(R.drawable.ic_post_collected);
            }

            @Override
            public void onRequestFailure(Exception e) {
                dismissLoading();
                showServerErrorWithMessage(e, getResString(R.string.collect_failure_tip));
            }
        });
    }

    private void uncollectTopic() {
        showLoading(false);
        UncollectTopicApi UnCollectTopicRequest = new UncollectTopicApi();
        UnCollectTopicRequest.typedParam().setTopicId(topicId);
        UnCollectTopicRequest.send(new ApiRequest.SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object data) {
                dismissLoading();
                // Flips the flag back, e.g. 1 becomes 0, so the next follow tap calls collectTopic
                // again.
                topicInfo.setIsCollect(topicInfo.getIsCollect() == 1 ? 0 : 1);
                showToast(getResString(R.string.un_collect_success_tip));
                if (useWhiteFollowIcon) {
                    followIcon.setImageResource(R.drawable.ic_collect_white);
                } else {
                    followIcon.setImageResource(R.drawable.ic_post_collect);
                }
            }

            @Override
            public void onRequestFailure(Exception e) {
                dismissLoading();
                showServerErrorWithMessage(e, getResString(R.string.un_collect_failure_tip));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is torn down after super.onDestroy through WebBrowser's own destroyWebView.
        webView.destroyWebView();
    }

    public void showPostMenu() {
        // The popup and its listener are made once; setArticle and updateCounts run on every show
        // so it reflects the current topic.
        if (postMenu == null) {
            postMenu = new AddPostPopup(context, 1, 3);
            postMenu.setListener(new AddPostPopup.OnPostTypeSelectedListener() {
                @Override
                public void onPostTypeSelected(int postType) {
                    // Only post types 10 and 11 record an extra statistics event; other types
                    // record nothing here.
                    switch (postType) {
                        case 10:
                            StatService.onEvent(BaseTopicPage.this, "Special_CreatPost", "");
                            break;
                        case 11:
                            StatService.onEvent(BaseTopicPage.this, "Special_ReadilyShare", "");
                            break;
                    }
                }
            });
        }
        postMenu.setArticle(topicId, topicName);
        postMenu.updateCounts();
        postMenu.show();
        // The 0.5 window alpha is applied after show, each time the popup opens.
        postMenu.setWindowAlpha(0.5f);
        StatService.onEvent(this, "Special_Post", "");
    }
}
