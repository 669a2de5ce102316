/*
 * Runs a bottom reply composer inside a host activity, binding its text box, emoji keyboard, photo
 * strip, mention and link buttons to views from the activity's layout. Typed text passes through a
 * watcher that filters emoji, opens the mention picker when "@" is typed, turns pasted URLs into
 * marked link spans saved per post type, and updates a weighted character counter. Photos live in
 * a horizontal strip whose last child is always the add tile, kept in step with selectedImages by
 * position. Mention, gallery and media results come back through onActivityResult, which the host
 * must forward. Sending hands off to the subclass's onReplySent and then clears all composer
 * state.
 */
package com.nortalix.djcars.ui.widget.reply;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.nortalix.djcars.AppConstants2;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.dao.AtUserInfoDao;
import com.nortalix.djcars.db.dao.PostLinkDao;
import com.nortalix.djcars.db.dao.RecentAtUserInfoDao;
import com.nortalix.djcars.db.model.AtUserInfo;
import com.nortalix.djcars.db.model.Comment;
import com.nortalix.djcars.db.model.PostLink;
import com.nortalix.djcars.db.model.RecentAtUserInfo;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.api.DeleteFilesRequest;
import com.nortalix.djcars.remote.pojo.AtUserInfoPojo;
import com.nortalix.djcars.ui.dialog.ConfirmDialog;
import com.nortalix.djcars.ui.dialog.InputLinkDialog;
import com.nortalix.djcars.ui.page.ImagePickerActivity;
import com.nortalix.djcars.ui.page.MediaDetailsActivity;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.page.layout.PostLayoutHelper;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.widget.BadgeView;
import com.nortalix.djcars.ui.widget.SimpleTextWatcher;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.LinkTextUtil;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.SoftInputUtils;
import com.nortalix.djcars.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.nereo.multi_image_selector.bean.MediaItem;

import sj.keyboard.XhsEmoticonsSimpleKeyBoard;
import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.widget.FuncLayout;
import sj.keyboard.widget.SoftKeyboardSizeWatchLayout;

/**
 * Subclasses supply onReplySent and set postType, which keys every link and mention record read or
 * written here.
 */
public abstract class BottomReplyBar {

    private static final String URL_PREFIX = "http://";
    /** 链接标记的分隔符 */
    private static final String LINK_MARKER = "$";

    /**
     * Limit on the weighted length computed in the text watcher, and on the raw text length used
     * to dim the send button.
     */
    private static final int MAX_TEXT_LENGTH = 4000;
    /**
     * Cap on attached photos; the add tile is hidden once selectedImages reaches this size.
     */
    private static final int MAX_IMAGE_COUNT = 9;

    /**
     * Stored as the tag of each strip child; imagePath stays null for the add tile.
     */
    private class ImageItemHolder {
        ImageView imageView;
        ImageView deleteView;
        String imagePath;
    }

    protected BaseActivity activity;

    /**
     * Used only to measure how many characters of the text belong to saved links, so they can be
     * left out of the counter.
     */
    protected PostLayoutHelper mentionSuggester;
    private View coverView;
    private LinearLayout replyBar;
    private RelativeLayout bottomBar;
    private ImageButton atButton;
    private ImageButton emojiButton;
    private ImageButton photoButton;
    private ImageButton linkButton;
    private TextView countText;
    private TextView replyButton;

    private BadgeView photoCountBadge;

    protected EditText replyEdit;
    /**
     * Checked with isInsertingLink before auto-converting URLs.
     */
    private boolean isChangeSuppressed;
    /**
     * Set only while the link dialog inserts its own span, so the text watcher does not try to
     * convert that inserted URL again.
     */
    private boolean isInsertingLink;
    /**
     * Chooses the dialog title and whether a confirmed link replaces an existing one in the text.
     */
    private boolean isNewLink;
    private boolean hasLinks;
    private InputLinkDialog linkDialog;


    private XhsEmoticonsSimpleKeyBoard emoticonKeyboard;
    /**
     * Applied to every text change so emoji sequences in the box are shown as emoticons.
     */
    private sj.keyboard.interfaces.EmoticonFilter emoticonHandler = new sj.keyboard.filter.EmojiFilter();

    /**
     * Shown and hidden together with the reply bar.
     */
    private LinearLayout bottomButtons;

    private Handler handler;
    /**
     * Request code for the mention picker; results with it are handled in onActivityResult.
     */
    private final int REQUEST_AT_USER = 101;

    /**
     * Children are the photo tiles in selectedImages order followed by one add tile, so
     * getChildCount() - 1 is the photo count.
     */
    private LinearLayout imageContainer;
    private TextView photoCountText;

    private List<String> atUserNames = new ArrayList<>();

    /**
     * Kept in the same order as the strip's photo tiles, because delete and preview clicks use a
     * tile's child index as the list index.
     */
    protected ArrayList<MediaItem> selectedImages = new ArrayList<>();

    /**
     * Offset just after the last typed "@", used to put the cursor back when the box has no
     * selection.
     */
    private int atCursorPosition;

    /**
     * Each new link marker takes the next value, so the first marker made is "$1001$".
     */
    private long linkCounter = 1000;

    /** 帖子类型 */
    protected int postType;

    /**
     * When false, the action bar stays hidden, both at construction and when the reply input
     * closes.
     */
    private boolean showBottomBar = true;

    public BottomReplyBar(BaseActivity activity, Handler handler) {
        this(activity, handler, true);
    }

    /**
     * All views come from the activity's current layout, so it must already contain every id
     * looked up here. Listeners are attached before setupKeyboard, which needs replyEdit and
     * emoticonKeyboard already found.
     */
    public BottomReplyBar(BaseActivity activity, Handler handler, boolean showBottomBar) {
        this.activity = activity;
        this.showBottomBar = showBottomBar;
        mentionSuggester = new PostLayoutHelper(activity);
        this.handler = handler;
        bottomBar = (RelativeLayout) this.activity.findViewById(R.id.bottom_bar_rl);
        if (!this.showBottomBar) {
            bottomBar.setVisibility(View.GONE);
        }
        photoCountBadge = (BadgeView) this.activity.findViewById(R.id.photo_count_bv);
        replyBar = (LinearLayout) this.activity.findViewById(R.id.bottom_reply_ll);
        countText = (TextView) this.activity.findViewById(R.id.count_tv);
        replyButton = (TextView) this.activity.findViewById(R.id.reply_iv);
        replyEdit = (EditText) this.activity.findViewById(R.id.reply_edit);
        atButton = (ImageButton) this.activity.findViewById(R.id.at_list);
        emojiButton = (ImageButton) this.activity.findViewById(R.id.emoji);
        photoButton = (ImageButton) this.activity.findViewById(R.id.photo);
        linkButton = (ImageButton) this.activity.findViewById(R.id.link);
        atButton.setOnClickListener(clickListener);
        emojiButton.setOnClickListener(clickListener);
        photoButton.setOnClickListener(clickListener);
        linkButton.setOnClickListener(clickListener);
        replyButton.setOnClickListener(clickListener);
        replyEdit.addTextChangedListener(textWatcher);

        emoticonKeyboard = (XhsEmoticonsSimpleKeyBoard) this.activity.findViewById(R.id.ek_bar);
        bottomButtons = (LinearLayout) activity.findViewById(R.id.post_bottom_btns);
        coverView = this.activity.findViewById(R.id.cover);
        // The cover overlays the page while the reply input is open; it returns true for every
        // touch, so nothing underneath gets them.
        coverView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the first touch-down closes the input; later events in the same gesture are
                // just consumed.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    coverView.setVisibility(View.GONE);
                    hideReplyInput();
                }
                return true;
            }
        });
        setupKeyboard();
    }

    /**
     * Wires emoji pages to insert into replyEdit, and adds the photo strip as the function panel
     * with key -4, which the click listener and funcLayoutListener also use.
     */
    protected void setupKeyboard() {
        PageSetAdapter pageSetAdapter = new PageSetAdapter();
        sj.keyboard.utils.SimpleCommonUtils.addEmojiPageSetEntity(pageSetAdapter, activity, sj.keyboard.utils.SimpleCommonUtils.getCommonEmoticonClickListener(replyEdit), sj.keyboard.utils.SimpleCommonUtils.getCommonEmoticonTouchListener(replyEdit));
        emoticonKeyboard.setAdapter(pageSetAdapter);
        // Calls createPhotoRow, which sets imageContainer, photoCountText and the tile size used
        // by every later addImageView call.
        emoticonKeyboard.addFuncView(-4, createPhotoRow());
        emoticonKeyboard.getEmoticonsFuncView()
                .setBackgroundColor(activity.getResources().getColor(R.color.function_view_color));
        emoticonKeyboard.getEmoticonsIndicatorView().setBackgroundColor(
                activity.getResources().getColor(R.color.function_view_color));
        emoticonKeyboard.setOnFuncChangeListener(funcLayoutListener);

        // Keeps the emoji and photo button icons in line with whichever of the soft keyboard or a
        // panel is showing.
        emoticonKeyboard.setOnResizeListener(new SoftKeyboardSizeWatchLayout.OnResizeListener() {
            @Override
            public void OnSoftPop(int w) {
                // Integer.MIN_VALUE matches no panel case, so the listener only resets both icons,
                // and the layout is told no panel is open while the soft keyboard is up.
                funcLayoutListener.onFuncChange(Integer.MIN_VALUE);
                emoticonKeyboard.getFuncLayout().setFuncKey(Integer.MIN_VALUE);
            }

            @Override
            public void OnSoftClose() {
                // When the soft keyboard closes, the icons follow the panel that is still open, if
                // any.
                funcLayoutListener.onFuncChange(emoticonKeyboard.getCurrentFuncKey());
            }
        });
    }

    /**
     * The photo strip starts holding only the add tile.
     */
    private View createPhotoRow() {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_horizon_photo, null);
        imageContainer = (LinearLayout) view.findViewById(R.id.phone_linear);
        photoCountText = (TextView) view.findViewById(R.id.photot_count_tv);
        // Sizes tiles so four fit across the screen with five margins, one left of each tile plus
        // one at the end; for example a 1080 px screen with a 20 px margin gives (1080 - 100) / 4
        // = 245 px square tiles.
        imageHeight = imageWidth = (DeviceUtils.getScreenSize()[0]
                - activity.getResources().getDimensionPixelOffset(R.dimen.quickly_margin_width) * 5) / 4;
        addImageView(0, true);

        return view;
    }

    /**
     * Replaces the strip with the given media. A null or empty list leaves the current photos
     * unchanged.
     */
    public void setImages(ArrayList<MediaItem> selectedImages) {
        if (selectedImages == null || selectedImages.isEmpty()) return;
        if (selectedImages.size() <= 0) {
            imageContainer.setVisibility(View.GONE);
            imageContainer.removeAllViews();
            this.selectedImages.clear();
            addImageView(0, true);
        } else {
            imageContainer.removeAllViews();
            // The add tile is built while selectedImages is empty, so index 0 equals the list size
            // and it takes the add-tile branch.
            this.selectedImages.clear();
            addImageView(0, true);
            // The bar keeps the caller's list itself, so removals through delete tiles show up in
            // that list.
            this.selectedImages = selectedImages;
            for (MediaItem selectedImage : selectedImages) {
                // Inserts before the add tile; with three items the indexes are 0, 1, 2, each
                // under the list size, so each shows that photo and the count text ends as "3/9".
                addImageView(imageContainer.getChildCount() - 1, true);
                updateCountText();
            }
        }
        updateReplyButtonColor();
    }

    private int imageWidth;
    private int imageHeight;

    /**
     * Builds one tile at strip position index: if index equals the selectedImages size it is the
     * add tile, otherwise it previews selectedImages at that index. Callers must add the photo to
     * selectedImages before calling for it.
     */
    public void addImageView(int index, boolean updateCount) {
        final View itemView = LayoutInflater.from(activity).inflate(R.layout.item_add_image,
                null);
        final ImageItemHolder holder = new ImageItemHolder();

        holder.imageView = (ImageView) itemView.findViewById(R.id.item_image);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth,
                imageHeight);
        params.leftMargin = activity.getResources().getDimensionPixelOffset(R.dimen.quickly_margin_width);
        holder.imageView.setLayoutParams(params);
        holder.deleteView = (ImageView) itemView.findViewById(R.id.del_image);
        if (index == selectedImages.size()) {
            // With the list one above the cap, the add tile is built but left hidden.
            if (selectedImages.size() == MAX_IMAGE_COUNT + 1) {
                itemView.setVisibility(View.GONE);
            } else {
                holder.imageView.setVisibility(View.VISIBLE);
                holder.imageView.setImageResource(R.drawable.ic_post_plus_2);
                holder.imageView.setBackgroundResource(R.drawable.bg_readily_tool);
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                holder.deleteView.setVisibility(View.GONE);
                holder.imagePath = null;
            }
        } else {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.imagePath = selectedImages.get(index).getPath(activity);
            // Images are decoded at tile size and center-cropped; a load failure shows the error
            // drawable.
            Picasso.with(activity).load(Uri.fromFile(new File(holder.imagePath)))
                    .tag((Object) "com.nortalix.djcars.ui.frag.MultiImageSelectorFragment")
                    .resize(imageWidth, imageHeight)
                    .error(R.drawable.default_error)
                    .centerCrop()
                    .into(holder.imageView);
        }

        holder.deleteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tile's position is read at click time, since earlier deletions shift later
                // tiles left.
                int index = imageContainer.indexOfChild(itemView);
                selectedImages.remove(index);
                imageContainer.removeView(itemView);
                updateCountText();
                updateReplyButtonColor();
            }
        });

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = imageContainer.indexOfChild(itemView);
                // A tap on the last child is the add tile, since its index equals the photo count.
                if (index == selectedImages.size()) {
                    if (selectedImages.size() >= MAX_IMAGE_COUNT) {
                        ToastUtils.showToast(activity, activity.getString(
                                R.string.post_too_more_item_tip, AppConstants2.defaultLimit));
                    } else {
                        // The gallery opens only when the host is an ImagePickerActivity; other
                        // hosts ignore the add tile tap.
                        if (activity instanceof ImagePickerActivity) {
                            ((ImagePickerActivity) activity).setNeedCrop(false);
                            ((ImagePickerActivity) activity).openGalleryWithCount(true,
                                    MAX_IMAGE_COUNT, selectedImages);
                        }
                    }
                } else {
                    // Preview opens on the tapped photo with request code 105, whose result
                    // onActivityResult uses to rebuild the strip.
                    ArrayList<String> paths = new ArrayList<>();
                    for (MediaItem selectedImage : selectedImages) {
                        paths.add(selectedImage.getPath());
                    }
                    MediaDetailsActivity.start(activity, index, paths, paths,
                            105);
                }
            }
        });

        itemView.setTag(holder);
        imageContainer.addView(itemView, index);
    }

    /**
     * Shows or hides the add tile by the list size and writes the photo count from the strip, e.g.
     * three photos give "3/9".
     */
    private void updateCountText() {
        View plus = imageContainer.getChildAt(imageContainer.getChildCount() - 1);
        if (selectedImages.size() == MAX_IMAGE_COUNT) {
            plus.setVisibility(View.GONE);
        } else {
            plus.setVisibility(View.VISIBLE);
        }
        photoCountText.setText((imageContainer.getChildCount() - 1) + "/" + MAX_IMAGE_COUNT);
    }

    /**
     * Both buttons go back to their default icons and the badge shows the photo count.
     */
    private void resetKeyboardIcons() {
        emojiButton.setImageResource(R.drawable.ic_post_faces);
        photoButton.setImageResource(R.drawable.ic_post_picture);
        photoCountBadge.setBadgeCount(imageContainer.getChildCount() - 1);
    }

    /**
     * 更新回复按钮颜色
     */
    private void updateReplyButtonColor() {
        // The send button is dimmed when there is neither text nor any photo, or the raw text is
        // over 4000 characters.
        if ((TextUtils.isEmpty(replyEdit.getText().toString())
                && imageContainer.getChildCount() <= 1)
                || replyEdit.getText().toString().length() > MAX_TEXT_LENGTH) {
            replyButton.setTextColor(activity.getResources().getColor(R.color.color_reply_alpha));
        } else {
            replyButton.setTextColor(activity.getResources().getColor(R.color.color_reply));
        }
    }

    /** 是否有内容 */
    private boolean hasContent() {
        // True when the box has text or the strip holds at least one photo besides the add tile.
        return !TextUtils.isEmpty(replyEdit.getText().toString())
                || imageContainer.getChildCount() > 1;
    }

    /**
     * Returns true when it handled back by asking to confirm leaving, and false when the host can
     * go back as usual.
     */
    public boolean handleBackPress() {
        if (hasContent()) {
            showExitConfirm(null);
            return true;
        }
        return false;
    }

    private void showExitConfirm(Comment reply) {
        ConfirmDialog dialog = ConfirmDialog.newInstance(
                activity.getString(R.string.post_prompt_reply_exit_tip), activity.getString(R.string.post_bar_exit),
                activity.getString(R.string.tab_title_reply));
        // Confirming finishes the whole host activity, dropping the draft; cancelling reopens the
        // reply input.
        dialog.setConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReplyInput();
            }
        });
        dialog.showDialog(activity.getSupportFragmentManager());
    }

    /**
     * Called once per chosen user. When isInput is true the "@" typed to open the picker is
     * deleted first, since LinkTextUtil inserts the full mention itself.
     */
    public void insertAtUser(String nickname, boolean isInput) {
        atUserNames.add(nickname);
        // A selection of -1 means the box has no cursor, so the cursor goes back to just after the
        // typed "@".
        if (replyEdit.getSelectionStart() == -1) {
            replyEdit.setSelection(atCursorPosition);
        }
        if (isInput) {
            replyEdit.getText().replace(replyEdit.getSelectionStart() - 1,
                    replyEdit.getSelectionStart(), "");
        }
        int cursorPosition = replyEdit.getSelectionStart();
        LinkTextUtil.insertAtText(activity, replyEdit, nickname, true, null,
                cursorPosition);
        final String name = "@" + nickname + " ";
        // Moves the cursor past the inserted mention; for nickname "Tom" at offset 3, "@Tom " is 5
        // characters long, so the cursor ends at 8.
        replyEdit.setSelection(cursorPosition + name.length());

        SoftInputUtils.toggleSoftInput(activity);
    }

    /**
     * Deletes the one character left of the cursor, first putting the cursor back at
     * atCursorPosition if the box has none.
     */
    public void deleteCharBeforeCursor() {
        if (replyEdit.getSelectionStart() == -1) {
            replyEdit.setSelection(atCursorPosition);
        }
        replyEdit.getText().replace(replyEdit.getSelectionStart() - 1,
                replyEdit.getSelectionStart(), "");
    }

    /** 发表评论 */
    protected abstract void onReplySent();

    /** 显示回复框并设置提示 */
    protected void showReplyHint(String nickname) {
        // Same view switch as showReplyInput, but done every time and the keyboard is shown at
        // once.
        bottomBar.setVisibility(View.GONE);
        replyBar.setVisibility(View.VISIBLE);
        bottomButtons.setVisibility(View.VISIBLE);
        coverView.setVisibility(View.VISIBLE);
        // Nicknames matching the author or comment labels get a hint without the "@" form; all
        // others get the "@" form.
        if (nickname.trim().equals(activity.getString(R.string.post_author))
                || nickname.trim().equals(activity.getString(R.string.control_comment))) {
            replyEdit.setHint(activity.getString(R.string.control_add_comment_nickname, nickname));
        } else {
            replyEdit.setHint(activity.getString(R.string.control_add_comment_nickname_at,
                    nickname));
        }

        replyEdit.requestFocus();
        SoftInputUtils.showSoftInputForEditText(activity, replyEdit);
    }

    /** 显示回复框 */
    protected void showReplyInput() {
        // The view switch runs only when the bar is hidden, so calling this while open only raises
        // the keyboard again.
        if (replyBar.getVisibility() != View.VISIBLE) {
            bottomBar.setVisibility(View.GONE);
            replyBar.setVisibility(View.VISIBLE);
            bottomButtons.setVisibility(View.VISIBLE);
            coverView.setVisibility(View.VISIBLE);
            replyEdit.requestFocus();
        }
        // The keyboard is raised after 200 ms through handler, not at once.
        SoftInputUtils.showSoftInputDelayed(handler, replyEdit,
                200);
    }

    private FuncLayout.OnFuncChangeListener funcLayoutListener = new FuncLayout.OnFuncChangeListener() {
        @Override
        public void onFuncChange(int key) {
            // Icons are reset first so only the open panel's button ends up showing the keyboard
            // icon.
            resetKeyboardIcons();
            switch (key) {
                case -4:
                    photoButton.setImageResource(R.drawable.ic_post_keyboard);
                    // While the photo panel is open the photos are in view, so the badge is
                    // cleared.
                    photoCountBadge.setBadgeCount(0);
                    break;
                case XhsEmoticonsSimpleKeyBoard.FUNC_TYPE_EMOTION:
                    emojiButton.setImageResource(R.drawable.ic_post_keyboard);
                    photoCountBadge.setBadgeCount(imageContainer.getChildCount() - 1);
                    break;
                default:
                    break;
            }
        }
    };

    private void showLinkDialog(final String currentLink, String desc) {
        String title;
        if (isNewLink) {
            title = "添加链接";
        } else {
            title = "编辑链接";
        }

        final String originalLink;
        String[] linkStr = currentLink.split(Pattern.quote(LINK_MARKER));
        if (linkStr.length > 1) {
            originalLink = linkStr[0];
        } else {
            originalLink = currentLink;
        }

        if (linkDialog == null) {
            linkDialog = InputLinkDialog.createWithHints(title, "", "", "http://", "链接名称（选填）");
            // With auto-dismiss off, the toasts for bad input leave the dialog open; both buttons
            // dismiss it themselves.
            linkDialog.setAutoDismiss(false);
        }
        final String finalOriginalLink = originalLink;
        linkDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String link = linkDialog.getLinkText().trim();
                if (!link.startsWith(URL_PREFIX) && !link.startsWith("www.")
                        && !link.startsWith("https://")) {
                    ToastUtils.showToast(activity, "请输入正确链接");
                    return;
                }
                if (link.startsWith("www.")) {
                    link = URL_PREFIX + link;
                }
                String desc = linkDialog.getDescText();
                // A one-character description is rejected, while an empty one falls back to the
                // default description string.
                if (desc.length() > 0 && desc.length() < 2) {
                    ToastUtils.showToast(activity, "链接描述最少为两个字符");
                } else {
                    if (TextUtils.isEmpty(desc)) {
                        desc = activity.getString(R.string.post_link_desc);
                    }

                    int cursorPosition = replyEdit.getSelectionStart();

                    // When editing, the old marked link is found by text search and its spans and
                    // characters are removed, so the new link goes where the old one was.
                    if (!isNewLink) {
                        // 编辑时替换原链接所在位置
                        cursorPosition = replyEdit.getText().toString().indexOf(currentLink, 0);
                        if (cursorPosition != -1) {
                            int end = cursorPosition + currentLink.length();
                            LinkTextUtil.removeSpans(replyEdit.getText(), cursorPosition, end);
                            replyEdit.getText().delete(cursorPosition, end);
                        }
                    }

                    // A marker is added for a new link or a changed URL; an edit that keeps the
                    // same URL is inserted as the bare URL.
                    if (!isNewLink && !finalOriginalLink.equals(link) || isNewLink) {
                        // add link tag
                        linkCounter++;
                        link = link + LINK_MARKER + linkCounter + LINK_MARKER;
                    }

                    isInsertingLink = true;
                    // Both the cursor and the search can give -1, which clamps to 0 so insertion
                    // starts at the front.
                    cursorPosition = Math.max(0, cursorPosition);
                    PostLink newLink = new PostLink(postType);
                    newLink.setLink(link);
                    newLink.setDesc(desc);
                    // Saved under postType so the watcher can later find it and leave its
                    // characters out of the counter.
                    PostLinkDao.savePostLink(newLink);
                    LinkTextUtil.insertLinkText(activity, replyEdit, link, desc, "",
                            false, new LinkTextUtil.LinkReplaceListener() {
                                @Override
                                public void onLinkClick(String link, String desc) {
                                    isNewLink = false;
                                    showLinkDialog(link, desc);
                                }
                            }, cursorPosition);
                    // A space goes after the link, placed link.length() characters past the
                    // insertion point, and the cursor moves past it.
                    replyEdit.getText().insert(cursorPosition + link.length(), " ");
                    replyEdit.setSelection(cursorPosition + link.length() + 1);
                    isInsertingLink = false;

                    linkDialog.dismissDialog();
                    SoftInputUtils.showSoftInputDelayed(handler, replyEdit,
                            500);
                }
            }
        });
        linkDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linkDialog.dismissDialog();
                SoftInputUtils.showSoftInputDelayed(handler, replyEdit,
                        500);
            }
        });
        linkDialog.setTitle(title).setLinkText(originalLink).setDescText(desc)
                .showDialog(activity.getSupportFragmentManager());

    }

    /**
     * Runs on every edit: emoji filtering, the "@" picker trigger, URL conversion, then counter
     * and send-button updates.
     */
    private TextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            emoticonHandler.filter(replyEdit, s, start,
                    before, count);

            // Opening the picker only when one typed character is "@" keeps pasted text with "@"
            // from opening it.
            if (count == 1 && s.subSequence(start, start + 1).toString().contains("@")) {
                PageNavigator.openAtList(activity, REQUEST_AT_USER,
                        true);
                atCursorPosition = start + 1;
            }

            // 输入链接
            if (count > 0) {
                if (!isInsertingLink && !isChangeSuppressed) {
                    // The watcher is detached while converting, so span replacements made by
                    // convertLinks do not call this method again.
                    replyEdit.removeTextChangedListener(this);
                    convertLinks(start, count);
                    replyEdit.addTextChangedListener(this);
                }
            }

            // measureLinkContent fills index 0 with the characters taken by saved links of this
            // post type; that count is subtracted below.
            int[] measuredLinksInfo = new int[2];
            List<PostLink> postLinks = PostLinkDao.findPostLinksByType(postType);
            mentionSuggester.measureLinkContent(measuredLinksInfo, postLinks,
                    replyEdit.getText().toString(), 0, 0);

            int usersLength = 0;
            // Every saved mention for this post type is counted by its exact "@nickname "
            // occurrences; with "@Tom " found twice, 10 characters are taken off.
            List<AtUserInfo> atUserInfos = AtUserInfoDao.findByPostType(postType);
            for (int i = 0; i < atUserInfos.size(); i++) {
                final String at = "@" + atUserInfos.get(i).getNickname() + " ";
                Pattern pattern = Pattern.compile(Pattern.quote(at));
                Matcher matcher = pattern.matcher(s.toString());
                int mentionCount = 0;
                while (matcher.find()) {
                    mentionCount++;
                }
                usersLength += at.length() * mentionCount;
            }

            // 表情按两个字符计，链接和@用户不计入
            int[] emojiAndIndex = sj.keyboard.filter.EmojiFilter.countEmoji(s.toString());
            // Emoji characters are replaced by two per emoji, then link and mention characters are
            // removed. For example 4100 raw characters with no emoji, 50 link characters and 10
            // mention characters give 4040.
            int length = s.toString().length() - emojiAndIndex[1] + emojiAndIndex[0] * 2
                    - measuredLinksInfo[0] - usersLength;
            if (length > MAX_TEXT_LENGTH) {
                countText.setTextColor(Color.RED);
                String text;
                // Shows the overrun: at least 100000 over shows "10+W", from 10000 over shows
                // units of 10,000 such as 12345 over giving "1W", from 1000 over shows thousands
                // such as 2500 giving "2K", otherwise the exact amount as "-40".
                if (length - MAX_TEXT_LENGTH >= 100000) {
                    text = "10+W";
                } else {
                    if (length - MAX_TEXT_LENGTH >= 10000) {
                        text = (length - MAX_TEXT_LENGTH) / 10000 + "W";
                    } else {
                        if (length - MAX_TEXT_LENGTH >= 1000) {
                            text = (length - MAX_TEXT_LENGTH) / 1000 + "K";
                        } else {
                            text = "-" + (length - MAX_TEXT_LENGTH);
                        }
                    }
                }
                countText.setText(text);
            } else {
                if (MAX_TEXT_LENGTH - length >= 0) {
                    countText.setText("");
                }
            }

            updateReplyButtonColor();
        }

        // Only the newly inserted range is scanned, so text typed or pasted earlier is not
        // converted again.
        private void convertLinks(int start, int count) {
            Editable input = replyEdit.getText();
            String inputPortion = input.subSequence(start, start + count).toString();
            Pattern pattern = Pattern.compile("((http://|ftp://|https://|www))(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[!a-zA-Z0-9\\&%_\\./-~-]*)?");
            Matcher matcher = pattern.matcher(inputPortion.toString());
            int offset = start;
            if (matcher != null) {
                hasLinks = false;
                while (matcher.find()) {
                    hasLinks = true;
                    String match = matcher.group();
                    final String desc = activity.getString(R.string.post_link_desc);

                    // add link tag
                    linkCounter++;
                    String link = match + LINK_MARKER + linkCounter + LINK_MARKER;
                    PostLink newLink = new PostLink(postType);
                    newLink.setLink(link);
                    newLink.setDesc(desc);
                    PostLinkDao.savePostLink(newLink);

                    String text = replyEdit.getText().toString();
                    String markedText;
                    if (text.indexOf(LINK_MARKER,
                            start + matcher.end()) == start + matcher.end()
                            && text.indexOf(LINK_MARKER,
                            start + matcher.end() + 4) != -1) {
                        markedText = text.substring(start + matcher.start(),
                                text.indexOf(LINK_MARKER, start + matcher.end() + 4) + 1);

                        // A pasted marked link already saved for this post type is replaced whole
                        // by the newly marked link; otherwise only the bare URL is replaced.
                        PostLink inputPostLink = PostLinkDao.findPostLinkByLink(postType,
                                markedText);
                        if (inputPostLink != null) {
                            LinkTextUtil.replaceLinkText(replyEdit, markedText,
                                    link, desc, start + matcher.start(),
                                    new LinkTextUtil.LinkReplaceListener() {
                                        @Override
                                        public void onLinkClick(String link, String desc) {
                                            isNewLink = false;
                                            showLinkDialog(link, desc);
                                        }
                                    }, true);
                        } else {
                            LinkTextUtil.replaceLinkText(replyEdit, match,
                                    link, desc, offset + matcher.start(),
                                    new LinkTextUtil.LinkReplaceListener() {
                                        @Override
                                        public void onLinkClick(String link, String desc) {
                                            isNewLink = false;
                                            showLinkDialog(link, desc);
                                        }
                                    }, true);
                        }
                    } else {
                        LinkTextUtil.replaceLinkText(replyEdit, match,
                                link, desc, offset + matcher.start(),
                                new LinkTextUtil.LinkReplaceListener() {
                                    @Override
                                    public void onLinkClick(String link, String desc) {
                                        isNewLink = false;
                                        showLinkDialog(link, desc);
                                    }
                                }, true);
                    }
                }
            }
        }

    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches the composer's buttons by view id.
            switch (v.getId()) {
                case R.id.at_list:
                    // Opened with isInput false because no typed "@" needs deleting when the user
                    // picks.
                    PageNavigator.openAtList(activity,
                            REQUEST_AT_USER, false);
                    break;
                case R.id.emoji:
                    emoticonKeyboard.toggleEmoticonView(replyEdit);
                    break;
                case R.id.photo:
                    // Toggles the photo strip panel registered under key -4 in setupKeyboard.
                    emoticonKeyboard.toggleFuncView(-4, replyEdit);
                    break;
                case R.id.link:
                    isNewLink = true;
                    // A new link starts with empty link text and the default description.
                    showLinkDialog("", "网页链接");
                    break;
                case R.id.reply_iv:
                    if (hasContent()) {
                        if (!DeviceUtils.isNetworkAvailable()) {
                            ToastUtils.showToast(activity,
                                    activity.getString(R.string.state_network_unavailable));
                        } else {
                            // onReplySent runs before the clearing steps, so the subclass must
                            // read replyEdit and selectedImages during that call; anything it
                            // needs later must be copied then.
                            activity.showLoading(false);
                            onReplySent();
                            selectedImages.clear();
                            replyEdit.setText("");
                            // The strip is rebuilt as only the add tile, restoring its invariant
                            // for an empty list.
                            imageContainer.removeAllViews();
                            addImageView(0, true);
                            hideReplyInput();
                            activity.dismissLoading();
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The host must forward its results here. REQUEST_AT_USER results insert each chosen mention;
     * results with code 105 from the media preview replace the photo list.
     */
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        if (requestCode == REQUEST_AT_USER && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                List<AtUserInfoPojo> atUsers = data
                        .getParcelableArrayListExtra("selected_at_users");
                boolean isInput = data.getBooleanExtra("is_input", false);
                if (atUsers != null) {
                    for (AtUserInfoPojo atUserInfo : atUsers) {
                        // The mention is saved before it is inserted, so the watcher triggered by
                        // insertion already knows to leave it out of the count.
                        saveAtUser(atUserInfo.getUid(), atUserInfo.getNickName(),
                                atUserInfo.getAvatarUrl());
                        // Only the first user clears the typed "@"; the identity check against
                        // atUsers.get(0) gives that for exactly one entry.
                        insertAtUser(atUserInfo.getNickName(), isInput && atUserInfo == atUsers.get(0));
                        RecentAtUserInfo recent = new RecentAtUserInfo();
                        recent.setUid(atUserInfo.getUid());
                        recent.setNickName(atUserInfo.getNickName());
                        recent.setAvatarUrl(atUserInfo.getAvatarUrl());
                        recent.setLastAtTime(System.currentTimeMillis());
                        // The famous and KOL flags come from intent-level extras, so every user in
                        // one result gets the same values.
                        recent.setIsKol(data.getIntExtra("is_kol", 0));
                        recent.setIsFamous(data.getIntExtra("is_famous", 0));
                        recent.setPostType(postType);
                        RecentAtUserInfoDao.saveRecentAtUser(recent);
                    }
                }
            }
        } else if (requestCode == 105
                && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                ArrayList<String> images = data
                        .getStringArrayListExtra("select_result");
                ArrayList<MediaItem> medias = new ArrayList<>();
                for (String image : images) {
                    medias.add(new MediaItem(1, Uri.fromFile(new File(image)), image));
                }
                // An empty result leaves just the add tile; otherwise the strip is rebuilt as in
                // setImages from the returned list.
                if (medias.size() <= 0) {
                    imageContainer.removeAllViews();
                    selectedImages.clear();
                    addImageView(0, true);
                } else {
                    imageContainer.removeAllViews();
                    selectedImages.clear();
                    addImageView(0, true);
                    selectedImages = medias;
                    for (MediaItem selectedImage : selectedImages) {
                        addImageView(imageContainer.getChildCount() - 1, true);
                        updateCountText();
                    }
                    onPhotosChanged();
                }
                updateReplyButtonColor();
            }
        }
    }

    protected void onPhotosChanged() {
        if (DeviceUtils.isWifiConnected() && AppConstants2.featureDisabledDefault) {
        }
    }

    /**
     * Sends the removal request only when AppConstants2.featureDisabledDefault is true; either
     * outcome is only logged.
     */
    protected void deleteUploadedFiles(List<Long> images, List<Long> videos, List<Long> audios) {
        if (AppConstants2.featureDisabledDefault) {
            final DeleteFilesRequest request = new DeleteFilesRequest();
            request.getParams().setImageIds(images);
            request.getParams().setVideoIds(videos);
            request.getParams().setVoiceIds(audios);
            request.send(new ApiRequest.SimpleResponseCallback<Object>() {

                @Override
                public void onRequestSuccess(Object o) {
                    Logger.info("-----del fileIds success");
                }

                @Override
                public void onRequestFailure(Exception requestError) {
                    Logger.info("-----del fileIds error");
                }
            });
        }
    }

    /**
     * Stores the mention under postType, where the text watcher reads it back to leave mentions
     * out of the character count.
     */
    protected void saveAtUser(long uid, String nickname, String avatarUrl) {
        AtUserInfo atUserInfo = new AtUserInfo(postType);
        atUserInfo.setUid(uid);
        atUserInfo.setNickname(nickname);
        AtUserInfoDao.saveOrUpdate(atUserInfo);
    }

    /**
     * Does nothing if the reply bar is already hidden. Otherwise it closes any open panel and
     * restores the default icons and badge.
     */
    public void hideReplyInput() {
        if (replyBar.getVisibility() == View.VISIBLE) {
            if (showBottomBar) {
                bottomBar.setVisibility(View.VISIBLE);
            }
            replyBar.setVisibility(View.GONE);
            bottomButtons.setVisibility(View.GONE);
            emoticonKeyboard.reset();
            resetKeyboardIcons();
        }
    }

}
