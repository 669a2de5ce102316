package com.nortalix.djcars.ui.widget.reply;

import android.graphics.BitmapFactory;
import android.os.Handler;

import com.nortalix.djcars.db.dao.CommentDao;
import com.nortalix.djcars.db.dao.PostContentDao;
import com.nortalix.djcars.db.model.Comment;
import com.nortalix.djcars.service.AddPostService;
import com.nortalix.djcars.ui.page.base.BaseActivity;

import java.util.ArrayList;

import me.nereo.multi_image_selector.bean.MediaItem;

/**
 * Reply bar of a Q&A page: a comment on an answer (type 10, KOL answer; 11, Q&A comment) is
 * stored as a draft and handed to AddPostService, which publishes it.
 */
public class CommentWidget extends BottomReplyBar {

    public interface OnSubmitListener {
        /** A comment was handed over for publishing. */
        void onSubmit();
    }

    private long questionId;
    private long questionerId;
    private long commentId;
    private long answererId;
    private long qaId;
    private OnSubmitListener submitListener;

    public CommentWidget(BaseActivity activity, Handler handler, long questionId, long questionerId,
                         long commentId, long answererId, long qaId) {
        super(activity, handler);
        this.questionId = questionId;
        this.questionerId = questionerId;
        this.commentId = commentId;
        this.answererId = answererId;
        this.qaId = qaId;
    }

    public void setOnSubmitListener(OnSubmitListener listener) {
        this.submitListener = listener;
    }

    /** Images picked for the comment. */
    public void addImages(ArrayList<MediaItem> images) {
        setImages(images);
    }

    /**
     * Opens the input for a comment of {@code type} on the given answer (replying to
     * {@code commentId}, 0 for the answer itself), hinting {@code hintName}.
     */
    public void openComment(int type, long questionId, long questionerId, long commentId, long answererId,
                            long qaId, String hintName) {
        this.postType = type;
        this.questionId = questionId;
        this.questionerId = questionerId;
        this.commentId = commentId;
        this.answererId = answererId;
        this.qaId = qaId;
        showReplyHint(hintName);
    }

    @Override
    protected void onReplySent() {
        // One draft at a time: an older one is dropped with its contents.
        PostContentDao contentDao = new PostContentDao(postType);
        contentDao.deleteAllContents();
        CommentDao.deleteAllComments();

        Comment comment = new Comment(questionId, questionerId, answererId, qaId, commentId, postType);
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
        AddPostService.startPostOfType(activity, postType);
        if (submitListener != null) {
            submitListener.onSubmit();
        }
    }
}
