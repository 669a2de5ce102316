/*
 * Shows a read-only preview of a Q&A reply draft before it is committed. A RecyclerView is built
 * with a header and a footer around the adapter rows. The header shows the question text from the
 * intent and the current user's avatar, nickname and introduction. The rows hold the saved content
 * loaded from a PostContentDao keyed by the post type, and the footer shows the current time. The
 * content loads once, either on a fresh create or after state restore. The commit item returns
 * RESULT_OK to the caller, and the edit button goes back without a result.
 */
package com.nortalix.djcars.ui.page;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.dao.PostContentDao;
import com.nortalix.djcars.db.dao.PostDao;
import com.nortalix.djcars.db.model.PostContent;
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.ui.adapter.PostEditAdapter;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.util.ClickGuard;
import com.nortalix.djcars.util.ImageLoadUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@OptionsMenu(R.menu.page_finish_edit)
@EActivity
public class QaPreviewPage extends BaseActivity {
    @ViewById(R.id.edit_layout)
    protected RecyclerView recyclerView;
    public PostEditAdapter adapter;
    private PostContentDao draftStore;
    private View headerView;
    private View footerView;
    /**
     * Read from the "postType" extra, defaulting to 1; it selects both the draft store and how the
     * adapter renders rows.
     */
    private int postType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initPreviewList must run before bindUserInfo, which reads views from the header it inflates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_add_qa_preview);
        readIntent(getIntent());
        // Built after readIntent because the store is keyed on postType.
        draftStore = new PostContentDao(postType);
        titleView.setText(getText(R.string.title_post_detail_preview));
        initPreviewList();
        bindUserInfo();
        // On recreation, onRestoreInstanceState loads the preview instead, so each path loads the
        // content exactly once.
        if (savedInstanceState == null) {
            loadPreview();
        }
    }

    private void initPreviewList() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with no data; loadPreview fills the rows later through setNewData.
        adapter = new PostEditAdapter(context, null, postType);
        // Header and footer are inflated without a parent because the adapter attaches them as its
        // own header and footer items.
        headerView = LayoutInflater.from(context).inflate(R.layout.item_head_reply_qa_preview, null);
        footerView = LayoutInflater.from(context).inflate(R.layout.item_footer_add_qa_reply_preview, null);
        recyclerView.setAdapter(adapter);
        adapter.addHeaderView(headerView);
        adapter.addFooterView(footerView);
        TextView replyTimeTextView = (TextView) footerView.findViewById(R.id.time_tv);
        // The reply time is the moment the list is built, shown as two-digit month and day plus
        // 24-hour time, with no year.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.US);
        String replyTimeText = format.format(new Date());
        replyTimeTextView.setText(replyTimeText);

        ((TextView) findViewById(R.id.edit_tv)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the preview the same way the back key does, so no result is set and the
                // caller's editor stays open.
                onBackPressed();
            }
        });
    }

    private void bindUserInfo() {
        CircleImageView avatarImageView = (CircleImageView) headerView.findViewById(R.id.avatar_iv);
        TextView nameTextView = (TextView) headerView.findViewById(R.id.name_tv);
        TextView inviteTextView = (TextView) headerView.findViewById(R.id.invite_text_tv);
        TextView headerTitleText = (TextView) headerView.findViewById(R.id.title_tv);
        // The question text comes from the "ask_content" extra, which the caller supplies.
        headerTitleText.setText(getIntent().getStringExtra("ask_content"));

        // Profile data is taken from the app singleton each time the header is bound.
        UserInfo userInfo = MainApp.getInstance().getUserInfo();
        ImageLoadUtils.loadUrl(this, userInfo.getAvatarUrl(), avatarImageView);
        nameTextView.setText(userInfo.getNickName());
        inviteTextView.setText(userInfo.getIntroduction());
    }

    private void readIntent(Intent intent) {
        postType = intent.getIntExtra("postType", 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume returns the list to the top, so the header is visible after coming back
        // from the image viewer.
        recyclerView.scrollToPosition(0);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    private void loadPreview() {
        // Content is shown only when PostDao has a post of this type; otherwise the list holds
        // just the header and footer.
        if (PostDao.findByType(postType) != null) {
            List<PostContent> contentList = draftStore.findContents();
            adapter.setNewData(contentList);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_commit) {
            // A repeated fast tap is swallowed but still reported as handled.
            if (ClickGuard.isFastClick()) {
                return true;
            }
            // RESULT_OK tells the calling editor to go ahead with publishing.
            setResult(RESULT_OK);
            finish();
        }
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * 查看大图
     */
    public void viewBigImage(View view) {
        // A Uri under the tag_gif key is preferred and opened with the flag true; otherwise a
        // plain-tag Uri opens with false, and a view with neither tag does nothing.
        if (view.getTag(R.id.tag_gif) != null) {
            final Uri fileUri = (Uri) view.getTag(R.id.tag_gif);
            PageNavigator.openShowBigImageEase(this, fileUri, fileUri.toString(), true);
        } else if (view.getTag() != null) {
            final Uri fileUri = (Uri) view.getTag();
            PageNavigator.openShowBigImageEase(this, fileUri, fileUri.toString(), false);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Content is reloaded here because onCreate skips loadPreview whenever saved state
            // exists.
            loadPreview();
        }
    }
}
