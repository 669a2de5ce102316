/*
 * Shows an editable, ordered list of post blocks (text paragraphs, images, GIFs, two kinds of
 * video, links and dividers) in a RecyclerView and mirrors edits into a draft store through
 * PostContentDao. Data index i matches draft sort order i + 1 and layout position i plus the
 * header count. Inserts and deletes therefore shift the stored sort orders of later rows around
 * each list change. currentPosition marks the row after which add methods insert, and media,
 * divider and new-link inserts also add a text row holding whatever text sat after the cursor in
 * the current text row. Watchers, focus and key listeners installed at bind time keep item models,
 * draft rows and the editor fields in step, while isBinding keeps bind-time setText calls from
 * counting as user edits.
 */
package com.nortalix.djcars.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.dao.PostContentDao;
import com.nortalix.djcars.db.model.AtUserInfo;
import com.nortalix.djcars.db.model.PostContent;
import com.nortalix.djcars.storage.FileStorage;
import com.nortalix.djcars.ui.page.layout.PostLayoutHelper;
import com.nortalix.djcars.ui.widget.LimitedEditText;
import com.nortalix.djcars.ui.widget.SimpleTextWatcher;
import com.nortalix.djcars.util.ImageUtils;
import com.nortalix.djcars.util.LinkTextUtil;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.SoftInputUtils;
import com.nortalix.djcars.util.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PostEditAdapter2 extends BaseMultiItemQuickAdapter<PostContent, BaseViewHolder> implements View.OnClickListener {
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_VIDEO_LINK = 2;
    private static final int TYPE_VIDEO = 3;
    private static final int TYPE_LINK = 4;
    private static final int TYPE_SPLIT = 5;
    private static final int TYPE_RESERVED_6 = 6;
    private static final int TYPE_GIF = 7;

    private static final int VIEW_ZERO = 0;
    private static final int VIEW_ONE = 1;

    private static final int EDIT_HEIGHT_PX = 600;


    /**
     * Supplies the content width, the screen height and the tag-based parent lookup that maps a
     * child view back to its row.
     */
    private PostLayoutHelper itemHelper;
    private RecyclerView recyclerView;
    private int contentWidth = 0;
    /**
     * Nicknames highlighted as mentions each time a text row binds; names are appended, duplicates
     * are kept, and nothing here removes them.
     */
    private List<String> atUserNames = new ArrayList<String>();


    /**
     * Runs on every text change of every bound editor, including the setText calls made while
     * binding, because it sits before the isBinding check.
     */
    private sj.keyboard.interfaces.EmoticonFilter keyboardHandler = new sj.keyboard.filter.EmojiFilter();

    private int imageWidth;
    private int imageHeight;
    /**
     * While true, syncContentText writes nothing to the draft, though the text watcher still
     * updates the item models.
     */
    private boolean saveSuspended = false;
    /**
     * Number of upcoming draft saves to drop; syncContentText decrements it once per call, so a
     * value of 2 discards the next two saves whichever rows they come from.
     */
    private int pendingSkips;
    /**
     * Must be set before any add, delete, split or sort-order update, since those call it without
     * a null check; only syncContentText tolerates null.
     */
    private PostContentDao draftDb;
    private View.OnTouchListener editTouchListener;
    private AtListener atListener;
    private ItemChangeListener itemChangeListener;
    private int maxCount;
    private boolean editable;
    private View.OnClickListener itemClickListener;
    private View.OnTouchListener currEditTouchListener;
    private View.OnClickListener editClickListener;
    /**
     * Main text editor that cursor operations act on (mention insertion, character deletion,
     * splitting). Focus on text rows, clicks on curr_edit_v and the Enter and merge paths set it,
     * and a split clears it.
     */
    private EditText currentEditText;
    /**
     * True while bindContent or delItem writes text, so text watchers skip model updates, draft
     * saves, mention triggers and listener callbacks.
     */
    private boolean isBinding = false;
    /**
     * Data index, header excluded, of the row after which add methods insert; it starts at -1, so
     * a first insert lands at index 0.
     */
    private int currentPosition = -1;
    private Context context;
    private LinearLayoutManager layoutManager;
    private EditorListener editorListener;
    private int hintResId = R.string.post_input_hit;
    /**
     * Any editor that last gained focus or got a user text change, caption and link fields
     * included; reapplyFocusedEdit saves from it.
     */
    private EditText focusedEditText;
    /**
     * When true, typing @ never calls the mention listener.
     */
    private boolean atDisabled;
    /**
     * Link editor that last got a touch-down; addLinkItem edits this row when insertNew is false.
     */
    private EditText touchedEditText;
    /**
     * Cursor offset just after the last typed @; addAtMention and deleteLastChar restore it when
     * the editor has lost its selection.
     */
    private int cursorPosition;
    private boolean fromFeed;
    private int coverImageId;
    /**
     * Called by the base adapter for each row it binds; all the work is in bindContent.
     */
    @Override
    protected void convert(BaseViewHolder helper, PostContent item) {
        bindContent(helper, item);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setFromFeed(boolean fromFeed) {
        this.fromFeed = fromFeed;
    }

    public void setCoverImageId(int coverImageId) {
        this.coverImageId = coverImageId;
    }

    /**
     * Rows here show a still cover for videos and play nothing, so there is no playback to stop.
     */
    public void stopPlayback() {
    }

    /**
     * Registers one layout per content type: GIFs reuse the image layout and both video types
     * share one layout. The RecyclerView must already hold a LinearLayoutManager, since it is cast
     * here, and the content width is read only once.
     */
    public PostEditAdapter2(RecyclerView recyclerView, Context context, List<PostContent> data) {
        super(data);
        addItemType(TYPE_TEXT, R.layout.post_edit_text_item_new_2);
        addItemType(TYPE_IMAGE, R.layout.post_edit_image_item_new_2);
        addItemType(TYPE_GIF, R.layout.post_edit_image_item_new_2);
        addItemType(TYPE_VIDEO_LINK, R.layout.post_edit_video_item_new_2);
        addItemType(TYPE_VIDEO, R.layout.post_edit_video_item_new_2);
        addItemType(TYPE_LINK, R.layout.post_edit_link_item_new_2);
        addItemType(TYPE_SPLIT, R.layout.post_edit_split_item_2);

        this.context = context;

        itemHelper = new PostLayoutHelper(context);
        contentWidth = itemHelper.getContentWidth();
        this.recyclerView = recyclerView;
        layoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();
    }

    /**
     * Binds one row by its type with isBinding raised, so the setText calls below are neither
     * saved nor reported as user input.
     */
    protected void bindContent(BaseViewHolder helper, PostContent item) {
        this.isBinding = true;
        // Layout position minus one is taken as the data index, which matches the list when
        // exactly one header row precedes the data; getItemViewAt instead adds
        // getHeaderLayoutCount.
        final int pos = helper.getLayoutPosition() - 1;
        bindHolderListeners(helper);
        helper.getConvertView().setTag(R.id.post_item_position, pos);

        switch (helper.getItemViewType()) {
            case TYPE_TEXT:
                //文本类型
                EditText editText = (EditText) helper.getConvertView();
                // Only the first row shows the hint; a recycled view that moved off row 0 has it
                // cleared.
                if(pos == 0){
                    editText.setHint(hintResId);
                }else{
                    editText.setHint("");
                }
                // Drops the watcher a recycled view still carries from its previous row;
                // bindEditText repeats this before adding the new one.
                removeTextChangedListener(editText);
                setupEditText(editText, pos);
                // setText fires the new watcher, but with isBinding set only the emoji filter
                // runs.
                editText.setText(item.getContent());
                // Each stored nickname is passed to highlightAtText as "@name " with offset 0.
                insertAtMentions(editText);
                break;

            case TYPE_GIF:
            case TYPE_IMAGE:
                final ImageView imageView = helper.getView(R.id.post_item_image_zone);
                if (item != null) {
                    final Uri uri;
                    // A local file path wins over a remote URL; with neither, the row stays
                    // unbound and the flag is reset here because the method returns early.
                    if (!TextUtils.isEmpty(item.getImagePath())) {
                        uri = Uri.fromFile(new File(item.getImagePath()));
                    } else if (!TextUtils.isEmpty(item.getImgUrl())) {
                        uri = Uri.parse(item.getImgUrl());
                    } else {
                        isBinding = false;
                        return;
                    }
                    // The edit control carries the image URI, and GIF rows also carry the GIF file
                    // URI, built from the item's link, under tag_gif.
                    helper.getView(R.id.post_image_edit).setTag(uri);
                    if (item.getContentType() == TYPE_GIF) {
                        helper.getView(R.id.post_image_edit).setTag(R.id.tag_gif, Uri.fromFile(new File(item.getLink())));
                    }

                    // Stored dimensions are used directly, and a 90 or 270 degree rotation swaps
                    // them: a 4000 x 3000 photo rotated 90 degrees is laid out as 3000 x 4000.
                    if (item.getWidthPixels() > 0 && item.getHeightPixels() > 0) {
                        int widthPixels = item.getWidthPixels();
                        int heightPixels = item.getHeightPixels();
                        int degree = item.getDegree();
                        if (degree == 90 || degree == 270) {
                            widthPixels = item.getHeightPixels();
                            heightPixels = item.getWidthPixels();
                        }
                        showImage(widthPixels, heightPixels, imageView, uri);
                    } else {
                        // Local file without stored dimensions: it is measured and its EXIF
                        // rotation read, and both are cached on the item so later binds take the
                        // branch above.
                        if (!TextUtils.isEmpty(item.getImagePath())) {
                            int[] size = getImageSize(uri);
                            // getImageSize returns null on any failure; 0 x 0 then routes to the
                            // plain fit() load below.
                            if (size == null || size.length < 2) {
                                size = new int[]{0, 0};
                            }
                            int degree = ImageUtils.readExifRotation(uri.getPath());
                            int width = size[0];
                            int height = size[1];
                            // The unswapped size is stored next to its degree, which is the form
                            // the branch above expects before it swaps.
                            item.setDegree(degree);
                            item.setWidthPixels(width);
                            item.setHeightPixels(height);
                            if (degree == 90 || degree == 270) {
                                width = size[1];
                                height = size[0];
                            }
                            // showImage divides by both sides, so only positive sizes reach it.
                            if (width > 0 && height > 0) {
                                showImage(width, height, imageView, uri);
                            } else {
                                Picasso.with(context)
                                        .load(uri)
                                        .fit()
                                        .placeholder(R.drawable.default_pic)
                                        .error(R.drawable.ic_launcher)
                                        .into(imageView);
                            }
                        } else {
                            // Remote image: the bitmap arrives in a Target and is scaled here
                            // instead of being resized by Picasso.
                            final Target target = new Target() {
                                @Override
                                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                    Logger.info("bitmap success");
                                    // The view may have been recycled for another URL during the
                                    // load, so the bitmap is applied only if tag_key1 still equals
                                    // this item's URL.
                                    if (imageView.getTag(R.id.tag_key1) != null &&
                                            imageView.getTag(R.id.tag_key1).equals(item.getImgUrl())) {

                                        int width = bitmap.getWidth();
                                        int height = bitmap.getHeight();
                                        // targetWidth is the width passed to scaleToWidth: the content
                                        // width, or less when the image would be taller than the
                                        // screen. Example: width 1080, bitmap 500 x 2000, screen
                                        // 1920: 4320 is too tall, so 1920 * 500 / 2000 = 480 is
                                        // used.
                                        int targetWidth = contentWidth;
                                        if (contentWidth * height / width > itemHelper.getScreenHeight()) {
                                            targetWidth = itemHelper.getScreenHeight() * width / height;

                                        }

                                        Bitmap scaledBitmap = ImageUtils.scaleToWidth(bitmap, targetWidth, false);
                                        imageView.setImageBitmap(scaledBitmap);
                                    }
                                }

                                @Override
                                public void onBitmapFailed(Drawable drawable) {
                                    Logger.info("bitmap faild");
                                }

                                @Override
                                public void onPrepareLoad(Drawable drawable) {
                                    Logger.info("bitmap onPrepareLoad");
                                }
                            };
                            // tag_key1 holds the URL checked in onBitmapLoaded; tag_key2 holds the
                            // Target on the view, keeping the callback object reachable while the
                            // load runs.
                            imageView.setTag(R.id.tag_key1, item.getImgUrl());
                            imageView.setTag(R.id.tag_key2, target);

                            // RGB_565 stores two bytes per pixel instead of four, halving bitmap
                            // memory but dropping alpha.
                            Picasso.with(context)
                                    .load(item.getImgUrl())
                                    .config(Bitmap.Config.RGB_565)
                                    .into(target);

                        }
                    }
                } else {
                    return;
                }

                // Image and GIF rows always show their caption editor, filled from the remark,
                // with the @ trigger disabled and a length-limit watcher added.
                EditText imageCommentEdit = helper.getView(R.id.post_item_comment);
                imageCommentEdit.setVisibility(View.VISIBLE);
                imageCommentEdit.setText(item.getRemark());
                bindEditText(imageCommentEdit, pos, true);
                setLimitWatcher(imageCommentEdit);

                // Both types share this layout, so the GIF badge is toggled per row.
                helper.setVisible(R.id.gif_iv,item.getContentType() == TYPE_GIF);
                break;

            // Rows made by addVideoItem: the thumbnail is the saved first-frame JPEG cropped to a
            // 16:9 box, so a content width of 1080 gives 1080 x 607.
            case TYPE_VIDEO_LINK:
                TextView videoTextView = helper.getView(R.id.post_video_url_view);
                videoTextView.setText(item.getLink());
                // The duration rides on the view tag, and the URL text is hidden just below.
                videoTextView.setTag(item.getLength());
                String imagePath = item.getImagePath();
                if (imagePath != null) {
                    helper.getView(R.id.post_item_video_image).setTag(imagePath);
                    ImageView thumbnailView = helper.getView(R.id.post_item_video_image);
                    Uri uri = Uri.fromFile(new File(imagePath));
                    Picasso.with(context)
                            .load(uri)
                            .placeholder(R.drawable.default_pic)
                            .error(R.drawable.ic_launcher)
                            .resize(contentWidth, contentWidth * 9 / 16)
                            .centerCrop()
                            .into(thumbnailView);
                }

                videoTextView.setVisibility(View.GONE);

                EditText videoLinkCommentEdit = helper.getView(R.id.post_item_comment);
                videoLinkCommentEdit.setVisibility(View.VISIBLE);
                videoLinkCommentEdit.setText(item.getRemark());
                bindEditText(videoLinkCommentEdit, pos, true);
                setLimitWatcher(videoLinkCommentEdit);
                break;

            // Rows made by addVideoLinkItem store no frame, so a fixed cover drawable is shown.
            case TYPE_VIDEO:
                TextView videoPathView = helper.getView(R.id.post_video_url_view);
                String link = item.getLink();
                String remark = item.getRemark();
                videoPathView.setText(link);
                videoPathView.setTag(item.getLength());

                // The caption falls back to the link when there is no remark.
                String content = "";
                if (!TextUtils.isEmpty(remark)) {
                    content = remark;
                } else {
                    content = link;
                }
                ImageView coverView = helper.getView(R.id.post_item_video_image);
                Picasso.with(context)
                        .load(R.drawable.ic_video_cover)
                        .placeholder(R.drawable.default_pic)
                        .error(R.drawable.ic_launcher)
                        .resize(contentWidth, contentWidth * 9 / 16)
                        .into(coverView);

                EditText videoCommentEdit = helper.getView(R.id.post_item_comment);
                videoCommentEdit.setVisibility(View.VISIBLE);
                videoCommentEdit.setText(content);

                bindEditText(videoCommentEdit, pos, true);
                setLimitWatcher(videoCommentEdit);

                break;
            // Link rows use one editor that shows the remark if present, otherwise the ellipsized
            // URL; the URL itself rides on the view tag.
            case TYPE_LINK:
                EditText linkEdit = helper.getView(R.id.post_item_link_ev);
                setupEditText(linkEdit, pos);
                linkEdit.setTag(item.getLink());
                boolean descIsNull = false;
                if (TextUtils.isEmpty(item.getRemark())) {
                    // The flag setEllipsizedText returns is kept under
                    // post_item_link_desc_null_tag, marking whether the URL or a written
                    // description is shown.
                    descIsNull = itemHelper.setEllipsizedText(linkEdit, item.getLink());
                } else {
                    linkEdit.setSingleLine(false);
                    linkEdit.setText(item.getRemark());
                    linkEdit.setText(item.getRemark());
                }
                linkEdit.setTag(R.id.post_item_link_desc_null_tag, descIsNull);
                // The cursor is put at the end so typing continues after the text.
                linkEdit.setSelection(linkEdit.getText().length());

        }
        isBinding = false;


    }

    /**
     * Fits the image to the content width keeping its aspect ratio, capped at screen height. With
     * width 1080 and screen 1920, 1000 x 500 gives 1080 x 540, while 600 x 1800 would be 3240 high
     * and becomes 640 x 1920. Callers must pass w and h above zero.
     */
    private void showImage(int w, int h, ImageView imageView, Uri uri) {
        int targetHeight = contentWidth * h / w;
        if (targetHeight > itemHelper.getScreenHeight()) {
            targetHeight = itemHelper.getScreenHeight();
            int targetWidth = targetHeight * w / h;
            Picasso.with(context)
                    .load(uri)
                    .placeholder(R.drawable.default_pic)
                    .error(R.drawable.ic_launcher)
                    .resize(targetWidth, targetHeight)
                    .into(imageView);
        } else {
            Picasso.with(context)
                    .load(uri)
                    .placeholder(R.drawable.default_pic)
                    .error(R.drawable.ic_launcher)
                    .resize(contentWidth, targetHeight)
                    .into(imageView);
        }

    }

    /**
     * Cuts the current text row at its cursor: text before the cursor stays in the row and its
     * draft, and the rest is returned for the text row the add methods create. It uses
     * currentPosition - 2 because callers have already advanced currentPosition twice. For "hello
     * world" with the cursor at 5 it keeps "hello" and returns " world". It returns "" with no
     * editor, with empty text, or with the cursor at either end.
     */
    public String splitCurrentText() {
        if (currentEditText != null) {
            int position = currentEditText.getSelectionStart();
            String all = currentEditText.getText().toString();
            if (!TextUtils.isEmpty(all) && position < all.length() && position > 0) {
                // Cleared so that a later call cannot split the same editor again.
                currentEditText = null;
                String substring = all.substring(0, position);
                getData().get(currentPosition - 2).setContent(substring);
                // Sort order is data index + 1, and content type 0 is TYPE_TEXT.
                draftDb.saveTextContent(currentPosition - 2 + 1, 0, substring);
                return all.substring(position);
            }
        }
        return "";
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    private void insertAtMentions(EditText editText) {
        for (String name : atUserNames) {
            LinkTextUtil.highlightAtText(editText, "@" + name + " ", 0);
        }
    }

    /**
     * Returns null instead of throwing when the size cannot be read.
     */
    protected int[] getImageSize(Uri imageUri) {
        int[] size = null;
        try {
            size = ImageUtils.getImageSize(context, imageUri);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return size;
    }


    /**
     * Routes the row's delete and add-caption buttons to this adapter's onClick and gives the
     * caption and link editors the host's touch and click listeners. For link rows, bindEditText
     * later in the same bind replaces the touch listener set here.
     */
    private void bindHolderListeners(BaseViewHolder helper) {
        View delButton = helper.getView(R.id.post_item_delete);
        if (delButton != null) {
            delButton.setOnClickListener(this);
        }

        View addCommentButton = helper.getView(R.id.post_add_desc_btn);
        if (addCommentButton != null) {
            addCommentButton.setOnClickListener(this);
        }

        EditText commentEdit = helper.getView(R.id.post_item_comment);
        if (commentEdit != null && editTouchListener != null) {
            commentEdit.setOnTouchListener(editTouchListener);
        }
        if (commentEdit != null && editClickListener != null) {
            commentEdit.setOnClickListener(editClickListener);
        }

        EditText linkView = helper.getView(R.id.post_item_link_ev);
        if (linkView != null && editTouchListener != null) {
            linkView.setOnTouchListener(editTouchListener);
        }

        if (linkView != null && editClickListener != null) {
            linkView.setOnClickListener(editClickListener);
        }

        EditText commentFloatEditText = helper.getView(R.id.curr_edit_v);
        if (commentFloatEditText != null && currEditTouchListener != null) {
            commentFloatEditText.setOnTouchListener(currEditTouchListener);
        }

        // The wrapper records the clicked row and editor as current before forwarding, so the host
        // sees the updated state inside its callback.
        if (commentFloatEditText != null && itemClickListener != null) {
            commentFloatEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentPosition = getPositionOf(v);
                    currentEditText = (EditText) v;
                    itemClickListener.onClick(v);
                }
            });

        }
    }

    /**
     * Stores the name for later highlighting, then inserts the mention at the cursor of
     * currentEditText, which must be non-null. When word is true, the character just before the
     * cursor is removed first.
     */
    public void addAtMention(String name, boolean word) {
        atUserNames.add(name);
        // A selection start of -1 means the editor has no cursor, so the offset saved after the
        // typed @ is put back.
        if (currentEditText.getSelectionStart() == -1) {
            currentEditText.setSelection(cursorPosition);
        }
        if (word) {
            currentEditText.getText().replace(currentEditText.getSelectionStart() - 1, currentEditText.getSelectionStart(), "");
        }
        LinkTextUtil.insertAtText(context, currentEditText, name, true, null);
    }

    /**
     * Removes the one character before the cursor of currentEditText, restoring the saved cursor
     * first if the selection was lost.
     */
    public void deleteLastChar() {
        if (currentEditText.getSelectionStart() == -1) {
            currentEditText.setSelection(cursorPosition);
        }
        currentEditText.getText().replace(currentEditText.getSelectionStart() - 1, currentEditText.getSelectionStart(), "");
    }

    /**
     * Last watcher built by bindEditText; each editor keeps its own under add_vote_item.
     */
    private TextWatcher textWatcher;

    /**
     * Finds the watcher through the add_vote_item tag, which keeps at most one bindEditText
     * watcher per editor across recycling. Otherwise a recycled editor would go on writing into
     * the row it showed before.
     */
    private void removeTextChangedListener(EditText editText) {
        if (editText.getTag(R.id.add_vote_item) != null && editText.getTag(R.id.add_vote_item) instanceof SimpleTextWatcher) {
            editText.removeTextChangedListener((TextWatcher) editText.getTag(R.id.add_vote_item));
        }
    }

    /**
     * The same one-watcher pattern for the limit watcher, which is stored under tag_key2 and built
     * with the arguments 100 and 10.
     */
    private void setLimitWatcher(EditText editText) {
        Object old = editText.getTag(R.id.tag_key2);
        if (old instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) old);
        }
        LimitedEditText.LimitTextWatcher watcher = new LimitedEditText.LimitTextWatcher(context, editText, 100, 10);
        editText.addTextChangedListener(watcher);
        editText.setTag(R.id.tag_key2, watcher);
    }

    /**
     * Binds an editor with the @ mention trigger left on.
     */
    private void setupEditText(final EditText editText, final int position) {
        bindEditText(editText, position, false);
    }

    /**
     * Installs text, focus, touch and key handling for one editor; disAt turns off the @ trigger,
     * as for image and video captions.
     */
    private void bindEditText(final EditText editText, final int position, final boolean disAt) {

        //为编辑框添加监听
        textWatcher = new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // While binding, everything after the emoji filter is skipped, so only user edits
                // change models, draft rows and callbacks.
                if (!isBinding) {
                    focusedEditText = editText;
                }
                keyboardHandler.filter(editText, s, start, before, count);

                if (!isBinding) {
                    if (!disAt && !atDisabled) {
                        // Only a single inserted character counts, so pasting "@x" (two
                        // characters) does not trigger. Typing @ at offset 4 saves cursorPosition
                        // 5.
                        if (count == 1 && s.subSequence(start, start + 1).toString().contains("@")) {
                            if (atListener != null) {
                                cursorPosition = start + 1;
                                atListener.onAtTrigger();
                            }
                        }
                    }
                    int itemPos = getPositionOf(focusedEditText);
                    // Caption and link editors never move the insertion point; only main text rows
                    // do.
                    if (focusedEditText.getId() != R.id.post_item_comment && focusedEditText.getId() != R.id.post_item_link_ev) {
                        currentPosition = itemPos;
                    }
                    PostContent item = getData().get(itemPos);
                    // Text rows keep their words in content, and every other type keeps them in
                    // remark.
                    if (item.getContentType() == TYPE_TEXT) {
                        item.setContent(s.toString());
                    } else {
                        item.setRemark(s.toString());
                    }


                    // The context must be an Activity, and saving stops once it is finishing.
                    if (!((Activity) context).isFinishing()) {
                        syncContentText(focusedEditText);
                    }
                    if (editorListener != null) {
                        editorListener.onItemTextChanged(editText, s, start, before, count);
                    }
                }
            }


        };

        removeTextChangedListener(editText);
        editText.addTextChangedListener(textWatcher);
        editText.setTag(R.id.add_vote_item, textWatcher);

        // Any focused editor becomes focusedEditText. Only main text rows also become
        // currentEditText and move currentPosition, and only to an index inside the data.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusedEditText = (EditText) v;

                    if (v.getId() != R.id.post_item_comment && v.getId() != R.id.post_item_link_ev) {
                        currentEditText = (EditText) v;
                        int i = getPositionOf(v);

                        if (i >= 0 && i < getData().size()) {
                            currentPosition = i;
                        }
                    }
                }
                if (editorListener != null) {
                    editorListener.onFocusChanged(v, hasFocus);
                }

            }
        });

        if (editText.getId() == R.id.post_item_link_ev) {
            // A touch-down records which link row is being edited; returning false keeps normal
            // touch handling such as cursor placement.
            editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        touchedEditText = (EditText) v;
                        if (editorListener != null) {
                            editorListener.onEditTouched(v);
                        }
                    }
                    return false;
                }
            });
        }

        // Handles Enter and delete keys; returning true consumes the key, and false lets the
        // editor apply it.
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                int currPosition = getPositionOf(v);
                try {
                    EditText editText = (EditText) v;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Enter on a link row moves focus to the end of the next row's editor instead
                    // of adding a newline, and the key is consumed even when there is no next row.
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (v.getId() == R.id.post_item_link_ev) {
                            if (getItemCount() > currPosition + 1) {
                                currentPosition = currPosition + 1;
                                currentEditText = (EditText) getItemViewAt(currentPosition);
                                currentEditText.requestFocus();
                                currentEditText.setSelection(currentEditText.length());
                            }
                            return true;
                        } else if (v.getId() == R.id.post_item_comment) {
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DEL || keyCode == KeyEvent.KEYCODE_FORWARD_DEL) {
                        if (editText == null) {
                            return false;
                        }

                        // Delete in a caption is ordinary editing.
                        if (editText.getId() == R.id.post_item_comment) {
                            //取消对评论框的删除事件处理
                            return false;
                        } else if (editText.getId() == R.id.post_item_link_ev) {
                            // Delete on a link row is consumed and reported to the host through
                            // onTypeReported, which decides what to remove.
                            reportContentType(editText);
                            return true;
                        } else {
                            /*如果是第一项*/
                            if (currPosition <= 0 || getItemCount() <= 1) {
                                return false;
                            }
                            /*返回上一行的数据 ，和当前数据*/
                            int prevItem = currPosition - 1;
                            int prevType = getItem(prevItem).getContentType();
                            EditText previousEdit = null;
                            // A previous text or link row becomes the current position and focus
                            // target. A previous divider is deleted only with the cursor at the
                            // start of this row, and delItem then joins the texts around it: "a",
                            // divider, "b" becomes "a\n\nb" at index 0.
                            if (prevType == TYPE_TEXT) {
                                currentPosition = prevItem;
                                previousEdit = (EditText) getItemViewAt(currentPosition);
                            } else if (prevType == TYPE_LINK) {
                                currentPosition = prevItem;
                                View view = getItemViewAt(prevItem);
                                previousEdit = (EditText) view.findViewById(R.id.post_item_link_ev);
                            } else if (prevType == TYPE_SPLIT && editText.getSelectionStart() == 0) {
                                delItem(prevItem);
                            }

                            //未focused 的 editText ，设置焦点
                            if (previousEdit != null) {
                                // Focus moves up only when this row is empty or its cursor is at
                                // the start, and lands at the end of the previous text.
                                if (prevType == TYPE_LINK || prevType == TYPE_TEXT) {
                                    if (TextUtils.isEmpty(editText.getText().toString()) || editText.getSelectionStart() == 0) {
                                        previousEdit.requestFocus();
                                        previousEdit.setSelection(previousEdit.length());
                                    }
                                }
                            }

                            int nextItem = currPosition + 1;
                            int nextItemType = -1;
                            if (nextItem < getItemCount()) {
                                nextItemType = getItem(nextItem).getContentType();
                            }

                            if (TextUtils.isEmpty(editText.getText().toString())) {
                                if (v.getId() == R.id.post_item_link_ev && (prevType == TYPE_TEXT || nextItemType == TYPE_TEXT)) {
                                    getData().remove(currPosition);
                                    updateSortOrders(currPosition, 0);
                                    notifyItemRemoved(currPosition);
                                }
                            }
                        }
                    }
                }
                } catch (Exception e) {
                    // Exceptions are logged, and the key falls through to the editor.
                    e.printStackTrace();
                    Logger.error(e.getMessage());
                }
                return false;
            }
        });
    }


    /**
     * Inserts at the cursor, or appends when the cursor is unset or at the end.
     */
    private void insertText(EditText editText, CharSequence word) {
        if (TextUtils.isEmpty(word)) {
            return;
        }
        int position = editText.getSelectionStart();
        Editable editable = editText.getEditableText();
        if (position < 0 || position >= editable.length()) {
            editable.append(word);
        } else {
            editable.insert(position, word);
        }
    }

    /**
     * Saves the focused editor's text again, passing through the same skip and suspend checks.
     */
    public void reapplyFocusedEdit() {
        if (focusedEditText != null) {
            syncContentText(focusedEditText);
        }
    }

    /**
     * 将编辑框的文本保存到草稿
     */
    private void syncContentText(View view) {
        // Writes one editor's text to its draft row with sort order data index + 1 and the row's
        // content type. pendingSkips is used up before saveSuspended is checked, so a skip is
        // consumed even while saving is suspended.
        if (view == null) {
            return;
        }
        try {
            if (pendingSkips > 0) {
                pendingSkips--;
                return;
            }
            if (saveSuspended) {
                return;
            }
            String text = ((EditText) view).getText().toString();
            int currentPosition = getPositionOf(view);
            // Positions outside the data are ignored.
            if (currentPosition > -1 && currentPosition < getData().size()) {
                PostContent item = getItem(currentPosition);
                int value = item.getContentType();
                if (draftDb != null) {
                    draftDb.saveTextContent(currentPosition + 1, value, text);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(e.getMessage());
        }
    }


    /**
     * 通过view ，获取在recycleview 中的position
     */
    public int getPositionOf(View view) {
        // Walks up to the ancestor tagged as a post item and returns its layout position minus
        // one, or 0 when no holder is found.
        View parent = itemHelper.findParentByTag(view, context.getString(R.string.post_item_tag));
        BaseViewHolder holder = (BaseViewHolder) recyclerView.getChildViewHolder(parent);
        if (holder != null) {
            return holder.getLayoutPosition() - 1;
        } else {
            return 0;
        }
    }

    /**
     * Sends a row to onTypeReported with a label for image, link or video. Text, divider and GIF
     * rows get the default label.
     */
    private void reportContentType(View view) {
        View parent = itemHelper.findParentByTag(view, context.getString(R.string.post_item_tag));
        int position = getPositionOf(view);
        PostContent content = getItem(position);
        int value = content.getContentType();
        String type = "段内容";
        if (value == TYPE_IMAGE) {
            type = "图片";
        } else if (value == TYPE_LINK) {
            type = "链接";
        } else if (value == TYPE_VIDEO_LINK || value == TYPE_VIDEO) {
            type = "视频";
        }

        if (editorListener != null) {
            editorListener.onTypeReported(parent, value, position, type);
        }
    }


    /**
     * 通过position 获取recycleview 的item view
     */
    public View getItemViewAt(int position) {
        // Maps a data index to its view by adding the header count; the layout manager returns
        // null for rows not laid out.
        return layoutManager.findViewByPosition(position + getHeaderLayoutCount());
    }

    /**
     * 根据item 的位置，删除相应位置的文本或类型数据
     */
    public void delItem(int currentPosition) {
        // Deletes the draft row for this index, shifts later sort orders down, then removes and
        // animates the list row with the header offset. If the rows now on either side of the gap
        // are both text, they merge into the earlier one with a blank line between.
        draftDb.deleteContentBySortOrder(currentPosition + 1);
        updateSortOrders(currentPosition, 0);
        //更新item
        getData().remove(currentPosition);
        notifyItemRemoved(getHeaderLayoutCount() + currentPosition);
        updateFooterSpace();
        int i = currentPosition - 1;
        // A merge is tried only when a row exists before the removed index and the check on
        // getItemCount passes.
        if (i > -1 && currentPosition < getItemCount()) {
            try {
                int type = getItem(i).getContentType();
                int curretType = getItem(currentPosition).getContentType();
                if (type == TYPE_TEXT && curretType == TYPE_TEXT) {
                    // Merging needs the earlier row's view on screen; if it is not laid out,
                    // nothing merges.
                    currentEditText = (EditText) getItemViewAt(i);
                    if (currentEditText != null) {
                        String prevText = currentEditText.getText().toString();
                        String currText = getItem(currentPosition).getContent();
                        String newText = prevText.concat("\n\n").concat(currText);

                        // The later text row leaves the data, its draft row is deleted, and later
                        // sort orders shift down again.
                        getData().remove(currentPosition);
                        updateFooterSpace();

                        draftDb.deleteContentBySortOrder(currentPosition + 1);
                        updateSortOrders(currentPosition, 0);

                        // isBinding is raised around the model update so any watcher firing
                        // meanwhile does not save.
                        isBinding = true;
                        draftDb.saveTextContent(i + 1, type, newText);
                        getData().get(i).setContent(newText);
                        focusedEditText = currentEditText;
                        isBinding = false;
                        // Rebinding the earlier row shows the merged text.
                        notifyItemChanged(getHeaderLayoutCount() + i);
                        notifyItemRemoved(getHeaderLayoutCount() + currentPosition);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(e.getMessage());
            }
        }
    }

    /**
     * 独立图片或视频数目
     */
    public int countMediaItems() {
        // Counts image, video-link and video rows; GIF rows are not counted.
        int result = 0;
        for (PostContent content : getData()) {
            if (content.getContentType() == PostEditAdapter2.TYPE_IMAGE ||
                    content.getContentType() == PostEditAdapter2.TYPE_VIDEO_LINK
                    || content.getContentType() == TYPE_VIDEO) {
                result++;
            }
        }
        return result;
    }

    /**
     * 获取图片数目
     */
    public int countImages() {
        // GIF rows are not counted here.
        int result = 0;
        for (PostContent content : getData()) {
            if (content.getContentType() == PostEditAdapter2.TYPE_IMAGE) {
                result++;
            }
        }
        return result;
    }

    public int countVideoLinks() {
        int result = 0;
        for (PostContent content : getData()) {
            if (content.getContentType() == PostEditAdapter2.TYPE_VIDEO_LINK) {
                result++;
            }
        }
        return result;
    }

    public int countVideos() {
        int result = 0;
        for (PostContent content : getData()) {
            if (content.getContentType() == PostEditAdapter2.TYPE_VIDEO) {
                result++;
            }
        }
        return result;
    }

    /**
     * 获取所有的item 所有位置
     */
    public List<Integer> getItemIndexes() {
        // Indices 0 through size - 1 of the data list.
        List<Integer> integers = new ArrayList<>();
        for (int i = 0; i < getData().size(); i++) {
            integers.add(i);
        }
        return integers;

    }

    public interface ItemChangeListener {
        void onItemChanged();
    }

    public interface AtListener {
        void onAtTrigger();
    }

    public void setSaveSuspended(boolean saveSuspended) {
        this.saveSuspended = saveSuspended;
    }

    public void setPendingSkips(int pendingSkips) {
        this.pendingSkips = pendingSkips;
    }

    public void setDraftDb(PostContentDao draftDb) {
        this.draftDb = draftDb;
    }

    public void setEditTouchListener(View.OnTouchListener onTouchListener) {
        editTouchListener = onTouchListener;

    }

    public void setItemChangeListener(PostEditAdapter2.ItemChangeListener itemChangeListener) {
        this.itemChangeListener = itemChangeListener;
    }

    public void addAtUsers(List<AtUserInfo> users) {
        for (AtUserInfo userInfo : users) {
            atUserNames.add(userInfo.getNickname());
        }
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setAtListener(PostEditAdapter2.AtListener atListener) {
        this.atListener = atListener;
    }

    public void setEditorListener(EditorListener editorListener) {
        this.editorListener = editorListener;
    }

    public void setCurrEditTouchListener(View.OnTouchListener currEditTouchListener) {
        this.currEditTouchListener = currEditTouchListener;
    }

    public void setItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    public void setEditClickListener(View.OnClickListener editClickListener) {
        this.editClickListener = editClickListener;
    }

    public EditText getCurrentEditText() {
        return currentEditText;
    }

    public EditText getFocusedEditText() {
        return focusedEditText;
    }

    public void setFocusedEditText(EditText focusedEditText) {
        this.focusedEditText = focusedEditText;
    }

    public void setCurrentEditText(EditText currentEditText) {
        this.currentEditText = currentEditText;
    }


    public void setHintResId(int hintResId) {
        this.hintResId = hintResId;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.post_add_desc_btn:
                showCommentEdit(v);
                break;
            case R.id.post_item_delete:
                reportContentType(v);
                break;
        }
    }

    /**
     * 根据position，更新其后数据的排序
     *
     * @param currentPosition
     * @param add             如果是0，表示向前移动一个单位，反之向后移动一个单位
     */
    private void updateSortOrders(int currentPosition, int add) {
        // Shifts the draft sort orders after currentPosition by one: up when add is not 0 (making
        // room for an insert) and down when it is 0 (closing a gap). Nothing moves when
        // currentPosition is negative or not below the limit. For inserts the limit is size - 1,
        // so inserting after the last row shifts nothing; for deletes the limit is size.
        int tempPosition = currentPosition;
        // 默认向后移动
        int step = 1;
        int size = getData().size() - 1;
        if (add == 0) {
            // 向前移动
            step = -1;
            size = getData().size();
        }
        if (tempPosition >= 0 && currentPosition < size) {
            // The DAO query decides which rows lie after sort order currentPosition + 1, and each
            // one is updated by its id.
            List<PostContent> tempContents = draftDb.findContentsAfterOrder(tempPosition + 1);
            for (PostContent content : tempContents) {
                content.setSortOrder(content.getSortOrder() + step);
                content.update(content.getId().intValue());
            }
        }
    }

    /**
     * Shows the clicked row's caption editor and hides its add-caption button. It then binds the
     * editor with the @ trigger on, adds the limit watcher and opens the keyboard.
     */
    private void showCommentEdit(View v) {

        View parent = itemHelper.findParentByTag(v, context.getString(R.string.post_item_tag));
        EditText commentEditText = (EditText) parent.findViewById(R.id.post_item_comment);
        commentEditText.setVisibility(View.VISIBLE);
        parent.findViewById(R.id.post_add_desc_btn).setVisibility(View.GONE);
        setupEditText(commentEditText, getPositionOf(v));
        commentEditText.requestFocus();
        setLimitWatcher(commentEditText);
        SoftInputUtils.showSoftInput2(context, commentEditText);
    }

    public void setImageSize(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    /**
     * Host callbacks: onPositionChanged after an insert moves currentPosition, onEditTouched on a
     * link touch-down, onTypeReported for delete requests, onFocusChanged for every bound editor,
     * and onItemTextChanged after each user edit.
     */
    public interface EditorListener {
        void onPositionChanged(int position);

        void onEditTouched(View editText);

        void onTypeReported(View view, int type, int position, String typeName);

        void onFocusChanged(View view, boolean focus);

        void onItemTextChanged(EditText editText, CharSequence s, int start, int before, int count);
    }

    /**
     * Adds an empty text row right after currentPosition and makes it current. Later sort orders
     * shift first, freeing the new row's sort order before it is saved.
     */
    public void addTextItem() {
        updateSortOrders(currentPosition, 1);
        currentPosition++;
        PostContent content = new PostContent();
        content.setContentType(TYPE_TEXT);
        addData(currentPosition, content);
        draftDb.saveTextContent(currentPosition + 1, content.getContentType(), "");
        updateFooterSpace();
    }

    /**
     * Adds a divider and then a text row after currentPosition, leaving currentPosition on the new
     * text row. With currentPosition 3, the divider goes to 4 (sort order 5) and the text to 5
     * (sort order 6).
     */
    public void addSplitItem() {
        // 更新后面的顺序
        updateSortOrders(currentPosition, 1);
        currentPosition++;
        PostContent content = new PostContent();
        content.setContentType(TYPE_SPLIT);
        addData(currentPosition, content);
        draftDb.saveDividerContent(currentPosition + 1);
        // 下一个位置是文本编辑框的位置
        updateSortOrders(currentPosition, 1);
        currentPosition++;
        PostContent splitContent = new PostContent();
        splitContent.setContentType(TYPE_TEXT);
        // Called only after both increments, which is what splitCurrentText's currentPosition - 2
        // expects.
        String splitText = splitCurrentText();
        splitContent.setContent(splitText);
        addData(currentPosition, splitContent);
        draftDb.saveTextContent(currentPosition + 1, splitContent.getContentType(), splitText);
        // Rebinds the original row at currentPosition - 2 so it shows the text left before the
        // cursor.
        notifyItemChanged(getHeaderLayoutCount() + currentPosition - 2);

        if (editorListener != null) {
            editorListener.onPositionChanged(currentPosition);
        }
        updateFooterSpace();
    }

    /**
     * Adds an image row, then a text row for the tail of the split text. An unknown size is stored
     * as 1 x 1 so later binds still see positive dimensions.
     */
    public void addImageItem(Uri uri) {
        updateSortOrders(currentPosition, 1);
        currentPosition++;
        int[] size = getImageSize(uri);
        int tempWidth = 1;
        int tempHeight = 1;
        if (size != null && size.length == 2) {
            tempWidth = size[0];
            tempHeight = size[1];
        }
        // The rotation is stored with the unswapped size, and bindContent swaps the sides for 90
        // and 270.
        int degree = ImageUtils.readExifRotation(uri.getPath());
        PostContent content = new PostContent();
        content.setContentType(TYPE_IMAGE);
        content.setImagePath(uri.getPath());
        content.setWidthPixels(tempWidth);
        content.setHeightPixels(tempHeight);
        content.setDegree(degree);
        addData(currentPosition, content);
        draftDb.saveImageContentWithDegree(currentPosition + 1, 0, uri.getPath(), tempWidth, tempHeight, degree);

        // 添加媒体和视频,更新后面的顺序,还要加载一次下面的文本框
        updateSortOrders(currentPosition, 1);
        currentPosition++;
        PostContent splitContent = new PostContent();
        splitContent.setContentType(TYPE_TEXT);
        String splitText = splitCurrentText();
        splitContent.setContent(splitText);
        addData(currentPosition, splitContent);
        draftDb.saveTextContent(currentPosition + 1, splitContent.getContentType(), splitText);
        notifyItemChanged(getHeaderLayoutCount() + currentPosition - 2);

        if (editorListener != null) {
            editorListener.onPositionChanged(currentPosition);
        }
        updateFooterSpace();
    }

    /**
     * With insertNew, adds a link row and a following text row. Otherwise it updates the last
     * touched link row in place and rewrites its draft row.
     */
    public void addLinkItem(String url, String desc, boolean insertNew) {
        if (insertNew) {

            updateSortOrders(currentPosition, 1);
            currentPosition++;
            PostContent content = new PostContent();
            content.setContentType(TYPE_LINK);
            content.setLink(url);
            content.setRemark(desc);
            addData(currentPosition, content);
            draftDb.saveLinkContent(currentPosition + 1, TYPE_LINK, url, desc);

            // 更新后面的顺序,并且添加一个文本框
            updateSortOrders(currentPosition, 1);
            currentPosition++;
            PostContent splitContent = new PostContent();
            splitContent.setContentType(TYPE_TEXT);
            String splitText = splitCurrentText();
            splitContent.setContent(splitText);
            addData(currentPosition, splitContent);
            draftDb.saveTextContent(currentPosition + 1, splitContent.getContentType(), splitText);
            notifyItemChanged(getHeaderLayoutCount() + currentPosition - 2);

            if (editorListener != null) {
                editorListener.onPositionChanged(currentPosition);
            }
        } else {
            // touchedEditText must already be set by a touch-down on a link row.
            int firstPos = getPositionOf(touchedEditText);
            PostContent content = getData().get(firstPos);
            content.setRemark(desc);
            content.setLink(url);
            notifyItemChanged(getHeaderLayoutCount() + firstPos);
            draftDb.saveLinkContent(firstPos + 1, TYPE_LINK, url, desc);
        }
        updateFooterSpace();
    }

    /**
     * Adds a TYPE_VIDEO_LINK row whose cover is the video's first frame, then a text row; the
     * draft row takes the size given to setImageSize.
     */
    public void addVideoItem(String videoPath, String intro, int duration) {

        // 添加媒体和视频,更新后面的顺序
        updateSortOrders(currentPosition, 1);
        currentPosition++;
        PostContent content = new PostContent();
        content.setContentType(TYPE_VIDEO_LINK);
        content.setLink(videoPath);
        content.setRemark(intro);
        content.setLength(duration);
        addData(currentPosition, content);
        // 保存第一帧的
        Bitmap bitmap = null;
        String videoImgPath = "";
        bitmap = ImageUtils.getVideoFrame(videoPath);
        // The cover is "<video path>.jpg". An existing file is reused without rewriting; if the
        // file cannot be created, the cover goes into the video directory under the video's file
        // name.
        String coverPath = videoPath.concat(".jpg");
        File file = new File(coverPath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                String fileName = videoPath.substring(videoPath.lastIndexOf("/") + 1);
                coverPath = FileStorage.VIDEO_DIR + File.separator + fileName;
            }
            ImageUtils.saveBitmap(bitmap, coverPath, Bitmap.CompressFormat.JPEG, false);
        }
        videoImgPath = coverPath;
        content.setImagePath(videoImgPath);
        draftDb.saveMediaContent(currentPosition + 1, content.getContentType(), 0, videoImgPath , 0, videoPath, duration, imageWidth, imageHeight, intro);


        // 添加媒体和视频,更新后面的顺序,还要加载一次下面的文本框
        updateSortOrders(currentPosition, 1);
        currentPosition++;
        PostContent splitContent = new PostContent();
        splitContent.setContentType(TYPE_TEXT);
        String splitText = splitCurrentText();
        splitContent.setContent(splitText);
        addData(currentPosition, splitContent);
        draftDb.saveTextContent(currentPosition + 1, splitContent.getContentType(), splitText);
        notifyItemChanged(getHeaderLayoutCount() + currentPosition - 2);

        if (editorListener != null) {
            editorListener.onPositionChanged(currentPosition);
        }
        updateFooterSpace();
    }

    /**
     * Adds a GIF row whose cover is its first frame, saved like a video cover, then a text row. If
     * the first frame cannot be decoded nothing is added, and callBack runs in both cases.
     */
    public void addGifItem(String videoPath, String intro, int duration, CompleteListener callBack) {
        Bitmap bitmap = null;
        try {
            pl.droidsonroids.gif.GifDrawable gifDrawable = new pl.droidsonroids.gif.GifDrawable(new File(videoPath));
            bitmap = gifDrawable.seekToFrameAndGet(0);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            callBack.onComplete();
            return;
        }
        String videoImgPath = "";
        if (bitmap != null) {
            String coverPath = videoPath.concat(".jpg");
            File file = new File(coverPath);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {

                    String fileName = videoPath.substring(videoPath.lastIndexOf("/") + 1);
                    coverPath = FileStorage.VIDEO_DIR + File.separator + fileName;

                }
                ImageUtils.saveBitmap(bitmap, coverPath, Bitmap.CompressFormat.JPEG, false);
            }
            videoImgPath = coverPath;
        }


        updateSortOrders(currentPosition, 1);
        currentPosition++;
        PostContent content = new PostContent();
        content.setContentType(TYPE_GIF);
        content.setLink(videoPath);
        content.setRemark(intro);
        content.setLength(duration);
        addData(currentPosition, content);
        // 第一帧的尺寸
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        content.setImagePath(videoImgPath);
        draftDb.saveGifContent(currentPosition + 1,0,videoImgPath,0,videoPath,width,height);


        // 添加媒体和视频,更新后面的顺序,还要加载一次下面的文本框
        updateSortOrders(currentPosition, 1);
        currentPosition++;
        PostContent splitContent = new PostContent();
        splitContent.setContentType(TYPE_TEXT);
        String splitText = splitCurrentText();
        splitContent.setContent(splitText);
        addData(currentPosition, splitContent);
        draftDb.saveTextContent(currentPosition + 1, splitContent.getContentType(), splitText);
        notifyItemChanged(getHeaderLayoutCount() + currentPosition - 2);

        if (editorListener != null) {
            editorListener.onPositionChanged(currentPosition);
        }
        updateFooterSpace();

        callBack.onComplete();
    }


    /**
     * Runs once when addGifItem ends, whether or not a row was added.
     */
    public interface CompleteListener {
        public void onComplete();
    }

    /**
     * Adds a TYPE_VIDEO row with no cover path, then a text row.
     */
    public void addVideoLinkItem(String videoPath, String intro, int duration) {
        // 添加媒体和视频,更新后面的顺序
        updateSortOrders(currentPosition, 1);
        currentPosition++;
        PostContent content = new PostContent();
        content.setContentType(TYPE_VIDEO);
        content.setLink(videoPath);
        content.setRemark(intro);
        content.setLength(duration);
        addData(currentPosition, content);
        draftDb.saveMediaContent(currentPosition + 1, content.getContentType(), 0, "", 0, videoPath, duration, imageWidth, imageHeight, intro);

        // 添加媒体和视频,更新后面的顺序,还要加载一次下面的文本框
        updateSortOrders(currentPosition, 1);
        currentPosition++;
        PostContent splitContent = new PostContent();
        splitContent.setContentType(TYPE_TEXT);
        String splitText = splitCurrentText();
        splitContent.setContent(splitText);
        addData(currentPosition, splitContent);
        draftDb.saveTextContent(currentPosition + 1, splitContent.getContentType(), splitText);
        notifyItemChanged(getHeaderLayoutCount() + currentPosition - 2);

        if (editorListener != null) {
            editorListener.onPositionChanged(currentPosition);
        }
        updateFooterSpace();
    }

    /**
     * Replacing the data also refreshes the footer spacer.
     */
    @Override
    public void setNewData(List data) {
        super.setNewData(data);
        updateFooterSpace();
    }

    /**
     * Hides the footer spacer when any image or video row exists, GIFs excluded. A footer layout
     * containing R.id.space is required.
     */
    private void updateFooterSpace() {
        boolean hasImageOrVideo = false;
        for (PostContent postContent : getData()) {
            if (postContent.getContentType() == TYPE_IMAGE
                    || postContent.getContentType() == TYPE_VIDEO_LINK
                    || postContent.getContentType() == TYPE_VIDEO) {
                hasImageOrVideo = true;
                break;
            }
        }
        View spaceView = getFooterLayout().findViewById(R.id.space);
        spaceView.setVisibility(hasImageOrVideo ? View.GONE : View.VISIBLE);
    }

    public int getContentWidth() {
        return contentWidth;
    }
}
