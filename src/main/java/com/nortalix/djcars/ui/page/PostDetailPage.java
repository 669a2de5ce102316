package com.nortalix.djcars.ui.page;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.TextView;

import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.UriRegistry;
import com.nortalix.djcars.remote.params.CommonParams;
import com.nortalix.djcars.remote.pojo.Post2;
import com.nortalix.djcars.settings.AppSettings;
import com.nortalix.djcars.ui.page.base.CommentablePage;
import com.nortalix.djcars.ui.popup.FloorGuidePopup;
import com.nortalix.djcars.ui.widget.reply.PostReplyBar;

import java.util.ArrayList;

import me.nereo.multi_image_selector.bean.MediaItem;

/**
 * 帖子详情页: the post's web page under a header that hides while scrolling, a bottom bar to reply,
 * move to the comments and share, and the reply input.
 * <p>
 * Extras: forumId, postId, commentId (the comment to show or reply to), readAuthor and sort (read
 * by the web page), title, and clickReply 1 with nickName to open the reply input at once.
 */
public class PostDetailPage extends CommentablePage {

    /** The post once loaded (PostInfoRequest). */
    protected Post2 postDetail;

    protected PostReplyBar replyBar;

    private boolean pageLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The header lies over the web view here, so the base layout with its toolbar is not used.
        setContentViewWithBase(getLayoutId(), false);
        initView();
        // Video pages load once their player is set up.
        if (!isVideoPage()) {
            loadContent();
        }
        if (getIntent().getIntExtra("clickReply", 0) == 1) {
            showReplyInput(getReplyType(), forumId, postId, commentId, getIntent().getStringExtra("nickName"));
        }
    }

    protected int getLayoutId() {
        return R.layout.page_post_detail;
    }

    /**
     * The web page of res/xml/uris.xml that shows the post; its arguments come from the extras.
     */
    protected String getPageName() {
        return "post_detail";
    }

    /**
     * The publish type of a reply opened with clickReply: 3, a comment on a post.
     */
    protected int getReplyType() {
        return 3;
    }

    protected boolean isVideoPage() {
        return false;
    }

    public void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.title_tv);
        toolbar.setNavigationIcon(R.drawable.ic_go_back_new);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String title = getIntent().getStringExtra("title");
        titleView.setText(TextUtils.isEmpty(title) ? getResString(R.string.title_post_detail) : title);

        initViews();
        webBrowser.setInitUri(getPageName());
        initRefreshView();

        replyBar = new PostReplyBar(this, handler);
        setPauseCallback(new ImagesCallback() {
            @Override
            public void onImagesSelected(ArrayList<MediaItem> images) {
                replyBar.setImages(images);
            }
        });
    }

    /**
     * A pull reloads the page (WebBrowser) and the post (set in initViews); subclasses change that
     * here.
     */
    protected void initRefreshView() {
    }

    /**
     * Loads the post's data and its web page.
     */
    public void loadContent() {
        loadPost();
        webBrowser.loadInitPage();
    }

    /**
     * Called when the web page starts loading again after it was shown.
     */
    protected void onPageReload() {
    }

    /**
     * Called each time the web page has finished loading.
     */
    protected void onShowPage() {
    }

    @Override
    protected void onLoadStarted() {
        if (pageLoaded) {
            onPageReload();
        }
    }

    @Override
    protected void onLoadFinished() {
        pageLoaded = true;
        onShowPage();
    }

    @Override
    protected void onPostLoaded() {
        postDetail = post;
    }

    @Override
    protected int getWebViewId() {
        return R.id.browser;
    }

    @Override
    protected int getReplyHostId() {
        return R.id.reply_host_tv;
    }

    @Override
    protected int getCommentIconId() {
        return R.id.view_comment_iv;
    }

    @Override
    protected int getCommentBadgeId() {
        return R.id.comment_count_bv;
    }

    @Override
    public void refreshContent() {
        webBrowser.reloadPage();
    }

    @Override
    protected void onVerticalScrolled(int scrollY, int lastScrollY) {
    }

    /**
     * Replies to the post itself, hinting its author.
     */
    @Override
    protected void startReply() {
        sendPostReply(forumId, postId, 0L, getResString(R.string.post_author));
    }

    /**
     * Opens the reply input: BaseActivity's reply flow lands here once no older draft is pending.
     */
    public void showReplyInput(int type, int forumId, long postId, long commentId, String nickName) {
        replyBar.openReply(type, forumId, postId, commentId, nickName);
    }

    /**
     * The web page deletes one floor of the post.
     */
    public void deletePost(int forumId, long postId, long lastPostId) {
        deletePost(forumId, postId, lastPostId, 1);
    }

    /**
     * Shows the guide to folded floors the first time a page asks for it.
     */
    public void showViewFloorGuide() {
        AppSettings settings = MainApp.getInstance().getDataManager();
        if (!settings.isShowedViewFloorGuide().get()) {
            new FloorGuidePopup(this).showGuide(getWindow().getDecorView());
            settings.snapshot().isShowedViewFloorGuide().put(true).apply();
        }
    }

    @Override
    protected void onShareClicked() {
        if (post != null) {
            getIntent().putExtra("vc", CommonParams.getIns().vc);
            shareUrl(post.getTitle(), post.getContent(), post.getCoverImgUrl(),
                    UriRegistry.getPageUrl(this, "share_post"));
        }
    }

    @Override
    public void onBackPressed() {
        // A reply with content asks before the page closes.
        if (!replyBar.handleBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        replyBar.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webBrowser.destroyWebView();
    }
}
