package com.nortalix.djcars.ui.widget.reply;

import android.graphics.BitmapFactory;
import android.os.Handler;

import com.nortalix.djcars.db.dao.CommentDao;
import com.nortalix.djcars.db.dao.PostContentDao;
import com.nortalix.djcars.db.model.Comment;
import com.nortalix.djcars.service.AddPostService;
import com.nortalix.djcars.ui.page.base.BaseActivity;

import me.nereo.multi_image_selector.bean.MediaItem;

/**
 * Reply bar of a post page: a comment on the post (type 3) or a reply to one of its comments
 * (type 4) is stored as a draft and handed to AddPostService, which publishes it.
 */
public class PostReplyBar extends BottomReplyBar {

    private int forumId;
    private long postId;
    private long commentId;
    private String nickName;

    public PostReplyBar(BaseActivity activity, Handler handler) {
        super(activity, handler);
    }

    /**
     * Opens the input for a reply of {@code type} on the post, to {@code commentId} (0 for the post
     * itself), hinting {@code nickName}.
     */
    public void openReply(int type, int forumId, long postId, long commentId, String nickName) {
        this.postType = type;
        this.forumId = forumId;
        this.postId = postId;
        this.commentId = commentId;
        this.nickName = nickName;
        showReplyHint(nickName);
    }

    @Override
    protected void onReplySent() {
        // One draft at a time: an older one is dropped with its contents.
        PostContentDao contentDao = new PostContentDao(forumId, postId, commentId, postType);
        contentDao.deleteAllContents();
        CommentDao.deleteAllComments();

        Comment comment = new Comment(forumId, postId, commentId, postType);
        comment.setNickName(nickName);
        comment.setPublishStatus(1);
        CommentDao.saveComment(comment);

        int order = 0;
        String text = replyEdit.getText().toString();
        if (text.trim().length() > 0) {
            contentDao.saveTextContent(order++, 0, text);
        }
        for (MediaItem image : selectedImages) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(image.getPath(activity), bounds);
            contentDao.saveImageContent(order++, 0, image.getPath(activity), bounds.outWidth, bounds.outHeight);
        }
        AddPostService.startCommentPost(activity, forumId, postId, commentId, selectedImages.size(), postType);
    }
}
