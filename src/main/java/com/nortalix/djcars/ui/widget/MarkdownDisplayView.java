/*
 * Builds a read-only vertical preview of a post from a list of PostContent items, with one
 * inflated child view per shown item. render walks the list once, picks a layout per content type
 * through addItemAt and inflateItem, and fills each view. A text item swallows the link and text
 * items that directly follow it through collectLinks, so the whole run lands in one TextView with
 * its links and @nicknames highlighted. inflateItem keeps viewIds in step with the child order and
 * uses a positive sortOrder as the view id. lastId and maxId carry the insertion point from one
 * call to the next.
 */
package com.nortalix.djcars.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.db.dao.AtUserInfoDao;
import com.nortalix.djcars.db.model.AtUserInfo;
import com.nortalix.djcars.db.model.PostContent;
import com.nortalix.djcars.ui.page.layout.PostLayoutHelper;
import com.nortalix.djcars.util.ImageLoadUtils;
import com.nortalix.djcars.util.LinkTextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import sj.keyboard.filter.EmojiFilter;

public class MarkdownDisplayView extends LinearLayout {
    /**
     * Content type codes compared with PostContent.getContentType(); they select the layout in
     * inflateItem and the branch taken in render.
     */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_VIDEO_URL = 3;
    public static final int TYPE_LINK = 4;
    public static final int TYPE_SPLIT = 5;

    /**
     * Pads each link string that collectLinks appends, and render adds the same padding again when
     * it looks those strings up to highlight them.
     */
    private static final String SPACE = " ";

    private Context context;

    /**
     * Created on the first text item render meets and reused for the later ones.
     */
    private EmojiFilter spannableHelper;

    /**
     * currentTextView is the view of the most recent text item and linkTextView that of the most
     * recent link item; each is overwritten as render goes on.
     */
    private TextView currentTextView;
    private TextView linkTextView;

    private PostLayoutHelper sizeHelper;

    /**
     * Child ids in on-screen order. inflateItem inserts each new id at the same position it passes
     * to addView, so this list matches the child order as long as children are added only through
     * inflateItem.
     */
    private List<Integer> viewIds = new ArrayList<>();
    /**
     * Counts of the image, video and video-URL views render has added; nothing resets them, so
     * repeated renders keep adding to them.
     */
    private int imageCount = 0;
    private int videoCount = 0;
    private int videoUrlCount = 0;
    /**
     * lastId is the id of the most recently added item and marks where the next one goes. maxId is
     * the id handed out last: a positive sortOrder as given, or otherwise the previous value plus
     * one, so it follows the latest sortOrder rather than the largest.
     */
    private int lastId = 1;
    private int maxId = 0;
    /**
     * Dimensions of the last TYPE_VIDEO item render saw, recorded even when that item has no link
     * and adds no view.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Width used to size images and video previews; init reads it once from PostLayoutHelper and
     * it is not refreshed afterwards.
     */
    private int contentWidth = 0;

    public MarkdownDisplayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors, so every instance has sizeHelper and contentWidth before
     * render is called.
     */
    private void init(Context context) {
        this.context = context;
        sizeHelper = new PostLayoutHelper(context);

        contentWidth = sizeHelper.getContentWidth();
    }

    public MarkdownDisplayView(Context context) {
        super(context);

        init(context);
    }

    public MarkdownDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    /**
     * Passes sortOrder 0, so inflateItem gives the item the id maxId + 1.
     */
    private View addItem(int type) {
        return addItemAt(type, 0);
    }

    /**
     * Inflates and inserts the item, then applies per-type setup. Text items become
     * currentTextView, and both video kinds get a 16:9 preview height; for example, contentWidth
     * 1080 gives 1080 * 9 / 16 = 607 after integer division.
     */
    private View addItemAt(int type, int idx) {
        View itemView = inflateItem(type, idx);
        if (type == TYPE_TEXT) {
            currentTextView = (TextView) itemView;
        } else if (TYPE_IMAGE == type) {
            // image items are sized from the content's dimensions in render
        } else if (TYPE_VIDEO == type) {
            sizeHelper.setViewHeight(itemView.findViewById(R.id.post_item_video_image), contentWidth * 9 / 16);
        } else if(TYPE_VIDEO_URL == type) {
            sizeHelper.setViewHeight(itemView.findViewById(R.id.post_item_video_image), contentWidth * 9 / 16);
        }
        return itemView;
    }

    private View inflateItem(int type, int sortOrder) {
        // The image layout is the default, so TYPE_IMAGE and any type code not listed here use it.
        int layoutId = R.layout.post_edit_image_item_new_preview;
        if (TYPE_VIDEO != type && TYPE_VIDEO_URL != type) {
            if (TYPE_LINK == type) {
                layoutId = R.layout.post_edit_link_item_new_preview;
            } else if (type == TYPE_TEXT) {
                layoutId = R.layout.post_edit_text_item_new_preview;
            } else if (TYPE_SPLIT == type) {
                layoutId = R.layout.post_edit_split_item;
            }
        } else {
            layoutId = R.layout.post_edit_video_item_new_preview;
        }
        // Inflated without a parent, so addView later gives it layout params from this
        // LinearLayout.
        View itemView = LayoutInflater.from(context).inflate(layoutId, null);
        // the new item is inserted right after the previously added one
        int index = viewIds.indexOf(lastId);
        // With duplicate sortOrders the view ids repeat, and indexOf(lastId) then finds the first
        // of them.
        if (sortOrder > 0) {
            maxId = sortOrder;
        } else {
            maxId++;
        }
        lastId = maxId;
        itemView.setId(maxId);
        // On the first call lastId (1) is not in the empty list, so the id is appended, and after
        // the increment below the view goes to child index 0. Later, with viewIds [3] and lastId
        // 3, the new id is inserted at 1 and the view at child index 1.
        if (index == -1) {
            index = viewIds.size() - 1;
            viewIds.add(maxId);
        } else {
            viewIds.add(index + 1, maxId);
        }
        itemView.setTag(R.id.post_content_type_tag, type);
        index++;
        addView(itemView, index);
        // The cast works because LinearLayout supplies MarginLayoutParams. Top and bottom margins
        // from the item layout are dropped, so only the item layouts themselves space the items
        // apart.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        layoutParams.topMargin = 0;
        layoutParams.bottomMargin = 0;
        itemView.setLayoutParams(layoutParams);
        return itemView;
    }

    /**
     * Starting after the text item at index, recursively appends each directly following link item
     * and then one text item if one comes next. A link item contributes its remark if set, else
     * its link, padded with SPACE on both sides, and that string is also added to links. Returns
     * key 0 = index of the last item consumed and key 1 = the joined string. Example: [text "A",
     * link "L", text "B", image] from 0 gives "A L B" and 2, so render resumes at 3.
     */
    private HashMap<Integer, Object> collectLinks(String currentStr, List<PostContent> contents, int index, List<String> links) {
        index ++;
        if (index < contents.size() && contents.get(index).getContentType() == TYPE_LINK) {
            PostContent item = contents.get(index);
            if (!TextUtils.isEmpty(item.getRemark())) {
                currentStr += SPACE + item.getRemark() + SPACE;
                links.add(item.getRemark());
            } else {
                currentStr += SPACE + item.getLink() + SPACE;
                links.add(item.getLink());
            }
            index ++;
            if (index < contents.size()) {
                PostContent textContent = contents.get(index);
                if (textContent.getContentType() == TYPE_TEXT) {
                    currentStr += textContent.getContent();
                } else {
                    // A non-text item after a link is stepped back over so it is not consumed; the
                    // recursive call then sees it, finds no link, and ends the run at the link.
                    index --;
                }
            }
            return collectLinks(currentStr, contents, index, links);
        }
        HashMap<Integer, Object> result = new HashMap<>();
        result.put(0, index - 1);
        result.put(1, currentStr);
        return result;
    }

    /**
     * Only adds views: existing children, viewIds and counters stay, so a second call appends
     * another copy. Items whose sortOrder is null or 0 are skipped, but the text and link items
     * that collectLinks consumes are taken without that check.
     */
    public void render(List<PostContent> items) {
        // Every stored AtUserInfo is loaded once per render and its nickname is highlighted in
        // each text item.
        List<AtUserInfo> atUserInfos = AtUserInfoDao.findAllPosts();
        for (int i = 0; i < items.size(); i ++) {
            PostContent postContent = items.get(i);
            Integer sortOrder = postContent.getSortOrder();
            if (sortOrder == null || sortOrder == 0) {
                continue;
            }
            int type = postContent.getContentType();
            if (type == TYPE_TEXT) {
                currentTextView = (TextView) addItemAt(type, sortOrder);
                if (spannableHelper == null) {
                    spannableHelper = new EmojiFilter();
                }
                // Only the first text of a run is trimmed; text that collectLinks appends keeps
                // its whitespace.
                String text = postContent.getContent().trim();
                List<String> links = new ArrayList<>();
                HashMap<Integer, Object> result = collectLinks(text, items, i, links);
                // Moves i to the last item collectLinks consumed, so the loop's i++ steps past the
                // whole run.
                i = (int) result.get(0);
                text = (String) result.get(1);
                Spannable spannable = spannableHelper.spannableFilter(currentTextView, text);

                // A mention matches only when a space follows the nickname, and link strings are
                // matched with the same surrounding spaces that collectLinks added.
                for (AtUserInfo atUserInfo : atUserInfos) {
                    String atText = "@" + atUserInfo.getNickname() + " ";
                    LinkTextUtil.highlightLink(currentTextView, spannable, atText);
                }
                for (String link : links) {
                    String linkText = " " + link + " ";
                    LinkTextUtil.highlightLink(currentTextView, spannable, linkText);
                }
                currentTextView.setText(spannable);
            } else if (type == TYPE_IMAGE) {
                if (TextUtils.isEmpty(postContent.getImagePath())) {
                    continue;
                }
                View itemView = addItemAt(type, sortOrder);
                // Scales the image to contentWidth and keeps its aspect ratio; if the result is
                // taller than the screen, it fits the height to the screen and narrows the width.
                // Example: contentWidth 1000 and an 800x1600 image give height 2000, which with a
                // screen height of 1800 becomes 900x1800. Without positive dimensions the layout's
                // own size is kept.
                if (postContent.getWidthPixels() > 0 && postContent.getHeightPixels() > 0) {
                    int itemWidth = contentWidth;
                    int height = itemWidth * postContent.getHeightPixels() / postContent.getWidthPixels();
                    if (height > sizeHelper.getScreenHeight()) {
                        height = sizeHelper.getScreenHeight();
                        itemWidth = height * postContent.getWidthPixels() / postContent.getHeightPixels();
                        sizeHelper.setViewSize(itemView.findViewById(R.id.post_item_image_zone), itemWidth, height);
                    } else {
                        sizeHelper.setViewHeight(itemView.findViewById(R.id.post_item_image_zone), height);
                    }
                }
                ImageLoadUtils.loadUriDefaultScale(context, Uri.fromFile(new File(postContent.getImagePath())), (ImageView) itemView.findViewById(R.id.post_item_image_zone), false);
                // The edit control carries the image file's Uri as its tag.
                itemView.findViewById(R.id.post_image_edit).setTag(Uri.fromFile(new File(postContent.getImagePath())));

                if (!TextUtils.isEmpty(postContent.getRemark())) {
                    TextView tv = ((TextView)itemView.findViewById(R.id.post_item_comment));
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(postContent.getRemark());
                }
                imageCount ++;
            } else if (type == TYPE_VIDEO) {
                videoWidth = postContent.getWidthPixels();
                videoHeight = postContent.getHeightPixels();
                if (!TextUtils.isEmpty(postContent.getLink())) {
                    View itemView = addItemAt(type, sortOrder);
                    ((TextView)itemView.findViewById(R.id.post_video_url_view)).setText(postContent.getLink());
                    // The URL view shows the link and keeps the item's length value as its tag.
                    itemView.findViewById(R.id.post_video_url_view).setTag(postContent.getLength());

                    if (!TextUtils.isEmpty(postContent.getRemark())) {
                        TextView tv = ((TextView)itemView.findViewById(R.id.post_item_comment));
                        tv.setVisibility(View.VISIBLE);
                        tv.setText(postContent.getRemark());
                    }
                    videoCount ++;
                    // When an image path is present, the thumbnail is loaded center-cropped into
                    // the preview and the path is stored on it as a tag.
                    if (!TextUtils.isEmpty(postContent.getImagePath())) {
                        ImageLoadUtils.loadUriScaled(context, Uri.fromFile(new File(postContent.getImagePath())), (ImageView) itemView.findViewById(R.id.post_item_video_image), true, ImageView.ScaleType.CENTER_CROP);
                        itemView.findViewById(R.id.post_item_video_image).setTag(postContent.getImagePath());
                    }

                }
            } else if (type == TYPE_VIDEO_URL) {
                // Same as TYPE_VIDEO except that no thumbnail is loaded and no video dimensions
                // are recorded.
                if (!TextUtils.isEmpty(postContent.getLink())) {
                    View itemView = addItemAt(type, sortOrder);
                    ((TextView)itemView.findViewById(R.id.post_video_url_view)).setText(postContent.getLink());
                    itemView.findViewById(R.id.post_video_url_view).setTag(postContent.getLength());
                    if (!TextUtils.isEmpty(postContent.getRemark())) {
                        TextView tv = ((TextView)itemView.findViewById(R.id.post_item_comment));
                        tv.setVisibility(View.VISIBLE);
                        tv.setText(postContent.getRemark());
                    }
                    videoUrlCount ++;
                }

            } else if (type == TYPE_LINK) {
                if (!TextUtils.isEmpty(postContent.getLink())) {
                    View itemView = addItemAt(type, sortOrder);
                    linkTextView = (TextView) itemView.findViewById(R.id.post_item_link_ev);
                    linkTextView.setTag(postContent.getLink());
                    // The keyed tag holds what setEllipsizedText returned, or false when the
                    // remark is shown instead of the link.
                    boolean isEllipsised = false;
                    if (!TextUtils.isEmpty(postContent.getRemark())) {
                        linkTextView.setText(postContent.getRemark());
                    } else {
                        isEllipsised = sizeHelper.setEllipsizedText(linkTextView, postContent.getLink());
                    }
                    linkTextView.setTag(R.id.post_item_link_desc_null_tag, isEllipsised);
                }
            } else if (type == TYPE_SPLIT) {
                // Split items ignore their sortOrder and take maxId + 1 as their id.
                addItem(type);
            }
        }
    }
}
