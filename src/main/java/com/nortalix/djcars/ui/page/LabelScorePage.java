/*
 * Shows a label page: a WebBrowser from the layout, the label's info loaded once by id, follow and
 * share actions in the menu, and a publish button for the post popup. The id comes from the
 * "keyWordId" extra and the title from "labelName". Label info arrives asynchronously, and until
 * it does the follow icon is the plain one and share and follow taps do nothing. A successful
 * follow or unfollow flips the cached isFollow flag and calls invalidateOptionsMenu, which reruns
 * onPrepareOptionsMenu to redraw the icon.
 */
package com.nortalix.djcars.ui.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.nortalix.djcars.R;
import com.nortalix.djcars.app.event.LabelUnfollowEvent;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.UriRegistry;
import com.nortalix.djcars.remote.api.FollowLabelApi;
import com.nortalix.djcars.remote.api.LabelInfoRequest;
import com.nortalix.djcars.remote.api.UnfollowLabelApi;
import com.nortalix.djcars.remote.pojo.Label;
import com.nortalix.djcars.ui.dialog.ShareDialog;
import com.nortalix.djcars.ui.page.base.PostActionActivity;
import com.nortalix.djcars.ui.popup.AddPostPopup;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;
import com.nortalix.djcars.util.SoftInputUtils;

import de.greenrobot.event.EventBus;

@org.androidannotations.annotations.OptionsMenu(R.menu.menu_label_detail)
@org.androidannotations.annotations.EActivity
public class LabelScorePage extends PostActionActivity {
    public static final int TAB_ALL = 0;
    public static final int TAB_HOT = 1;
    public static final int TAB_POSTS = 2;

    private int labelId;
    /**
     * Set only by a successful info request; the failure callback does nothing, so it stays null
     * and share and follow stay inert.
     */
    private Label labelInfo;
    private String labelName;
    private WebBrowser webBrowser;
    private ShareDialog labelShareDialog;
    /**
     * Added to the share text when above zero; at zero or below the plain share text is used.
     */
    private float shareScore;
    private AddPostPopup postPopup;

    public void setShareScore(float shareScore) {
        this.shareScore = shareScore;
    }

    private void loadLabelInfo() {
        LabelInfoRequest labelInfoRequest = new LabelInfoRequest();
        labelInfoRequest.getTypedParam().setLabelId(labelId);
        labelInfoRequest.send(new ApiRequest.SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object response) {
                handleLabelInfo((Label) response);

            }

            @Override
            public void onRequestFailure(Exception error) {

            }

            // Stores the label and redraws the menu so the follow icon matches isFollow.
            public void handleLabelInfo(Label labelInfo) {
                LabelScorePage.this.labelInfo = labelInfo;
                invalidateOptionsMenu();
            }
        });
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.menu_collect);
        if (labelInfo != null) {
            // An isFollow of 1 selects the red icon; any other value, or no info yet, the plain
            // one.
            menuItem.setIcon(labelInfo.getIsFollow() == 1 ? R.drawable.ic_follow_red : R.drawable.ic_follow);
        } else {
            menuItem.setIcon(R.drawable.ic_follow);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    private void followLabel() {
        showLoading(false);
        FollowLabelApi request = new FollowLabelApi();
        request.getTypedParam().setLabelId(labelId);
        request.send(new ApiRequest.SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object response) {
                dismissLoading();
                // Flips the cached flag instead of setting it, e.g. 0 becomes 1; unfollow flips it
                // back the same way.
                labelInfo.setIsFollow(labelInfo.getIsFollow() == 1 ? 0 : 1);
                invalidateOptionsMenu();
                LabelScorePage.this.showToast(LabelScorePage.this.getResString(R.string.state_follow_success));
            }

            @Override
            public void onRequestFailure(Exception error) {
                dismissLoading();
                showServerErrorWithMessage(error, getResString(R.string.state_follow_fail));
            }
        });
    }

    private void unfollowLabel() {
        showLoading(false);
        UnfollowLabelApi request = new UnfollowLabelApi();
        request.getTypedParam().setLabelId(labelId);
        request.send(new ApiRequest.SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object response) {
                dismissLoading();
                labelInfo.setIsFollow(labelInfo.getIsFollow() == 1 ? 0 : 1);
                invalidateOptionsMenu();
                LabelScorePage.this.showToast(LabelScorePage.this.getResString(R.string.state_unfollow_success));
                // The unfollow event goes out only when the page was opened with "isCarLabel" set
                // to 1; the default of 0 posts nothing.
                int from = getIntent().getIntExtra("isCarLabel",0);
                if(from == 1) {
                    EventBus.getDefault().post(new LabelUnfollowEvent(labelId));
                }
            }

            @Override
            public void onRequestFailure(Exception error) {
                dismissLoading();
                showServerErrorWithMessage(error, getResString(R.string.state_unfollow_fail));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.label_detail_page);
        initLabelPage();
    }

    void initLabelPage() {
        // A missing "keyWordId" extra gives label id 0, which is still sent in the info request.
        labelId = getIntent().getIntExtra("keyWordId", 0);
        labelName = getIntent().getStringExtra("labelName");
        titleView.setText(labelName);
        webBrowser = (WebBrowser) findViewById(R.id.browser);
        loadLabelInfo();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_share) {
            if (labelInfo != null) {
                // With no score, the title is the share_label_title format with the label name and
                // the text is the desc ellipsized to 40, or the default share content if desc is
                // empty. With a score, the title is the bare label name, the text formats the
                // score, a space and the desc, ellipsized to 30, and the label url goes in as the
                // image url; e.g. a score of 4.5 puts "4.5 " before the desc.
                if (shareScore <= 0) {
                    shareUrl(getFormattedString(R.string.share_label_title, new Object[]{labelName}),
                            TextUtils.isEmpty(labelInfo.getDesc()) ? getResString(R.string.share_label_content)
                            : SoftInputUtils.ellipsize(labelInfo.getDesc(), 40, true)
                            , UriRegistry.getPageUrl(this, "label_share_index"), "");
                } else {
                    String desc = getFormattedString(R.string.share_label_remark_content, new Object[]{shareScore + " " +labelInfo.getDesc()});
                    shareUrl(labelName,
                            SoftInputUtils.ellipsize(desc
                                    , 30, true)
                            , UriRegistry.getPageUrl(this, "label_share_index"), labelInfo.getLabelUrl());
                }
            }
        } else if (item.getItemId() == R.id.menu_collect) {
            // Before label info arrives the collect item does nothing; after that, the current
            // isFollow picks unfollow or follow.
            if (labelInfo == null) {
                return super.onOptionsItemSelected(item);
            }
            if (labelInfo.getIsFollow() == 1) {
                unfollowLabel();
            } else {
                followLabel();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 点击添加发帖
     * @param v ：view
     */
    @org.androidannotations.annotations.Click(R.id.post_publish_whole_normal_iv)
    void onPostPublishClick(View v){
        switch (v.getId()){
            case R.id.post_publish_whole_normal_iv:
                showPublishPopup();
                break;
            default:
                break;
        }
    }

    /**
     * 显示发帖弹窗
     */
    public void showPublishPopup(){
        // Created once with type 0, then refreshed and dimmed on each show.
        if(null == postPopup){
            postPopup = new AddPostPopup(context, 0);
        }
        postPopup.updateCounts();
        postPopup.show();
        postPopup.setWindowAlpha(0.5f);
    }

    @Override
    public void shareUrl(String title, String desc, String url, String imageUrl) {
        {
            // Built on the first share and reused afterwards, so later calls show the title, text,
            // url and image from the first call.
            if (labelShareDialog == null) {
                labelShareDialog = ShareDialog.newInstance().
                        setTitle(title).
                        setDescription(desc).
                        setImageUrl(imageUrl).
                        setCanceledOnTouch(true).
                        setUrl(url);
            }
            labelShareDialog.showDialog(getSupportFragmentManager());
        }
    }

    public void setTab(int tab) {
        // Stores the tab in this activity's own intent under the "tab" key.
        getIntent().putExtra("tab", tab);
    }

    public int getLabelId() {
        return labelId;
    }

    public void reloadPage() {
        // webBrowser is assigned in initLabelPage, so this works only after onCreate has run.
        webBrowser.reloadPage();
    }
}
