/*
 * Shows a reply dialog where the user answers a question either by recording voice or by writing
 * text with up to nine attached images. A tab bar drives a two-page pager that cannot be swiped,
 * with voice on page 0 and text on page 1. The inner adapter builds both pages once and owns all
 * reply state: the recording view, the text, the selected media and the upload progress. A
 * global-layout listener added in onAttach measures the soft keyboard from the visible window
 * frame and resizes the pager so that the keyboard or the photo panel fits under the input bar.
 * Sending text first uploads every selected image and collects the file IDs through a Handler,
 * then submits one answer request and posts a ReplySentEvent when it succeeds.
 */
package com.nortalix.djcars.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nortalix.djcars.AppConstants2;
import com.nortalix.djcars.R;
import com.nortalix.djcars.event.ReplySentEvent;
import com.nortalix.djcars.remote.ApiException;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.api.AnswerNewRequest;
import com.nortalix.djcars.remote.pojo.AnswerContent;
import com.nortalix.djcars.remote.pojo.FileInfo;
import com.nortalix.djcars.ui.dialog2.RecordAnswerDialog;
import com.nortalix.djcars.ui.page.MediaDetailsActivity;
import com.nortalix.djcars.ui.page.MultiImageSelectorActivity;
import com.nortalix.djcars.ui.widget.BadgeView;
import com.nortalix.djcars.ui.widget.ControlScrollViewPager;
import com.nortalix.djcars.ui.widget.RecordView;
import com.nortalix.djcars.ui.widget.TabBarView;
import com.nortalix.djcars.util.DensityUtils;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.FileUploader;
import com.nortalix.djcars.util.FileUtils;
import com.nortalix.djcars.util.IoUtils;
import com.nortalix.djcars.util.SoftInputUtils;
import com.nortalix.djcars.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.bean.MediaItem;

/**
 * @Note 提交回答
 */
public class ReplyFragment extends RecordAnswerDialog implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Request code for MultiImageSelectorActivity. MediaDetailsActivity results come back under
     * 105, and handleActivityResult tells the two screens apart by these codes.
     */
    private static final int REQUEST_SELECT_MEDIA = 100;
    private ControlScrollViewPager viewPager;
    private TabBarView tabBar;
    private ReplyFragment.ReplyPagerAdapter replyPager;

    // 键盘和输入框高度的切换 ，默认高度为输入框高度
    private int keyboardHeight;
    /**
     * Pager height in pixels while neither the keyboard nor the photo panel takes space, set to
     * 210dp in initViews; updatePagerHeight adds keyboardHeight on top of it.
     */
    private int inputBarHeight;
    //软件盘是否弹起
    private boolean keyboardShown;
    // 提醒取消使用语音或取消使用文字提问
    private ConfirmDialog warningDialog;


    /**
     * 创建传入参数的实例
     *
     * @param type      问题类型
     * @param contentId 问题ID
     * @return 返回实例
     */
    public static ReplyFragment submitAnswer(long contentId, int type) {
        // contentId is read back in submitAnswer, both for the request and for the ReplySentEvent.
        // Keeping both values in the arguments Bundle lets them survive fragment recreation.
        final Bundle args = new Bundle();
        args.putLong("contentId", contentId);
        args.putInt("type", type);
        final ReplyFragment instance = new ReplyFragment();
        instance.setArguments(args);
        return instance;
    }

    @Override
    @android.support.annotation.Nullable
    public android.view.View onCreateView(android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup container, @android.support.annotation.Nullable android.os.Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_chen_wen_answer, container);
    }

    @Override
    public void onViewCreated(android.view.View v, @android.support.annotation.Nullable android.os.Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        initViews(v);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 处理回复界面的图像选择
        if (replyPager != null) {
            replyPager.handleActivityResult(requestCode, resultCode, data);
        }
    }

    private int screenHeight = 0; //屏幕高度，用于计算软键盘高度
    /**
     * -1 means no layout pass has been seen yet, so the first callback only records a baseline and
     * reports neither an open nor a hide.
     */
    private int lastKeyboardOffset = -1;
    private int keyboardOffset = -1;
    private android.view.View keyboardRootView;
    private android.view.ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // 监听软键盘的弹出和隐藏
        final android.view.View rootView = activity.getWindow().getDecorView();
        keyboardRootView = rootView;
        screenHeight = com.nortalix.djcars.util.DeviceUtils.getScreenSize()[1];//获取屏幕的高度
        keyboardLayoutListener = new android.view.ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                android.graphics.Rect r = new android.graphics.Rect();
                //获取窗口的可见区域
                activity.getWindow().getDecorView()
                        .getWindowVisibleDisplayFrame(r);
                // If the screen size came back as 0, the bottom of the first visible frame is used
                // as the full height from then on.
                if (screenHeight == 0) {
                    screenHeight = r.bottom;
                }
                //获取键盘的高度
                keyboardOffset = screenHeight - r.bottom;
                // Events fire only when the offset changes from the previous pass, so repeated
                // layouts at the same keyboard height cause no redundant resizing.
                if (lastKeyboardOffset != -1 && keyboardOffset != lastKeyboardOffset) {
                    if (keyboardOffset > 0) {
                        keyboardShown = true;
                        onKeyboardOpened(keyboardOffset);
                    } else {
                        keyboardShown = false;
                        onKeyboardHidden();
                    }
                }
                lastKeyboardOffset = keyboardOffset;
            }
        };
        // The registration is undone in onDetach; without that, the decor view would keep calling
        // back into a detached fragment.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
    }

    @Override
    public void onDetach() {
        if (keyboardRootView != null && keyboardLayoutListener != null) {
            // removeGlobalOnLayoutListener is the older name of removeOnGlobalLayoutListener and
            // removes the same listener.
            keyboardRootView.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardLayoutListener);
        }
        keyboardRootView = null;
        keyboardLayoutListener = null;
        super.onDetach();
    }

    /**
     * A visible photo panel needs the extra keyboard-height space, so the pager shrinks back to
     * the input bar height only when the panel is hidden.
     */
    private void onKeyboardHidden() {
       // 图片面板未显示时恢复为输入框高度
        if (replyPager.photoContainer.getVisibility() != View.VISIBLE) {
            updatePagerHeight(true);
        }
    }

    /**
     * Called from the layout listener with the measured offset. A new height is stored through
     * EmoticonsKeyboardUtils, and initViews reads it back as the default, so the photo panel can
     * take the right height before the keyboard has opened in a later session. The keyboard takes
     * the panel's place, so the panel is hidden and the pager keeps the extra keyboard height.
     */
    public void onKeyboardOpened(int keyboardHeight) {
        if (this.keyboardHeight != keyboardHeight) {
            this.keyboardHeight = keyboardHeight;
            // 缓存键盘高度
            sj.keyboard.utils.EmoticonsKeyboardUtils.setDefKeyboardHeight(activity, this.keyboardHeight);
        }
        // 键盘打开时必要时需要恢复其高度。
        replyPager.photoContainer.setVisibility(View.GONE);
        replyPager.setPhotoButtonState(false);
        updatePagerHeight(false);
    }


    /**
     * 初始化views 布局 , 语音提问+文字提问.
     *
     * @param v rootView
     */
    private void initViews(android.view.View v) {
        // Clicks on this view go to onClick, which asks before closing if any reply content
        // exists.
        v.findViewById(R.id.view).setOnClickListener(this);
        viewPager = (ControlScrollViewPager) v.findViewById(R.id.view_pager);
        tabBar = (TabBarView) v.findViewById(R.id.tab_bar_view);
        tabBar.addTab(activity.getString(R.string.qa_voice));
        tabBar.addTab(activity.getString(R.string.qa_text));
        tabBar.setRadioTextColor(R.color.home_tab_bg_color);
        replyPager = new ReplyFragment.ReplyPagerAdapter();
        viewPager.setAdapter(replyPager);
        // Two pages with an offscreen limit of 1 keep both page views attached. Scrolling is
        // disabled, so pages change only through the tab bar.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(ReplyFragment.this);
        viewPager.setScrollable(false);
        tabBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Tab index taken from the radio button's position in the group: 0 is voice, 1 is
                // text, the same order as the adapter's pages list.
                final int currentPage = group.indexOfChild(group.findViewById(checkedId));
                // A re-check of the tab that is already shown, or a lookup that fails, is ignored.
                if (currentPage < 0 || viewPager.getCurrentItem() == currentPage) return;

                /**
                 * 通过计算不用索引来控制是语音提问或者文字提问界面弹出
                 */
                if (currentPage == 1 && replyPager.recordView.isRecording()) {
                    // 正在录音的时候不能切换界面
                    ToastUtils.showToastRes(activity, R.string.qa_recording);
                    // Puts the tab highlight back on the current page because the switch was
                    // refused.
                    tabBar.onPageSelected(viewPager.getCurrentItem());
                } else {
                    // Switching would abandon content on the other page: text or images when going
                    // to voice, a finished recording when going to text. The dialog asks first and
                    // clears everything only on confirm.
                    if ((currentPage == 0 && replyPager.hasTextOrImages())
                            || (currentPage == 1 && replyPager.recordView.hasRecording())) {
                        //内容含有文字或录音（写步正在录音）弹出提醒框是否清除已有的录音或文字
                        showSwitchTabDialog(currentPage);
                    } else {
                        //跳转相应的界面
                        viewPager.setCurrentItem(currentPage, true);
                    }
                    // Whatever the outcome, the photo panel is closed and the pager returns to the
                    // input bar height.
                    replyPager.setPhotoButtonState(false);
                    updatePagerHeight(true);
                    replyPager.photoContainer.setVisibility(android.view.View.GONE);
                }
            }
        });
        // 210dp converted to pixels; at a density of 3 this is 630px.
        inputBarHeight = DensityUtils.dpToPx(activity, 210.f);
        // Keyboard height cached by onKeyboardOpened, used until the real keyboard has been
        // measured in this session.
        keyboardHeight = sj.keyboard.utils.EmoticonsKeyboardUtils.getDefKeyboardHeight(activity);
    }

    /**
     * 弹出提醒框,用于确认切换提问方式
     *
     * @param tabIndex 提问方式
     */
    private void showSwitchTabDialog(final int tabIndex) {
        // The dialog is built once. Its cancel listener only moves the tab highlight back to the
        // page still shown.
        if (warningDialog == null) {
            warningDialog = ConfirmDialog.newInstance(getString(R.string.dialog_title_warmth_warning),
                    getString(R.string.qa_change_tag_tip),
                    getString(R.string.control_confirm), getString(R.string.control_cancel), false);
            warningDialog.setCancelListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    tabBar.onPageSelected(viewPager.getCurrentItem());
                }
            });
        }

        // The confirm listener is set again on every call because it captures the tabIndex of this
        // request. It clears recording, text and images before switching.
        warningDialog.setConfirmListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                replyPager.clearAll();
                viewPager.setCurrentItem(tabIndex, true);
            }
        });
        // Shown through the child fragment manager, so the warning belongs to this dialog
        // fragment.
        warningDialog.showDialog(getChildFragmentManager());
    }

    @Override
    public void onClick(android.view.View v) {
        switch (v.getId()) {
            case R.id.view:
                //若正在写文字或录音,弹出一个提醒框给用户
                if (replyPager.hasContent()) {
                    showExitConfirm();
                }else {
                    dismiss();
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        tabBar.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 drops the keyboard before showing the recorder. Page 1 requests a layout so the
        // global-layout listener runs again, then focuses the text field with the keyboard. Each
        // switch is also reported to StatService.
        tabBar.onPageSelected(position);
        if (position == 0) {
            replyPager.hideKeyboard();
            StatService.onEvent(activity, "Switch_Voice_answer", "");
        }

        if (position == 1) {
            activity.getWindow().getDecorView().requestLayout();
            SoftInputUtils.showSoftInput(activity, replyPager.contentEdit);
            StatService.onEvent(activity, "Switch_Text_Answer", "");
        }
    }

    /**
     * skip=true sets the pager to the input bar height only; false adds the keyboard height, so
     * the photo panel or the keyboard has room. For example, 630px + 820px gives 1450px.
     */
    public void updatePagerHeight(boolean skip) {
        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        if (skip) {
            layoutParams.height = inputBarHeight;
        } else {
            layoutParams.height = inputBarHeight + keyboardHeight;
        }
        viewPager.requestLayout();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        tabBar.onPageScrollStateChanged(state);
    }

    @Override
    protected RecordView getRecordView() {
        // Hands the voice page's RecordView to the base dialog.
        return replyPager.recordView;
    }
    //内部类
    private class ReplyPagerAdapter extends PagerAdapter implements Handler.Callback, android.view.View.OnClickListener {
        //文字最大个数
        private static final int MAX_TEXT_LENGTH = 300;
        //图片最大个数
        private static final int MAX_IMAGE_COUNT = 9;
        //已选图片
        private ArrayList<MediaItem> selectedMedia = new ArrayList<>();
        /**
         * Page 0. Sending goes through confirmSendRecord from the base dialog.
         */
        private final RecordView recordView;
        /**
         * Fixed page list, filled at the end of the constructor in tab order: recordView, then
         * textPageView.
         */
        private final ArrayList<android.view.View> pages;
        private final View textPageView;
        private final int photoPageIndex = 1;
        private final int textPageIndex = 0;
        public final EditText contentEdit;
        private final TextView sendButton;
        private final TextView textCountText;
        private final RelativeLayout photoContainer;
        private final ImageView photoButton;
        private final LinearLayout photoLayout;
        private final TextView photoCountText;
        private final BadgeView photoBadge;
        //发送确认框
        private ConfirmDialog sendConfirmDialog;
        /**
         * Created on the thread that builds the adapter, the one running initViews. Upload
         * callbacks post to it, so their results are handled on that thread.
         */
        private Handler handler = new Handler(this);
        /**
         * Number of image uploads still outstanding in the current send. submitAnswer runs when it
         * reaches 0.
         */
        private int pendingUploads;
        //已上传图片的文件ID
        private ArrayList<Long> uploadedFileIds = new ArrayList<>();
        /**
         * Side length in pixels of each square tile in the photo strip.
         */
        private final int itemSize;

        /**
         * Builds both page views up front; instantiateItem and destroyItem only attach and detach
         * them.
         */
        public ReplyPagerAdapter() {
            pages = new ArrayList<>();
            this.recordView = new RecordView(activity);
            //发送语音
            this.recordView.setOnSendBtnClickedListener(new RecordView.OnSendListener() {
                @Override
                public void onSend(String recordPath, int duration) {
                    confirmSendRecord(recordPath, duration);
                }
            });

            this.recordView.setOnRecordBtnClickedListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 开始录音
                    StatService.onEvent(activity, "Record_Ask_All", "");
                }
            });

            this.recordView.setOnRetakeBtnClickedListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 重新录音(目前作用于重录按钮)
                    StatService.onEvent(activity, "Retake_Ask_All", "");
                }
            });

            // Inflated without a parent; the ViewPager adds it as a child in instantiateItem.
            this.textPageView = LayoutInflater.from(activity).inflate(R.layout.view_text_answer, null);
            this.contentEdit = (EditText) textPageView.findViewById(R.id.content_et);
            this.photoContainer = (RelativeLayout) textPageView.findViewById(R.id.photo_container_rl);
            this.photoButton = (ImageView) textPageView.findViewById(R.id.photo_iv);
            this.photoLayout = (LinearLayout) textPageView.findViewById(R.id.phone_linear);
            this.photoCountText = (TextView) textPageView.findViewById(R.id.photo_count_tv);
            this.sendButton = (TextView) textPageView.findViewById(R.id.send_tv);
            this.textCountText = (TextView) textPageView.findViewById(R.id.count_tv);
            this.photoBadge = (BadgeView) textPageView.findViewById(R.id.photo_count_bv);
            // Kept so the counter can return to its normal colours after being red.
            final android.content.res.ColorStateList defaultCountColors = textCountText.getTextColors();

            this.contentEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    final int length = s.toString().length();
                    // Above 300 characters, the counter turns red and shows the excess as a
                    // negative number; for example, 305 characters shows -5. At 300 or fewer, the
                    // counter is cleared and its colour restored.
                    if (length > MAX_TEXT_LENGTH) {
                        textCountText.setTextColor(0xffff0000);
                        final int remain = MAX_TEXT_LENGTH - length;
                        String num;
                        if (remain >= 100000) {
                            num = "10+W";
                        } else if (remain >= 10000) {
                            num = (remain / 10000) + "W";
                        } else if (remain >= 1000) {
                            num = (remain / 1000) + "K";
                        } else {
                            // 超出的字数，remain 此时为负数
                            num = "-" + (-remain);
                        }
                        textCountText.setText(num);
                    } else {
                        textCountText.setTextColor(defaultCountColors);
                        textCountText.setText("");
                    }
                    // Every text change re-checks whether sending is allowed.
                    uploadButton();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // Four tiles per row with five margins of quickly_margin_width. For example, a screen
            // 1080px wide with 30px margins gives (1080 - 150) / 4 = 232px.
            itemSize = (DeviceUtils.getScreenSize()[0] - activity.getResources()
                    .getDimensionPixelOffset(R.dimen.quickly_margin_width) * 5) / 4;

            // itemSize has to be computed before this call because addImageItem sizes the tile
            // with it. The strip starts with a single add tile.
            addImageItem(0);
            this.photoButton.setOnClickListener(this);
            this.sendButton.setOnClickListener(this);
            // Order must match the tab indexes: 0 voice, 1 text.
            this.pages.add(recordView);
            this.pages.add(textPageView);
        }

        /**
         * Inserts one tile at position loc in photoLayout. When loc equals the number of selected
         * items, the tile is the plus-button add tile; otherwise it shows selectedMedia[loc]. The
         * add tile is always last, so tile positions line up with indexes in selectedMedia.
         */
        public void addImageItem(int loc) {
            final android.view.View item = LayoutInflater.from(activity).inflate(
                    R.layout.item_add_image, photoLayout, false);
            //获取添加按钮
            final ImageView imageView = (ImageView) item.findViewById(R.id.item_image);
            // Tile size plus a left margin of quickly_margin_width, the same spacing that itemSize
            // leaves room for.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemSize, itemSize);
            params.leftMargin = activity.getResources()
                    .getDimensionPixelOffset(R.dimen.quickly_margin_width);
            imageView.setLayoutParams(params);
            //获取删除按钮
            final ImageView delImg = (ImageView) item.findViewById(R.id.del_image);
            //设置添加按钮
            if (loc == selectedMedia.size()) {
                if (selectedMedia.size() == 10) {
                    item.setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.ic_post_plus_2);
                    imageView.setBackgroundResource(R.drawable.bg_readily_tool);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    delImg.setVisibility(View.GONE);
                }
            } else {
                imageView.setVisibility(View.VISIBLE);
                delImg.setVisibility(View.VISIBLE);
                // Callers set selectedMedia before inserting image tiles, so loc is a valid index
                // here.
                MediaItem mediaItem = selectedMedia.get(loc);
                //获得索引位置的图片
                String path = mediaItem.getPath(activity);
                // Picasso decodes the file at tile size and crops it to the centre; the default
                // error drawable is shown if loading fails.
                com.squareup.picasso.Picasso.with(activity).load(Uri.fromFile(new File(path)))
                        .tag((Object) "com.nortalix.djcars.ui.frag.MultiImageSelectorFragment")
                        .resize(itemSize, itemSize).error(R.drawable.default_error).centerCrop().into(imageView);
            }

            //删除图片
            delImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured, because earlier
                    // deletions shift the tiles. It maps directly onto selectedMedia since the
                    // tiles share that order.
                    final int index = photoLayout.indexOfChild(item);
                    selectedMedia.remove(index);
                    photoLayout.removeView(item);
                    updateImageCount();
                    uploadButton();
                }
            });

            //点击图片进行跳转
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position equals the item count only for the trailing add tile.
                    final int index = photoLayout.indexOfChild(item);
                    //点击的是添加按钮
                    if (index == selectedMedia.size()) {
                        // At MAX_IMAGE_COUNT the selector is not opened; the toast message is
                        // filled with AppConstants2.defaultLimit.
                        if (selectedMedia.size() >= MAX_IMAGE_COUNT) {
                            ToastUtils.showToast(activity,
                                    activity.getString(
                                            R.string.post_too_more_item_tip, Integer.valueOf(AppConstants2.defaultLimit)));
                        } else {
                            startImageSelector();
                            StatService.onEvent(activity, "Add_Image_Ask_All", "");
                        }
                    } else {
                        // Both lists passed to the detail screen hold the same paths of the
                        // current selection. The result comes back under request code 105.
                        final ArrayList<String> mediaUrls = new ArrayList<>();
                        for (MediaItem mediaItem : selectedMedia) {
                            mediaUrls.add(mediaItem.getPath());
                        }
                        startImageDetail(index, mediaUrls, mediaUrls, 105);
                    }
                }
            });

            photoLayout.addView(item, loc);
            photoLayout.requestLayout();
        }

        //图片界面跳转
        private void startImageDetail(int idx, ArrayList<String> mediaUrls, ArrayList<String> selectedList,
                                      int requestCode) {
            // Started from the fragment, not the activity, so onActivityResult of this fragment
            // receives the result.
            final Intent intent = new Intent(activity, MediaDetailsActivity.class);
            intent.putExtra("index", idx);
            intent.putStringArrayListExtra("media_urls", mediaUrls);
            intent.putStringArrayListExtra("media_selected_list", selectedList);
            ReplyFragment.this.startActivityForResult(intent, requestCode);
        }

        //图片选择界面跳转
        private void startImageSelector() {
            // The current selection is passed as default_list, so the selector opens with it
            // pre-checked, at most MAX_IMAGE_COUNT items, with the camera option shown.
            final Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
            intent.putExtra("show_camera", true);
            intent.putExtra("max_select_count", MAX_IMAGE_COUNT);
            intent.putExtra("select_count_mode", 1);
            intent.putParcelableArrayListExtra("default_list", selectedMedia);
            ReplyFragment.this.startActivityForResult(intent, REQUEST_SELECT_MEDIA);
        }

        /**
         * 更新图片的个数
         */
        private void updateImageCount() {
            // The last child is the add tile. It is hidden once nine images are chosen, and the
            // counter excludes it: 3 images plus the add tile give 4 children and show 3/9.
            final View addItemView = photoLayout.getChildAt(photoLayout.getChildCount() - 1);
            if (selectedMedia.size() == MAX_IMAGE_COUNT) {
                addItemView.setVisibility(View.GONE);
            } else {
                addItemView.setVisibility(View.VISIBLE);
            }
            photoCountText.setText(photoLayout.getChildCount() - 1 + "/" + MAX_IMAGE_COUNT);
        }

        private void uploadButton() {
            // Send is enabled only for non-empty text of at most MAX_TEXT_LENGTH characters;
            // images alone do not enable it.
            if (TextUtils.isEmpty(contentEdit.getText().toString())
                    || contentEdit.getText().toString().length() > MAX_TEXT_LENGTH) {
                sendButton.setTextColor(activity.getResources().getColor(R.color.color_reply_alpha));
                sendButton.setEnabled(false);
            } else {
                sendButton.setTextColor(activity.getResources().getColor(R.color.color_reply));
                sendButton.setEnabled(true);
            }
        }

        /**
         * 隐藏键盘
         */
        public void hideKeyboard() {
            // SoftInputUtils takes a list of views; only the text field can own the keyboard here.
            ArrayList<View> views = new ArrayList<>();
            views.add(contentEdit);
            SoftInputUtils.hideSoftInputForViews(activity, views);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(android.view.View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The views stay in pages, so a later instantiateItem reuses them with their content
            // intact.
            container.removeView(pages.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.photo_iv:
                    // Closing the panel shrinks the pager only if no keyboard still needs the
                    // space. Opening it reserves the keyboard height and dismisses the keyboard,
                    // so the panel appears where the keyboard was.
                    if (photoContainer.getVisibility() == View.VISIBLE) {
                        photoContainer.setVisibility(View.GONE);
                        if (!keyboardShown) {
                            updatePagerHeight(true);
                        }
                        setPhotoButtonState(false);
                    } else {
                        photoContainer.setVisibility(View.VISIBLE);
                        updatePagerHeight(false);
                        if (keyboardShown) {
                            hideKeyboard();
                        }
                        setPhotoButtonState(true);
                    }

                    break;
                case R.id.send_tv:
                    // 提交前弹出提示框
                    if (sendConfirmDialog == null) {
                        // Built once and reused for every send.
                        sendConfirmDialog = ConfirmDialog.newInstance(ReplyFragment.this.getString(R.string.dialog_title_warmth_warning),
                                ReplyFragment.this.getString(R.string.qa_confirm_send_answer_tip),
                                ReplyFragment.this.getString(R.string.control_confirm), ReplyFragment.this.getString(R.string.control_cancel));
                        sendConfirmDialog.setConfirmListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(android.view.View v) {
                                // Resets the upload round. With images, each file is uploaded and
                                // submitAnswer runs from handleMessage after the last success;
                                // without images, the answer is submitted at once.
                                pendingUploads = selectedMedia.size();
                                uploadedFileIds.clear();
                                // 提交
                                showLoading(false);
                                if (selectedMedia.size() != 0) {
                                    for (MediaItem item: selectedMedia){
                                        uploadFile(item.getPath(activity));
                                    }
                                } else {
                                    submitAnswer();
                                }
                            }
                        });
                    }
                    // Shown through the fragment manager that holds this dialog, not the child
                    // manager.
                    sendConfirmDialog.showDialog(ReplyFragment.this.getFragmentManager());
                    break;
            }
        }

        public boolean hasContent() {
            // Any of recording, text or selected media counts; onClick uses this to decide whether
            // closing needs a confirmation.
            return recordView.hasRecording() || !TextUtils.isEmpty(contentEdit.getText()) || selectedMedia.size() != 0;
        }

        public boolean hasTextOrImages(){
            // Content that switching to the voice tab would discard.
            return  !TextUtils.isEmpty(contentEdit.getText()) || selectedMedia.size() != 0;
        }

        /**
         * 清除全部内容和录音
         */
        public void clearAll() {
            // 录音
            recordView.discardRecording();
            // Drops the recorded file and puts the recorder back in its initial state.
            recordView.resetState();
            // 图文
            contentEdit.getText().clear();
            photoLayout.setVisibility(View.VISIBLE);
            photoLayout.removeAllViews();
            selectedMedia.clear();
            // Rebuilds the strip with only the add tile, matching the now empty selection.
            addImageItem(0);
        }

        public void setPhotoButtonState(boolean active) {
            // While the panel is open the badge is cleared; once it closes, the badge shows how
            // many images are selected.
            if (active) {
                photoButton.setImageResource(R.drawable.ic_tool_pic_red);
                photoBadge.setBadgeCount(0);
            } else {
                photoButton.setImageResource(R.drawable.ic_post_picture);
                photoBadge.setBadgeCount(selectedMedia.size());
            }
        }

        private void uploadFile(String path) {
            final String suffix = FileUtils.getFileSuffix(path);
            // The whole file is read into memory and uploaded with its suffix. Both callbacks only
            // post a message, so handling happens on the handler's thread whatever thread calls
            // back.
            FileUploader.upload(IoUtils.readFile(new File(path)),
                    suffix, new ResponseCallback(){
                        @Override
                        public void onSuccess(Object remoteData) {
                            handleUploaded((FileInfo) remoteData);
                        }

                        public void handleUploaded(final FileInfo fileInfo) {
                            // what 0 carries the new file ID in obj.
                            final Message msg = Message.obtain();
                            msg.what = 0;
                            msg.obj = fileInfo.fileId;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onFailure(final Exception e) {
                            // what 1 carries the exception in obj.
                            final Message msg = Message.obtain();
                            msg.what = 1;
                            msg.obj = e;
                            handler.sendMessage(msg);
                        }
                    });
        }

        public void handleActivityResult(int requestCode, int resultCode, Intent data) {
            // 105 is the request code used for MediaDetailsActivity; its result is a list of plain
            // paths.
            if (requestCode == 105 && resultCode == Activity.RESULT_OK) {
                //图片开始进行处理
                if (data != null) {
                    // Each path becomes a MediaItem built from a file URI and the path.
                    ArrayList<String> selectList = data.getStringArrayListExtra("select_result");
                    ArrayList<MediaItem> mediaItems = new ArrayList<>();
                    for (String path : selectList) {
                        mediaItems.add(new MediaItem(1, Uri.fromFile(new File(path)), path));
                    }

                    // An empty result leaves only the add tile.
                    if (mediaItems.size() <= 0) {
                        photoLayout.removeAllViews();
                        selectedMedia.clear();
                        addImageItem(0);
                    } else {
                        photoLayout.removeAllViews();
                        selectedMedia.clear();
                        addImageItem(0);
                        // selectedMedia is replaced before the tiles are inserted, so every
                        // insertion before the add tile finds its item. Three paths give insert
                        // positions 0, 1 and 2.
                        selectedMedia = mediaItems;
                        for (MediaItem item : selectedMedia) {
                            //更新图片布局和数量
                            addImageItem(photoLayout.getChildCount() - 1);
                            updateImageCount();
                        }
                    }
                    //更新发送按钮
                    uploadButton();
                }
            } else if (requestCode == REQUEST_SELECT_MEDIA && resultCode == Activity.RESULT_OK) {
                // The selector returns parcelable MediaItem objects under the same key as the
                // detail screen.
                ArrayList<MediaItem> mediaItems = data.getParcelableArrayListExtra("select_result");
                ArrayList<MediaItem> items = new ArrayList<>();
                for (MediaItem item : mediaItems) {
                    // Only items for which isImage() holds are kept. If none pass, the current selection
                    // is left as it was.
                    if (item.isImage()) {
                        items.add(item);
                    }
                }

                // setSelectedMedia ignores an empty list, so this check repeats that rule.
                if (items.size() > 0) {
                    setSelectedMedia(items);
                }
            }
        }

        /**
         * 选择媒体文件后
         *
         * @param medias 选择的媒体文件列表
         */
        public void setSelectedMedia(ArrayList<MediaItem> medias) {
            // A null or empty list returns without changing the strip or the send button.
            if (medias == null ||medias.isEmpty()) {
                return;
            }
            if (medias.size() <= 0) {
                photoLayout.setVisibility(View.GONE);
                photoLayout.removeAllViews();
                selectedMedia.clear();
                addImageItem(0);
            } else {
                // The strip is rebuilt from scratch: the add tile first, then one image tile per
                // item inserted just before it, with the counter updated after each.
                photoLayout.removeAllViews();
                selectedMedia.clear();
                addImageItem(0);
                selectedMedia = medias;
                for (MediaItem item : medias) {
                    addImageItem(photoLayout.getChildCount() - 1);
                    updateImageCount();
                }
            }

            uploadButton();
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Runs on the handler's thread. Each success stores a file ID and counts down; the
            // success that brings the count to 0 submits the answer. A failure hides loading and
            // shows the error without counting down, so that round submits nothing.
            switch (msg.what) {
                case 0:
                    synchronized (this) {
                        // IDs are stored in the order uploads finish, and submitAnswer numbers the
                        // images in that order.
                        uploadedFileIds.add((Long) msg.obj);
                        if (--pendingUploads == 0) {
                            submitAnswer();
                        }
                    }
                    break;
                case 1:
                    hideLoading();
                    showError((Exception) msg.obj);
                    break;
            }
            return false;
        }

        private void submitAnswer() {
            // contentId comes from the arguments set by the factory; the type and answer type are
            // fixed values.
            final AnswerNewRequest requestData = new AnswerNewRequest();
            //传入问题ID,类型
            requestData.getAnswerNewParam().setContentId(ReplyFragment.this.getArguments().getLong("contentId"));
            requestData.getAnswerNewParam().setType(2);
            requestData.getAnswerNewParam().setAnswerType(1);
            ArrayList<AnswerContent> answerContents = new ArrayList<>();
            String text = contentEdit.getText().toString();
            //文字
            AnswerContent content = new AnswerContent();
            // The text always comes first at order 0, even when empty, because this path runs only
            // after sending was enabled.
            content.setOrder(0);
            content.setContentType(1);
            content.setContent(text);
            answerContents.add(content);

            //图片
            for (int i = 0; i < uploadedFileIds.size(); i++) {
                AnswerContent answerContent = new AnswerContent();
                answerContent.setContentType(3);
                answerContent.setFileId(uploadedFileIds.get(i));
                answerContent.setOrder(i + 1);
                answerContents.add(answerContent);
            }

            requestData.send(new ApiRequest.SimpleResponseCallback() {
                @Override
                public void onRequestSuccess(Object response) {
                    // On success the loading indicator is hidden, a toast is shown and the dialog
                    // closes; ReplySentEvent carries the contentId for anyone listening on the
                    // default EventBus.
                    hideLoading();
                    ToastUtils.showToastRes(activity, R.string.state_reply_success);
                    ReplyFragment.this.dismiss();
                    //通知回答完成
                    de.greenrobot.event.EventBus.getDefault().post(new ReplySentEvent(ReplyFragment.this.getArguments().getLong("contentId")));
                }

                @Override
                public void onRequestFailure(Exception ex) {
                    // A failed submit keeps the dialog open with its content, so the user can try
                    // again.
                    hideLoading();
                    showError(ex);
                }
            });
        }

        //提示错误
        private void showError(final Exception ex) {
            // With no network connection a fixed message is shown; otherwise an ApiException shows
            // its own message, and any other error shows the server-down text.
            if (!DeviceUtils.isNetworkAvailable()) {
                ToastUtils.showToastRes(ReplyFragment.this.getContext(), R.string.state_network_unavailable);
            } else if (ex instanceof ApiException) {
                ToastUtils.showToast(ReplyFragment.this.getContext(), ex.getMessage());
            } else {
                ToastUtils.showToastRes(ReplyFragment.this.getContext(), R.string.state_server_is_down);
            }
        }
    }


}
