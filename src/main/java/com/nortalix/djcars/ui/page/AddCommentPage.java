/*
 * Edits and sends a comment for one post, reusing the BasePostEditPage editor with postType 3.
 * onCreate reads the ids from the intent, builds the PostContentDao for them, sets up the editor
 * and reloads any draft that CommentDao finds. Publishing writes each editor view's content in
 * order, saves the comment row, marks it published and starts AddPostService before closing.
 * Leaving with content saves it as a draft instead.
 */
package com.nortalix.djcars.ui.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.EditText;

import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.dao.AtUserInfoDao;
import com.nortalix.djcars.db.dao.CommentDao;
import com.nortalix.djcars.db.dao.PostContentDao;
import com.nortalix.djcars.db.model.AtUserInfo;
import com.nortalix.djcars.db.model.Comment;
import com.nortalix.djcars.service.AddPostService;
import com.nortalix.djcars.ui.page.base.BasePostEditPage;
import com.nortalix.djcars.util.ClickGuard;

import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsMenu;

/**
 * Comment on a post (type 3), written in the post editor: text, images and videos, kept as a draft
 * of the post's comment (extras forumId, postId, commentId, floor). Sending stores the contents in
 * order and hands the comment to AddPostService, which uploads the media and publishes it.
 */
@EActivity
@OptionsMenu(R.menu.page_finish_edit)
public class AddCommentPage extends BasePostEditPage {

    private static final int TYPE_POST_COMMENT = 3;

    private int forumId;
    private long postId;
    private long commentId;
    private int floor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_add_comment);
        forumId = getIntent().getIntExtra("forumId", 0);
        postId = getIntent().getLongExtra("postId", 0);
        commentId = getIntent().getLongExtra("commentId", 0);
        floor = getIntent().getIntExtra("floor", 0);
        // Must be set before the DAO is built, since the DAO takes it as an argument.
        postType = TYPE_POST_COMMENT;
        postContentDao = new PostContentDao(forumId, postId, commentId, postType);
        // The home page offers an unsent comment again while this flag is 1; publishing resets it.
        MainApp.getInstance().getDataManager().snapshot().getAddCommentIsNormalExit().put(1).apply();
        initViews();
        initKeyboard();
        editView.setEditFirstHit(R.string.comment_edit_hit);
        initEditView();
        initListeners();
        titleView.setText(getResString(R.string.control_comment));
        Comment draft = CommentDao.findComment(forumId, postId, commentId);
        // No comment row means no draft, so the editor starts empty.
        if (draft != null) {
            loadContents(postContentDao.findContents(), draft.getPublishStatus(), AtUserInfoDao.findByPostType(postType));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Both branches close the page: hasUnsavedContent saves and finishes by itself when
            // there is content, and otherwise finishEditing does.
            if (!hasUnsavedContent()) {
                finishEditing(false);
            }
            return true;
        }
        if (item.getItemId() == R.id.menu_commit) {
            // isFastClick is checked before validation, so a tap it flags is ignored without a
            // toast.
            if (!ClickGuard.isFastClick() && isValidForPublish()) {
                publish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean isValidForPublish() {
        List<Integer> viewIds = getViewIdList();
        // Empty means no views, or a single view whose text trims to empty. Unlike in
        // hasUnsavedContent, whitespace counts as empty here, so a single field holding only
        // spaces is kept as a draft but cannot be sent.
        if (viewIds.isEmpty() || (viewIds.size() == 1
                && TextUtils.isEmpty(((EditText) editView.getChildAt(0)).getText().toString().trim()))) {
            showToast(getResString(R.string.post_content_is_empty));
            return false;
        }
        return true;
    }

    private void publish() {
        List<Integer> viewIds = getViewIdList();
        for (int idx = 0; idx < viewIds.size(); idx++) {
            // Positions are 1-based: the first view is saved at order 1.
            saveContentAt(viewIds.get(idx), idx + 1);
        }
        // Runs before the lookup below, so the row it saves is the one marked published.
        saveDraft();
        Comment comment = CommentDao.findComment(forumId, postId, commentId);
        // Status 1 is the value loadContents receives if this row is reopened.
        comment.setPublishStatus(1);
        comment.save();
        AddPostService.startCommentPost(this, forumId, postId, commentId, 0, postType);
        finish();
    }

    @Override
    protected void onPublish(long uid, String nickName, String avatarUrl) {
        // Stores the uid and nickname as an AtUserInfo of this post type, which onCreate reads
        // back with findByPostType when a draft reloads.
        AtUserInfo atUserInfo = new AtUserInfo(postType);
        atUserInfo.setUid(uid);
        atUserInfo.setNickname(nickName);
        AtUserInfoDao.saveOrUpdate(atUserInfo);
    }

    @Override
    protected void finishEditing(boolean saveDraft) {
        // The saveDraft flag is ignored; callers that need saving call saveDraft first.
        finish();
    }

    /**
     * Anything written is kept as the comment's draft, and the page closes.
     */
    @Override
    public boolean hasUnsavedContent() {
        List<Integer> viewIds = getViewIdList();
        // More than one view always counts as content; a single view counts only if its text is
        // non-empty, spaces included.
        boolean unsaved = viewIds.size() > 1 || (viewIds.size() == 1
                && !TextUtils.isEmpty(((EditText) findViewById(viewIds.get(0))).getText().toString()));
        if (unsaved) {
            saveDraft();
            finishEditing(true);
        }
        return unsaved;
    }

    @Override
    public void discardDraft() {
        editView.setCancelSaveDraft(true);
        postContentDao.deleteAllContents();
        CommentDao.deleteByPostType(postType);
    }

    /**
     * The comment row keeps the floor it answers, so the draft can be reopened later.
     */
    @Override
    public void saveDraft() {
        CommentDao.saveOrCreate(forumId, postId, commentId, postType);
        Comment comment = CommentDao.findComment(forumId, postId, commentId);
        // Set after the lookup, since saveOrCreate takes no floor.
        comment.setFloor(floor);
        comment.save();
    }
}
