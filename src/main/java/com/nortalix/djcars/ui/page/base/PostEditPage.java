/*
 * Runs the post composer screen as an abstract base activity: a RecyclerView of content blocks
 * backed by PostEditAdapter2, a bottom toolbar, and an emoticon keyboard whose function panel adds
 * videos, links and split lines. Subclasses must call initViews first, because it creates
 * postAdapter, which initAdapterListeners, initListeners and initEmoticonKeyboard then wire to
 * focus, touch, click and picker callbacks; postContentStore must also be set before
 * initAdapterListeners. Picked or recorded media become adapter items. Uploads go through
 * FileUploader, whose callbacks post Messages that handleMessage turns into file ids saved on
 * PostContent rows. The exit popup either deletes the remote files and the stored draft or keeps
 * the draft, and subclasses finish through finishEditing.
 */
package com.nortalix.djcars.ui.page.base;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.nortalix.djcars.AppConstants2;
import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.settings.AppSettings;
import com.nortalix.djcars.db.dao.PostContentDao;
import com.nortalix.djcars.db.dao.PostDao;
import com.nortalix.djcars.db.dao.RecentAtUserInfoDao;
import com.nortalix.djcars.db.model.AtUserInfo;
import com.nortalix.djcars.db.model.Post;
import com.nortalix.djcars.db.model.PostContent;
import com.nortalix.djcars.db.model.RecentAtUserInfo;
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.api.DeleteFilesRequest;
import com.nortalix.djcars.remote.pojo.AtUserInfoPojo;
import com.nortalix.djcars.remote.pojo.FileInfo;
import com.nortalix.djcars.service.AddPostService;
import com.nortalix.djcars.service.NetworkChangeReceiver;
import com.nortalix.djcars.ui.adapter.PostEditAdapter2;
import com.nortalix.djcars.ui.dialog.ConfirmDialog;
import com.nortalix.djcars.ui.dialog.InputLinkDialog;
import com.nortalix.djcars.ui.dialog.LoadingDialog;
import com.nortalix.djcars.ui.dialog.MessageDialog;
import com.nortalix.djcars.ui.page.AddPostActivity;
import com.nortalix.djcars.ui.page.ImagePickerActivity;
import com.nortalix.djcars.ui.page.layout.PostLayoutHelper;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.page.PostEditView;
import com.nortalix.djcars.ui.popup.SaveDraftPopup;
import com.nortalix.djcars.ui.widget.apps.AppItem;
import com.nortalix.djcars.ui.widget.apps.AppsPanelView;
import com.nortalix.djcars.util.DensityUtils;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.FileUploader;
import com.nortalix.djcars.util.FileUtils;
import com.nortalix.djcars.util.ImageUtils;
import com.nortalix.djcars.util.IoUtils;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.PermissionChecker;
import com.nortalix.djcars.util.SoftInputUtils;
import com.nortalix.djcars.util.StatusBarUtil;
import com.nortalix.djcars.util.ThreadUtil;
import com.nortalix.djcars.util.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.nereo.multi_image_selector.bean.MediaItem;

import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.EActivity;

import sj.keyboard.XhsEmoticonsSimpleKeyBoard;
import sj.keyboard.adpater.PageSetAdapter;

/**
 * 发表页面父类
 */
@EActivity
abstract public class PostEditPage extends ImagePickerActivity
        implements OnClickListener, PostEditView {
    private static final String TAG = PostEditPage.class.getName();
    /**
     * Holds the ordered list of PostContent blocks being edited. It is created in initViews.
     * Upload messages carry an index into its getData() list, and deletion, scrolling and media
     * limits all read from it.
     */
    public PostEditAdapter2 postAdapter;
    private LinearLayoutManager layoutManager;
    protected PostLayoutHelper presenter;

    /**
     * The editor list; its adapter positions include the adapter's header views, so code that
     * scrolls by content index adds getHeaderLayoutCount().
     */
    @ViewById(R.id.edit_layout)
    protected RecyclerView editList;

    @ViewById(R.id.photo)
    protected ImageButton photoButton;
    @ViewById(R.id.emoji)
    protected ImageButton emojiButton;
    @ViewById(R.id.at_list)
    protected ImageButton atButton;
    @ViewById(R.id.more)
    protected ImageButton moreButton;
    @ViewById(R.id.topic)
    protected ImageButton topicButton;
    /**
     * Hosts both the emoji pages and the AppsPanelView function panel added in
     * initEmoticonKeyboard; reset() collapses whichever panel is open.
     */
    @ViewById(R.id.ek_bar)
    protected XhsEmoticonsSimpleKeyBoard emoticonKeyboard;
    /**
     * Hidden while a comment or link field has focus or an editor is touched, and shown again when
     * another editor gains focus or is clicked.
     */
    @ViewById(R.id.post_bottom_btns)
    protected LinearLayout bottomButtons;

    /**
     * Both count layouts come from findViewById in initViews and may be null when the subclass
     * layout lacks them, which is why the show and hide helpers check for null.
     */
    protected LinearLayout labelCountLayout;
    protected LinearLayout titleCountLayout;

    private NetworkChangeReceiver connectivityReceiver;
    /**
     * Post type code: label counts are shown only for 1, GIF picking is enabled only for 1, and it
     * selects the draft alert text and the stored Post looked up on leaving.
     */
    protected int postType;
    protected long topicId;
    protected int boardId;
    protected long threadId;
    protected long postId;
    protected UserInfo currentUser;

    private boolean fromFeed;

    /**
     * Message codes for handleMessage: 4 and 5 report image or cover uploads from uploadFile, and
     * 13 and 14 report video uploads from uploadVideoFile; arg1 carries the adapter position in
     * every case.
     */
    private final int MSG_FILE_UPLOAD_SUCCESS = 4;
    private final int MSG_FILE_UPLOAD_FAILURE = 5;
    private final int MSG_VIDEO_UPLOAD_SUCCESS = 13;
    private final int MSG_VIDEO_UPLOAD_FAILURE = 14;

    protected boolean firstLoad = true;
    /**
     * When true, clicks on editors also schedule scrollEditorAboveKeyboard.
     */
    protected boolean isCommentMode = false; // 是否是评论模式
    private InputLinkDialog linkDialog;

    /**
     * Zero means not yet measured; adjustScrollForEditor fills both fields on first use and reuses
     * them afterwards.
     */
    private int availableHeight = 0;
    private int bottomOffset = 0;

    /**
     * Last position requested through scheduleScrollToPosition; read by scrollTask when it runs.
     */
    private int scrollPosition;

    /**
     * Scrolls only for a position strictly between 0 and the data size, so position 0 and stale
     * positions past the end are ignored. With one header view, position 3 scrolls to RecyclerView
     * position 4.
     */
    Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (scrollPosition > 0 && scrollPosition < postAdapter.getData().size()) {
                editList.smoothScrollToPosition(scrollPosition + postAdapter.getHeaderLayoutCount());
            }
        }
    };

    /**
     * 滚动到指定项
     *
     * @param position
     */
    protected void scheduleScrollToPosition(int position) {
        this.scrollPosition = position;
        // Removing the pending task first means several calls within 800 ms produce one scroll, to
        // the latest position.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, 800L);
    }

    /**
     * The view must be an EditText; any other view type fails the cast.
     */
    protected void scrollEditorAboveKeyboard(View view) {
        EditText editText = (EditText) view;
        scrollEditorAboveKeyboard(editText, editList);
    }

    protected void scrollEditorAboveKeyboard(EditText editText, View recyclerView) {
        // The measurement is taken 500 ms after the call, not at the moment of the click or text
        // change.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adjustScrollForEditor(editText, recyclerView);
            }
        }, 500L);
    }

    protected void scrollEditorAboveKeyboardWithTag(View recyclerView, final EditText editText) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Setting the position tag to 0 allows adjustScrollForEditor to skip the keyboard
                // offset when the caret line is already high enough.
                editText.setTag(R.id.post_item_position, 0);
                adjustScrollForEditor(editText, recyclerView);
            }
        }, 500L);
    }

    /**
     * Computes a vertical scroll so the caret line ends up above the keyboard area. Example with
     * availableHeight 576, a 72 px status bar and 56dp = 168 px: an editor whose top is at window
     * y 900 gives 900 - 72 - 168 = 660; a caret line top of 120 then gives 660 - 576 + 120 = 204,
     * which exceeds 5dp (15 px) so the list scrolls by 204.
     */
    private void adjustScrollForEditor(EditText editText, View recyclerView) {
        // A non-positive value triggers the measurement, so it runs on first use and is then
        // cached.
        if (availableHeight <= 0) {
            // bottomOffset is the value from EmoticonsKeyboardUtils.getDefKeyboardHeight plus 168dp. availableHeight is
            // the screen height less that offset, the status bar and a 56dp bar. Example at 3x
            // density with a 1920 px screen, a 72 px status bar and getDefKeyboardHeight of 600: bottomOffset =
            // 600 + 504 = 1104, and availableHeight = 1920 - 1104 - 72 - 168 = 576.
            bottomOffset = sj.keyboard.utils.EmoticonsKeyboardUtils.getDefKeyboardHeight(context)
                    + DensityUtils.dpToPx(context, 168.0F);
            availableHeight = DeviceUtils.getScreenSize()[1] - bottomOffset
                    - StatusBarUtil.getStatusBarHeight()
                    - DensityUtils.dpToPx(this, 56.0F);
        }

        // locations[1] is the editor's top edge in window coordinates; subtracting the status bar
        // and the 56dp bar gives its offset below that bar.
        int[] locations = new int[2];
        editText.getLocationInWindow(locations);
        int editorScrollY = locations[1] - StatusBarUtil.getStatusBarHeight()
                - DensityUtils.dpToPx(context, 56.0F);

        int selectionStart = editText.getSelectionStart();
        // getLayout() is null before the EditText is laid out; bottomY then stays 0 and the caret
        // is treated as being at the editor's top.
        Layout layout = editText.getLayout();
        int bottomY = 0;
        if (layout != null) {
            int line = layout.getLineForOffset(selectionStart);
            int baseline = layout.getLineBaseline(line);
            // Line ascent is negative, so baseline plus ascent is the top of the caret's line
            // inside the editor.
            bottomY = baseline + layout.getLineAscent(line);
        }

        Object tag = editText.getTag(R.id.post_item_position);
        // The keyboard offset is skipped only when the editor carries position tag 0 and its caret
        // line sits above screen height minus status bar, 205dp and the default keyboard height;
        // then the list scrolls the editor's top up to the bar instead.
        if (!(tag != null
                && (int) tag == 0
                && bottomY < DeviceUtils.getScreenSize()[1] - StatusBarUtil.getStatusBarHeight()
                - DensityUtils.dpToPx(context, 205.0F)
                - sj.keyboard.utils.EmoticonsKeyboardUtils.getDefKeyboardHeight(context))) {
            // Shifts the target so the caret line lands availableHeight below the bar rather than
            // at the top.
            editorScrollY = editorScrollY - availableHeight + bottomY;
        }
        // Moves of 5dp or less are ignored, so tiny corrections do not scroll the list.
        if (Math.abs(editorScrollY) > DensityUtils.dpToPx(context, 5.0F)) {
            recyclerView.scrollBy(0, editorScrollY);
        }
    }

    /**
     * Hook for subclasses, called from the editList touch listener on every touch event.
     */
    protected void onEditListTouched() {
    }

    /**
     * Hook for subclasses, called when a regular editor (not a comment or link field) gains focus
     * or is clicked.
     */
    protected void onEditorShown() {
    }

    protected void hideLabelCount() {
        if (labelCountLayout != null) {
            labelCountLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only post type 1 shows the label count, so this does nothing for other types.
     */
    protected void showLabelCount() {
        if (labelCountLayout != null && postType == 1) {
            labelCountLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends one delete request for a single remote file chosen by content type: 1 sends the image
     * id, 2 sends the video id plus its cover image id, and 6 sends the voice id. Types other than
     * 1, 2 and 6 set no list.
     */
    protected void deleteRemoteFile(int contentType, long fileId, long resImageId) {
        DeleteFilesRequest fileRequest = new DeleteFilesRequest();
        if (contentType == 1) {
            List<Long> imageIds = new ArrayList<Long>();
            imageIds.add(fileId);
            fileRequest.getParams().setImageIds(imageIds);
        } else if (contentType == 2) {
            List<Long> videoIds = new ArrayList<Long>();
            videoIds.add(fileId);

            List<Long> imageIds = new ArrayList<Long>();
            imageIds.add(resImageId);
            fileRequest.getParams().setVideoIds(videoIds);
            fileRequest.getParams().setImageIds(imageIds);
        } else if (contentType == 6) {
            List<Long> voiceIds = new ArrayList<Long>();
            voiceIds.add(fileId);
            fileRequest.getParams().setVoiceIds(voiceIds);
        }

        // The outcome is only logged; local items have already been removed by the caller, so
        // neither branch changes editor state.
        fileRequest.send(new ApiRequest.SimpleResponseCallback<Object>() {
            @Override
            public void onRequestSuccess(Object data) {
                Logger.info("-----del fileId success");
            }

            @Override
            public void onRequestFailure(Exception e) {
                Logger.info("-----del fileId error");
            }
        });
    }

    /**
     * Deletes several remote files in one request; callers may pass empty lists when a category
     * has nothing to remove.
     */
    protected void deleteRemoteFiles(List<Long> imageIds, List<Long> videoIds, List<Long>
            voiceIds) {
        DeleteFilesRequest fileRequest = new DeleteFilesRequest();
        fileRequest.getParams().setImageIds(imageIds);
        fileRequest.getParams().setVideoIds(videoIds);
        fileRequest.getParams().setVoiceIds(voiceIds);

        fileRequest.send(new ApiRequest.SimpleResponseCallback<Object>() {
            @Override
            public void onRequestSuccess(Object data) {
                Logger.info("-----del fileIds success");
            }

            @Override
            public void onRequestFailure(Exception e) {
                Logger.info("-----del fileIds error");
            }
        });
    }

    /**
     * Wires the adapter's editor callbacks. It needs postAdapter from initViews and a non-null
     * postContentStore, which is handed to the adapter as its draft store.
     */
    protected void initAdapterListeners() {
        postAdapter.setFromFeed(fromFeed);
        postAdapter.setDraftDb(postContentStore);
        postAdapter.setEditorListener(new PostEditAdapter2.EditorListener() {

            @Override
            public void onEditTouched(View view) {
                showEditLinkDialog(view);
            }

            // Asks for confirmation before deleting the block at position; tip is formatted into
            // the dialog message.
            @Override
            public void onTypeReported(View view, final int contentType, final int position, String tip) {
                deleteDialog = ConfirmDialog
                        .newInstance(context.getString(R.string.post_delete_item_tip, tip));

                deleteDialog.setConfirmListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stored sort orders start at 1 while adapter positions start at 0, so
                        // adapter position 2 looks up sort order 3.
                        int currentSortIndex = position + 1;
                        PostContent content = postContentStore.findContentBySortOrder(currentSortIndex);

                        // Only content found in the store with upload status 3 has its remote file
                        // deleted; the local item is removed in both branches.
                        if (content != null && content.getUploadStatus() == 3) {
                            postAdapter.delItem(position);
                            // fileId comes from the type: image id for 1, video id and cover image
                            // id for 2, voice id for 6, GIF id for 7; a zero id skips the remote
                            // call.
                            long fileId = 0L, resImageId = 0L;
                            if (contentType == 1) {
                                fileId = content.getImageId();
                            } else if (contentType == 2) {
                                fileId = content.getVideoId();
                                resImageId = content.getImageId();
                            }
                            if (contentType == 6) {
                                fileId = content.getVoiceId();
                            }
                            if (contentType == 7) {
                                fileId = content.getGifId();
                            }
                            if (fileId != 0L) {
                                deleteRemoteFile(contentType, fileId, resImageId);
                            }
                        } else {
                            postAdapter.delItem(position);
                        }
                        if (PostEditPage.this instanceof AddPostActivity) {
                            ((AddPostActivity) PostEditPage.this).refreshMenuState();
                        }
                    }
                });

                deleteDialog.showDialog(getSupportFragmentManager());
            }

            /**
             * 编辑框onTextChanged
             */
            @Override
            public void onItemTextChanged(EditText editText, CharSequence s, int start, int before, int count) {
                // The menu is refreshed only when the list is not empty; the flag reset and
                // onContentChanged run on every change, in that order.
                if (postAdapter.getData().size() > 0
                        && PostEditPage.this instanceof AddPostActivity) {
                    ((AddPostActivity) PostEditPage.this).refreshMenuState();
                }
                if (PostEditPage.this instanceof AddPostActivity) {
                    ((AddPostActivity) PostEditPage.this).contentChanged = false;
                }
                if (PostEditPage.this instanceof AddPostActivity) {
                    ((AddPostActivity) PostEditPage.this).onContentChanged();
                }
                // Each text change also schedules a delayed scroll that keeps the caret above the
                // keyboard.
                scrollEditorAboveKeyboard(editText, editList);
            }

            /**
             * 编辑框获取焦点
             */
            @Override
            public void onFocusChanged(View view, boolean hasFocus) {
                // Only gaining focus is handled. Comment and link fields hide the toolbar and
                // label count; any other editor shows them and fires onEditorShown.
                if (hasFocus) {
                    if (view.getId() == R.id.post_item_comment || view.getId() == R.id
                            .post_item_link_ev) {
                        bottomButtons.setVisibility(View.GONE);
                        hideLabelCount();
                        if (PostEditPage.this instanceof AddPostActivity) {
                            ((AddPostActivity) PostEditPage.this).updateCountLayout();
                        }
                    } else {
                        bottomButtons.setVisibility(View.VISIBLE);
                        showLabelCount();
                        if (PostEditPage.this instanceof AddPostActivity) {
                            ((AddPostActivity) PostEditPage.this).updateCountLayout();
                        }
                        onEditorShown();
                    }
                }
            }

            @Override
            public void onPositionChanged(int position) {
                scheduleScrollToPosition(position);
            }
        });

        // On ACTION_DOWN the toolbar is hidden and the emoticon panel is reset unless the soft
        // keyboard is up. Returning false lets the touch still reach the EditText.
        postAdapter.setEditTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    bottomButtons.setVisibility(View.GONE);
                    hideLabelCount();
                    if (PostEditPage.this instanceof AddPostActivity) {
                        ((AddPostActivity) PostEditPage.this).updateCountLayout();
                    }
                    emoticonKeyboard.getFuncLayout().setFuncKey(Integer.MIN_VALUE);
                    if (!emoticonKeyboard.isSoftKeyboardPop()) {
                        emoticonKeyboard.reset();
                    }
                }
                return false;
            }
        });

        postAdapter.setItemClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the clicked editor as the target for the emoji, more and emoticon
                // actions, then opens the soft keyboard on it.
                postAdapter.setCurrentEditText((EditText) view);
                if (isCommentMode) {
                    scrollEditorAboveKeyboard(view);
                }
                // show keyboard
                SoftInputUtils.showSoftInput(context, view);
                bottomButtons.setVisibility(View.VISIBLE);
                onEditorShown();
                showLabelCount();
                if (PostEditPage.this instanceof AddPostActivity) {
                    ((AddPostActivity) PostEditPage.this).updateCountLayout();
                }
            }
        });

        // Outside comment mode this listener does nothing.
        postAdapter.setEditClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isCommentMode) {
                    Logger.info("comment-onclick");
                    scrollEditorAboveKeyboard(view);
                }
            }
        });
    }

    /**
     * Receives panel items of type 5, the only type initEmoticonKeyboard forwards instead of
     * handling itself.
     */
    public void setTapListener(AppsPanelView.OnTapListener listener) {
        this.tapListener = listener;
    }

    private AppsPanelView.OnTapListener tapListener;
    /**
     * Request code matched in onActivityResult for the at-user picker; the video recorder uses the
     * literal 104 instead.
     */
    protected final int REQUEST_AT_USERS = 101;
    protected final int REQUEST_PICK_IMAGE = 102;
    /**
     * Per-pick cap: 9, or the room left under AppConstants2.defaultLimit when that is smaller.
     */
    private int pickLimit = 9;
    private ArrayList<MediaItem> selectedMedia = new ArrayList<MediaItem>();
    private ConfirmDialog deleteDialog;

    /**
     * Starts true so the first onResume checks permissions. After a denial, the next onResume
     * skips the request once and sets it back to true.
     */
    private boolean permissionGranted = true;
    private ConfirmDialog permissionDialog;
    private PermissionChecker permissionChecker;

    private static final int PERMISSION_REQUEST_CODE = 110;
    private static final String PACKAGE_SCHEME = "package:";
    /**
     * Makes the not-on-Wi-Fi toast appear at most once per activity instance, across the gallery,
     * recorder and topic entries.
     */
    private boolean wifiWarningShown = false;

    private InputLinkDialog videoUrlDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionChecker = new PermissionChecker(this);
        // The screen stays on while any composer page is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (this instanceof AddPostActivity) {
            fromFeed = true;
        }

        // Total memory in GiB as a float. A 2 GiB device gives 2.0, above 1.5, so the shared item
        // limit becomes 90; a 1 GiB device gives 50. The limit is static, so it applies to every
        // page.
        float totalRam = (float) DeviceUtils.getTotalMemory(context) / (1024 * 1024 * 1024);
        //设置限制选择数量
        AppConstants2.defaultLimit = totalRam > 1.5 ? 90 : 50;
    }

    /**
     * Must run before any other init method, since it creates postAdapter and reads the current
     * user and the count layouts.
     */
    protected void initViews() {
        this.layoutManager = new LinearLayoutManager(context);
        this.editList.setLayoutManager(layoutManager);

        postAdapter = new PostEditAdapter2(editList, context, null);
        presenter = new PostLayoutHelper(this);

        getSupportActionBar().setTitle("");

        currentUser = MainApp.getInstance().getUserInfo();

        postAdapter.setAtListener(new PostEditAdapter2.AtListener() {
            @Override
            public void onAtTrigger() {
                // Typing the trigger opens the at-user list with true; the toolbar button opens it
                // with false.
                PageNavigator.openAtList(PostEditPage.this, REQUEST_AT_USERS, true);
            }
        });

        labelCountLayout = (LinearLayout) findViewById(R.id.label_count_linear);
        titleCountLayout = (LinearLayout) findViewById(R.id.title_count_linear);

        editList.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }

    /**
     * Builds the emoji pages and the function panel. Panel taps dispatch on item type: 0 records a
     * video, 1 opens the gallery, 2 asks for a video link, 3 asks for a web link, 4 inserts a
     * split line, and 5 goes to tapListener.
     */
    protected void initEmoticonKeyboard() {
        PageSetAdapter pageSetAdapter = new PageSetAdapter();
        sj.keyboard.utils.SimpleCommonUtils.addEmojiPageSetEntity(pageSetAdapter, this, emoticonListener, emoticonTouchListener);
        emoticonKeyboard.setAdapter(pageSetAdapter);
        emoticonKeyboard.getEmoticonsFuncView().setBackgroundColor(getResources()
                .getColor(R.color.function_view_color));
        emoticonKeyboard.getEmoticonsIndicatorView().setBackgroundColor(getResources()
                .getColor(R.color.function_view_color));
        AppsPanelView panelView = new AppsPanelView(this, postType);
        panelView.setOnTapListener(new AppsPanelView.OnTapListener() {
            @Override
            public void onTap(AppItem item) {
                switch (item.getType()) {
                    case 5:
                        if (tapListener != null) {
                            tapListener.onTap(item);
                        }
                        break;
                    case 2: // 视频链接
                        // Only the video link, gallery (1) and recording (0) entries check the
                        // item limit; the web link and split-line entries do not.
                        if (postAdapter.countMediaItems() >= AppConstants2
                                .defaultLimit) {
                            showToast(getFormattedString(R.string.post_too_more_item_tip,
                                    AppConstants2.defaultLimit));
                            // Returning here skips the dialog and the analytics event once the
                            // media limit is reached.
                            return;
                        }
                        showVideoUrlDialog();
                        StatService.onEvent(context, "Video_Link_Post", "'");
                        break;
                    case 3: // 网页链接
                        // Marks the link dialog as adding a new link, which sets its title and is
                        // passed on to addLinkItem.
                        isAddingLink = true;
                        showLinkDialog("", "网页链接");
                        StatService.onEvent(context, "Link_Post", "'");
                        break;
                    case 4: // 分割线
                        postAdapter.addSplitItem();
                        if (PostEditPage.this instanceof AddPostActivity) {
                            ((AddPostActivity) PostEditPage.this).contentChanged = false;
                        }
                        break;
                    case 1:
                        if (!DeviceUtils.isWifiConnected() && !wifiWarningShown) {
                            showToastById(R.string.tip_user_not_wifi);
                            wifiWarningShown = true;
                        }
                        if (postAdapter.countMediaItems() >= AppConstants2
                                .defaultLimit) {
                            showToast(getFormattedString(R.string.post_too_more_item_tip,
                                    AppConstants2.defaultLimit));
                            return;
                        }
                        // Example with a limit of 50: with 45 media items present the pick is
                        // capped at 5; with 30 present, 20 remain and the cap stays at 9.
                        if (AppConstants2.defaultLimit - postAdapter.countMediaItems() < 9) {
                            pickLimit = AppConstants2.defaultLimit
                                    - postAdapter.countMediaItems();
                        } else {
                            pickLimit = 9;
                        }

                        StatService.onEvent(context, "Add_Video_Share", "'");
                        openGalleryWithMode(true, pickLimit, selectedMedia, 1);
                        break;
                    case 0: // 拍摄视频
                        if (!DeviceUtils.isWifiConnected() && !wifiWarningShown) {
                            showToastById(R.string.tip_user_not_wifi);
                            wifiWarningShown = true;
                        }
                        if (postAdapter.countMediaItems() >= AppConstants2
                                .defaultLimit) {
                            showToast(getFormattedString(R.string.post_too_more_item_tip,
                                    AppConstants2.defaultLimit));
                            return;
                        }
                        StatService.onEvent(context, "Record_Video_Post", "'");
                        // The result comes back to onActivityResult under request code 104.
                        PageNavigator.openVideoRecorder(PostEditPage.this, 104);
                        break;
                }
            }
        });

        emoticonKeyboard.addFuncView(panelView);
    }

    public long getPostId() {
        return postId;
    }

    /**
     * Cursor and batch for addPendingMedia. The batch is the list handed to the pick callback, and
     * the cursor is reset to 0 by finishPendingMedia.
     */
    private int mediaIndex = 0;
    private ArrayList<MediaItem> pendingMedia = new ArrayList<MediaItem>();

    /**
     * 添加图片，GIF
     */
    public void addPendingMedia() {
        // Adds the batch one item at a time, starting from mediaIndex, which must be below the
        // batch size. A GIF waits for the adapter's onComplete before moving on, while a still
        // image is added at once and the method recurses, so batch order is kept.
        MediaItem mediaItem = pendingMedia.get(mediaIndex);
        if (mediaItem.isGif()) {
            Logger.info("add gif " + mediaItem);
            String path = mediaItem.getPath(context);
            postAdapter.addGifItem(path, "", 0, new PostEditAdapter2.CompleteListener() {
                @Override
                public void onComplete() {
                    mediaIndex++;
                    if (mediaIndex < pendingMedia.size()) {
                        addPendingMedia();
                    } else {
                        finishPendingMedia();
                    }
                }
            });
        } else {
            Logger.info("add jpg " + mediaItem);
            String path = mediaItem.getPath(context);
            File file = new File(path);
            Uri uri = Uri.fromFile(file);
            postAdapter.addImageItem(uri);
            mediaIndex++;
            if (mediaIndex < pendingMedia.size()) {
                addPendingMedia();
            } else {
                finishPendingMedia();
            }
        }
    }

    /**
     * Runs once per batch after its last item: it starts the pre-upload service, updates
     * AddPostActivity state, then clears the batch and rewinds the cursor. clear() empties the
     * same list object the pick callback passed in, since pendingMedia refers to it.
     */
    private void finishPendingMedia() {
        startAddPostService();
        if (this instanceof AddPostActivity) {
            ((AddPostActivity) this).contentChanged = false;
        }
        if (this instanceof AddPostActivity) {
            ((AddPostActivity) this).refreshMenuState();
        }
        pendingMedia.clear();
        mediaIndex = 0;
    }

    /**
     * Routes the five toolbar buttons to onClick and registers the image and video pick callbacks
     * and the list touch listener; the callbacks use postAdapter, so initViews must have run.
     */
    public void initListeners() {
        photoButton.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        atButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        topicButton.setOnClickListener(this);
        setPauseCallback(new ImagesCallback() {
            @Override
            public void onImagesSelected(ArrayList<MediaItem> medias) {
                // A null or empty selection is ignored, so addPendingMedia is never entered with
                // nothing to read.
                if ((medias != null) && (!medias.isEmpty())) {
                    pendingMedia = medias;
                    addPendingMedia();
                }
            }
        });

        // Media delivered to this callback are all added as video items, with durations read from
        // their files and cast to int, followed by one service start.
        removeOauth(new ImageCallback() {
            @Override
            public void onImagesPicked(ArrayList<MediaItem> medias) {
                for (MediaItem media : medias) {
                    media.getPath(context);
                    postAdapter.addVideoItem(media.getPath(), "",
                            (int) me.nereo.multi_image_selector.utils.MediaUtils.getDuration(PostEditPage.this, media.getPath()));
                }
                startAddPostService();
                if (PostEditPage.this instanceof AddPostActivity) {
                    ((AddPostActivity) PostEditPage.this).contentChanged = false;
                }
                if (PostEditPage.this instanceof AddPostActivity) {
                    ((AddPostActivity) PostEditPage.this).refreshMenuState();
                }
            }
        });

        editList.setOnTouchListener(new OnTouchListener() {

            float startY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener only watches the drag and returns false, so the RecyclerView still
                // scrolls. A move of more than 50 raw pixels from the first ACTION_MOVE point
                // calls reset() and restores both toolbar icons.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // startY of 0 means no move has been recorded yet in this gesture.
                        if (startY == 0) {
                            startY = event.getRawY();
                        }
                        if (Math.abs(event.getRawY() - startY) > 50) {
                            emoticonKeyboard.reset();
                            emojiButton.setImageResource(R.drawable.ic_post_faces);
                            moreButton.setImageResource(R.drawable.ic_post_more);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Clearing the start point lets the next gesture measure from its own
                        // first move.
                        startY = 0;
                        break;
                }
                onEditListTouched();
                return false;
            }
        });
    }

    /**
     * Pre-uploading starts only on Wi-Fi and when the feature flag is on; otherwise the call does
     * nothing.
     */
    protected void startAddPostService() {
        if (DeviceUtils.isWifiConnected() && AppConstants2.featureEnabled) {
            AddPostService.startPreUploadComment(context, boardId, topicId, postId, threadId,
                    postType);
        }
    }

    private SaveDraftPopup exitDialog;

    /**
     * Builds the exit popup on first use and shows it anchored at the bottom of the window.
     */
    protected void showExitDialog() {
        initExitDialog();
        exitDialog.showAtBottom(getWindow().getDecorView());
    }

    private void initExitDialog() {
        if (exitDialog == null) {
            exitDialog = new SaveDraftPopup(this);
            // Leave without saving: collects positive remote ids of the stored post's cover image
            // and of every voice, image and video block, including video covers. It removes them
            // in one request, clears the local draft, deletes temporary files, suspends adapter
            // saving and finishes with isDraft false.
            exitDialog.setLeaveListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatService.onEvent(context, "Leave_Post", "");
                    List<Long> imageIds = new ArrayList<>();
                    List<Long> videoIds = new ArrayList<>();
                    List<Long> voiceIds = new ArrayList<>();
                    Post post = PostDao.findByType(postType);
                    if (post != null && post.getCoverImageId() > 0) {
                        imageIds.add(post.getCoverImageId());
                    }
                    List<PostContent> contentList = postContentStore.findContents();
                    for (PostContent content : contentList) {
                        int type = content.getContentType();
                        if (type == 6 && content.getVoiceId() > 0) {
                            voiceIds.add(content.getVoiceId());
                        }
                        if (type == 1 && content.getImageId() > 0) {
                            imageIds.add(content.getImageId());
                        }
                        if (type == 2) {
                            if (content.getVideoId() > 0) {
                                videoIds.add(content.getVideoId());
                            }
                            if (content.getImageId() > 0) {
                                imageIds.add(content.getImageId());
                            }
                        }
                    }
                    deleteRemoteFiles(imageIds, videoIds, voiceIds);
                    // The draft is cleared and reloaded only when deleting all stored contents
                    // succeeds.
                    if (postContentStore.deleteAllContents()) {
                        clearDraftAndReload();
                    }
                    deleteTempImages();
                    postAdapter.setSaveSuspended(true);
                    finishEditing(false);
                }
            });
            exitDialog.setSaveAndLeaveListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatService.onEvent(context, "Save_And_Leave_Post", "");
                    postAdapter.stopPlayback();
                    discardVoteDraft();
                    // The stored flag is 1 once the user has confirmed the save-draft tip; until
                    // then the tip dialog is shown and finishing waits for its confirm.
                    boolean draftTipShown = (Integer) MainApp.getInstance().getDataManager()
                            .getIsShowSaveDraftTip().get() == 1;
                    if (!draftTipShown) {
                        showDraftDialog();
                        return;
                    }
                    finishEditing(true);
                }
            });
        }

    }

    private MessageDialog draftDialog;

    /**
     * Picks the alert text by post type (1, 5 and 9 have their own strings, any other type gets
     * the generic one) and finishes as a draft on confirm.
     */
    void showDraftDialog() {
        String text = "";
        if (postType == 1) {
            text = getResString(R.string.post_save_draft_alert);
        } else if (postType == 5) {
            text = getResString(R.string.activity_save_draft_alert);
        } else if (postType == 5) {
            text = getResString(R.string.activity_save_draft_alert);
        } else if (postType == 9) {
            text = getResString(R.string.remark_save_draft_alert);
        } else {
            text = getResString(R.string.draft_alert);
        }

        draftDialog = MessageDialog.newInstance(text);
        draftDialog.setConfirmListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AppSettings.AppSettingsKeys) MainApp.getInstance().getDataManager().snapshot()
                        .getIsShowSaveDraftTip().put(1)).apply();
                finishEditing(true);
            }
        });
        draftDialog.showDialog(getSupportFragmentManager());
    }

    /**
     * Called once for each user selected in the at-user picker, after the mention is inserted and
     * the user is saved as recent.
     */
    protected abstract void addAtUsers(long uid, String nickName, String avatarUrl);

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Requests the three permissions only when at least one is denied; any exception here
            // is logged and swallowed.
            if (permissionGranted) {
                String[] permissions = getRequiredPermissions();
                if (permissionChecker.hasDeniedPermission(permissions)) {
                    ActivityCompat.requestPermissions(
                            this,
                            getRequiredPermissions(),
                            PERMISSION_REQUEST_CODE);
                }
            } else {
                permissionGranted = true;
            }
        } catch (Exception e) {
            Logger.error("request permission error:" + e.getMessage());
        }
    }

    private String[] getRequiredPermissions() {
        String[] permissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO};
        return permissions;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        // Only a result for PERMISSION_REQUEST_CODE with every entry granted counts as granted;
        // any other result, including other request codes, clears the flag and shows the settings
        // dialog.
        if (requestCode == PERMISSION_REQUEST_CODE && allPermissionsGranted(grantResults)) {
            permissionGranted = true;
        } else {
            permissionGranted = false;
            showPermissionDialog();
        }
    }

    /**
     * The dialog is built once and shown after 500 ms. Confirm opens this app's settings page;
     * cancel closes the page without a draft.
     */
    private void showPermissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = ConfirmDialog.newInstance(getString(R.string
                            .state_add_post_permission_tip),
                    getString(R.string.control_go_setting), getString(R.string.control_close_page));
            permissionDialog.setConfirmListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAppSettings();
                }
            });

            permissionDialog.setCancelListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishEditing(false);
                }
            });
        }
        ThreadUtil.runDelayed(500L,
                new Runnable() {
                    @Override
                    public void run() {
                        permissionDialog.showDialog(getSupportFragmentManager());
                    }
                });
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Produces a package URI for this app, which the details-settings action opens.
        Uri uri = Uri.parse(PACKAGE_SCHEME + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * An empty results array counts as all granted.
     */
    private boolean allPermissionsGranted(@android.support.annotation.NonNull int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Playback stops before the superclass stop runs.
        stopPlayback();
        super.onStop();
    }

    protected void stopPlayback() {
        postAdapter.stopPlayback();
    }

    private void showVideoUrlDialog() {
        try {
            if (videoUrlDialog == null) {
                videoUrlDialog = InputLinkDialog.createWithHints("视频链接", "", "", "http://",
                        "视频描述（选填）");
                videoUrlDialog.setConfirmListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String href = videoUrlDialog.getLinkText();
                        if (!href.startsWith("http://") && !href.startsWith("www.") && !href
                                .startsWith("https://")) {
                            showToast("请输入正确链接");
                        } else {
                            if (href.startsWith("www.")) {
                                href = "http://" + href;
                            }
                            String desc = videoUrlDialog.getDescText();
                            postAdapter.addVideoLinkItem(href, desc, 0);
                            StatService.onEvent(context, "Confirm_Video_Link_Post", "'");
                            if (PostEditPage.this instanceof AddPostActivity) {
                                ((AddPostActivity) PostEditPage.this).contentChanged = false;
                            }
                        }
                    }
                });
            }
            videoUrlDialog.showDialog(getSupportFragmentManager());
        } catch (Exception e) {
            Logger.error("show video url error:" + e.getMessage());
        }
    }

    /**
     * True for a new link from the panel, false when editing an existing link; it picks the dialog
     * title and is read again when the confirm button is pressed.
     */
    private boolean isAddingLink;

    private void showLinkDialog(String linkText, String descText) {
        try {
            String title = "";
            if (isAddingLink) {
                title = "添加链接";
            } else {
                title = "编辑链接";
            }
            // The dialog and its listeners are created once, but the title, link and description
            // are set again on every show.
            if (linkDialog == null) {
                linkDialog = InputLinkDialog.createWithHints(title, "", "", "http://", "链接名称（选填）");
                linkDialog.setConfirmListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String href = linkDialog.getLinkText();
                        if (!href.startsWith("http://") && !href.startsWith("www.") && !href
                                .startsWith("https://")) {
                            showToast("请输入正确链接");
                        } else {
                            if (href.startsWith("www.")) {
                                href = "http://" + href;
                            }
                            StatService.onEvent(context, "Confirm_Link_Post", "");
                            String desc = linkDialog.getDescText();
                            // Uses the same prefix rule as the video link dialog; isAddingLink
                            // tells the adapter whether to add a new item or edit the existing
                            // one.
                            postAdapter.addLinkItem(href, desc, isAddingLink);
                            if (PostEditPage.this instanceof AddPostActivity) {
                                ((AddPostActivity) PostEditPage.this).contentChanged = false;
                            }
                        }
                    }
                });

                linkDialog.setCancelListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The soft keyboard is hidden 100 ms after cancel rather than straight
                        // away.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SoftInputUtils.hideSoftInputIfActive(PostEditPage.this);
                            }
                        }, 100);
                    }
                });
            }
            linkDialog.setTitle(title).setLinkText(linkText).setDescText(descText).showDialog(getSupportFragmentManager());
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    /**
     * Prefills the edit dialog from a link field: the URL comes from the view's tag, and the
     * description from its text. The description is emptied when the desc-null tag is true or the
     * text equals the URL, so a field showing only its URL opens with an empty description.
     */
    public void showEditLinkDialog(View v) {
        String linkText = "";
        if (v.getTag() == null) {
            linkText = "";
        } else {
            linkText = v.getTag().toString();
        }
        EditText et = (EditText) v;
        String content = et.getText().toString();

        boolean descIsNull = v.getTag(R.id.post_item_link_desc_null_tag) != null
                && ((boolean) v.getTag(R.id.post_item_link_desc_null_tag));

        if (descIsNull || linkText.equals(content)) {
            content = "";
        }
        isAddingLink = false;
        showLinkDialog(linkText, content);
    }

    /**
     * true on the save paths, false on leaving without saving or closing from the permission
     * dialog.
     */
    protected abstract void finishEditing(boolean isDraft);

    /**
     * Keeps the draft when it has content, asking first; true while the exit dialog is shown.
     */
    public abstract boolean saveDraftIfChanged();

    /** Drops the stored draft of this post type. */
    public abstract void clearDraftAndReload();

    /** Stores the draft's title, dropping an empty vote. */
    public abstract void discardVoteDraft();

    /**
     * Text for the loading dialog; it only takes effect if set before the first showLoadingDialog,
     * since the dialog is built once.
     */
    private int publishingTip = R.string.post_is_publishing;

    public void setPublishingTip(int resId) {
        publishingTip = resId;
    }

    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(true, this, getResString(publishingTip));
        }
        // The dialog is not shown while the activity is finishing.
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    private boolean isValidUrl(String linkText) {
        String regex =
                "(http://|ftp://|https://|www){0,1}[^\u4e00-\u9fa5\\s]*?\\.(com|net|cn|me|tw|fr)[^\u4e00-\u9fa5\\s]*";
        Pattern urlPattern = Pattern.compile(regex);
        Matcher matcher = urlPattern.matcher(linkText);
        boolean isUrl = matcher.matches();
        if (!isUrl) {
            showToastById(R.string.post_wrong_url_prompt);
            return false;
        } else {
            return true;
        }
    }

    final static private String HTTP_PREFIX = "http://";

    /**
     * Text not starting with http is treated as a local file path and opened with the local
     * player; otherwise it opens as a web page. Empty text does nothing.
     */
    public void playVideo(View v) {
        TextView tv = (TextView) v.findViewById(R.id.post_video_url_view);
        String videoUrl = (String) tv.getText();
        if (!TextUtils.isEmpty(videoUrl)) {
            if (!videoUrl.startsWith("http")) {
                PageNavigator.openLocalVideo(PostEditPage.this, (String) tv.getText());
            } else {
                PageNavigator.openWebPage(this, "视频", videoUrl);
            }
        }
    }

    /**
     * 存储内容数据库
     */
    protected PostContentDao postContentStore;

    /**
     * 恢复帖子数据
     *
     * @param contentItems
     * @param coverImageId
     */
    protected void restorePostContents(List<PostContent> contentItems, int coverImageId,
                                       List<AtUserInfo> atUsers) {
        postAdapter.setNewData(contentItems);
        postAdapter.addAtUsers(atUsers);
        postAdapter.setCoverImageId(coverImageId);
    }

    /**
     * Retries the upload a block still needs. An image (type 1) uploads only without an image id.
     * A video (type 2) uploads its cover first when it has no image id, otherwise its file when it
     * has no video id. Blocks with every id set, and all other types, do nothing.
     */
    private void uploadContent(int position, PostContent content) throws Exception {
        int itemType = content.getContentType();
        String path = content.getImagePath();
        if (itemType == 1) {
            if (content.getImageId() <= 0) {
                Bitmap bitmap = loadBitmapFromPath(path, 0);
                uploadFile(position, bitmap, path, 1, 0, 0L, 0);
            }
        } else if (itemType == 2) {
            if (content.getImageId() <= 0) {
                Bitmap bitmap = loadBitmapFromPath(path, 0);
                // Cover flag 1 makes handleMessage store the cover id and then start the video
                // file upload.
                uploadFile(position, bitmap, path, 1, 0, 0L, 1);
            } else if (content.getVideoId() <= 0) {
                // 实际视频文件
                String filePath = content.getLink();
                uploadVideoFile(filePath, position);
            }
        }
    }

    /**
     * Posted to the handler; deletes the local cover image file of each video block. Null items
     * are skipped and a failure on one item is logged without stopping the loop.
     */
    protected void deleteTempImages() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<PostContent> items = postAdapter.getData();
                for (PostContent item : items) {
                    if (item == null) {
                        continue;
                    }
                    try {
                        if (item.getContentType() == 2) {
                            FileUtils.deleteFile(item.getImagePath());
                        }
                    } catch (Exception e) {
                        Logger.error(e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Chooses the source stream: a bitmap compressed as JPEG for type 1, the file itself for type
     * 2 with a video id. Any other combination, such as a null bitmap, just dismisses the loading
     * dialog.
     */
    private void uploadFile(final int position, Bitmap bitmap, final String imagePath, int
            fileType, int mode, long videoId, final int coverFlag) {
        InputStream is = null;
        if (fileType == 1 && bitmap != null) {
            is = ImageUtils.bitmapToJpegStream(bitmap);
        } else if (fileType == 2 && videoId > 0) {
            is = IoUtils.toInputStream(new File(imagePath));
        } else {
            dismissLoading();
            return;
        }
        // The path must contain a dot; a path ending in photo.jpg gives the extension .jpg.
        String ext = imagePath.substring(imagePath.lastIndexOf('.'));
        // The uploading tip is found under the view whose id equals the adapter position.
        markUploadFinishedVisible(position, R.string.file_uploading_tip, false, View.VISIBLE);
        FileUploader.uploadTyped(is, fileType, mode, videoId, ext, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                handleUploaded((FileInfo) result);
            }

            @Override
            public void onFailure(Exception e) {
                handleUploadError(e);
            }

            public void handleUploaded(FileInfo fileInfo) {
                // Both outcomes are passed to handleMessage as Messages; arg1 keeps the position
                // and, on success, arg2 keeps the cover flag.
                Message msg = Message.obtain();
                msg.obj = fileInfo;
                msg.what = MSG_FILE_UPLOAD_SUCCESS;
                msg.arg1 = position;
                msg.arg2 = coverFlag;
                handler.sendMessage(msg);
            }

            public void handleUploadError(Exception e) {
                Message msg = Message.obtain();
                msg.what = MSG_FILE_UPLOAD_FAILURE;
                msg.obj = e;
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Checks the network first, then shows loading and retries the block that holds the tapped
     * view; any exception is logged and reported with a toast.
     */
    public void uploadAgain(View v) {
        try {
            if (!DeviceUtils.isNetworkAvailable()) {
                ToastUtils.showToast(this, getString(R.string.state_network_unavailable));
                return;
            }
            showLoading(false);
            int position = postAdapter.getPositionOf(v);
            List<PostContent> items = postAdapter.getData();
            uploadContent(position, items.get(position));
        } catch (Exception e) {
            Logger.error(e.getMessage());
            showToast("图片上传异常，请稍后再试");
        }
    }

    /**
     * Sets the tip text and makes it unclickable; unlike markUploadFinishedVisible it leaves the
     * tip's visibility unchanged.
     */
    private void markUploadFinished(int position, int tipRes, boolean isFailure) {
        View uploadLayout = findViewById(position);
        TextView tv = (TextView) uploadLayout.findViewById(R.id.post_item_file_upload_tip_v);
        tv.setText(tipRes);
        tv.setClickable(false);
    }

    private void markUploadFinishedVisible(int position, int tipRes, boolean isFailure, int
            visibility) {
        View uploadLayout = findViewById(position);
        TextView tv = (TextView) uploadLayout.findViewById(R.id.post_item_file_upload_tip_v);
        tv.setText(tipRes);
        tv.setClickable(false);
        tv.setVisibility(visibility);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Positions index postAdapter.getData() as it stands when the message is handled. Every
        // branch dismisses the loading dialog, and the superclass still receives the message
        // afterwards.
        switch (msg.what) {
            case MSG_FILE_UPLOAD_SUCCESS:
                int position = msg.arg1;
                FileInfo fileInfo = (FileInfo) msg.obj;
                List<PostContent> items = postAdapter.getData();
                PostContent content = items.get(position);

                // Cover upload of a video: the returned id becomes the image id, the row is saved,
                // and the video file upload starts for the same position.
                if (msg.arg2 == 1) {
                    // 视频上传
                    content.setImageId(fileInfo.fileId);
                    // The second argument is true when the row already has a database id.
                    postContentStore.saveContent(content, content.getId() != null);
                    String videoPath = content.getLink();
                    uploadVideoFile(videoPath, position);
                } else {
                    // 图片或视频上传
                    if (content.getContentType() == 2) {
                        content.setVideoId(fileInfo.fileId);
                        markUploadFinished(position, R.string.file_upload_finish_tip, false);
                    } else {
                        content.setImageId(fileInfo.fileId);
                    }
                    postContentStore.saveContent(content, content.getId() != null);
                }
                dismissLoading();
                break;
            case MSG_FILE_UPLOAD_FAILURE:
                dismissLoading();
                int failedPosition = msg.arg1;
                markUploadFinished(failedPosition, R.string.file_upload_failure_tip, true);
                showServerError((Exception) msg.obj);
                break;
            case MSG_VIDEO_UPLOAD_SUCCESS:
                dismissLoading();
                int videoPosition = msg.arg1;
                FileInfo videoInfo = (FileInfo) msg.obj;
                List<PostContent> videoItems = postAdapter.getData();
                PostContent videoContent = videoItems.get(videoPosition);
                // Only a video block takes the returned id, but the row is saved and marked
                // finished whatever its type.
                if (videoContent.getContentType() == 2) {
                    videoContent.setVideoId(videoInfo.fileId);
                }
                postContentStore.saveContent(videoContent, videoContent.getId() != null);
                markUploadFinished(videoPosition, R.string.file_upload_finish_tip, false);
                break;
            case MSG_VIDEO_UPLOAD_FAILURE:
                dismissLoading();
                int failedVideoPosition = msg.arg1;
                markUploadFinished(failedVideoPosition, R.string.file_upload_failure_tip, true);
                showServerError((Exception) msg.obj);
                break;
        }

        return super.handleMessage(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Applies the same limit and pick-cap rule as the panel's gallery entry, turns
            // cropping off, and allows GIFs only for post type 1.
            case R.id.photo:
                if (postAdapter.countMediaItems() >= AppConstants2
                        .defaultLimit) {
                    showToast(getFormattedString(R.string.post_too_more_item_tip,
                            AppConstants2.defaultLimit));
                    return;
                }

                if (AppConstants2.defaultLimit - postAdapter.countMediaItems() < 9) {
                    pickLimit = AppConstants2.defaultLimit
                            - postAdapter.countMediaItems();
                } else {
                    pickLimit = 9;
                }

                this.setNeedCrop(false);
                openGalleryWithGif(true, pickLimit, selectedMedia, postType == 1 ?
                        true : false);
                StatService.onEvent(context, "Add_Image_Post", "");
                break;
            // This button only checks Wi-Fi and the media limit, then opens the multi gallery.
            case R.id.topic:
                if (!DeviceUtils.isWifiConnected() && !wifiWarningShown) {
                    showToastById(R.string.tip_user_not_wifi);
                    wifiWarningShown = true;
                }
                if (postAdapter.countMediaItems() >= AppConstants2
                        .defaultLimit) {
                    showToast(getFormattedString(R.string.post_too_more_item_tip,
                            AppConstants2.defaultLimit));
                    return;
                }
                openMultiGallery(true);
                break;
            case R.id.emoji:
                // Relies on a current editor having been set by an item click; the editor takes
                // focus when the soft keyboard is not up.
                EditText et = postAdapter.getCurrentEditText();
                emoticonKeyboard.toggleEmoticonView(et);
                if (!emoticonKeyboard.isSoftKeyboardPop()) {
                    et.requestFocus();
                }
                break;
            case R.id.more:
                EditText panelTarget = postAdapter.getCurrentEditText();
                emoticonKeyboard.toggleFuncView(XhsEmoticonsSimpleKeyBoard.FUNC_TYPE_APPPS, panelTarget);
                if (!emoticonKeyboard.isSoftKeyboardPop()) {
                    panelTarget.requestFocus();
                }
                break;
            case R.id.at_list:
                PageNavigator.openAtList(PostEditPage.this, REQUEST_AT_USERS, false);
                StatService.onEvent(context, "At_Friends_Post", "");
                break;
        }
    }

    /**
     * Applies emoticon clicks to the current editor, taking focus first. Delete removes one
     * character; text emoticons are inserted at the caret, or at the end when there is no
     * selection, so "ab" without a selection gets the emoji at index 2.
     */
    sj.keyboard.interfaces.EmoticonClickListener emoticonListener = new sj.keyboard.interfaces.EmoticonClickListener() {
        @Override
        public void onEmoticonClick(Object o, int actionType, boolean isDel) {
            EditText et = postAdapter.getCurrentEditText();

            if (!et.isFocused()) {
                et.requestFocus();
            }

            if (isDel) {
                sj.keyboard.utils.SimpleCommonUtils.delClick(et);
            } else {
                if (o == null) {
                    return;
                }
                if (actionType == sj.keyboard.Constants.EMOTICON_CLICK_TEXT) {
                    String content = null;
                    // Emoji text comes from EmojiBean or EmoticonEntity; any other object, or
                    // empty text, inserts nothing.
                    if (o instanceof com.sj.emoji.EmojiBean) {
                        content = ((com.sj.emoji.EmojiBean) o).emoji;
                    } else if (o instanceof sj.keyboard.data.EmoticonEntity) {
                        content = ((sj.keyboard.data.EmoticonEntity) o).getContent();
                    }
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    int index = et.getSelectionStart();
                    if (index == -1) {
                        index = et.getText().toString().length();
                    }
                    et.getText().insert(index, content);
                }
            }
        }
    };

    /**
     * Long-press delete: holding the delete key deletes first after 500 ms, then every 130 ms, and
     * every 50 ms once 8 deletes have run. Timeline: 500, 630, 760, 890, 1020, 1150, 1280, 1410,
     * then 1460 ms.
     */
    sj.keyboard.interfaces.EmoticonTouchListener emoticonTouchListener = new sj.keyboard.interfaces.EmoticonTouchListener() {

        private Handler longPressHandler = new Handler();
        private boolean cancelled;
        private int repeatCount;
        private Runnable repeatRunnable = new Runnable() {

            @Override
            public void run() {
                if (!cancelled) {
                    EditText et = postAdapter.getCurrentEditText();
                    if (!et.isFocused()) {
                        et.requestFocus();
                    }
                    sj.keyboard.utils.SimpleCommonUtils.delClick(et);
                    repeatCount++;
                    // Repeats are posted on longPressHandler, so removeCallbacks on ACTION_UP
                    // drops whichever run is pending, and the cancelled flag also ends the chain.
                    longPressHandler.postDelayed(repeatRunnable,
                            repeatCount >= 8 ? 50 : 130);
                }
            }
        };

        @Override
        public void onEmoticonTouch(MotionEvent event, Object o, int actionType, boolean isDelBtn) {
            if (isDelBtn) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Clearing cancelled on each press lets the repeat chain run again after
                        // an earlier release.
                        cancelled = false;
                        longPressHandler.postDelayed(repeatRunnable, 500);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        cancelled = true;
                        repeatCount = 0;
                        longPressHandler.removeCallbacks(repeatRunnable);
                        break;
                }
            } else {
                // Touches on keys other than delete change nothing.
                if (o == null) {
                    return;
                }
                if (actionType == sj.keyboard.Constants.EMOTICON_CLICK_TEXT) {

                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent returns before super.onActivityResult, so the superclass only sees results
        // that carry data.
        if (data == null) {
            return;
        }
        // Recorder result: OK adds the video, code 9 shows the recording error toast, and the
        // analytics event is sent for any result code.
        if (requestCode == 104) {
            if (resultCode == RESULT_OK) {
                applyRecordedVideo(data);
            } else if (resultCode == 9) {
                // 录制视频错误
                showToast(getResString(R.string.error_record_video));
            }
            StatService.onEvent(context, "Save_Video_Post", "");
        } else if (requestCode == REQUEST_AT_USERS) {
            if (resultCode == RESULT_OK) {
                StatService.onEvent(context, "Confirm_At_Friends_Post", "");
                List<AtUserInfoPojo> atUserIds = data.getParcelableArrayListExtra
                        ("selected_at_users");
                boolean isInput = data.getBooleanExtra("is_input", false);
                if (atUserIds == null) return;
                for (AtUserInfoPojo pojo : atUserIds) {
                    // Only the first selected user gets true, and only when is_input is set.
                    postAdapter.addAtMention(pojo.getNickName(), isInput && pojo == atUserIds.get(0));
                    RecentAtUserInfo recentAtUserInfo = new RecentAtUserInfo();
                    recentAtUserInfo.setUid(pojo.getUid());
                    recentAtUserInfo.setNickName(pojo.getNickName());
                    recentAtUserInfo.setAvatarUrl(pojo.getAvatarUrl());
                    // Each selected user is saved as a recent mention stamped with the current
                    // time.
                    recentAtUserInfo.setLastAtTime(System.currentTimeMillis());
                    recentAtUserInfo.setIsKol(data.getIntExtra("is_kol", 0));
                    recentAtUserInfo.setIsFamous(data.getIntExtra("is_famous", 0));
                    RecentAtUserInfoDao.saveRecentAtUser(recentAtUserInfo);

                    addAtUsers(pojo.getUid(), pojo.getNickName(), pojo.getAvatarUrl());
                }
                // The soft keyboard is toggled only when at least one user was picked and an
                // editor is current.
                if (atUserIds != null && atUserIds.size() > 0 && postAdapter.getCurrentEditText() != null) {
                    SoftInputUtils.toggleSoftInput(context);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the recorder's path, duration, width and height extras, each number defaulting to 0.
     * The size is set on the adapter before the video item is added, then pre-upload is started.
     */
    private void applyRecordedVideo(Intent data) {
        String videoPath = data.getStringExtra("recorder_result_data");
        int videoDuration = data.getIntExtra("recorder_result_length", 0);
        int videoWidth = data.getIntExtra("recorder_result_width", 0);
        int videoHeight = data.getIntExtra("recorder_result_height", 0);

        postAdapter.setImageSize(videoWidth, videoHeight);
        postAdapter.addVideoItem(videoPath, "", videoDuration);
        startAddPostService();
        if (this instanceof AddPostActivity) {
            ((AddPostActivity) this).contentChanged = false;
        }
    }

    protected List<Integer> getSelectedAtUserIds() {
        return postAdapter.getItemIndexes();
    }

    /**
     * Starts the pre-upload service whenever Wi-Fi connects; mobile and disconnect events do
     * nothing.
     */
    private void registerNetworkReceiver() {
        connectivityReceiver = new NetworkChangeReceiver(new NetworkChangeReceiver
                .ListenerAdapter() {
            @Override
            public void onMobileConnected() {
            }

            @Override
            public void onWifiConnected() {
                startAddPostService();
            }

            @Override
            public void onDisconnected() {
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);
    }

    /**
     * Uploads the video file of the block at position with its length and cover image id; results
     * come back to handleMessage as codes 13 and 14. A missing file is only logged and no message
     * is sent.
     */
    private void uploadVideoFile(String videoPath, final int position) {
        try {
            List<PostContent> items = postAdapter.getData();
            PostContent content = items.get(position);
            //选择的原视频路径
            String ext = videoPath.substring(videoPath.lastIndexOf('.'));
            InputStream is = new FileInputStream
                    (videoPath);
            FileUploader.uploadWithId(is, content.getLength(), content.getImageId(), ext, new
                    ResponseCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            handleUploaded((FileInfo) result);
                        }

                        @Override
                        public void onFailure(Exception e) {
                            handleUploadError(e);
                        }

                        public void handleUploaded(FileInfo fileInfo) {
                            Message msg = new Message();
                            msg.what = MSG_VIDEO_UPLOAD_SUCCESS;
                            msg.obj = fileInfo;
                            msg.arg1 = position;
                            handler.sendMessage(msg);
                        }

                        public void handleUploadError(Exception e) {
                            Message msg = new Message();
                            msg.what = MSG_VIDEO_UPLOAD_FAILURE;
                            msg.obj = e;
                            msg.arg1 = position;
                            handler.sendMessage(msg);
                        }
                    });
        } catch (FileNotFoundException e) {
            Logger.error("upload video file error:" + e.getMessage());
        }
    }
}
