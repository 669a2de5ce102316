/*
 * Lays out a post editor as a vertical list of items: text boxes, images, local videos, video
 * links, links and dividers, each inflated from its own layout. Every item view gets a numeric id,
 * and viewIds keeps those ids in the same order as the child views, so an item's stored sort order
 * in PostContentDao is its viewIds index plus one. A new item goes right after the focused item,
 * and a non-text item cuts the current text at the cursor so the tail moves into the text item
 * added after it. Text is saved one second after the last keystroke, and also when a box loses
 * focus. Deleting an item renumbers the stored contents and joins the two text items around it.
 * loadContents rebuilds the list from stored contents.
 */
package com.nortalix.djcars.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.storage.FileStorage;
import com.nortalix.djcars.db.dao.PostContentDao;
import com.nortalix.djcars.db.model.AtUserInfo;
import com.nortalix.djcars.db.model.PostContent;
import com.nortalix.djcars.ui.page.layout.PostLayoutHelper;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.ImageUtils;
import com.nortalix.djcars.util.LinkTextUtil;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.SoftInputUtils;
import com.nortalix.djcars.util.ToastUtils;
import com.nortalix.djcars.util.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import sj.keyboard.filter.EmojiFilter;
import sj.keyboard.interfaces.EmoticonFilter;

/**
 * Handles its own delete and add-description button clicks through onClick. The DAO, the listeners
 * and the hint must be set before items are added, because they are read while each item is
 * created.
 */
public class MarkdownEditView extends LinearLayout implements View.OnClickListener{
    /**
     * 文本
     */
    public static final int TYPE_TEXT = 0;
    /**
     * 图片
     */
    public static final int TYPE_IMAGE = 1;
    /**
     * 视频
     */
    public static final int TYPE_VIDEO = 2;
    /**
     * 视频链接
     */
    public static final int TYPE_VIDEO_LINK = 3;
    /**
     * 链接
     */
    public static final int TYPE_LINK = 4;
    /**
     * 分割线
     */
    public static final int TYPE_SPLIT = 5;
    public static final int TYPE_RESERVED = 6;
    private static final int DEFAULT_LIMIT = 600;
    private static final int DEFAULT_STEP = 1;
    private static final int DEFAULT_COUNT = 0;
    private Context context;
    /**
     * Box that gets focus when the delete key is pressed at the start of a text item that follows
     * a text or link item.
     */
    private EditText previousEdit;
    private PostLayoutHelper layoutHelper;
    private TextView uploadTipView;
    /**
     * 内容数据DAO
     */
    private PostContentDao postContentDao;
    /**
     * 操作监听器
     */
    private OnOperateListener operateListener;
    /**
     * 点击描述或者超链接输入框的监听器
     */
    private OnTouchListener commentOrLinkTouchListener;
    /**
     * emoji键盘的编辑框touch监听器
     */
    private OnTouchListener emojiTouchListener;
    /**
     * emoji键盘的编辑框点击监听器
     */
    private OnClickListener emojiClickListener;
    /**
     * Item ids in display order, kept parallel to the child views; an index here is also the child
     * index, and index + 1 is the stored sort order.
     */
    private List<Integer> viewIds = new ArrayList<>();
    /**
     * 图片数
     */
    private int imageCount = 0;
    /**
     * Counters for media items, raised as items are added or loaded and lowered by delItem;
     * getTotalMediaCount sums them.
     */
    private int videoCount = 0;
    /**
     * Size passed to saveMediaContent for videos; set by setVideoSize or from a loaded video
     * entry.
     */
    private int videoHeight;
    private int videoWidth;
    private int videoLinkCount = 0;

    private OnSharpInputListener sharpListener;
    /**
     * Id of the item after which the next item is inserted; it starts at 1, the id the first
     * created item receives.
     */
    private int focusedViewId = 1;
    /**
     * Last id handed out; during loading it jumps to each stored sort order, and later inserts
     * count up from there.
     */
    private int viewIdCounter = 0;
    private OnAtInputListener atListener;
    /**
     * 内容区域的宽度
     */
    private int contentWidth = 0;
    /**
     * 屏幕的高度
     */
    private int screenHeight = 0;

    /**
     * True only while loadContents runs, so restored text containing '@' does not open the @
     * picker.
     */
    private boolean loadingContent;
    private EditText currentEdit;
    private EditText lastFocusedEdit;
    /**
     * Text cut from the current box when a non-text item is inserted; insertItem writes it into
     * the text item created next.
     */
    private String splitTail = "";
    /**
     * Cursor offset just after a typed '@'; it is restored when the box has no selection by the
     * time the user is picked.
     */
    private int atPosition;
    /**
     * Nicknames picked through @; they are highlighted again whenever a box's text is rebuilt.
     */
    private List<String> atUsers = new ArrayList<>();
    /**
     * 跳过保存次数
     */
    private int skipSaveCount;
    /**
     * 曾经添加过超文本链接的编辑框
     */
    private EditText linkEdit;
    /**
     * 是否取消保存草稿
     */
    private boolean cancelSaveDraft = false;
    /**
     * Created on the thread that builds the view; it only delays and cancels saveRunnable.
     */
    Handler handler = new Handler();
    /**
     * emoji键盘输入辅助类
     */
    private EmoticonFilter emojiInputHelper = new EmojiFilter();

    public void setIsPost(boolean isPost){
        this.isPost = isPost;
    }
    private boolean isPost;

    public MarkdownEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public MarkdownEditView(Context context) {
        super(context);
        init(context);
    }

    public MarkdownEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * contentWidth from the layout helper sizes every image and video. A click on the layout
     * itself focuses currentEdit, so a text item has to exist before the view can be clicked.
     */
    private void init(Context context) {
        this.context = context;
        layoutHelper = new PostLayoutHelper(context);
        contentWidth = layoutHelper.getContentWidth();
        //屏幕的高度
        screenHeight = DeviceUtils.getScreenSize()[1];
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                currentEdit.requestFocus();
            }
        });
    }

    /**
     * 添加一段文本
     */
    public void addTextItem() {
        addItem(TYPE_TEXT);
    }

    /**
     * 添加一个分割线
     */
    public void addSplitItem() {
        // The divider is saved at its child index + 1. A text item is added after it so the cursor
        // has a box to move into.
        View itemView = addItem(TYPE_SPLIT);
        if(postContentDao!=null){
            boolean isSaveDivider = postContentDao.saveDividerContent(indexOfChild(itemView) + 1);
            Logger.debug("is save split------->"+isSaveDivider);
        }
        //添加一个编辑框
        addItem(TYPE_TEXT);
    }

    /**
     * 添加一张图片
     */
    public void addImageItem(Bitmap bmp, Uri uri) {
        // addItem sets the new item's id to viewIdCounter, so findViewById(viewIdCounter) returns
        // the image item just created. Its size comes from the bitmap, or is read from the Uri
        // when there is no bitmap; it stays 1x1 if that read fails.
        addItem(TYPE_IMAGE);
        ViewGroup imgView = (ViewGroup) findViewById(viewIdCounter);
        final DataImageView imageView = (DataImageView)imgView.findViewById(R.id.post_item_image_zone);
        int imgW = 1;
        int imgH = 1;
        View imageBtn = imgView.findViewById(R.id.post_image_edit);
        imageBtn.setTag(uri);
        if(bmp==null){
            int[] fileSize = getImageSize(uri);
            if(fileSize!=null&&fileSize.length==2){
                imgW = fileSize[0];
                imgH = fileSize[1];
            }
        }else{
            imgW = bmp.getWidth();
            imgH = bmp.getHeight();
        }
        // Scales to contentWidth and caps height at the screen: with width 1080, a 2000x1000 image
        // gets height 540; a 1000x4000 image gives 4320, which is capped to a 1920 screen with
        // width 1920*1000/4000 = 480.
        if(imgW > 0 && imgH > 0){
            int width = contentWidth;
            int height = width * imgH / imgW;
            if (height > layoutHelper.getScreenHeight()) {
                height = layoutHelper.getScreenHeight();
                width = height * imgW / imgH;
                layoutHelper.setViewSize(imageView, width, height);
            } else {
                layoutHelper.setViewHeight(imageView, height);
            }
            imageView.setRealHeight(height);
            imageView.setRealWidth(width);
            imageView.setImagePath(uri.getPath());
            imageView.setScreenHeight(screenHeight);
        }
        // The count is raised even when the size could not be read, and the stored row keeps the
        // raw pixel size with image id 0.
        imageCount++;
        if (postContentDao != null) {
            postContentDao.saveImageContent(viewIds.indexOf(imgView.getId()) + 1, 0L, uri.getPath(), imgW, imgH);
        }
        addItem(TYPE_TEXT);
    }

    /**
     * Any Throwable from reading the size is printed and null is returned, so callers check both
     * for null and for a length of two.
     */
    protected int[] getImageSize(Uri uri){
        int[] fileSize = null;
        try {
            fileSize = ImageUtils.getImageSize(context, uri);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return fileSize;
    }

    /**
     * 添加一个链接
     *
     * @param link
     * @param desc
     */
    public void addLinkItem(String link, String desc, boolean isNew) {
        // When isNew is false, the link box is the one remembered in the linkEdit field, set when
        // a link item was added or last pressed, and its item is found by walking up to the post
        // item tag.
        EditText linkEdit = this.linkEdit;
        final View itemView;
        if (isNew) {
            itemView = addItem(TYPE_LINK);
            this.linkEdit = linkEdit = (EditText)itemView.findViewById(R.id.post_item_link_ev);
            setTextItemListeners(linkEdit);
            addItem(TYPE_TEXT);
        } else {
            itemView = layoutHelper.findParentByTag(this.linkEdit, context.getString(R.string.post_item_tag));
        }
        // The full URL is kept in the tag, apart from the text shown, which may be shortened or
        // replaced by the description.
        linkEdit.setTag(link);
        boolean isEllipsized = false;
        // With no description, the helper shows a shortened link; whether it shortened it is
        // stored in the box's R.id.post_item_link_desc_null_tag tag.
        if (TextUtils.isEmpty(desc)) {
            //限制显示部分的链接地址，然后设置超文本链接属性和点击监听器
            isEllipsized = layoutHelper.setEllipsizedText(linkEdit, link);
        } else {
            linkEdit.setSingleLine(false);
            linkEdit.setText(desc);
        }
        //当链接描述为空时候，保存点击按钮的状态
        linkEdit.setTag(R.id.post_item_link_desc_null_tag,Boolean.valueOf(isEllipsized));
        // The cursor goes to the end so typing continues after the link text.
        linkEdit.setSelection(linkEdit.getText().length());

        if (postContentDao != null) {
            // 4 is the TYPE_LINK value; the link is saved at the item's viewIds index + 1.
            postContentDao.saveLinkContent(viewIds.indexOf(itemView.getId()) + 1, 4, link, desc);
        }
    }

    /**
     * 添加一个条目至编辑布局
     *
     * @param type
     */
    private View addItem(int type) {
        // A sort order of 0 makes createItemView take the next counter value as the id.
        return insertItem(type, 0);
    }

    private View insertItem(int type, int sortOrder) {
        // When exactly one child exists before adding, it is taken to be the first text box and
        // its hint is removed, so only an editor with a single box shows the hint.
        if (getChildCount() == 1) {
            EditText first = (EditText) getChildAt(0);
            first.setHint("");
        }

        //创建条目的视图
        final View itemView = createItemView(type, sortOrder);
        // A new text item becomes the current box, receives any split-off tail and focus, and
        // becomes the box saved by saveRunnable.
        if (type == TYPE_TEXT) {
            currentEdit = (EditText) itemView;
            // The hint is applied only if this text box is the editor's first child.
            if (getChildCount() == 1) {
                currentEdit.setHint(hintResId);
            }
            setTextItemListeners(currentEdit);
            currentEdit.setText(splitTail);
            appendAtUsers(currentEdit);
            currentEdit.requestFocus();
            lastFocusedEdit = currentEdit;
        } else { //is not plain text item
            // The item is already placed, and here the current box is split at the cursor: for
            // "hello world" with the cursor at 5, the box keeps "hello" and " world" goes to the
            // next text item. With no selection (-1) or the cursor at the end, nothing is split.
            int end = this.currentEdit.getSelectionStart();
            String tail = this.currentEdit.getText().toString();
            splitTail = "";
            if (!TextUtils.isEmpty(tail) && end < tail.length() && end != -1) {
                this.currentEdit.setText(tail.substring(0, end));
                appendAtUsers(this.currentEdit);
                splitTail = tail.substring(end);
            }
            // Video and video-link items are sized 16:9 from the content width; 1080 gives a
            // height of 607.
            if (TYPE_VIDEO == type) {
                this.layoutHelper.setViewHeight(itemView.findViewById(R.id.post_item_video_image), contentWidth * 9 / 16);
            } else if (TYPE_VIDEO_LINK == type) {
                this.layoutHelper.setViewHeight(itemView.findViewById(R.id.post_item_video_image), contentWidth * 9 / 16);
            }
        }
        return itemView;
    }

    private void appendAtUsers(EditText description) {
        for (String user : atUsers) {
            LinkTextUtil.highlightAtText(description, "@" + user + " ", 0);
        }
    }

    /**
     * 创建一个条目的视图
     *
     * @param type
     * @param sortOrder
     * @return
     */
    private View createItemView(int type, int sortOrder) {
        //根据类型创建不同布局的视图
        int layoutId = R.layout.post_edit_image_item_new;
        // Any type not matched below, including TYPE_IMAGE, uses the image layout.
        if (TYPE_VIDEO == type || TYPE_VIDEO_LINK == type) {
            layoutId = R.layout.post_edit_video_item_new;
        } else if (TYPE_LINK == type) {
            layoutId = R.layout.post_edit_link_item_new;
        } else if (TYPE_TEXT == type) {
            layoutId = R.layout.post_edit_text_item_new;
        }else if(TYPE_SPLIT== type){
            layoutId = R.layout.post_edit_split_item;
        }

        // Inflated without a parent, so addView gives it LinearLayout params, which are
        // MarginLayoutParams, and the cast below holds.
        View itemView = LayoutInflater.from(context).inflate(layoutId, null);
        bindItemListeners(itemView);

        // The focused item's index is taken before the id changes; if the focused id is not
        // listed, the item is appended, and focusedIndex becomes the last index so that addView
        // still targets the end.
        int focusedIndex = viewIds.indexOf(focusedViewId);
        // A positive sortOrder, used while loading, becomes the id itself, so loaded items have
        // ids equal to their stored order.
        if (sortOrder > 0) {
            this.viewIdCounter = sortOrder;
        } else {
            this.viewIdCounter++;
        }
        // The new item becomes the focused one, so a run of inserts keeps its order.
        this.focusedViewId = this.viewIdCounter;

        itemView.setId(this.viewIdCounter);
        // viewIds gets the id at the same position as the child added below, which keeps the two
        // lists aligned.
        if (focusedIndex == -1) {
            focusedIndex = viewIds.size() - 1;
            viewIds.add(this.viewIdCounter);
        } else {
            viewIds.add(focusedIndex + 1, this.viewIdCounter);
        }
        // Moves the stored orders of later contents up by one to free the new item's slot; nothing
        // moves when the item is appended.
        shiftSortOrders(focusedIndex, 1);
        // The type tag is what saving, deleting and delete-key handling read to tell items apart.
        itemView.setTag(R.id.post_content_type_tag, type);
        addView(itemView, focusedIndex + 1);
        MarginLayoutParams ps = (MarginLayoutParams) itemView.getLayoutParams();
        ps.topMargin = 0;
        ps.bottomMargin = 0;
        itemView.setLayoutParams(ps);
        return itemView;
    }

    /**
     * 绑定事件监听器
     *
     * @param itemView
     */
    private void bindItemListeners(View itemView) {
        // Any item with a delete or add-description button routes the click to onClick of this
        // view.
        View deleteBtnView = itemView.findViewById(R.id.post_item_delete);
        if (deleteBtnView != null) {
            deleteBtnView.setOnClickListener(this);
        }

        View showCommentView = itemView.findViewById(R.id.post_add_desc_btn);
        if (showCommentView != null) {
            showCommentView.setOnClickListener(this);
        }

        // Comment touch listener
        EditText commentEdit = (EditText) itemView.findViewById(R.id.post_item_comment);
        // Touch and click listeners are attached only if they were set before the item was
        // created; setting them later does not reach existing items.
        if (commentEdit != null && commentOrLinkTouchListener != null) {
            commentEdit.setOnTouchListener(commentOrLinkTouchListener);
        }

        if (commentEdit != null) {
            setTextItemListeners(commentEdit);
            // Description boxes get the text listeners, so they save on blur, plus a
            // LimitTextWatcher built with 100 and 10.
            commentEdit.addTextChangedListener(new LimitedEditText.LimitTextWatcher(context, commentEdit, 100, 10));
        }

        // Link touch listener
        EditText linkEdit = (EditText) itemView.findViewById(R.id.post_item_link_ev);
        // For link boxes this listener is replaced when setTextItemListeners later attaches its
        // own touch listener, which forwards to the same listener.
        if (linkEdit != null && commentOrLinkTouchListener != null) {
            linkEdit.setOnTouchListener(commentOrLinkTouchListener);
        }

        //如果当前view是包含emoji编辑框的视图，则为编辑框设置emoji编辑框监听器
        EditText emojiEdit =  (EditText)itemView.findViewById(R.id.curr_edit_v);
        if(emojiEdit!=null&&emojiTouchListener!=null){
            emojiEdit.setOnTouchListener(emojiTouchListener);
        }
        if(emojiEdit!=null&&emojiClickListener!=null){
            emojiEdit.setOnClickListener(emojiClickListener);
        }
    }

    @SuppressWarnings("incomplete-switch")
    @Override
    public void onClick(View v) {
        // Only the two button ids are handled; other clicks are ignored.
        switch (v.getId()) {
            case R.id.post_add_desc_btn:
                showCommentEdit(v);
                break;
            case R.id.post_item_delete:
                requestDeleteItem(v);
                break;
        }
    }

    /**
     * 移动标签值
     *
     * @param index
     * @param operation 操作方式，0减，1加
     */
    private void shiftSortOrders(int index, int operation) {
        // operation 1 means insert: called after adding, with end = size - 2. Inserting after
        // index 1 turns [1,2,3] into [1,2,4,3]; size 4 gives end 2, index 1 is below it, so the
        // contents the DAO returns for order 3 each gain 1. operation 0 means delete: called after
        // removal, with end = size and each order lowered by 1.
        int end = viewIds.size() - 2, step = 1;
        if (operation == 0) {
            end = viewIds.size();
            step = -1;
        }
        if (index >= 0 && index < end) {
            // postContentDao is used without a null check, so the DAO must be set whenever later
            // contents need renumbering.
            List<PostContent> cs = postContentDao.findContentsAfterOrder(index + 2);
            for (PostContent c : cs) {
                c.setSortOrder(c.getSortOrder() + step);
                c.update(c.getId());
            }
        }
    }

    /**
     * 显示编辑框并获取焦点
     *
     * @param v
     */
    private void showCommentEdit(View v) {
        // The description box is found through the item holding the button. The button hides once
        // the box is shown, focused and given the soft keyboard.
        View itemView = layoutHelper.findParentByTag(v, context.getString(R.string.post_item_tag));
        EditText comment = (EditText) itemView.findViewById(R.id.post_item_comment);
        comment.setVisibility(VISIBLE);
        itemView.findViewById(R.id.post_add_desc_btn).setVisibility(View.GONE);
        comment.requestFocus();


        SoftInputUtils.showSoftInput2(getContext(), comment);
    }

    /**
     * Must be called before addVideoItem or addVideoLinkItem, since those save the stored width
     * and height.
     */
    public void setVideoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
    }

    /**
     * 添加视频
     *
     * @param filePath
     * @param title
     * @param duration
     */
    public void addVideoItem(String filePath, String title, int duration) {
        // The thumbnail is written next to the video as filePath + ".jpg", for example
        // "/a/v.mp4.jpg". If creating that file throws an IOException, it goes to
        // FileStorage.videoDir under the video's file name, for example "v.mp4". An existing
        // thumbnail file is reused.
        addItem(TYPE_VIDEO);
        ViewGroup videoItem = (ViewGroup) findViewById(viewIdCounter);

        TextView videoUrlView = (TextView) videoItem.findViewById(R.id.post_video_url_view);
        videoUrlView.setText(filePath);
        // The duration rides on the URL view's tag; the URL view is hidden below.
        videoUrlView.setTag(duration);

        // set video pic
        Bitmap bitmap = ImageUtils.getVideoFrame(filePath);
        String path = "";

        if (path != null) {
            path = filePath + ".jpg";
            File file = new File(path);
            if (!file.exists()) {
                try {
                    File f = new File(path);
                    f.createNewFile();
                    ImageUtils.saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG, false);
                } catch (IOException e) {
                    String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                    path = FileStorage.videoDir + File.separator + fileName;
                    ImageUtils.saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG, false);
                }
            }
            // The thumbnail path is kept in the image view's tag and shown at the 16:9 content
            // size.
            videoItem.findViewById(R.id.post_item_video_image).setTag(path);
            DataImageView dataImageView = (DataImageView) videoItem.findViewById(R.id.post_item_video_image);
            Uri uri = Uri.fromFile(new File(path));
            dataImageView.setRealHeight(contentWidth * 9 / 16);
            dataImageView.setRealWidth(contentWidth);
            dataImageView.setImagePath(uri.getPath());
            videoCount++;
        }

        videoUrlView.setVisibility(View.GONE);
        // Saved with image id and video id 0, the thumbnail path, the local file as link, and the
        // size from setVideoSize.
        if (postContentDao != null) {
            postContentDao.saveMediaContent(viewIds.indexOf(videoItem.getId()) + 1, TYPE_VIDEO, 0L, path, 0L, filePath, duration, videoWidth, videoHeight, title);
        }

        addItem(TYPE_TEXT);
    }

    public void addVideoLinkItem(String url, String title, int duration) {
        addItem(TYPE_VIDEO_LINK);
        ViewGroup videoItem = (ViewGroup) findViewById(viewIdCounter);
        TextView videoUrlView = (TextView) videoItem.findViewById(R.id.post_video_url_view);
        videoUrlView.setText(url);
        videoUrlView.setTag(duration);

        // An empty title falls back to the URL, which is shown in the always-visible description
        // box.
        if (TextUtils.isEmpty(title)) {
            title = url;
        }

        EditText commentEdit = (EditText) videoItem.findViewById(R.id.post_item_comment);
        commentEdit.setText(title);
        commentEdit.setVisibility(View.VISIBLE);
        videoItem.findViewById(R.id.post_add_desc_btn).setVisibility(View.GONE);
        DataImageView dataImageView = (DataImageView) videoItem.findViewById(R.id.post_item_video_image);

        videoLinkCount++;
        dataImageView.setRealHeight(contentWidth * 9 / 16);
        dataImageView.setRealWidth(contentWidth);
        dataImageView.setScreenHeight(screenHeight);
        // Video links get a fixed drawable instead of a frame image.
        dataImageView.setImageId(R.drawable.handle_btn_pressed_bg_color);

        // Saved with an empty image path, as there is no local thumbnail.
        if (postContentDao != null) {
            postContentDao.saveMediaContent(viewIds.indexOf(videoItem.getId()) + 1, TYPE_VIDEO_LINK, 0L, "", 0L, url, duration, videoWidth, videoHeight, title);
        }

        addItem(TYPE_TEXT);
    }

    /**
     * 将@选择的内容插入到输入框中
     *
     * @param content
     */
    public void insertAtUser(String content, boolean needDeleteOne) {
        // The nickname is recorded so later rebuilds of any box highlight it again.
        atUsers.add(content);

        // If the box lost its selection while the picker was open, the cursor returns to just
        // after the '@'.
        if (currentEdit.getSelectionStart() == -1) {
            currentEdit.setSelection(atPosition);
        }
        // needDeleteOne removes the character before the cursor, which is the typed '@', before
        // the linked mention is inserted.
        if (needDeleteOne) {
            currentEdit.getText().replace(currentEdit.getSelectionStart() - 1, currentEdit.getSelectionStart(), "");
        }
        LinkTextUtil.insertAtText(getContext(), currentEdit, content,true,null);//@某人添加超链接
        SoftInputUtils.toggleSoftInput(getContext());
    }

    public void deleteLastChar() {
        if (currentEdit.getSelectionStart() == -1) {
            currentEdit.setSelection(atPosition);
        }
        // Removes the character before the cursor, restoring the cursor to atPosition first if the
        // box has no selection.
        currentEdit.getText().replace(currentEdit.getSelectionStart() - 1, currentEdit.getSelectionStart(), "");
    }

    /**
     * Used for text boxes, description boxes and link boxes. Each gets a text watcher for @ and
     * debounced saving, a focus listener that tracks the current box and saves on blur, and a key
     * listener for Enter and delete. Link boxes also get a touch listener.
     */
    private void setTextItemListeners(final EditText edit) {
        //给输入框设置内容变化的监听器
        edit.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);

                // The emoji filter sees every change, loading included.
                emojiInputHelper.filter(edit, s, start, before, count);

                if (!loadingContent) {
                    // Only a single typed character opens the @ picker; a paste that contains '@'
                    // does not. Typing '@' at offset 4 sets atPosition to 5.
                    if (count == 1) {// insert.
                        if (s.subSequence(start, start + count).toString().contains("@")) {
                            if (atListener != null) {
                                atPosition = start + 1;
                                atListener.onAtInput();
                            }
                        }
                    }
                }

                // Each change cancels the pending save and schedules another, so saving happens
                // one second after the last change, and it saves lastFocusedEdit.
                handler.removeCallbacks(saveRunnable);
                handler.postDelayed(saveRunnable, 1000);
                // The listener gets currentEdit, which for description or link boxes is the text
                // box last focused, not the box that changed.
                if (operateListener != null) {
                    operateListener.onItemTextChanged(currentEdit,s,start,before,count);
                }
            }
        });
        //设置编辑框焦点变化监听器
        edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Any box that gains focus becomes lastFocusedEdit; only text boxes become
                    // currentEdit and move the insert point to their item.
                    lastFocusedEdit = (EditText) v;
                    if(v.getId()!=R.id.post_item_comment&&v.getId()!= R.id.post_item_link_ev){
                        currentEdit = (EditText) v;
                        View itemView = layoutHelper.findParentByTag(currentEdit, getResources().getString(R.string.post_item_tag));
                        if(itemView!=null){
                            focusedViewId = itemView.getId();
                        }
                    }

                } else {
                    Logger.info("save---cur___edit");
                    // Leaving a box saves it at once, apart from the debounced save.
                    saveItemContent(v);
                }
                if (operateListener != null) {
                    operateListener.onFocusChanged(v, hasFocus);
                }
            }
        });
        //为超链接编辑框设置触摸监听器
        if (edit.getId() == R.id.post_item_link_ev) {
            // On press, the link box is remembered so addLinkItem with isNew false edits it; the
            // result comes from the shared touch listener, or false if none is set.
            edit.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        linkEdit = (EditText) view;
                        if (operateListener != null) {
                            operateListener.onLinkTouch(view);
                        }
                    }
                    return commentOrLinkTouchListener != null && commentOrLinkTouchListener.onTouch(view, motionEvent);
                }
            });
        }
        edit.setOnKeyListener(new View.OnKeyListener() {

            @SuppressLint("ResourceType")
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                try{
                    EditText currentEdit = (EditText)v;
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Enter in a link box moves focus to the end of the child after its item,
                        // normally the text item added with the link, and the key is consumed so
                        // no newline is typed.
                        if (keyCode == KeyEvent.KEYCODE_ENTER) {
                            if(v.getId()== R.id.post_item_link_ev){
                                View currrentItemView = layoutHelper.findParentByTag(currentEdit, getResources().getString(R.string.post_item_tag));
                                if (viewIds.indexOf(currrentItemView.getId()) > -1 ) {
                                    View nextContentView = getChildAt(viewIds.indexOf(currrentItemView.getId()) + 1);
                                    if (nextContentView != null) {
                                        MarkdownEditView.this.currentEdit = (EditText) nextContentView;
                                        MarkdownEditView.this.currentEdit.requestFocus();
                                        MarkdownEditView.this.currentEdit.setSelection(MarkdownEditView.this.currentEdit.length());
                                    }
                                }
                                return true;
                            }else if(v.getId() == R.id.post_item_comment){
                                // Enter in a description box is left to the box, so it inserts a
                                // newline.
                                return false;
                            }
                        } else if (keyCode == KeyEvent.KEYCODE_DEL || keyCode == KeyEvent.KEYCODE_FORWARD_DEL) {
                            // The delete key is not handled for description boxes.
                            if(currentEdit!=null&&currentEdit.getId()!=R.id.post_item_comment){
                                View itemView = layoutHelper.findParentByTag(currentEdit, getResources().getString(R.string.post_item_tag));
                                // In a link box, delete asks to delete the whole link item and
                                // consumes the key.
                                if(currentEdit.getId()==R.id.post_item_link_ev) {
                                    requestDeleteItem(currentEdit);
                                    return true;
                                }
                                // Id 1 belongs to the first item created, which has no item before
                                // it to move into.
                                if(itemView.getId()>1&&viewIds.size()>1){
                                    // The previous item is found through viewIds, then its type
                                    // tag picks which box receives focus.
                                    int preEditViewId = viewIds.get(viewIds.indexOf(itemView.getId()) - 1);
                                    View preEditView = findViewById(preEditViewId);
                                    int prevContentType = (Integer) preEditView.getTag(R.id.post_content_type_tag);
                                    if(prevContentType == TYPE_TEXT){
                                        previousEdit = (EditText)preEditView;//不能用v,因为v可能是链接描述
                                    }else if(prevContentType == TYPE_LINK){
                                        previousEdit = (EditText) preEditView.findViewById(R.id.post_item_link_ev);
                                    }
                                    //是分割线则直接删除
                                    else if(prevContentType == TYPE_SPLIT){
                                        // A divider before the box is removed only when the cursor
                                        // is at the start of the box.
                                        if(currentEdit.getSelectionStart()==0){
                                            delItem(preEditView,TYPE_SPLIT);
                                        }
                                    }

                                    if(prevContentType == TYPE_LINK || prevContentType == TYPE_TEXT){
                                        // Focus jumps to the end of the previous text or link box
                                        // only when this box is empty or the cursor is at its
                                        // start, so mid-text deletes stay normal.
                                        if(TextUtils.isEmpty(currentEdit.getText().toString()) || currentEdit.getSelectionStart() == 0){
                                            previousEdit.requestFocus();
                                            previousEdit.setSelection(previousEdit.length());
                                        }
                                    }
                                    //如果当前超链接编辑框为空，且前一个或后一个视图为文字输入框，则删除当前该视图
                                    int currentContentViewId = itemView.getId();
                                    // currentContentType holds the item's index in viewIds, which
                                    // the removal and shiftSortOrders below use.
                                    int currentContentType = viewIds.indexOf(currentContentViewId);
                                    int nextContentType = -1;
                                    // The next item's type is read only when one follows;
                                    // otherwise it stays -1.
                                    if (viewIds.size() > currentContentType + 1) {
                                        int nextContentViewId = viewIds.get(viewIds.indexOf(currentContentViewId) + 1);
                                        View nextContentView = findViewById(nextContentViewId);
                                        nextContentType = (Integer) nextContentView.getTag(R.id.post_content_type_tag);
                                    }
                                    if (TextUtils.isEmpty(currentEdit.getText().toString()) && v.getId()==R.id.post_item_link_ev &&
                                            (prevContentType == TYPE_TEXT || nextContentType == TYPE_TEXT)) {
                                        removeView(itemView);
                                        viewIds.remove(currentContentType);
                                        shiftSortOrders(currentContentType, 0);
                                    }
                                    // Returning false lets the box apply the delete key itself.
                                    return false;
                                }
                            }
                        }
                    }

                }catch (Exception e){
                    // Any exception in key handling is logged and the key is not consumed.
                    e.printStackTrace();
                    Logger.error(e.getMessage());
                }
                return false;
            }
        });
    }


    /**
     * Inserts at the cursor, or appends when there is no cursor or it sits at the end; empty input
     * leaves the box untouched.
     */
    private void insertSequence(EditText edit, CharSequence cs) {
        if (!TextUtils.isEmpty(cs)) {
            int index = edit.getSelectionStart();
            Editable editable = edit.getEditableText();
            if (index < 0 || index >= editable.length()) {
                editable.append(cs);
            } else {
                editable.insert(index, cs);
            }
        }
    }

    /**
     * 加载帖子数据内容
     *
     * @param contents 内容数据列表
     * @param atUsers  @用户列表
     */
    public void loadContents(List<PostContent> contents, int mode, List<AtUserInfo> atUsers) {
        // The flag keeps the @ watcher quiet while stored text is written into boxes.
        loadingContent = true;
        for (PostContent loop : contents) {
            Integer sortOrder = loop.getSortOrder();
            // Entries without a sort order, or with order 0, are skipped.
            if (sortOrder == null || sortOrder == 0) {
                continue;
            }
            View item = null;
            int type = loop.getContentType();
            if (type == TYPE_TEXT) {
                // A text entry with order 1 is written into the existing currentEdit, so the
                // editor must already hold its first text box; later text entries get their own
                // items.
                if (sortOrder > 1) {
                    item = insertItem(type, sortOrder);
                    this.currentEdit = (EditText) item;
                }

                currentEdit.setText(loop.getContent());
                //把@部分插入超链接并设置点击事件
                for (AtUserInfo info : atUsers) {
                    // Each nickname is added to atUsers once per text entry and highlighted in
                    // that box.
                    this.atUsers.add(info.getNickname());
                    LinkTextUtil.highlightAtText(currentEdit, "@" + info.getNickname() + " ", 0);
                }
                // With the cursor at the end, later non-text inserts cut nothing from the restored
                // text.
                currentEdit.setSelection(loop.getContent().length());
            } else if (type == TYPE_IMAGE) {
                // Images without a stored path are not restored.
                if (!TextUtils.isEmpty(loop.getImagePath())) {
                    item = insertItem(type, sortOrder);
                    //set view size.
                    Uri uri = Uri.fromFile(new File(loop.getImagePath()));
                    DataImageView imgView = (DataImageView) item.findViewById(R.id.post_item_image_zone);

                    // Same scaling as addImageItem but from the stored pixel size; the view is
                    // left unsized if either dimension is 0.
                    if (loop.getWidthPixels() > 0 && loop.getHeightPixels() > 0 ) {
                        int width = contentWidth;
                        int height = contentWidth * loop.getHeightPixels() / loop.getWidthPixels();

                        if (height > layoutHelper.getScreenHeight()) {
                            height = layoutHelper.getScreenHeight();

                            width = loop.getWidthPixels() * height / loop.getHeightPixels();
                            this.layoutHelper.setViewSize(item.findViewById(R.id.post_item_image_zone), width, height);
                        }else {
                            this.layoutHelper.setViewHeight(item.findViewById(R.id.post_item_image_zone), height);
                        }

                        imgView.setRealHeight(height);
                        imgView.setRealWidth(width);
                        imgView.setImagePath(uri.getPath());
                        imgView.setScreenHeight(screenHeight);
                    }

                    item.findViewById(R.id.post_image_edit).setTag(Uri.fromFile(new File(loop.getImagePath())));
                    ((EditText) item.findViewById(R.id.post_item_comment)).setText(loop.getRemark());

                    imageCount++;

                    // When mode is 2 and the stored image id is 0, the item's upload tip is shown;
                    // uploadTipView keeps the last one shown.
                    if (mode == 2 && loop.getImageId() == 0L) {
                        uploadTipView = (TextView) item.findViewById(R.id.post_item_file_upload_tip_v);
                        uploadTipView.setVisibility(View.VISIBLE);
                    }
                }
            } else if (type == TYPE_VIDEO) {
                // Video size is taken from every video entry, even one skipped for having no link.
                videoWidth = loop.getWidthPixels();
                videoHeight = loop.getHeightPixels();
                if (!TextUtils.isEmpty(loop.getLink())) {
                    item = insertItem(type, sortOrder);
                    ((TextView) item.findViewById(R.id.post_video_url_view)).setText(loop.getLink());
                    item.findViewById(R.id.post_video_url_view).setTag(loop.getLength());
                    ((EditText) item.findViewById(R.id.post_item_comment)).setText(loop.getRemark());
                    videoCount++;
                    // The thumbnail is set only if a path was stored; the upload tip shows for a
                    // missing image id or a missing video id in mode 2.
                    if (!TextUtils.isEmpty(loop.getImagePath())) {
                        Uri uri = Uri.fromFile(new File(loop.getImagePath()));
                        DataImageView videoImgView = (DataImageView) item.findViewById(R.id.post_item_video_image);
                        videoImgView.setRealHeight(contentWidth * 9 / 16);
                        videoImgView.setRealWidth(contentWidth);
                        videoImgView.setImagePath(uri.getPath());
                        videoImgView.setScreenHeight(screenHeight);
                        videoImgView.setTag(loop.getImagePath());

                        if (mode == 2 && loop.getImageId() == 0L) {
                            uploadTipView = (TextView) item.findViewById(R.id.post_item_file_upload_tip_v);
                            uploadTipView.setVisibility(View.VISIBLE);
                        }
                    }

                    // A missing video id shows the upload tip whether or not a thumbnail path was
                    // stored.
                    if (mode == 2 && loop.getVideoId() == 0L) {
                        uploadTipView = (TextView) item.findViewById(R.id.post_item_file_upload_tip_v);
                        uploadTipView.setVisibility(View.VISIBLE);
                    }
                }
            } else if (type == TYPE_VIDEO_LINK) {
                // Video links are restored with the same fixed drawable and 16:9 size as
                // addVideoLinkItem.
                if (!TextUtils.isEmpty(loop.getLink())) {
                    item = insertItem(type, sortOrder);
                    ((TextView) item.findViewById(R.id.post_video_url_view)).setText(loop.getLink());
                    item.findViewById(R.id.post_video_url_view).setTag(loop.getLength());
                    ((EditText) item.findViewById(R.id.post_item_comment)).setText(loop.getRemark());

                    DataImageView dataImageView = (DataImageView) item.findViewById(R.id.post_item_video_image);
                    dataImageView.setRealHeight(contentWidth * 9 / 16);
                    dataImageView.setRealWidth(contentWidth);
                    dataImageView.setImageId(R.drawable.handle_btn_pressed_bg_color);
                    dataImageView.setScreenHeight(screenHeight);

                    videoLinkCount++;
                }
            } else if (type == TYPE_LINK) {
                // The restored link box becomes the remembered link box, so later edits with isNew
                // false go to the last link loaded.
                if (!TextUtils.isEmpty(loop.getLink())) {
                    item = insertItem(type, sortOrder);
                    linkEdit = (EditText) item.findViewById(R.id.post_item_link_ev);
                    this.setTextItemListeners(linkEdit);
                    linkEdit.setTag(loop.getLink());

                    // The shortened-or-description rule matches addLinkItem, with the stored
                    // remark as description.
                    boolean isEllipsized = false;
                    if (TextUtils.isEmpty(loop.getRemark())) {
                        isEllipsized = layoutHelper.setEllipsizedText(linkEdit, loop.getLink());
                    } else {
                        linkEdit.setText(loop.getRemark());
                    }
                    linkEdit.setTag(R.id.post_item_link_desc_null_tag,Boolean.valueOf(isEllipsized));
                }
            } else if(type == TYPE_SPLIT){
                // Dividers go through addItem, so their id comes from the counter, not from the
                // stored order.
                addItem(type);
            }
        }

        // Reset only after the loop; an exception inside it would leave the @ watcher off.
        loadingContent = false;
    }

    public boolean isLoadingContent() {
        return loadingContent;
    }

    /**
     * 保存当前获得焦点的条目。
     */
    public void saveFocused() {
        // Saves the box that last had focus, which may be a description box.
        saveItemContent(lastFocusedEdit);
    }

    /**
     * While skipSaveCount is positive, each call uses up one skip instead of saving;
     * cancelSaveDraft stops saving altogether. Link boxes are not saved here, since their text is
     * saved by addLinkItem.
     */
    private void saveItemContent(final View view) {
        if(view!=null){
            try{
                if (skipSaveCount > 0) {
                    skipSaveCount--;
                } else if (!cancelSaveDraft) {
                    EditText editText = (EditText) view;
                    String content = editText.getText().toString();
                    if (view.getId() != R.id.post_item_link_ev) {
                        View itemView = layoutHelper.findParentByTag(view, context.getString(R.string.post_item_tag));
                        if (itemView != null) {
                            int type = (Integer) itemView.getTag(R.id.post_content_type_tag);
                            // Text is saved under the parent item's type and viewIds index + 1, so
                            // a description box saves under its image or video item.
                            int sortOrder = viewIds.indexOf(itemView.getId()) + 1;
                            if (postContentDao != null) {
                                postContentDao.saveTextContent(sortOrder, type, content);
                            }
                        }
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
                Logger.error(e.getMessage());
            }
        }
    }

    private void requestDeleteItem(View view) {
        View itemView = layoutHelper.findParentByTag(view, context.getString(R.string.post_item_tag));
        // The display name defaults to the generic text label and is replaced for images, videos
        // and links.
        String name = "段内容";
        int contentType = 0;
        if(itemView.getTag(R.id.post_content_type_tag)!=null){
            contentType = (Integer) itemView.getTag(R.id.post_content_type_tag);
            if (contentType == TYPE_IMAGE) {
                name = "图片";
            } else if (contentType == TYPE_VIDEO || contentType == TYPE_VIDEO_LINK) {
                name = "视频";
            } else if (contentType == TYPE_LINK) {
                name = "链接";
            }
        }

        // Images and local videos whose stored row has upload status 1 cannot be deleted; a toast
        // is shown and no request is sent.
        if(contentType == TYPE_VIDEO || contentType == TYPE_IMAGE ){
            int position = getViewIdList().indexOf(itemView.getId()) + 1;
            PostContent content = postContentDao.findContentBySortOrder(position);
            // 上传中的图片或视频不允许删除
            if (content != null && content.getUploadStatus() == 1) {
                if (contentType == TYPE_VIDEO){
                    ToastUtils.showToastRes(context, R.string.video_uploading);
                }
                if(contentType == TYPE_IMAGE){
                    ToastUtils.showToastRes(context, R.string.img_uploading);
                }
                return;
            }
        }

        // This only asks the listener; removal itself happens in delItem.
        if (operateListener != null) {
            operateListener.onDeleteRequest(itemView, contentType, name);
        }
    }

    /**
     * Neighbours are read by child index before removal; ViewGroup.getChildAt returns null outside
     * the range, which turns off merging for the first and last items.
     */
    public void delItem(View v, int contentType) {
        int position = 0;
        int i = v.getId();
        int viewIndex = viewIds.indexOf(i);

        //删除的前一条view和后一条view,若为文字则合并
        View viewPrevious = getChildAt(viewIndex - 1);
        View viewNext = getChildAt(viewIndex + 1);

        if (contentType == TYPE_IMAGE){
            imageCount--;
        }else if(contentType == TYPE_VIDEO){
            videoCount--;
        }else if(contentType == TYPE_VIDEO_LINK){
            videoLinkCount--;
        }
        //删除视图和数据库存储
        removeView(v);
        // The stored row at the old index + 1 is deleted and later rows move down one.
        viewIds.remove(viewIndex);
        position = viewIndex + 1;
        postContentDao.deleteContentBySortOrder(position);

        //将所有视图对应的数据库内容重新设置序号
        this.shiftSortOrders(viewIndex, 0);
        // If the removed item sat between two text items, they are joined: "abc" and "def" become
        // "abc\n\ndef" in the first box, with the cursor at 3.
        if(viewPrevious != null && viewNext != null){
            try{
                int contentPreviousType = (Integer)viewPrevious.getTag(R.id.post_content_type_tag);
                int contentNextType = (Integer)viewNext.getTag(R.id.post_content_type_tag);

                if(contentPreviousType == TYPE_TEXT && contentNextType == TYPE_TEXT){
                    //获取前一条和后一条的序列
                    int index = viewIds.indexOf(viewPrevious.getId());
                    // The next box's order is read after the first removal, so it matches the
                    // shifted stored rows.
                    int contentPosition = viewIds.indexOf(viewNext.getId()) + 1;

                    this.currentEdit = (EditText)viewPrevious;
                    String previousText = this.currentEdit.getText().toString();//获取前一个文文本
                    String nextText = ((EditText)viewNext).getText().toString();

                    //合成文本并与前一条放在一起
                    String focusText = previousText.concat("\n\n").concat(nextText);

                    int positionNext = viewIds.indexOf(viewNext.getId());
                    removeView(viewNext);
                    viewIds.remove(positionNext);
                    position = contentPosition;
                    postContentDao.deleteContentBySortOrder(position);

                    //将所有视图对应的数据库内容重新设置序号
                    this.shiftSortOrders(positionNext, 0);
                    // The joined text is saved under the previous box's order, after the second
                    // row is deleted and renumbered.
                    this.postContentDao.saveTextContent(index + 1, contentPreviousType, focusText);

                    this.currentEdit.setText(focusText);
                    //重新加入@用户并获取焦点
                    this.appendAtUsers(this.currentEdit);
                    this.currentEdit.requestFocus();
                    this.currentEdit.setSelection(previousText.length());//设置保存前光标的位置
                    this.lastFocusedEdit = currentEdit;//将加载后的文本框放入最后获取的点变量里
                }
            }catch (Exception e){
                e.printStackTrace();
                Logger.error(e.getMessage());
            }
        }
    }

    public int getTotalMediaCount() {
        // Images, local videos and video links counted together.
        return (imageCount + videoLinkCount + videoCount);
    }

    public int getImageCount() {
        return imageCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public int getVideoLinkCount() {
        return videoLinkCount;
    }

    /**
     * Returns the live list, so changes made by callers affect placement and sort orders.
     */
    public List<Integer> getViewIdList() {
        return viewIds;
    }

    /**
     * Turns draft saving off or on; while on, saveItemContent writes nothing.
     */
    public void setCancelSaveDraft(boolean cancel) {
        cancelSaveDraft = cancel;
    }

    /**
     * 设置跳过的保存次数
     *
     * @param count 次数(计数在保存后减一)
     */
    public void setCancelSaveDraft(int count) {
        // Sets how many upcoming saves are skipped.
        skipSaveCount = count;
    }

    /**
     * 设置编辑框的内容保存器
     *
     * @param contentDao
     */
    public void setPostContentDao(PostContentDao contentDao) {
        // Without a DAO, add methods still build views, but delete, deletion checks and sort-order
        // shifting use it directly.
        this.postContentDao = contentDao;
    }

    public void setCommentOrLinkTouchListener(OnTouchListener onTouchListener) {
        this.commentOrLinkTouchListener = onTouchListener;
    }

    public void setOnInputSharpListener(OnSharpInputListener listener) {
        this.sharpListener = listener;
    }

    public void setOnInputAtListener(OnAtInputListener listener) {
        this.atListener = listener;
    }

    public void setOnOperateListener(OnOperateListener listener) {
        this.operateListener = listener;
    }

    public void setOnEmojiEditTouchListener(OnTouchListener listener){
        this.emojiTouchListener = listener;
    }

    public void setOnEmojiEditOnClickListener(OnClickListener listener){
        this.emojiClickListener = listener;
    }

    public EditText getEmojiEdit(){
        return currentEdit;
    }

    /**
     * 设置MarkdowEditView中第一个编辑框的提示语
     */
    private int hintResId = R.string.post_input_hit;
    /**
     * Read only when the first text item is created, so it must be set before that.
     */
    public void setEditFirstHit(int hintId){
        hintResId = hintId;
    }


    public interface OnSharpInputListener {
        public void onSharpInput();
    }

    public interface OnAtInputListener {
        public void onAtInput();
    }

    /**
     * 操作监听器
     */
    public interface OnOperateListener {
        public void onLinkTouch(View view);
        /**
         * Receives the item view, its content type, and the display name chosen in
         * requestDeleteItem.
         */
        public void onDeleteRequest(View deleteView, int viewTag, String name);
        public void onFocusChanged(View v, boolean hasFocus);
        public void onItemTextChanged(EditText currentEdit, CharSequence s, int start, int before, int count);
    }

    /**
     * Runs on the handler one second after the last text change. The context is cast to Activity,
     * so the view must be built with an Activity context; nothing is saved once it is finishing.
     */
    private Runnable saveRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.info("runable_save cur edit");
            // A finishing activity skips the save so no draft is written while the screen is
            // closing.
            if(!((Activity)context).isFinishing()){
                saveItemContent(lastFocusedEdit);
            }
        }
    };
}
