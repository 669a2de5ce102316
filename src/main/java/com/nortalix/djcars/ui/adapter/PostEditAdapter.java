/*
 * Displays a post's content blocks (text, image, GIF, video, video cover, link and split) in a
 * multi-type list, with each type mapped to a layout. setNewData first folds each link block that
 * follows a text block, plus any text right after it, into a single text block. It records the
 * folded link strings in extraTexts under the block's new index. bindPostItem then highlights
 * those strings and the loaded @ users' nicknames as links inside the text, and sizes images to
 * the content width with the height capped at the screen height. Each row ends with its vertical
 * margins reset to zero.
 */
package com.nortalix.djcars.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.dao.AtUserInfoDao;
import com.nortalix.djcars.db.model.AtUserInfo;
import com.nortalix.djcars.db.model.PostContent;
import com.nortalix.djcars.ui.page.layout.PostLayoutHelper;
import com.nortalix.djcars.util.ImageUtils;
import com.nortalix.djcars.util.LinkTextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostEditAdapter extends BaseMultiItemQuickAdapter<PostContent, BaseViewHolder> {

    /**
     * Content-type codes, matched against PostContent.getContentType and used as view types. Image
     * and GIF share one layout, as do video and video cover.
     */
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_VIDEO = 2;
    private static final int TYPE_VIDEO_COVER = 3;
    private static final int TYPE_LINK = 4;
    private static final int TYPE_SPLIT = 5;
    private static final int TYPE_GIF = 7;

    private PostLayoutHelper linkHelper;
    private sj.keyboard.filter.EmojiFilter keyboardHelper;
    private Context context;

    private int screenWidth = 0;

    /**
     * Maps a row's index in the folded list to the link strings merged into its text; it is
     * rebuilt on each setNewData.
     */
    private Map<Integer, List<String>> extraTexts = new HashMap<>();

    private static final String SPACE = " ";

    /**
     * @ users are loaded once at construction for the given post type. Their nicknames, followed
     * by a space, are highlighted in text rows.
     */
    private List<AtUserInfo> atUsers;

    public PostEditAdapter(Context context, List<PostContent> data, int operaTag) {
        super(data);
        addItemType(TYPE_TEXT, R.layout.post_edit_text_item_new_preview_2);
        addItemType(TYPE_IMAGE, R.layout.post_edit_image_item_new_preview_2);
        addItemType(TYPE_GIF, R.layout.post_edit_image_item_new_preview_2);
        addItemType(TYPE_VIDEO, R.layout.post_edit_video_item_new_preview_2);
        addItemType(TYPE_VIDEO_COVER, R.layout.post_edit_video_item_new_preview_2);
        addItemType(TYPE_LINK, R.layout.post_edit_link_item_new_preview);
        addItemType(TYPE_SPLIT, R.layout.post_edit_split_item_2);

        this.context = context;
        linkHelper = new PostLayoutHelper(context);
        // Content width, used as the target width for images and videos.
        screenWidth = linkHelper.getContentWidth();

        atUsers = AtUserInfoDao.findByPostType(operaTag);
    }

    public PostEditAdapter(Context context, List<PostContent> data) {
        // Defaults the post type for the @ user lookup to 1.
        this(context, data, 1);
    }

    // 文本后紧跟的链接段落合并进该文本显示
    @Override
    public void setNewData(List<PostContent> newData) {
        List<PostContent> oldData = new ArrayList<>();
        extraTexts.clear();
        for (int i = 0; i < newData.size(); i++) {
            PostContent postContent = newData.get(i);

            if (postContent.getContentType() == TYPE_TEXT) {
                if ((i + 1) < newData.size()
                        && newData.get(i + 1).getContentType() == TYPE_LINK) {
                    String content = postContent.getContent();
                    List<String> extra = new ArrayList<>();
                    SparseArray sparseArray = collectTextAndLinks(content, newData, i, extra);

                    // Index 0 holds the last index consumed, so the loop's increment resumes at
                    // the first block not merged; index 1 holds the merged text.
                    i = (int) sparseArray.get(0);
                    String plainText = (String) sparseArray.get(1);

                    // A fresh block replaces the original text, so the source list is left
                    // unchanged; only its type and content are set.
                    PostContent cl = new PostContent();
                    cl.setPostType(0);
                    cl.setContent(plainText);
                    oldData.add(cl);
                    // indexOf finds the block just added, so the key equals its position in the
                    // folded list.
                    extraTexts.put(oldData.indexOf(cl), extra);
                } else {
                    oldData.add(postContent);
                }
            } else {
                oldData.add(postContent);
            }
        }
        super.setNewData(oldData);
    }

    @Override
    protected void convert(BaseViewHolder helper, PostContent item) {
        bindPostItem(helper, item);
    }

    protected void bindPostItem(BaseViewHolder viewHolder, final PostContent pc) {
        // The key used against extraTexts is the layout position minus one.
        final int content_position = viewHolder.getLayoutPosition() - 1;
        switch (viewHolder.getItemViewType()) {
            case TYPE_TEXT:
                TextView contentView = (TextView) viewHolder.getConvertView();
                // The emoji filter is created on the first text row and reused for all later ones.
                if (keyboardHelper == null) {
                    keyboardHelper = new sj.keyboard.filter.EmojiFilter();
                }

                String content = pc.getContent();
                Spannable spannable = keyboardHelper.spannableFilter(contentView, content);

                // 添加@用户的Link标签
                for (AtUserInfo user : atUsers) {
                    String href = "@" + user.getNickname() + SPACE;
                    LinkTextUtil.highlightLink(contentView, spannable, href);
                }
                // 为合并进文本的链接添加Link标签
                if (extraTexts.get(content_position) != null) {
                    for (String url : extraTexts.get(content_position)) {
                        LinkTextUtil.highlightLink(contentView, spannable, SPACE + url + SPACE);
                    }
                }

                contentView.setText(spannable);
                break;

            case TYPE_GIF:
            case TYPE_IMAGE:
                final ImageView imageView = viewHolder.getView(R.id.post_item_image_zone);

                Uri imageUri;
                // A local file path takes precedence over the remote URL.
                if (!TextUtils.isEmpty(pc.getImagePath())) {
                    imageUri = Uri.fromFile(new File(pc.getImagePath()));
                } else {
                    imageUri = Uri.parse(pc.getImgUrl());
                }
                viewHolder.getView(R.id.post_image_edit).setTag(imageUri);
                if (pc.getContentType() == TYPE_GIF) {
                    viewHolder.getView(R.id.post_image_edit)
                            .setTag(R.id.tag_gif, Uri.fromFile(new File(pc.getLink())));
                }
                // Known dimensions skip decoding. A local file without them is measured first, and
                // a remote image is sized only after its bitmap arrives.
                if (pc.getWidthPixels() > 0 && pc.getHeightPixels() > 0) {
                    loadScaledImage(imageView, pc.getWidthPixels(), pc.getHeightPixels(), imageUri);
                } else if (!TextUtils.isEmpty(pc.getImagePath())) {

                    int[] size = decodeImageSize(imageUri);
                    int picWidth = size != null ? size[0] : 0;
                    int picHeight = size != null ? size[1] : 0;
                    if (picWidth > 0 && picHeight > 0) {
                        loadScaledImage(imageView, picWidth, picHeight, imageUri);
                    } else {
                        // When the size cannot be read, fit scales the image to the view bounds
                        // instead.
                        Picasso.with(context)
                                .load(imageUri)
                                .fit()
                                .placeholder(R.drawable.default_pic)
                                .error(R.drawable.ic_launcher)
                                .into(imageView);
                    }
                } else {
                    Target imageListener = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            // The view is tagged with the URL it last requested, so a bitmap for
                            // an older request on a recycled view is ignored.
                            if (imageView.getTag(R.id.tag_key1) != null && imageView.getTag(R.id.tag_key1).equals(pc.getImgUrl())) {
                                int oritinalWidth = bitmap.getWidth();
                                int originalHeight = bitmap.getHeight();

                                int width = screenWidth;
                                // Scales to the content width keeping the aspect ratio, then caps
                                // the height at the screen height, as loadScaledImage does.
                                int height = originalHeight * width / oritinalWidth;
                                if (height > linkHelper.getScreenHeight()) {
                                    height = linkHelper.getScreenHeight();
                                    width = height * oritinalWidth / originalHeight;
                                }
                                bitmap = ImageUtils.scaleToWidth(bitmap, width, false);
                                imageView.setImageBitmap(bitmap);
                            }
                        }

                        @Override
                        public void onBitmapFailed(Drawable drawable) {

                        }

                        @Override
                        public void onPrepareLoad(Drawable drawable) {
                        }
                    };
                    imageView.setTag(R.id.tag_key1, pc.getImgUrl());
                    // Picasso keeps Target objects only weakly, so storing the listener on the
                    // view keeps it alive until the bitmap arrives.
                    imageView.setTag(R.id.tag_key2, imageListener);
                    Picasso.with(context)
                            .load(pc.getImgUrl())
                            .config(Bitmap.Config.RGB_565).into(imageListener);
                }
                viewHolder.setVisible(R.id.gif_iv, pc.getContentType() == TYPE_GIF
                );
                if(pc.getContentType() == TYPE_GIF){
                    imageView.setTag(R.id.tag_gif, pc.getLink());
                }
                TextView commentTV = viewHolder.getView(R.id.post_item_comment);
                if (!TextUtils.isEmpty(pc.getRemark())) {
                    commentTV.setVisibility(View.VISIBLE);
                    commentTV.setText(pc.getRemark());
                } else {
                    commentTV.setVisibility(View.GONE);
                }
                break;

            case TYPE_VIDEO:
                if (!TextUtils.isEmpty(pc.getLink())) {
                    TextView videoUrlView = viewHolder.getView(R.id.post_video_url_view);
                    videoUrlView.setText(pc.getLink());
                    viewHolder.getView(R.id.post_video_url_view).setTag(Integer.valueOf(pc.getLength()));

                    TextView comment = viewHolder.getView(R.id.post_item_comment);
                    if (!TextUtils.isEmpty(pc.getRemark())) {
                        comment.setVisibility(View.VISIBLE);
                        comment.setText(pc.getRemark());
                    } else {
                        comment.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(pc.getImagePath())) {
                        Picasso.with(context)
                                .load(Uri.fromFile(new File(pc.getImagePath())))
                                .placeholder(R.drawable.default_pic)
                                .error(R.drawable.ic_launcher)
                                .resize(screenWidth, screenWidth * 9 / 16)
                                .centerCrop()
                                .into((ImageView) viewHolder.getView(R.id.post_item_video_image));
                        viewHolder.getView(R.id.post_item_video_image).setTag(pc.getImagePath());
                    }
                }
                break;
            case TYPE_VIDEO_COVER:
                if (!TextUtils.isEmpty(pc.getLink())) {
                    TextView videoUrlView = viewHolder.getView(R.id.post_video_url_view);
                    videoUrlView.setText(pc.getLink());
                    viewHolder.getView(R.id.post_video_url_view).setTag(Integer.valueOf(pc.getLength()));

                    TextView comment = viewHolder.getView(R.id.post_item_comment);
                    if (!TextUtils.isEmpty(pc.getRemark())) {
                        comment.setVisibility(View.VISIBLE);
                        comment.setText(pc.getRemark());
                    } else {
                        comment.setVisibility(View.GONE);
                    }
                }

                ImageView coverView = viewHolder.getView(R.id.post_item_video_image);
                Picasso.with(context)
                        .load(R.drawable.ic_video_cover)
                        .placeholder(R.drawable.default_pic)
                        .error(R.drawable.ic_launcher)
                        .resize(screenWidth, screenWidth * 9 / 16)
                        .into(coverView);
                break;
            case TYPE_LINK:
                if (!TextUtils.isEmpty(pc.getLink())) {
                    TextView textLinkView = viewHolder.getView(R.id.post_item_link_ev);
                    textLinkView.setTag(pc.getLink());
                    // True only when the title came from setEllipsizedText because the remark was
                    // empty.
                    boolean descIsNull = false;
                    if (!TextUtils.isEmpty(pc.getRemark())) {
                        textLinkView.setText(pc.getRemark());
                    } else {
                        // With no remark, the helper shows the link itself ellipsized. Its return
                        // value is stored as the description-missing tag.
                        descIsNull = linkHelper.setEllipsizedText(textLinkView, pc.getLink());
                    }

                    textLinkView.setTag(R.id.post_item_link_desc_null_tag, Boolean.valueOf(descIsNull));
                }
                break;
        }

        // Margins are cleared for every row type after binding, so recycled views carry no
        // spacing.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.getConvertView().getLayoutParams();
        params.topMargin = 0;
        params.bottomMargin = 0;
        viewHolder.getConvertView().setLayoutParams(params);
    }

    /**
     * Any failure while reading the size, including errors, returns null, which makes the caller
     * fall back to fit.
     */
    protected int[] decodeImageSize(Uri uri) {
        int[] result = null;
        try {
            result = ImageUtils.getImageSize(context, uri);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return result;
    }

    private void loadScaledImage(final ImageView imageView, final int oritinalWidth,
                                 final int originalHeight, Uri imageUri) {
        // Example: a content width of 1080 and a 2000 by 1000 image give a height of 540. A 1000
        // by 4000 image gives 4320; on a 1920 px screen that is capped to 1920, with width
        // 1920*1000/4000 = 480. Integer division truncates both results.
        int width = screenWidth;
        int height = originalHeight * width / oritinalWidth;
        if (height > linkHelper.getScreenHeight()) {
            height = linkHelper.getScreenHeight();
            width = height * oritinalWidth / originalHeight;
            Picasso.with(context)
                    .load(imageUri)
                    .placeholder(R.drawable.default_pic)
                    .error(R.drawable.ic_launcher)
                    .resize(width, height)
                    .into(imageView);
        } else {
            Picasso.with(context)
                    .load(imageUri)
                    .placeholder(R.drawable.default_pic)
                    .error(R.drawable.ic_launcher)
                    .resize(screenWidth, height)
                    .into(imageView);
        }
    }

    // 递归合并文本后连续的链接及链接后的文本，返回最后合并的下标和合并后的文本
    private SparseArray collectTextAndLinks(String text, List<PostContent> data, int cursor,
                                            List<String> urls) {

        int next = cursor + 1;
        if (next < data.size() && data.get(next).getContentType() == TYPE_LINK) {
            PostContent nextContent = data.get(next);
            // When a remark is present, it is merged and highlighted in place of the raw link.
            if (!TextUtils.isEmpty(nextContent.getRemark())) {
                text += SPACE + nextContent.getRemark() + SPACE;
                urls.add(nextContent.getRemark());
            } else {
                text += SPACE + nextContent.getLink() + SPACE;
                urls.add(nextContent.getLink());
            }
            // A text block directly after the link is appended too; any other block steps next
            // back so that it is not consumed.
            if ((++next) < data.size()) {
                nextContent = data.get(next);
                if (nextContent.getContentType() == TYPE_TEXT) {
                    text += nextContent.getContent();
                } else {
                    next--;
                }
            }
            // Example: for [text, link, text, image] starting at 0, the link and the second text
            // are merged. The call then recurses at 2, finds no link at 3, and returns 2 with the
            // merged text.
            return collectTextAndLinks(text, data, next, urls);
        } else {
            SparseArray sparseArray = new SparseArray();
            // Here next is one past the last merged block, so it is decremented to report the last
            // consumed index.
            sparseArray.put(0, --next);
            sparseArray.put(1, text);
            return sparseArray;
        }
    }
}
