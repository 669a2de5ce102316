/*
 * Lets the user compose a label with a title, a description and up to nine photos, and pick a
 * classification whose screen depends on the "label_type" extra. An emoticon keyboard bound to the
 * description hosts two panels: emoji, and a photo panel keyed -4 that holds a horizontal strip of
 * thumbnails ending with an add tile. The strip and selectedMedia are kept in step: child i shows
 * selectedMedia item i, and the last child is the add tile. Gallery picks arrive through the
 * base-class callback in onMediaSelected. Edits made in the preview screen come back through
 * onActivityResult. Both paths rebuild the strip from scratch.
 */
package com.nortalix.djcars.ui.page;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.nortalix.djcars.R;
import com.nortalix.djcars.AppConstants2;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.widget.BadgeView;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.bean.MediaItem;

import sj.keyboard.XhsEmoticonsSimpleKeyBoard;
import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.utils.SimpleCommonUtils;
import sj.keyboard.widget.FuncLayout;
import sj.keyboard.widget.SoftKeyboardSizeWatchLayout;

@org.androidannotations.annotations.EActivity
public class AddLabelPage extends ImagePickerActivity implements OnClickListener {

    /**
     * TYPE_DEFAULT, TYPE_ALL and TYPE_CAR all equal 0, so each selects the car classification in
     * openLabelPicker; only TYPE_BRAND (1) differs.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_ALL  = 0;
    public static final int TYPE_CAR = 0;
    public static final int TYPE_BRAND = 1;
    /**
     * Upper bound on selected photos: reaching it hides the add tile and blocks opening the
     * gallery, and it is the denominator of the n/9 counter.
     */
    private static final int MAX_IMAGES = 9;

    @org.androidannotations.annotations.ViewById(R.id.title_edit)
    EditText titleEdit;
    @org.androidannotations.annotations.ViewById(R.id.desc_et)
    EditText descEdit;

    private int labelType; // 标签类型
    private BadgeView photoCountBadge;
    private TextView photoCountText;
    private LinearLayout photoContainer;
    private int itemWidth;
    private int itemHeight;
    private ImageButton photoButton;
    private ImageButton emojiButton;
    private XhsEmoticonsSimpleKeyBoard emoticonKeyboard;
    private LinearLayout bottomButtons;
    /**
     * Photos shown as thumbnails, in strip order; a delete removes the entry at the same index as
     * the tapped child, so this order must match the strip.
     */
    private ArrayList<MediaItem> selectedMedia = new ArrayList<>();

    @org.androidannotations.annotations.Click(R.id.open_label_picker)
    void openLabelPicker(){
        // Label type 0 opens the car classification and any other value the product
        // classification, both with 0 as the second argument.
        if(labelType == TYPE_DEFAULT){
            PageNavigator.openCarClassify(AddLabelPage.this, 0);
        }else{
            PageNavigator.openProductClassify(AddLabelPage.this, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_add_label);
        // setContentView must come first because initViews looks up views in that layout.
        readLabelType(getIntent());
        initViews();
    }

    private void readLabelType(Intent intent){
        // A missing extra falls back to TYPE_DEFAULT, which opens the car picker.
        labelType = intent.getIntExtra("label_type", TYPE_DEFAULT);
    }

    private void initViews(){

        emojiButton = (ImageButton)findViewById(R.id.emoji);
        photoButton = (ImageButton)findViewById(R.id.photo);
        emojiButton.setOnClickListener(this);
        photoButton.setOnClickListener(this);

        emoticonKeyboard = (XhsEmoticonsSimpleKeyBoard)findViewById(R.id.ek_bar);
        bottomButtons = (LinearLayout)findViewById(R.id.post_bottom_btns);

        photoCountBadge = (BadgeView)findViewById(R.id.photo_count_bv);
        // Images selected through the ImagePickerActivity base are handed to onMediaSelected,
        // which rebuilds the strip.
        setPauseCallback(new ImagesCallback() {
            @Override
            public void onImagesSelected(ArrayList<MediaItem> albums) {
                onMediaSelected(albums);
            }
        });
        // setupKeyboard creates the photo strip and so assigns photoContainer, which the func
        // listener and tile handlers read; photoCountBadge is looked up before it because
        // resetFuncIcons writes to it.
        setupKeyboard();
    }

    /**
     * Highlights the toolbar icon of whichever panel is open. resetFuncIcons first restores both
     * icons and sets the badge to the thumbnail count (children minus the add tile). The photo
     * panel then clears the badge, while the emoji panel keeps the count. Any other key, such as
     * Integer.MIN_VALUE, leaves only the reset state.
     */
    FuncLayout.OnFuncChangeListener funcListener = new FuncLayout.OnFuncChangeListener() {

        @Override
        public void onFuncChange(int key) {
            resetFuncIcons();
            switch (key) {
                case -4:
                    AddLabelPage.this.photoButton.setImageResource(R.drawable.ic_tool_pic_red);
                    photoCountBadge.setBadgeCount(0);
                    break;

                case XhsEmoticonsSimpleKeyBoard.FUNC_TYPE_EMOTION:
                    emojiButton.setImageResource(R.drawable.ic_faces_red);
                    photoCountBadge.setBadgeCount(photoContainer.getChildCount() - 1);
                    break;
            }
        }

    };

    protected void setupKeyboard() {
        PageSetAdapter pageSetAdapter = new PageSetAdapter();
        // Emoji clicks and touches are routed into descEdit, so emoticons go into the description,
        // not the title.
        SimpleCommonUtils.addEmojiPageSetEntity(pageSetAdapter, context, SimpleCommonUtils.getCommonEmoticonClickListener(
                descEdit), SimpleCommonUtils.getCommonEmoticonTouchListener(descEdit));
        emoticonKeyboard.setAdapter(pageSetAdapter);
        // -4 is the key of the photo function panel
        emoticonKeyboard.addFuncView(-4, createPhotoStrip());
        emoticonKeyboard.getEmoticonsFuncView().setBackgroundColor(getResources().getColor(R.color.function_view_color));
        emoticonKeyboard.getEmoticonsIndicatorView().setBackgroundColor(getResources().getColor(R.color.function_view_color));
        emoticonKeyboard.setOnFuncChangeListener(funcListener);
        emoticonKeyboard.setOnResizeListener(new SoftKeyboardSizeWatchLayout.OnResizeListener() {
            @Override
            public void OnSoftPop(int w) {
                // When the soft keyboard opens, Integer.MIN_VALUE matches no case, so both icons
                // return to normal and the func layout is told that no panel is open.
                funcListener.onFuncChange(Integer.MIN_VALUE);
                emoticonKeyboard.getFuncLayout().setFuncKey(Integer.MIN_VALUE);
            }

            @Override
            public void OnSoftClose() {
                // When the keyboard closes, the highlight is restored for whichever panel is still
                // current.
                funcListener.onFuncChange(emoticonKeyboard.getCurrentFuncKey());
            }
        });
    }

    private View createPhotoStrip(){
        View stripView = LayoutInflater.from(context).inflate(R.layout.item_horizon_photo, null);
        photoContainer = (LinearLayout)stripView.findViewById(R.id.phone_linear);
        photoCountText = (TextView)stripView.findViewById(R.id.photot_count_tv);
        // Tiles are square and sized so four fit across the screen with five margins: a 1080px
        // width and a 20px margin give (1080 - 100) / 4 = 245px, and four tiles with a 20px left
        // margin each take 4 × 265 = 1060px.
        itemHeight = itemWidth = (DeviceUtils.getScreenSize()[0] -
                getResources().getDimensionPixelOffset(R.dimen.quickly_margin_width) *
                        5) / 4;
        // With selectedMedia empty, index 0 equals its size, so this builds the lone add tile.
        addItemView(0);
        return stripView;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.emoji) {
            emoticonKeyboard.toggleEmoticonView(descEdit);
        }else if(i == R.id.photo){
            emoticonKeyboard.toggleFuncView(
                    -4, descEdit);
        }
    }

    /** 选择完成本地图片回调 */
    public void onMediaSelected(ArrayList<MediaItem> medias) {
        // A null or empty selection leaves the current strip and list untouched.
        if (medias == null || medias.isEmpty()) {
            return;
        }
        int selectedMediaCount = medias.size();
        if (selectedMediaCount <= 0) {
            photoContainer.setVisibility(View.GONE);
            photoContainer.removeAllViews();
            selectedMedia.clear();
            addItemView(0);
        } else {
            // Order matters: the list is cleared before addItemView(0) so that index 0 equals size
            // 0 and yields the add tile, and only then is the new list adopted. Each later call
            // inserts before the add tile at childCount - 1, so three items go in at 0, 1 and 2,
            // leaving four children and a 3/9 counter.
            photoContainer.removeAllViews();
            selectedMedia.clear();
            addItemView(0);
            // The caller's list object itself becomes selectedMedia, so later deletions remove
            // entries from that same list.
            selectedMedia = medias;
            for (MediaItem media : medias) {
                addItemView(photoContainer.getChildCount() - 1);
                updatePhotoCount();
            }
        }
    }

    /**
     * 动态添加一个imageview
     */
    public void addItemView(final int i) {

        // Builds tile i and inserts it at child position i. When i equals the list size, the tile
        // is the add tile with a plus icon and no delete button. Otherwise it shows selectedMedia
        // item i, loaded by Picasso at tile size with a centre crop.
        final View view = LayoutInflater.from(context).inflate(R.layout.item_add_image, null);
        final ImageHolder holder = new ImageHolder();
        holder.photoView = (ImageView) view.findViewById(R.id.item_image);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                itemWidth, itemHeight);
        params.leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.quickly_margin_width);
        holder.photoView.setLayoutParams(params);
        holder.deleteView = (ImageView) view.findViewById(R.id.del_image);
        if (i == selectedMedia.size()) {
            if(selectedMedia.size() == 10){
                view.setVisibility(View.GONE);
            }else{
                holder.photoView.setVisibility(View.VISIBLE);
                holder.photoView.setImageResource(R.drawable.ic_post_plus_2);
                holder.photoView.setBackgroundResource(R.drawable.bg_readily_tool);
                holder.photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                holder.deleteView.setVisibility(View.GONE);
                holder.path = null;
            }
        } else {
            holder.photoView.setVisibility(View.VISIBLE);
            holder.deleteView.setVisibility(View.VISIBLE);
            // The item's file path is kept in the holder; add tiles keep null.
            holder.path = selectedMedia.get(i).getPath(context);
            Picasso.with(context)
                    .load(Uri.fromFile(new File(holder.path)))
                    .tag((Object) "com.nortalix.djcars.ui.frag.MultiImageSelectorFragment")
                    .resize(itemWidth, itemHeight)
                    .error(R.drawable.default_error).centerCrop()
                    .into(holder.photoView);
        }
        holder.deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up at click time rather than captured, because earlier
                // deletions shift positions; it doubles as the list index since thumbnails follow
                // list order.
                int index = photoContainer.indexOfChild(view);
                selectedMedia.remove(index);
                photoContainer.removeView(view);
                // Re-shows the add tile once the count drops below MAX_IMAGES and refreshes the
                // n/9 text.
                updatePhotoCount();
            }
        });
        holder.photoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = photoContainer.indexOfChild(view);
                // An index equal to the list size means the add tile was tapped.
                if (index == selectedMedia.size()) {
                    if (selectedMedia.size() >= MAX_IMAGES) {
                        ToastUtils.showToast(context, context.getString(R.string.post_too_more_item_tip, AppConstants2.defaultLimit));
                    } else {
                        // Opens the gallery without cropping, capped at MAX_IMAGES and
                        // preselecting the current items.
                        if(context instanceof ImagePickerActivity){
                            ((ImagePickerActivity) context).setNeedCrop(false);
                            ((ImagePickerActivity) context).openGalleryWithCount(true,
                                    MAX_IMAGES, selectedMedia);
                        }

                    }
                } else {
                    // A thumbnail tap opens the preview at that position with every selected path,
                    // passed as both list arguments.
                    ArrayList<String> mediasPaths = new ArrayList<>();
                    for (MediaItem media : selectedMedia) {
                        // Each entry is "path&1" or "path&0" according to media.isGif(). The result
                        // returns under request code 105.
                        mediasPaths.add(media.getPath() + "&" + (media.isGif() ? "1" : "0"));
                    }
                    MediaDetailsActivity.start(AddLabelPage.this, index,
                            mediasPaths,
                            mediasPaths,
                            105);
                }
            }
        });
        view.setTag(holder);
        // The holder travels as the view tag, and the insert position i decides where the tile
        // lands relative to the add tile.
        photoContainer.addView(view, i);
    }

    private void updatePhotoCount(){
        // The last child is the add tile; it is hidden once exactly MAX_IMAGES photos are
        // selected.
        View addPhotoContainer = photoContainer.getChildAt(photoContainer.getChildCount() - 1);
        if (selectedMedia.size() == MAX_IMAGES) {
            addPhotoContainer.setVisibility(View.GONE);
        } else {
            addPhotoContainer.setVisibility(View.VISIBLE);
        }
        // The counter is children minus the add tile, so four children show 3/9.
        photoCountText.setText((photoContainer.getChildCount() - 1) + "/" + MAX_IMAGES);
    }

    private void resetFuncIcons(){
        emojiButton.setImageResource(R.drawable.ic_post_faces);
        photoButton.setImageResource(R.drawable.ic_post_picture);
        photoCountBadge.setBadgeCount(photoContainer.getChildCount() - 1);
    }

    /**
     * Per-tile state kept as the view's tag; path is null for the add tile.
     */
    private class ImageHolder {
        String path;
        ImageView photoView;
        ImageView deleteView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a preview result, the returned "select_result" paths replace the whole selection,
        // each wrapped as a MediaItem with 1 as its first argument.
        if (requestCode == 105) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    ArrayList<String> list = data.getStringArrayListExtra("select_result");
                    ArrayList<MediaItem> tmpMedia = new ArrayList<>();
                    for(String path : list){
                        tmpMedia.add(new MediaItem(1, Uri.fromFile(new File(path)), path));
                    }
                        // An empty list leaves only the add tile and a 0/9 counter; otherwise the
                        // strip is rebuilt the same way as in onMediaSelected.
                        if (tmpMedia.size() <= 0) {
                            photoContainer.removeAllViews();
                            selectedMedia.clear();
                            addItemView(0);
                            updatePhotoCount();
                        } else {
                            photoContainer.removeAllViews();
                            selectedMedia.clear();
                            addItemView(0);
                            selectedMedia = tmpMedia;
                            for (MediaItem media : selectedMedia) {
                                addItemView(photoContainer.getChildCount() - 1);
                                updatePhotoCount();
                            }
                        }
                }
            }
        }
    }
}
