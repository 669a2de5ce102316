/*
 * Abstract Android activity that hosts a post editor built on a MarkdownEditView, with an emoji
 * and function-panel keyboard, media and link insertion, @-mention selection, runtime permission
 * prompts and file uploads to the server. Item changes are written as PostContent records through
 * postContentDao and cached in contentMap. Upload callbacks post messages to the inherited
 * handler, and handleMessage writes the returned file ids back into those records. Subclasses
 * supply publishing, finishing, draft saving and discarding. Call order matters: onCreate sets
 * isPostMode, postContentDao must be assigned before initEditView, and initViews must create
 * postContentHelper before any text change reaches the edit view's listener.
 */
package com.nortalix.djcars.ui.page.base;

import android.Manifest;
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
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.nortalix.djcars.ui.dialog.ConfirmDialog;
import com.nortalix.djcars.ui.dialog.InputLinkDialog;
import com.nortalix.djcars.ui.dialog.LoadingDialog;
import com.nortalix.djcars.ui.dialog.MessageDialog;
import com.nortalix.djcars.ui.page.AddPostPage;
import com.nortalix.djcars.ui.page.ImagePickerActivity;
import com.nortalix.djcars.ui.page.PostEditView;
import com.nortalix.djcars.ui.page.layout.PostLayoutHelper;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.popup.SaveDraftPopup;
import com.nortalix.djcars.ui.widget.DataImageView;
import com.nortalix.djcars.ui.widget.MarkdownEditView;
import com.nortalix.djcars.ui.widget.ObservableScrollView;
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
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.nereo.multi_image_selector.bean.MediaItem;

import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.EActivity;

import sj.keyboard.XhsEmoticonsSimpleKeyBoard;
import sj.keyboard.adpater.PageSetAdapter;

@EActivity
public abstract class BasePostEditPage extends ImagePickerActivity implements View.OnClickListener, PostEditView {

    private static final String TAG = BasePostEditPage.class.getName();

    /**
     * Views bound by id through AndroidAnnotations' generated subclass. They are only usable after
     * injection, so the init methods must not run before it.
     */
    @ViewById(R.id.scrollView)
    protected ObservableScrollView scrollView;
    @ViewById(R.id.edit_layout)
    public MarkdownEditView editView;
    @ViewById(R.id.photo)
    protected ImageButton photoButton;
    @ViewById(R.id.emoji)
    protected ImageButton emojiButton;
    @ViewById(R.id.at_list)
    protected ImageButton atListButton;
    @ViewById(R.id.more)
    protected ImageButton moreButton;
    @ViewById(R.id.topic)
    protected ImageButton topicButton;
    /**
     * Unlike the injected views, this layout and titleCountLayout are looked up in initViews with
     * findViewById. They may be null, which is why hideLabelCount and showLabelCount check them.
     */
    protected LinearLayout labelCountLayout;
    protected LinearLayout titleCountLayout;
    @ViewById(R.id.ek_bar)
    protected XhsEmoticonsSimpleKeyBoard emoticonKeyboard;
    @ViewById(R.id.post_bottom_btns)
    protected LinearLayout bottomButtonsLayout;


    /**
     * currentUser is read from MainApp in initViews. groupId, topicId, targetId and postType are
     * passed to the pre-upload service; postType also picks the draft dialog text, the label
     * visibility, the apps panel contents and the draft Post record looked up on leave.
     */
    protected UserInfo currentUser;
    protected int groupId;
    protected long topicId;
    protected long targetId;
    protected int postType;

    /**
     * Cache of edited items, read by the upload and cleanup code. loadContents stores entries
     * under their sort order, while saveContentAt stores them under the item's view id; the upload
     * paths look them up by view id.
     */
    protected TreeMap<Integer, PostContent> contentMap = new TreeMap<>();

    protected PostContentDao postContentDao;
    protected PostLayoutHelper postContentHelper;

    /**
     * Request code for the runtime permission request; onRequestPermissionsResult treats any other
     * code as a denial.
     */
    private static final int PERMISSION_REQUEST_CODE = 110;
    private static final String PACKAGE_PREFIX = "package:";
    private static final String PREFIX_HTTP = "http://";

    /**
     * True when the link dialog was opened from the apps panel to add a link, false when
     * showEditLinkDialog opened it for an existing one. It picks the dialog title and is passed to
     * addLinkItem.
     */
    private boolean isAddingLink;

    /**
     * Both link dialogs are created on first use and reused, so their confirm listeners and hints
     * are set only once.
     */
    private InputLinkDialog linkDialog;
    private InputLinkDialog videoUrlDialog;
    private MessageDialog saveDraftDialog;
    private NetworkChangeReceiver networkReceiver;

    /** 临时起一个组的文件上传个数 */
    protected int uploadingCount = 0;
    /**
     * Incremented on every image or video upload failure message and decremented by uploadAgain
     * before it retries; the failure branches of handleMessage compare it with uploadingCount.
     */
    private int failedCount = 0;

    /**
     * Maximum number of images the gallery may return, recomputed before each open as the free
     * media slots capped at 9. With 4 free slots below AppConstants2.defaultLimit it becomes 4;
     * with 12 free slots it stays 9.
     */
    private int imageSelectLimit = 9;
    private ArrayList<MediaItem> selectedMediaItems = new ArrayList<>();

    private ConfirmDialog deleteDialog;
    private SaveDraftPopup menuPopup;
    private AppsPanelView.OnTapListener tapListener;

    private PermissionChecker permissionChecker;
    private ConfirmDialog permissionDialog;
    /**
     * Starts true. A denied permission result sets it false, and the next onResume then only
     * restores it to true instead of requesting again.
     */
    private boolean permissionGranted = true;
    private boolean isPostMode;

    private final int typeFour = 4;
    private final int typeFive = 5;

    /**
     * Request codes for the @-user list and the topic page; the video recorder uses 104, which
     * onActivityResult checks directly.
     */
    protected final int requestAtList = 101;
    protected final int requestTopic = 102;

    /**
     * The listener stored here receives apps-panel taps of type 5, which this class does not
     * handle itself.
     */
    public void setActivityResultCallback(AppsPanelView.OnTapListener tapListener) {
        this.tapListener = tapListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screens whose first DeviceUtils.getScreenSize() value exceeds 1080 get a 150 dp scroll
        // threshold, all others 100 dp; scrollEditTextIntoView compares against it. The window is
        // also kept on while editing.
        scrollThreshold = DeviceUtils.getScreenSize()[0] > 1080 ? DensityUtils.dpToPx(context,
                150) : DensityUtils.dpToPx(context, 100);
        permissionChecker = new PermissionChecker(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // true only for AddPostPage. initEditView passes it to editView, so onCreate must run
        // first.
        if (this instanceof AddPostPage) {
            isPostMode = true;
        } else {
            isPostMode = false;
        }
    }

    protected void hideLabelCount() {
        if (labelCountLayout != null) {
            labelCountLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Post types 5 and 6 never show the label counter, even when a text field gains focus.
     */
    protected void showLabelCount() {
        if (labelCountLayout != null && postType != 6 && postType != 5) {
            labelCountLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks the server to delete one uploaded file. Type 1 sends the image id, type 2 sends the
     * video id together with its cover image id, and type 6 sends the voice id; any other type
     * sends a request with no ids set. The result is only logged, so a failed delete leaves the
     * editor unaffected.
     */
    protected void deleteUploadedFiles(int type, long fileId, long videoImageId) {
        DeleteFilesRequest deleteFilesRequest = new DeleteFilesRequest();
        if (type == 1) {
            List<Long> imageIds = new ArrayList<>();
            imageIds.add(fileId);
            deleteFilesRequest.getParams().setImageIds(imageIds);
        } else if (type == 2) {
            List<Long> videoIds = new ArrayList<>();
            videoIds.add(fileId);
            List<Long> imageIds = new ArrayList<>();
            imageIds.add(videoImageId);

            deleteFilesRequest.getParams().setVideoIds(videoIds);
            deleteFilesRequest.getParams().setImageIds(imageIds);
        } else if (type == 6) {
            List<Long> voiceIds = new ArrayList<>();
            voiceIds.add(fileId);

            deleteFilesRequest.getParams().setVoiceIds(voiceIds);
        }
        deleteFilesRequest.send(new ApiRequest.SimpleResponseCallback<Object>() {
            @Override
            public void onRequestSuccess(Object o) {
                Logger.info("-----del fileId success");
            }

            @Override
            public void onRequestFailure(Exception e) {
                Logger.info("-----del fileId error");
            }
        });
    }

    /**
     * Batch variant used when the draft is discarded; each list holds ids collected from the
     * stored contents, and the outcome is only logged.
     */
    protected void deleteFiles(List fids, List vids, List vOids) {
        DeleteFilesRequest deleteFilesRequest = new DeleteFilesRequest();
        deleteFilesRequest.getParams().setImageIds(fids);
        deleteFilesRequest.getParams().setVideoIds(vids);
        deleteFilesRequest.getParams().setVoiceIds(vOids);
        deleteFilesRequest.send(new ApiRequest.SimpleResponseCallback<Object>() {
            @Override
            public void onRequestSuccess(Object o) {
                Logger.info("-----del fileIds success");
            }

            @Override
            public void onRequestFailure(Exception e) {
                Logger.info("-----del fileIds error");
            }
        });
    }

    /**
     * Wires the edit view's callbacks and then adds the first text item. It relies on isPostMode
     * from onCreate and on postContentDao already being set, since both are handed to the edit
     * view here.
     */
    protected void initEditView() {
        editView.setIsPost(isPostMode);
        editView.setPostContentDao(postContentDao);
        editView.setOnOperateListener(new MarkdownEditView.OnOperateListener() {
            @Override
            public void onLinkTouch(View view) {
                showEditLinkDialog(view);
            }

            @Override
            public void onDeleteRequest(final View targetView, final int type, String name) {
                deleteDialog = ConfirmDialog.newInstance(context.getString(R.string.post_delete_item_tip, name));
                deleteDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sort orders start at 1, so the view's position in the id list plus one
                        // selects its stored record.
                        int index = getViewIdList().indexOf(targetView.getId());
                        PostContent content = postContentDao.findContentBySortOrder(index + 1);
                        if (content != null && content.getUploadStatus() == 3) {
                            editView.delItem(targetView, type);
                            long fileId = 0L;
                            long videoImageId = 0L;
                            if (type == 1) {
                                fileId = content.getImageId();
                            }
                            if (type == 2) {
                                fileId = content.getVideoId();
                                videoImageId = content.getImageId();
                            }
                            if (type == 6) {
                                fileId = content.getVoiceId();
                            }
                            // A zero id means the item never received a server id for this type,
                            // so no delete request is sent.
                            if (fileId != 0) {
                                deleteUploadedFiles(type, fileId, videoImageId);
                            }
                        } else {
                            editView.delItem(targetView, type);
                        }
                       if(BasePostEditPage.this instanceof AddPostPage){
                           ((AddPostPage) BasePostEditPage.this).onContentChanged();
                       }
                    }
                });
                deleteDialog.showDialog(getSupportFragmentManager());
            }

            @Override
            public void onItemTextChanged(EditText editText, CharSequence s, int start, int before, int count) {
                View currentView = postContentHelper.findParentByTag(editText, getResources().getString(R.string
                        .post_item_tag));
                int currentViewId = currentView.getId();
                int index = getViewIdList().indexOf(currentViewId);
                if (index == 0 && BasePostEditPage.this instanceof AddPostPage) {
                    ((AddPostPage) BasePostEditPage.this).onContentChanged();
                }
                if(BasePostEditPage.this instanceof AddPostPage){
                    ((AddPostPage)BasePostEditPage.this).draftSaved = false;
                }
            }

            @Override
            public void onFocusChanged(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (view.getId() == R.id.post_item_comment || view.getId() == R.id.post_item_link_ev) {
                        bottomButtonsLayout.setVisibility(View.GONE);
                        hideLabelCount();
                        if (BasePostEditPage.this instanceof AddPostPage) {
                            ((AddPostPage) BasePostEditPage.this).refreshBottomBar();
                        }
                    } else {
                        bottomButtonsLayout.setVisibility(View.VISIBLE);
                        showLabelCount();
                        if (BasePostEditPage.this instanceof AddPostPage) {
                            ((AddPostPage) BasePostEditPage.this).refreshBottomBar();
                        }
                        onEditorFocus();
                        if (scrollOnFocus) {
                            scrollToEditor(view);
                        }
                    }
                }
            }
        });
        editView.setCommentOrLinkTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // On touch-down in a comment or link field, the bottom buttons and label count are
                // hidden, the function layout's key is set to Integer.MIN_VALUE, and the keyboard
                // is reset when the soft keyboard is not up. Returning false lets the field still
                // receive the touch.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    bottomButtonsLayout.setVisibility(View.GONE);
                    hideLabelCount();
                    if (BasePostEditPage.this instanceof AddPostPage) {
                        ((AddPostPage) BasePostEditPage.this).refreshBottomBar();
                    }
                    XhsEmoticonsSimpleKeyBoard funcKeyboard = emoticonKeyboard;
                    funcKeyboard.getFuncLayout().setFuncKey(Integer.MIN_VALUE);
                    if (!funcKeyboard.isSoftKeyboardPop()) {
                        funcKeyboard.reset();
                    }
                }
                return false;
            }
        });
        // Tapping the emoji text field restores the bottom buttons and label count that the
        // comment and link fields hide.
        editView.setOnEmojiEditOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (scrollOnFocus) {
                    scrollToEditor(view);
                }
                bottomButtonsLayout.setVisibility(View.VISIBLE);
                showLabelCount();
                if (BasePostEditPage.this instanceof AddPostPage) {
                    ((AddPostPage) BasePostEditPage.this).refreshBottomBar();
                }
            }
        });
        editView.addTextItem();
    }

    /**
     * Measures the first edit view child's top in the window, minus the status bar and 56 dp, and
     * uses it as the reference offset for the delayed scroll. The first child must be an EditText,
     * or the cast fails.
     */
    protected void scrollToEditor(final View view) {
        View first = editView.getChildAt(0); //获得第一个textview
        if (first != null) {
            EditText child = (EditText) first;
            int[] location = new int[2];
            child.getLocationInWindow(location);
            int statusBarOffset = location[1] - StatusBarUtil.getStatusBarHeight() - DensityUtils.dpToPx(context, 56);
            scrollDelayed((EditText) view, scrollView, statusBarOffset);
        }
    }

    /**
     * Waits 500 ms on the inherited handler before measuring and scrolling, so positions are read
     * after that delay rather than at the time of the call.
     */
    protected void scrollDelayed(final EditText editText, final View scrollView, final int statusBarOffset) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollEditTextIntoView(editText, scrollView, statusBarOffset);
            }
        }, 500);
    }

    /**
     * Like scrollDelayed, but the reference offset is measured from retryView when the delayed
     * task runs, not beforehand.
     */
    protected void scrollDelayedToView(final EditText editText, final View scrollView, final View retryView) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                retryView.getLocationInWindow(location);
                int statusBarOffset = location[1] - StatusBarUtil.getStatusBarHeight() - DensityUtils.dpToPx(context,
                        56);

                scrollEditTextIntoView(editText, scrollView, statusBarOffset);
            }
        }, 500);
    }

    /**
     * cursorOffset is the field's window top minus the status bar and 56 dp, and lineAscent is the
     * top of the cursor's line inside the field. For example, with cursorOffset 900, lineAscent
     * 40, statusBarOffset 100 and a threshold of 300, 40+900-100 = 840 exceeds 300, so it scrolls
     * by 40+(900-300) = 640. With cursorOffset 200, lineAscent 20 and the same offset, 120 does
     * not exceed 300, so it scrolls by 200.
     */
    private void scrollEditTextIntoView(EditText editText, View scrollView, int statusBarOffset) {
        int[] location = new int[2];
        editText.getLocationInWindow(location);
        int cursorOffset = location[1] - StatusBarUtil.getStatusBarHeight() - DensityUtils.dpToPx(context, 56);
        int lineAscent = 0;
        int selectionStart = editText.getSelectionStart();
        Layout layout = editText.getLayout();
        // Before the field is laid out, getLayout returns null and lineAscent stays 0, so only the
        // field's own position is used.
        if (layout != null) {
            int selectionLine = layout.getLineForOffset(selectionStart);
            int baseline = layout.getLineBaseline(selectionLine);
            lineAscent = layout.getLineAscent(selectionLine) + baseline;
        }

        int scrollY = cursorOffset;
        if (lineAscent + cursorOffset - statusBarOffset > scrollThreshold) {
            scrollY = lineAscent + (cursorOffset - scrollThreshold);
        }

        // Scrolls of 5 dp or less are skipped to avoid small jitters.
        if (Math.abs(scrollY) > DensityUtils.dpToPx(context, 5)) {
            scrollView.scrollBy(0, scrollY);
        }
    }

    /**
     * Hook called on every touch event on the scroll view; empty here for subclasses to override.
     */
    protected void onEditorBlur() {

    }

    /**
     * Hook called when a non-comment, non-link field gains focus.
     */
    protected void onEditorFocus() {

    }

    /**
     * Records with a null or zero sort order are left out of contentMap, but the edit view still
     * receives the whole list.
     */
    protected void loadContents(List<PostContent> contents, int index, List<AtUserInfo> atUserInfo) {
        for (PostContent content : contents) {
            Integer contentSortOrder = content.getSortOrder();
            if (contentSortOrder == null || contentSortOrder == 0) {
                continue;
            }
            contentMap.put(contentSortOrder, content);
        }

        editView.loadContents(contents, index, atUserInfo);
    }

    /**
     * Creates postContentHelper, which the text-change callback uses, so this must run before the
     * user can type. It also routes typed @ characters to the @-user list.
     */
    protected void initViews() {
        currentUser = MainApp.getInstance().getUserInfo();
        postContentHelper = new PostLayoutHelper(this);

        toolbar.setTitle("");

        editView.setOnInputAtListener(new MarkdownEditView.OnAtInputListener() {
            @Override
            public void onAtInput() {
                PageNavigator.openAtList(BasePostEditPage.this, requestAtList, true);
            }
        });
        labelCountLayout = (LinearLayout) findViewById(R.id.label_count_linear);
        titleCountLayout = (LinearLayout) findViewById(R.id.title_count_linear);
        scrollView.setOnScrollChangedListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScroll(View scrollView, int x, int y, int oldx, int oldy, boolean isTouchEvent) {
                // On every scroll, except while the edit view is loading content, each image item
                // (type 1) and each video item (types 2 and 3) has its DataImageView check its
                // visibility. Each child must carry an Integer in post_content_type_tag, or the
                // unboxing fails.
                if (!editView.isLoadingContent()) {
                    final int editChildCount = editView.getChildCount();
                    for (int index = 0; index < editChildCount; index++) {
                        View child = editView.getChildAt(index);
                        int childType = (Integer) child.getTag(R.id.post_content_type_tag);
                        // 检查图片可见性
                        DataImageView dataImageView = null;

                        if(childType == 1) {
                            View imageView = child.findViewById(R.id.post_item_image_zone);
                            if(imageView instanceof DataImageView) {
                                dataImageView = (DataImageView) imageView;
                            }
                        }
                        if(childType == 2 || childType == 3) {
                            View imageView = child.findViewById(R.id.post_item_video_image);
                            if(imageView instanceof DataImageView) {
                                dataImageView = (DataImageView) imageView;
                            }
                        }
                        if(dataImageView != null) {
                            dataImageView.checkVisibility();
                        }
                    }
                }
            }
        });
    }

    /**
     * The emoji pages report clicks and touches to emojiListener and emojiTouchListener. The apps
     * panel is built for the current postType and added as a function view.
     */
    protected void initKeyboard() {
        PageSetAdapter pageSetAdapter = new PageSetAdapter();
        sj.keyboard.utils.SimpleCommonUtils.addEmojiPageSetEntity(pageSetAdapter, this, emojiListener, emojiTouchListener);
        emoticonKeyboard.setAdapter(pageSetAdapter);

        AppsPanelView appsPanelView = new AppsPanelView(this, postType);
        appsPanelView.setOnTapListener(new AppsPanelView.OnTapListener() {
            @Override
            public void onTap(AppItem app) {
                // Panel item types: 0 records a video, 1 opens the gallery, 2 asks for a video
                // link, 3 adds a link, 4 inserts a separator, and 5 goes to the external tap
                // listener. Types 0 to 2 are refused with a toast once the media count reaches
                // AppConstants2.defaultLimit.
                switch (app.getType()) {
                    case 0:
                        if (editView.getTotalMediaCount() >= AppConstants2.defaultLimit) {
                            showToast(getFormattedString(R.string.post_too_more_item_tip, AppConstants2.defaultLimit));
                            return;
                        }
                        // Result code 104 is handled in onActivityResult by applyRecordResult.
                        PageNavigator.openVideoRecorderForResult(BasePostEditPage.this, 104);
                        break;
                    case 1:
                        if (editView.getTotalMediaCount() >= AppConstants2.defaultLimit) {
                            showToast(getFormattedString(R.string.post_too_more_item_tip, AppConstants2.defaultLimit));
                            return;
                        }
                        if (AppConstants2.defaultLimit - editView.getTotalMediaCount() < 9) {
                            imageSelectLimit = AppConstants2.defaultLimit - editView.getTotalMediaCount();
                        } else {
                            imageSelectLimit = 9;
                        }
                        openGalleryWithMode(true, imageSelectLimit, selectedMediaItems, 1);
                        break;
                    case 2:
                        if (editView.getTotalMediaCount() >= AppConstants2.defaultLimit) {
                            showToast(getFormattedString(R.string.post_too_more_item_tip, AppConstants2.defaultLimit));
                            return;
                        }
                        showVideoLinkDialog();
                        break;
                    case 3:
                        isAddingLink = true;
                        showLinkDialog("", "");
                        break;
                    case 4:
                        editView.addSplitItem();
                        if (BasePostEditPage.this instanceof AddPostPage) {
                            ((AddPostPage) BasePostEditPage.this).
                                    draftSaved = false;
                        }
                        break;
                    case 5:
                        if (tapListener != null) {
                            tapListener.onTap(app);
                        }
                        break;
                    default:
                        break;
                }
            }

        });

        emoticonKeyboard.addFuncView(appsPanelView);
    }

    public long getTargetId() {
        return targetId;
    }

    /**
     * Registers the toolbar buttons and two picker callbacks. Picked images become image items
     * built from file URIs, and picked videos become video items whose duration comes from
     * MediaUtils. Both then try the pre-upload service and mark an AddPostPage draft as changed.
     */
    public void initListeners() {
        photoButton.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        atListButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        topicButton.setOnClickListener(this);
        setPauseCallback(new ImagesCallback() {
            @Override
            public void onImagesSelected(ArrayList<MediaItem> mediaItems) {
                // A null or empty selection adds nothing and starts no upload.
                if (mediaItems == null || mediaItems.isEmpty()) return;
                for (MediaItem mediaItem : mediaItems) {
                    String path = mediaItem.getPath(BasePostEditPage.this.context);
                    File file = new File(path);
                    Uri uri = Uri.fromFile(file);
                    editView.addImageItem(null, uri);
                }
                startUploadService();
                if (BasePostEditPage.this instanceof AddPostPage) {
                    ((AddPostPage) BasePostEditPage.this).draftSaved = false;
                }
                if (BasePostEditPage.this instanceof AddPostPage) {
                    ((AddPostPage) BasePostEditPage.this).onContentChanged();
                }
            }
        });

        removeOauth(new ImageCallback() {
            @Override
            public void onImagesPicked(ArrayList<MediaItem> mediaItems) {
                for (MediaItem mediaItem : mediaItems) {
                    mediaItem.getPath(BasePostEditPage.this.context);
                    editView.addVideoItem(mediaItem.getPath(), "", (int) me.nereo.multi_image_selector.utils.MediaUtils.getDuration(BasePostEditPage
                            .this, mediaItem.getPath()));
                }
                startUploadService();
                if (BasePostEditPage.this instanceof AddPostPage) {
                    ((AddPostPage) BasePostEditPage.this).draftSaved = false;
                }
                if (BasePostEditPage.this instanceof AddPostPage) {
                    ((AddPostPage) BasePostEditPage.this).onContentChanged();
                }
            }
        });

        // Touch-down on the scroll area closes the keyboard panel and restores both button icons.
        // Every touch event calls onEditorBlur, and returning false keeps normal scrolling.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        emoticonKeyboard.reset();
                        emojiButton.setImageResource(R.drawable.ic_post_faces);
                        moreButton.setImageResource(R.drawable.ic_post_more);
                        break;
                }
                onEditorBlur();
                return false;
            }
        });
    }

    /**
     * The pre-upload service starts only on Wi-Fi and when AppConstants2.featureEnabled is true;
     * otherwise items wait until registerNetworkReceiver's Wi-Fi callback or another call here.
     */
    protected void startUploadService() {
        if (DeviceUtils.isWifiConnected() && AppConstants2.featureEnabled) {
            AddPostService.startPreUploadComment(context, groupId, topicId, targetId, 0, postType);
        }
    }

    /**
     * Called from onStop so the focused item's content is written before the activity stops.
     */
    protected void releaseEditor() {
        editView.saveFocused();
    }

    protected void showMenu() {
        initMenu();
        menuPopup.showAtBottom(getWindow().getDecorView());
    }

    /**
     * Builds the popup once. Leaving discards the draft; saving and leaving stores it.
     */
    private void initMenu() {
        if (menuPopup == null) {
            menuPopup = new SaveDraftPopup(this);
            menuPopup.setLeaveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Collects server ids of everything uploaded for this draft: the Post's cover
                    // image, image ids from type 1, video and cover image ids from type 2, and
                    // voice ids from type 6. Ids of zero or less were never uploaded and are
                    // skipped.
                    List fids = new ArrayList();
                    List vids = new ArrayList();
                    List vOids = new ArrayList();
                    Post post = PostDao.findByType(postType);
                    if (post != null && post.getCoverImageId() > 0) {
                        fids.add(post.getCoverImageId());
                    }
                    List<PostContent> contents = postContentDao.findContents();
                    for (PostContent content : contents) {
                        int type = content.getContentType();
                        if (type == 6) {
                            if (content.getVoiceId() > 0) {
                                vOids.add(content.getVoiceId());
                            }
                        }
                        if (type == 1) {
                            if (content.getImageId() > 0) {
                                fids.add(content.getImageId());
                            }
                        }
                        if (type == 2) {
                            if (content.getVideoId() > 0) {
                                vids.add(content.getVideoId());
                            }
                            if (content.getImageId() > 0) {
                                fids.add(content.getImageId());
                            }
                        }
                    }
                    deleteFiles(fids, vids,vOids);

                    // discardDraft runs only when all stored contents were deleted. The cached
                    // cover files are removed and the page closes either way.
                    if (postContentDao.deleteAllContents()) {
                        discardDraft();
                    }

                    deleteCachedImages();
                    editView.setCancelSaveDraft(true);
                    finishEditing(false);
                }
            });
            menuPopup.setSaveAndLeaveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editView.saveFocused();
                    saveDraft();
                    // A value of 1 skips the dialog. The dialog's confirm button stores 1 through
                    // isShowSaveDraftTip.
                    int saveDraftTipFlag = (int) MainApp.getInstance().getDataManager().getIsShowSaveDraftTip().get();
                    if (saveDraftTipFlag != 1) {
                        BasePostEditPage.this.showSaveDraftDialog();
                    } else {
                        finishEditing(true);
                    }
                }
            });
        }
    }

    void showSaveDraftDialog() {
        String message;
        // Post type 1 uses the post text and 5 the activity text; every other type uses the vote
        // text.
        if (postType == 1) {
            message = getResString(R.string.post_save_draft_alert);
        } else if (postType == 5) {
            message = getResString(R.string.activity_save_draft_alert);
        } else if (postType == 5) {
            message = getResString(R.string.activity_save_draft_alert);
        } else {
            message = getResString(R.string.vote_save_draft_alert);
        }
        // Confirming stores 1 in the settings, so later save-and-leave actions close the page at
        // once without this dialog.
        saveDraftDialog = MessageDialog.newInstance(message);
        saveDraftDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AppSettings.AppSettingsKeys) MainApp.getInstance().getDataManager().snapshot().getIsShowSaveDraftTip().put(1)).apply();
                finishEditing(true);
            }
        });
        saveDraftDialog.showDialog(getSupportFragmentManager());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back first closes an open function panel and restores the icons. Otherwise the page
        // closes without saving only when hasUnsavedContent returns false; when it returns true
        // nothing more happens here. Back is always consumed, and other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (emoticonKeyboard.getFuncLayout().isShown()) {
                emoticonKeyboard.reset();
                emojiButton.setImageResource(R.drawable.ic_post_faces);
                moreButton.setImageResource(R.drawable.ic_post_more);
            } else {
                boolean isEmpty = hasUnsavedContent();
                if (!isEmpty) {
                    finishEditing(false);
                }
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Called once for each @-user returned by the user list, after that user is inserted and
     * stored as a recent contact.
     */
    protected abstract void onPublish(long uid, String nickName, String avatarUrl);

    /**
     * Called with true after a draft is saved and with false when leaving, discarding, declining
     * permissions or pressing back with nothing to keep.
     */
    protected abstract void finishEditing(boolean saveDraft);

    /**
     * True when the editor holds something worth keeping (then it is saved).
     */
    public abstract boolean hasUnsavedContent();

    /** Drops the stored draft of this post type. */
    public abstract void discardDraft();

    /** Stores the draft's title. */
    public abstract void saveDraft();

    @Override
    protected void onResume() {
        super.onResume();

        // Requests the storage, camera and audio permissions on each resume while any is denied.
        // The resume right after a denial only resets permissionGranted, so the request is not
        // repeated straight away. Any exception is logged.
        try {
            if (permissionGranted) {
                String[] permissions = getRequiredPermissions();

                if (permissionChecker.hasDeniedPermission(permissions)) {
                    ActivityCompat.requestPermissions(this, getRequiredPermissions(), PERMISSION_REQUEST_CODE);
                }
            } else {
                permissionGranted = true;
            }
        } catch (Exception e) {
            Logger.error("request permission error:" + e.getMessage());
        }
    }

    private String[] getRequiredPermissions() {
        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
        };
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, @NonNull
    int[] grantResults) {
        // An empty grantResults array counts as granted, because allPermissionsGranted only looks
        // for explicit denials.
        if (requestCode == PERMISSION_REQUEST_CODE && allPermissionsGranted(grantResults)) {
            permissionGranted = true;
        } else {
            permissionGranted = false;
            showPermissionDialog();
        }
    }

    /**
     * The dialog is built once and shown after a 500 ms delay. Confirming opens this app's system
     * settings page; cancelling closes the editor without saving.
     */
    private void showPermissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = ConfirmDialog.newInstance(getString(R.string.state_add_post_permission_tip),
                    getString(R.string.control_go_setting),
                    getString(R.string.control_close_page));
            permissionDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAppSettings();
                }
            });
            permissionDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishEditing(false);
                }
            });
        }

        ThreadUtil.runDelayed(500, new Runnable() {
            @Override
            public void run() {
                permissionDialog.showDialog(getSupportFragmentManager());
            }
        });
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The settings screen is addressed by a package: URI built from this app's package name.
        intent.setData(Uri.parse(PACKAGE_PREFIX + getPackageName()));
        startActivity(intent);
    }

    private boolean allPermissionsGranted(@NonNull
    int[] grantResults) {
        boolean isGranted = true;
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                isGranted = false;
                break;
            }
        }
        return isGranted;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Saving the focused item comes before super.onStop so the editor's text is written while
        // the views still exist.
        releaseEditor();
        super.onStop();
    }

    private void showVideoLinkDialog() {
        try {
            if (videoUrlDialog == null) {
                videoUrlDialog = InputLinkDialog.createWithHints("视频链接", "", "", "http://", "视频描述（选填）");
                videoUrlDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String urlText = videoUrlDialog.getLinkText();
                        if (!urlText.startsWith(PREFIX_HTTP) && !urlText.startsWith("www.") && !urlText.startsWith
                                ("https://")) {
                            showToast("请输入正确链接");
                        } else {
                            if (urlText.startsWith("www.")) {
                                urlText = PREFIX_HTTP + urlText;
                            }
                            String descText = videoUrlDialog.getDescText();
                            editView.addVideoLinkItem(urlText, descText, 0);
                            if (BasePostEditPage.this instanceof AddPostPage) {
                                ((AddPostPage) BasePostEditPage.this).draftSaved = false;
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
     * The title is reapplied on every call because the dialog instance is reused. The confirm
     * listener reads isAddingLink when tapped, so it adds or edits according to how the dialog was
     * last opened.
     */
    private void showLinkDialog(String link, String desc) {
        try {
            String title;
            if (isAddingLink) {
                title = "添加链接";
            } else {
                title = "编辑链接";
            }
            if (linkDialog == null) {
                linkDialog = InputLinkDialog.createWithHints(title, "", "", "http://", "链接名称（选填）");
                linkDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String urlText = linkDialog.getLinkText();
                        if (!urlText.startsWith(PREFIX_HTTP) && !urlText.startsWith("www.") && !urlText.startsWith
                                ("https://")) {
                            showToast("请输入正确链接");
                        } else {
                            if (urlText.startsWith("www.")) {
                                urlText = PREFIX_HTTP + urlText;
                            }
                            String descText = linkDialog.getDescText();
                            editView.addLinkItem(urlText, descText, isAddingLink);
                            if (BasePostEditPage.this instanceof AddPostPage) {
                                ((AddPostPage) BasePostEditPage.this).draftSaved = false;
                            }
                        }
                    }
                });
                linkDialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hides the soft keyboard 100 ms after cancelling, once the dialog has
                        // closed.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SoftInputUtils.hideSoftInputIfActive(BasePostEditPage.this);
                            }
                        }, 100);
                    }
                });
            }
            linkDialog.setTitle(title).setLinkText(link).setDescText(desc).showDialog(getSupportFragmentManager());
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    /**
     * The link URL comes from the view's tag and the description from its text. The description is
     * cleared when the desc-null tag is true or when the text just repeats the URL, so the dialog
     * then shows an empty name field.
     */
    public void showEditLinkDialog(View view) {
        Object linkObject = view.getTag();
        String link;
        if (linkObject == null) {
            link = "";
        } else {
            link = linkObject.toString();
        }
        String desc = ((EditText) view).getText().toString();
        Object tagObj = view.getTag(R.id.post_item_link_desc_null_tag);
        boolean isDescNull = tagObj == null ? false : ((Boolean) view.getTag(R.id.post_item_link_desc_null_tag)).booleanValue();
        if (isDescNull || link.equals(desc)) {
            desc = "";
        }
        isAddingLink = false;
        showLinkDialog(link, desc);

    }

    /**
     * Message codes for video upload results; image and cover uploads report with 4 (success) and
     * 5 (failure).
     */
    private final int videoUploadedMsg = 13;
    private final int videoFailedMsg = 14;
    protected boolean scrollOnFocus = false;

    int scrollThreshold = 0;
    protected boolean allowInput = true;
    /**
     * Read only when the loading dialog is first created, so setTipResId has no effect once
     * showTipDialog has run.
     */
    private int tipResId = R.string.post_is_publishing;

    public void setTipResId(int resId) {
        tipResId = resId;
    }

    /**
     * The inherited loadingDialog is created with the current tip text and reused afterwards. It
     * is not shown while the activity is finishing.
     */
    public void showTipDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(true, this, getResString(tipResId));
        }
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    private boolean isValidUrl(String url) {
        boolean urlValid = false;
        Pattern pattern = Pattern.compile("(http://|ftp://|https://|www){0,1}[^一-龥\\s]*?\\.(com|net|cn|me|tw|fr)[^一-龥\\s]*");
        Matcher matcher = pattern.matcher(url);
        urlValid = matcher.matches();
        if (!urlValid) {
            showToastById(R.string.post_wrong_url_prompt);
        }
        return urlValid;
    }

    /**
     * Text not starting with http is treated as a local file and opened in the default video
     * player; http and https URLs open in the in-app web page. Empty text does nothing.
     */
    public void playVideo(View view) {
        TextView videoUrlView = (TextView) view.findViewById(R.id.post_video_url_view);
        String url = (String) videoUrlView.getText();
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http")) {
                PageNavigator.openVideoPlayDefault(this, url);
            } else {
                PageNavigator.openWebApp(this, "视频", url);
            }
        }
    }

    protected int getVideoCount() {
        return editView.getVideoCount();
    }

    protected int getImageCount() {
        return editView.getImageCount();
    }

    /**
     * With a null content, the record is taken from contentMap by view id. An image item uploads
     * its picture if it has no image id yet. A video item first uploads its cover with extra 1,
     * which makes handleMessage chain the video upload; if the cover is already uploaded but the
     * video is not, only the video is sent. Other types upload nothing.
     */
    private void uploadContent(int viewId, PostContent content) throws Exception {
        if (content == null) {
            content = contentMap.get(viewId);
        }
        int type = content.getContentType();
        String path = content.getImagePath();
        if (type == 1) {
            if (content.getImageId() <= 0) {
                uploadFile(viewId, loadBitmapFromPath(path, 0), path, 1, 0, 0, 0);
            }
        } else if (type == 2) {
            if (content.getImageId() <= 0) {
                uploadFile(viewId, loadBitmapFromPath(path, 0), path, 1, 0, 0, 1);
            } else if (content.getVideoId() <= 0) {
                // 上传视频
                uploadVideo(content.getLink(), viewId);
            }
        }
    }

    /**
     * index is the item's sort order, used to load or create its stored record. The fields read
     * depend on the type tag: 0 text, 1 image path from a Uri tag plus remark, 2 cover path,
     * remark, link and length tag, 3 link and remark. Any exception is logged, and the record is
     * then not saved.
     */
    protected void saveContentAt(int viewId, int index) {
        try {
            View parentView = findViewById(viewId);
            if (parentView.getTag(R.id.post_content_type_tag) != null) {
                int type = (int) parentView.getTag(R.id.post_content_type_tag);
                PostContent content = postContentDao.findContentBySortOrder(index);
                if (content == null) {
                    content = new PostContent();
                    content.setSortOrder(index);
                    content.setContentType(type);
                }
                contentMap.put(viewId, content);
                if (type == 0) { // 文本
                    EditText textView = (EditText) parentView;
                    String content_data = textView.getText().toString();
                    content.setContent(content_data);
                } else if (type == 1) { // 图片
                    // 获取图片
                    View image_view = parentView.findViewById(R.id.post_image_edit);
                    String imagePath = ((Uri) image_view.getTag()).getPath();
                    content.setImagePath(imagePath);
                    EditText comment = (EditText) parentView.findViewById(R.id.post_item_comment);
                    content.setRemark(comment.getText().toString());
                    // An image or video that already has a server id is counted as finished, so
                    // the pending upload count drops.
                    if (content.getImageId() > 0) {
                        uploadingCount--;
                    }
                } else if (type == 2) { // 视频
                    // 获取图片
                    ImageView image_view = (ImageView) parentView.findViewById(R.id.post_item_video_image);
                    String imagePath = (String) image_view.getTag();
                    content.setImagePath(imagePath);
                    EditText comment = (EditText) parentView.findViewById(R.id.post_item_comment);
                    content.setRemark(comment.getText().toString());
                    content.setLink(((TextView) parentView.findViewById(R.id.post_video_url_view)).getText()
                            .toString());
                    content.setLength(((int) parentView.findViewById(R.id.post_video_url_view).getTag()));

                    if (content.getVideoId() > 0) {
                        uploadingCount--;
                    }
                } else if (type == 3) { // 视频链接
                    content.setLink(((TextView) parentView.findViewById(R.id.post_video_url_view)).getText()
                            .toString());
                    EditText comment = (EditText) parentView.findViewById(R.id.post_item_comment);
                    content.setRemark(comment.getText().toString());
                }
                content.save();
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    // 删除缓存图片
    protected void deleteCachedImages() {
        // Runs later on the handler's thread and deletes only the cover image files of video items
        // (type 2). A failing entry is logged and the loop moves on to the next.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (contentMap != null && contentMap.size() > 0) {
                    for (Integer integer : contentMap.keySet()) {
                        PostContent content;
                        try {
                            content = contentMap.get(integer);
                            if (content != null) {
                                int contentType = content.getContentType();
                                if (contentType == 2) {
                                    FileUtils.deleteFile(content.getImagePath());
                                }
                            }
                        } catch (Exception e) {
                            Logger.error(e.getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * @param viewId           对应的view id
     * @param file             要上传的图片bitmap
     * @param path             要上传的本地路径
     * @param type             1 图片 2 视频
     * @param extra            为1时图片上传成功后继续上传视频
     */
    private void uploadFile(final int viewId, Bitmap file, final String path, final int type, final int subType,
            final long videoOpenAddress, final int extra) {
        // Only an image type with a bitmap, or a video type with a positive videoOpenAddress, gets
        // a stream; anything else dismisses the loading dialog and returns without uploading.
        InputStream inputStream;
        if (type == 1 && file != null) {
            inputStream = ImageUtils.bitmapToJpegStream(file);
        } else if (type == 2 && videoOpenAddress > 0) {
            inputStream = IoUtils.openInputStream(new File(path));
        } else {
            dismissLoading();
            return;
        }
        // The extension is taken from the last dot onward, including the dot, so a file.jpg path
        // yields .jpg. A path with no dot makes substring throw.
        String typeStr = path.substring(path.lastIndexOf('.'));

        showUploadFinishWithVisibility(viewId, R.string.file_uploading_tip, false, View.VISIBLE);
        // Results return on the uploader's callback and are passed through the handler as message
        // 4 (view id in arg1, extra in arg2) or 5 (exception in obj), so all state updates happen
        // in handleMessage.
        FileUploader.uploadTyped(inputStream, type, subType, videoOpenAddress, typeStr, new ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                onUploadSuccess((FileInfo) object);
            }

            public void onUploadSuccess(FileInfo fileInfo) {
                Message message = Message.obtain();
                message.obj = fileInfo;
                message.what = 4;
                message.arg1 = viewId;
                message.arg2 = extra;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(Exception e) {
                Message message = Message.obtain();
                message.what = 5;
                message.obj = e;
                message.arg1 = viewId;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Re-uploads the item that holds the tapped view, using its root view's id as the contentMap
     * key. failedCount is lowered before the retry; without a network only a toast is shown, and
     * any exception is logged with a toast.
     */
    public void uploadAgain(View view) {
        try {
            if (!DeviceUtils.isNetworkAvailable()) {
                ToastUtils.showToast(this, getString(R.string.state_network_unavailable));
            } else {
                showLoading(false);
                int index = postContentHelper.findParentByTag(view, getResString(R.string.post_item_tag)).getId();
                PostContent content = contentMap.get(index);
                failedCount--;
                uploadContent(index, content);
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
            showToast("图片上传异常，请稍后再试");
        }
    }

    private void showUploadFinish(int viewId, int resId, boolean showTip) {
        View view = findViewById(viewId);
        TextView textView = (TextView) view.findViewById(R.id.post_item_file_upload_tip_v);
        textView.setText(resId);
        textView.setClickable(false);
    }

    /**
     * Same as showUploadFinish but also sets the tip's visibility; uploadFile uses it to show the
     * uploading state.
     */
    private void showUploadFinishWithVisibility(int viewId, int resId, boolean showTip, int visibility) {
        View view = findViewById(viewId);
        TextView textView = (TextView) view.findViewById(R.id.post_item_file_upload_tip_v);
        textView.setText(resId);
        textView.setClickable(false);
        textView.setVisibility(visibility);
    }

    /**
     * Handles upload results by view id. Message 4 with arg2 1 stores the cover id and starts the
     * video upload without lowering uploadingCount; other 4s store the video id for type 2 items
     * or the image id otherwise, then lower the count. Messages 13 and 14 do the same for video
     * uploads. Every message is also passed to the superclass, whose result is returned.
     */
    @Override
    public boolean handleMessage(Message message) {
        boolean isUpdate;
        switch (message.what) {
            case 4: {
                int index = message.arg1;
                FileInfo fileInfo = (FileInfo) message.obj;
                PostContent content = contentMap.get(index);
                if (message.arg2 == 1) {
                    content.setImageId(fileInfo.fileId);
                    // A record that already has a database id is updated; one without is inserted.
                    isUpdate = content.getId() != null;
                    postContentDao.saveContent(content, isUpdate);
                    uploadVideo(content.getLink(), index);
                } else {
                    if (content.getContentType() == 2) {
                        content.setVideoId(fileInfo.fileId);
                        showUploadFinish(index, R.string.file_upload_finish_tip, false);
                    } else {
                        content.setImageId(fileInfo.fileId);
                    }
                    isUpdate = content.getId() != null;
                    postContentDao.saveContent(content, isUpdate);
                    uploadingCount--;
                }
                dismissLoading();
                break;
            }
            // Failures are counted, the item shows the failure tip and the server error is shown.
            // The loading dialog is dismissed unconditionally.
            case 5: {
                dismissLoading();
                failedCount++;
                if (uploadingCount <= failedCount) {  // 如果全部上传完成
                    dismissLoading();
                }
                showUploadFinish(message.arg1, R.string.file_upload_failure_tip, true);
                Exception e = (Exception) message.obj;
                showServerError(e);
                break;
            }
            case videoUploadedMsg: {
                dismissLoading();
                int index = message.arg1;
                FileInfo fileInfo = (FileInfo) message.obj;
                PostContent content = contentMap.get(index);
                if (content.getContentType() == 2) {
                    content.setVideoId(fileInfo.fileId);
                }
                isUpdate = content.getId() != null;
                postContentDao.saveContent(content, isUpdate);
                showUploadFinish(index, R.string.file_upload_finish_tip, false);
                uploadingCount--;
                break;
            }
            case videoFailedMsg: {
                dismissLoading();
                failedCount++;
                if (uploadingCount <= failedCount) {  // 如果全部上传完成
                    dismissLoading();
                }
                showUploadFinish(message.arg1, R.string.file_upload_failure_tip, true);
                Exception e = (Exception) message.obj;
                showServerError(e);
                break;
            }
            default:
                break;
        }
        return super.handleMessage(message);
    }

    protected List<Integer> getViewIdList() {
        return editView.getViewIdList();
    }

    /**
     * The topic and photo buttons refuse once the media count reaches AppConstants2.defaultLimit.
     * The photo button limits the gallery to the free slots capped at 9 and turns cropping off.
     * The emoji and more buttons toggle their panels and focus the emoji field when the soft
     * keyboard is not up.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topic: {
                if (editView.getTotalMediaCount() >= AppConstants2.defaultLimit) {
                    showToast(getFormattedString(R.string.post_too_more_item_tip, AppConstants2.defaultLimit));
                    return;
                }

                openMultiGallery(true);
                break;
            }
            case R.id.at_list: {
                PageNavigator.openAtList(this, requestAtList, false);
                break;
            }
            case R.id.photo: {
                if (editView.getTotalMediaCount() >= AppConstants2.defaultLimit) {
                    showToast(getFormattedString(R.string.post_too_more_item_tip, AppConstants2.defaultLimit));
                    return;
                }
                if (AppConstants2.defaultLimit - editView.getTotalMediaCount() < 9) {
                    imageSelectLimit = AppConstants2.defaultLimit - editView.getTotalMediaCount();
                } else {
                    imageSelectLimit = 9;
                }
                setNeedCrop(false);
                openGalleryWithCount(true, imageSelectLimit, selectedMediaItems);
                break;
            }
            case R.id.emoji: {
                EditText editText = editView.getEmojiEdit();
                emoticonKeyboard.toggleEmoticonView(editText);
                if (!emoticonKeyboard.isSoftKeyboardPop()) {
                    editText.requestFocus();
                }
                break;
            }
            case R.id.more: {
                EditText editText = editView.getEmojiEdit();
                emoticonKeyboard.toggleFuncView(XhsEmoticonsSimpleKeyBoard.FUNC_TYPE_APPPS, editText);
                if (!emoticonKeyboard.isSoftKeyboardPop()) {
                    editText.requestFocus();
                }
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data are ignored entirely, including the superclass handling. Every
        // other result is also passed to the superclass after the cases here.
        if (data != null) {
            if (requestCode == 104) { // 视频回调
                if (resultCode == RESULT_OK) { // 视频录制完
                    applyRecordResult(data);
                } else if (resultCode == RESULT_CANCELED) { // 视频录制取消

                } else if (resultCode == 9) { // 发生异常
                    showToast(getResString(R.string.error_record_video));
                }
            } else if (requestCode == requestAtList && resultCode == RESULT_OK) {
                List<AtUserInfoPojo> atUserInfoPojoList = data.getParcelableArrayListExtra("selected_at_users");
                boolean isInput = data.getBooleanExtra("is_input", false);
                if (atUserInfoPojoList == null) {
                    return;
                }
                // Each returned user is inserted, saved as a recent @-contact with the current
                // time, and passed to onPublish. Only the first user is inserted with the is_input
                // flag. The is_kol and is_famous extras are read from the result intent, so every
                // user in one result gets the same values.
                for (AtUserInfoPojo atUserInfoPojo : atUserInfoPojoList) {
                    editView.insertAtUser(atUserInfoPojo.getNickName(), isInput && atUserInfoPojo == atUserInfoPojoList.get(0));
                    //保存最近@的好友信息
                    RecentAtUserInfo recentAtUserInfo = new RecentAtUserInfo();
                    recentAtUserInfo.setUid(atUserInfoPojo.getUid());
                    recentAtUserInfo.setNickName(atUserInfoPojo.getNickName());
                    recentAtUserInfo.setAvatarUrl(atUserInfoPojo.getAvatarUrl());
                    recentAtUserInfo.setLastAtTime(System.currentTimeMillis());
                    recentAtUserInfo.setIsKol(data.getIntExtra("is_kol", 0));
                    recentAtUserInfo.setIsFamous(data.getIntExtra("is_famous", 0));
                    RecentAtUserInfoDao.saveRecentAtUser(recentAtUserInfo);
                    onPublish(atUserInfoPojo.getUid(), atUserInfoPojo.getNickName(), atUserInfoPojo.getAvatarUrl());
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void applyRecordResult(Intent data) {
        String path = data.getStringExtra("recorder_result_data");
        int length = data.getIntExtra("recorder_result_length", 0);
        int width = data.getIntExtra("recorder_result_width", 0);
        int height = data.getIntExtra("recorder_result_height", 0);
        // The video size is set before the item is added, so the new item is created with the
        // recorded dimensions.
        editView.setVideoSize(width, height);
        editView.addVideoItem(path, "", length);
        startUploadService();
        if (BasePostEditPage.this instanceof AddPostPage) {
            ((AddPostPage) BasePostEditPage.this).draftSaved = false;
        }
    }

    /**
     * On a connectivity change to Wi-Fi, pending items are handed to the pre-upload service.
     * Disconnects and mobile connections are ignored.
     */
    private void registerNetworkReceiver() {
        networkReceiver = new NetworkChangeReceiver(new NetworkChangeReceiver.ListenerAdapter() {
            @Override
            public void onDisconnected() {
            }

            @Override
            public void onWifiConnected() {
                startUploadService();
            }

            @Override
            public void onMobileConnected() {
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    /**
     * path is the item's stored link, read as a local file. A missing file is logged and reported
     * as message 14, like any other failure.
     */
    private void uploadVideo(String path, final int viewId) {
        try {
            // The item's stored length and cover image id go with the video, and the extension is
            // taken from the last dot as in uploadFile. Results arrive on the handler as messages
            // 13 and 14.
            PostContent content = contentMap.get(viewId);
            String typeStr = path.substring(path.lastIndexOf('.'));
            FileUploader.uploadVideo(new FileInputStream(path), content.getLength(), content.getImageId(), typeStr,
                    new ResponseCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            onUploadSuccess((FileInfo) object);
                        }

                        public void onUploadSuccess(FileInfo fileInfo) {
                            Message message = new Message();
                            message.what = videoUploadedMsg;
                            message.obj = fileInfo;
                            message.arg1 = viewId;
                            handler.sendMessage(message);
                        }

                        @Override
                        public void onFailure(Exception e) {
                            Message message = new Message();
                            message.what = videoFailedMsg;
                            message.obj = e;
                            message.arg1 = viewId;
                            handler.sendMessage(message);
                        }
                    });
        } catch (FileNotFoundException e) {
            Logger.error("upload video file error:" + e.getMessage());
            Message message = new Message();
            message.what = videoFailedMsg;
            message.obj = e;
            message.arg1 = viewId;
            handler.sendMessage(message);
        }
    }

    /**
     * Emoji clicks always go to the emoji field and focus it first. The delete key removes text
     * through delClick. Text emoticons insert their emoji or content string at the cursor, or at
     * the end when there is no selection, which getSelectionStart reports as -1. Null or empty
     * content inserts nothing.
     */
    sj.keyboard.interfaces.EmoticonClickListener emojiListener = new sj.keyboard.interfaces.EmoticonClickListener() {
        @Override
        public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {

            EditText editText = editView.getEmojiEdit();
            if (!editText.isFocused()) {
                editText.requestFocus();
            }
            if (isDelBtn) {
                sj.keyboard.utils.SimpleCommonUtils.delClick(editText);
            } else {
                if (o == null) {
                    return;
                }

                if (actionType == sj.keyboard.Constants.EMOTICON_CLICK_TEXT) {
                    String content = null;
                    if (o instanceof com.sj.emoji.EmojiBean) {
                        content = ((com.sj.emoji.EmojiBean) o).emoji;
                    } else if (o instanceof sj.keyboard.data.EmoticonEntity) {
                        content = ((sj.keyboard.data.EmoticonEntity) o).getContent();
                    }

                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    int index = editText.getSelectionStart();
                    Editable editable = editText.getText();

                    if (index == -1) {
                        index = editable.toString().length();
                    }
                    editable.insert(index, content);
                }
            }
        }
    };


    /**
     * Implements press-and-hold delete. Touch-down schedules repeatRunnable after 500 ms; up or
     * cancel marks the key released, resets the repeat count and removes any pending run.
     */
    sj.keyboard.interfaces.EmoticonTouchListener emojiTouchListener = new sj.keyboard.interfaces.EmoticonTouchListener() {
        @Override
        public void onEmoticonTouch(MotionEvent event, Object o, int actionType, boolean isDelBtn) {
            if (isDelBtn) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        released = false;
                        touchHandler.postDelayed(repeatRunnable, 500);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        released = true;
                        repeatCount = 0;
                        touchHandler.removeCallbacks(repeatRunnable);
                        break;
                }
            } else {
                if (o == null) {
                    return;
                }
                if (actionType == sj.keyboard.Constants.EMOTICON_CLICK_TEXT) {
                }
            }
        }

        // Touch state shared between the listener and repeatRunnable, which both run on the thread
        // that created touchHandler.
        private boolean released;
        private Handler touchHandler = new Handler();
        private int repeatCount;

        // While the key is held, each run deletes once and reschedules itself. The first seven
        // deletes are followed by 130 ms pauses; from the eighth, repeatCount is 8 or more and the
        // pause drops to 50 ms.
        private Runnable repeatRunnable = new Runnable() {
            @Override
            public void run() {
                if (!released) {
                    EditText editText = editView.getEmojiEdit();
                    if (!editText.isFocused()) {
                        editText.requestFocus();
                    }
                    sj.keyboard.utils.SimpleCommonUtils.delClick(editText);

                    repeatCount++;//每次累加
                    long delay = (repeatCount >= 8) ? 50 : 130;
                    touchHandler.postDelayed(repeatRunnable, delay);
                }
            }
        };
    };
}
