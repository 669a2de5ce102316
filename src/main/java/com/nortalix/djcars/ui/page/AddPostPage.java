/*
 * Edits one post draft, of the type given by the "postType" intent extra: its title, a 16:9
 * cropped cover image, a topic, labels and the body handled by the base editor. As the user edits,
 * the draft is written per post type through PostDao, PostContentDao and AtUserInfoDao.
 * registerNetworkReceiver reloads that stored draft, on first creation or when state is restored.
 * Publishing checks the input with isValidForPublish, then publishPost gathers tags, the cover,
 * body blocks, mentioned users and circles and hands them to AddPostService.startPost before
 * closing the page. A preview that returns RESULT_OK publishes the same way through
 * onActivityResult. Typing '#' opens the topic search (request 102), and applyTopicResult removes
 * that '#' once a topic comes back.
 */
package com.nortalix.djcars.ui.page;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.event.PostPublishEvent;
import com.nortalix.djcars.settings.AppSettings;
import com.nortalix.djcars.db.dao.AtUserInfoDao;
import com.nortalix.djcars.db.dao.PostContentDao;
import com.nortalix.djcars.db.dao.PostDao;
import com.nortalix.djcars.db.model.AtUserInfo;
import com.nortalix.djcars.db.model.Post;
import com.nortalix.djcars.remote.pojo.SimpleCircleInfoPojo;
import com.nortalix.djcars.remote.pojo.TagPojo;
import com.nortalix.djcars.service.AddPostService;
import com.nortalix.djcars.ui.dialog.ConfirmDialog;
import com.nortalix.djcars.ui.page.base.BasePostEditPage;
import com.nortalix.djcars.ui.page.layout.PostLayoutHelper;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.widget.MarkdownEditView;
import com.nortalix.djcars.util.AppInfo;
import com.nortalix.djcars.util.ClickGuard;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.FileUtils;
import com.nortalix.djcars.util.ImageLoadUtils;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.SoftInputUtils;
import com.nortalix.djcars.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sj.keyboard.XhsEmoticonsSimpleKeyBoard;
import sj.keyboard.widget.FuncLayout;
import sj.keyboard.widget.SoftKeyboardSizeWatchLayout;

@org.androidannotations.annotations.EActivity
public class AddPostPage extends BasePostEditPage {
    public final static int TOPIC_INPUT_DEFAULT = 200;

    protected static final String TAG = AddPostPage.class.getName();

    /**
     * Values of topicInsertMode, which tells applyTopicResult whether the '#' that opened the
     * topic search was typed in the title or in the editor; the field starts at 0, matching
     * neither.
     */
    public final static int TOPIC_INPUT_TITLE = 201;
    public final static int TOPIC_INPUT_EDITOR = 202;
    /**
     * Trimmed titles longer than this fail isValidForPublish, and the title watcher shows the
     * overflow as a negative count: a 35-character title shows "-3".
     */
    private static final int MAX_TITLE_LENGTH = 32;

    /**
     * Request code for the preview page; a RESULT_OK for it leads straight to publishPost.
     */
    private static final int REQUEST_PREVIEW = 1000;

    @org.androidannotations.annotations.ViewById(R.id.pc_post_tips_layout)
    TextView postTipsLayout;

    @org.androidannotations.annotations.ViewById(R.id.topic_et)
    EditText topicEdit;

    @org.androidannotations.annotations.ViewById(R.id.fade_et)
    EditText fadeEdit;

    @org.androidannotations.annotations.ViewById(R.id.add_topic_tip_view)
    View addTopicTipView;

    @org.androidannotations.annotations.ViewById(R.id.count_tv)
    TextView countView;

    @org.androidannotations.annotations.ViewById(R.id.title_count_tv)
    TextView titleCountView;

    @org.androidannotations.annotations.ViewById(R.id.label_select_tv)
    TextView labelSelectView;

    @org.androidannotations.annotations.ViewById(R.id.cover_hint)
    TextView coverHintView;

    /**
     * Read from the same "forumId" extra twice, in applyRecordResult and again in initViews; it is
     * stored with every title and cover save.
     */
    protected int forumId;
    /**
     * Set by the save menu item and cleared by title edits and new covers; when true, the home
     * button closes the page without running hasUnsavedContent.
     */
    public boolean draftSaved;

    private String topicName;
    private long selectedTopicId;

    /**
     * Index just after a '#' typed in the title, used by applyTopicResult when the title has no
     * cursor on return.
     */
    private int topicInsertPosition;
    private int topicInsertMode;

    private ConfirmDialog coverDeleteDialog;


    private TextView previewMenuView;
    private TextView saveMenuView;

    @org.androidannotations.annotations.ViewById(R.id.title_edit)
    EditText titleEdit;

    @org.androidannotations.annotations.ViewById(R.id.show_cover_layout)
    RelativeLayout showCoverLayout;

    @org.androidannotations.annotations.ViewById(R.id.post_cover_image)
    ImageView postCoverImage;

    @org.androidannotations.annotations.ViewById(R.id.post_delete_cover)
    ImageView postDeleteCover;

    @org.androidannotations.annotations.ViewById(R.id.post_reselect_cover)
    ImageView postReselectCover;

    @org.androidannotations.annotations.ViewById(R.id.cover_layout)
    RelativeLayout coverLayout;

    private final int MAX_TAG_COUNT = 9;
    /**
     * Request code for the label picker; its result replaces the whole tags list.
     */
    private final int LABEL_REQUEST_CODE = 103;

    private int labelId;

    private String labelName;

    /**
     * Labels for this post; a preset label from the intent or the draft is kept at index 0 with
     * option 0.
     */
    ArrayList<TagPojo> tags = new ArrayList<>();

    /**
     * Filled by publishPost: tags with a positive id give an id and an option (1 when their label
     * option is above 0), all others give only their name.
     */
    private ArrayList<Integer> tagIds = new ArrayList<>();
    private ArrayList<String> tagNames = new ArrayList<>();
    private ArrayList<Integer> tagOptions = new ArrayList<>();

    /**
     * Rebuilt from the mentioned users stored for this post type each time publishPost runs.
     */
    ArrayList<Long> atUserIds = new ArrayList<>();
    ArrayList<String> atUserNicknames = new ArrayList<>();
    /**
     * Uploaded id of the cover; reset to 0 on every new crop and taken from the draft only in
     * publishPost, when the draft's path matches coverImagePath.
     */
    private long coverImageId = 0L;
    /**
     * Local path of the cropped cover file; an empty value means no cover is chosen.
     */
    private String coverImagePath = "";
    /**
     * Reset to 0 on every publish before being passed to AddPostService.
     */
    private int sourceType;
    private ArrayList<Long> circleIds = new ArrayList<>();
    private int anonymousFlag;
    private int privacyFlag;

    private ArrayList<Long> mediaIds = new ArrayList<>();
    private ArrayList<Integer> mediaTypes = new ArrayList<>();


    private ArrayList<SimpleCircleInfoPojo> circles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_add_post_new);

        // Must run before PostContentDao is built, because it is what sets postType from the
        // intent.
        applyRecordResult(getIntent());
        postContentDao = new PostContentDao(postType);
        // topicInsertMode is still 0 here, so a topic passed in the intent is only shown and
        // stored; no '#' is removed.
        applyTopicResult(getIntent());


        initViews();
        initKeyboard();

        // Configures the editor before initEditView sets its hint text.
        editView.setCancelSaveDraft(2);
        initEditView();

        initListeners();

        // Only on a fresh start; after recreation onRestoreInstanceState calls
        // registerNetworkReceiver instead, so the draft is loaded once in either case.
        if (null == savedInstanceState) {
            registerNetworkReceiver();
        }

        // The title focus listener from initListeners is already attached, so this initial focus
        // goes through it.
        titleEdit.requestFocus();

        bottomButtonsLayout.setVisibility(View.GONE);

        // From here on, focusing or clicking the title scrolls it into view.
        scrollOnFocus = true;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the topic tip on every return to the page, including from the topic and label
        // pickers.
        addTopicTipView.setVisibility(View.GONE);
    }

    @Override
    protected void initEditView() {

        editView.setEditFirstHit(R.string.comment_edit_hit);
        // Type 5 and type 6 replace the default comment hint with their own text.
        if (postType == 5) {
            editView.setEditFirstHit(R.string.sign_edit_hit);
        }
        if (postType == 6) {
            editView.setEditFirstHit(R.string.vote_edit_hit);
        }

        super.initEditView();
    }

    @Override
    protected void initViews() {

        // Label clicks are handled in onClick, which opens the label picker.
        labelSelectView.setOnClickListener(this);

        countView.setVisibility(View.GONE);


        titleView.setText(getText(R.string.title_add_post));

        titleView.setVisibility(View.GONE);

        super.initViews();

        // Called with 1 here, and with 0 in finishEditing and publishPost.
        PostLayoutHelper.refreshFragment(postType, 1);
        // The "keyWordId" extra presets a label; 0 means none, and then the label may instead come
        // from the draft in registerNetworkReceiver.
        forumId = getIntent().getIntExtra("forumId", 0);
        labelId = getIntent().getIntExtra("keyWordId", 0);
        labelName = getIntent().getStringExtra("labelName");
        if (labelId != 0) {
            // The preset label is stored in the draft at once and placed first in tags with option
            // 0, so refreshBottomBar does not count it.
            PostDao.saveLabel(labelId, labelName, postType);
            TagPojo tagPojo = new TagPojo(labelId, labelName);
            tagPojo.setLabelOption(0);
            if (!tags.contains(tagPojo)) {
                tags.add(0, tagPojo);
            }
            refreshBottomBar();
        }

        // The post tips line is shown only for post type 1; loading a stored draft hides it for
        // every type.
        if (postType != 1) {
            postTipsLayout.setVisibility(View.GONE);
        }

        // Cover area keeps a 16:9 ratio of the screen width
        postContentHelper.setViewHeight(showCoverLayout, postContentHelper.getScreenWidth() * 9 / 16);

    }

    /**
     * Counts only tags whose label option is not 0 and shows that count, in the red HTML string
     * when at least one is chosen. Example: tags [preset(0), A(1), B(2)] shows 2 in red; with only
     * the preset label it shows 0 in the plain string.
     */
    public void refreshBottomBar() {
        ArrayList<TagPojo> optionTags = new ArrayList<>();
        for (TagPojo tag : tags) {
            if (tag.getLabelOption() != 0) {
                optionTags.add(tag);
            }
        }
        labelSelectView.setText(optionTags.size() > 0 ? Html.fromHtml(getString(R.string.post_label_count_red, optionTags.size())) :
                getString(R.string.post_label_count, optionTags.size()));
    }


    @Override
    protected void initKeyboard() {
        super.initKeyboard();
        // Keeps the two toolbar icons in step with the open panel: for key -1 the emoji button
        // shows the keyboard icon, for -2 the more button does, and any other key restores both.
        emoticonKeyboard.setOnFuncChangeListener(new FuncLayout.OnFuncChangeListener() {
            @Override
            public void onFuncChange(int key) {
                if (-1 == key) {
                    moreButton.setImageResource(R.drawable.ic_post_more);
                    emojiButton.setImageResource(R.drawable.ic_post_keyboard);
                } else if (-2 == key) {
                    emojiButton.setImageResource(R.drawable.ic_post_faces);
                    moreButton.setImageResource(R.drawable.ic_post_keyboard);
                } else {
                    emojiButton.setImageResource(R.drawable.ic_post_faces);
                    moreButton.setImageResource(R.drawable.ic_post_more);
                }
            }

        });
        emoticonKeyboard.setOnResizeListener(new SoftKeyboardSizeWatchLayout.OnResizeListener() {
            @Override
            public void OnSoftPop(int w) {
                // When the soft keyboard appears, each button whose panel was current goes back to
                // its own icon.
                if (emoticonKeyboard.getCurrentFuncKey() == XhsEmoticonsSimpleKeyBoard.FUNC_TYPE_EMOTION) {
                    emojiButton.setImageResource(R.drawable.ic_post_faces);
                }
                if (emoticonKeyboard.getCurrentFuncKey() == XhsEmoticonsSimpleKeyBoard.FUNC_TYPE_APPPS) {
                    moreButton.setImageResource(R.drawable.ic_post_more);
                }
                if (emoticonKeyboard.getCurrentFuncKey() == Integer.MIN_VALUE) {
                    emojiButton.setImageResource(R.drawable.ic_post_faces);
                    moreButton.setImageResource(R.drawable.ic_post_more);
                }

                // Integer.MIN_VALUE is the value the close handler and the touch handlers check
                // for; it is set here so a later keyboard close restores the icons and hides the
                // bottom bars.
                emoticonKeyboard.getFuncLayout().setFuncKey(Integer.MIN_VALUE);
                // Scrolls whichever field holds focus, title or editor, back into view above the
                // keyboard.
                if (titleEdit.isFocused()) {
                    scrollDelayedToView(titleEdit, scrollView, titleEdit);
                } else if (editView.getEmojiEdit().isFocused()) {
                    scrollToEditor(editView.getEmojiEdit());
                }
            }

            @Override
            public void OnSoftClose() {
                if (emoticonKeyboard.getCurrentFuncKey() == Integer.MIN_VALUE) {
                    emojiButton.setImageResource(R.drawable.ic_post_faces);
                    moreButton.setImageResource(R.drawable.ic_post_more);
                }
                // If a panel is still current when the keyboard closes, its button shows the
                // keyboard icon so the user can switch back to typing.
                if (emoticonKeyboard.getCurrentFuncKey() == XhsEmoticonsSimpleKeyBoard.FUNC_TYPE_EMOTION) {
                    emojiButton.setImageResource(R.drawable.ic_post_keyboard);
                }
                if (emoticonKeyboard.getCurrentFuncKey() == XhsEmoticonsSimpleKeyBoard.FUNC_TYPE_APPPS) {
                    moreButton.setImageResource(R.drawable.ic_post_keyboard);
                }
                // Only a plain keyboard close hides the bottom buttons, the label count and the
                // title counter.
                if (emoticonKeyboard.getCurrentFuncKey() == Integer.MIN_VALUE) {
                    bottomButtonsLayout.setVisibility(View.GONE);
                    labelCountLayout.setVisibility(View.GONE);
                    initMenu();
                }
            }
        });
        emoticonKeyboard.addOnFuncKeyBoardListener(new FuncLayout.OnFuncKeyBoardListener() {

            @Override
            public void OnFuncPop(int i) {
                // Any panel opening hides the topic tip.
                addTopicTipView.setVisibility(View.GONE);
            }

            @Override
            public void OnFuncClose() {

            }
        });
    }

    /**
     * A missing "postType" extra leaves the type at 0.
     */
    private void applyRecordResult(Intent data) {
        forumId = data.getIntExtra("forumId", 0);
        postType = data.getIntExtra("postType", 0);
    }

    /**
     * Restores the stored draft for this post type into the page, if one exists: status, label,
     * title, cover, topic and body content.
     */
    private void registerNetworkReceiver() {
        Post record = PostDao.findByType(postType);

        if (null != record) {
            // Publish status 1 left over with no active AddPostService thread and no running
            // service is changed to 2 and saved, so the draft loads as editable. While a publish
            // is still running, a tip dialog is shown instead, with special text for types 5 and
            // 6.
            if (record.getPublishStatus() == 1) {
                if (AddPostService.activeThreads.size() <= 0 && !AppInfo.isServiceRunning(context, AddPostService.class)) {
                    record.setPublishStatus(2);
                    record.save();
                } else {
                    if (postType == 5) {
                        setTipResId(R.string.activity_is_publishing);
                    }
                    if (postType == 6) {
                        setTipResId(R.string.vote_is_publishing);
                    }
                    showTipDialog();
                }
            }
            // The draft's label is used only when the intent gave none.
            if (0 == labelId && 0 != record.getLabelId()) {
                labelId = record.getLabelId();
                labelName = record.getLabelName();
                if (labelId > 0) {
                    TagPojo tagPojo = new TagPojo(labelId, labelName);
                    tagPojo.setLabelOption(0);
                    if (!tags.contains(tagPojo)) {
                        tags.add(0, tagPojo);
                    }
                    refreshBottomBar();
                }
            }
            postTipsLayout.setVisibility(View.GONE);
            int uploadStatus = record.getPublishStatus();

            String title = record.getTitle();
            if (!TextUtils.isEmpty(title)) {
                // Places the cursor at the end of the restored title.
                titleEdit.setText(title);
                titleEdit.setSelection(title.length());
            }

            coverImagePath = record.getCoverImagePath();
            // A stored cover path swaps the empty cover box for the preview image loaded from that
            // file.
            if (!TextUtils.isEmpty(coverImagePath)) {
                showCoverLayout.setVisibility(View.VISIBLE);
                coverLayout.setVisibility(View.GONE);
                ImageLoadUtils.loadUriWithCallback(this,
                        Uri.fromFile(new File(coverImagePath)), postCoverImage, null);
            }

            // The draft's topic is used only when the intent supplied no topic name and the draft
            // has both a non-zero id and a name.
            if ((TextUtils.isEmpty(topicName) && record.getTopicId() != 0) &&
                    (!TextUtils.isEmpty(record.getTopicName()))) {
                selectedTopicId = record.getTopicId();
                topicName = record.getTopicName();
                topicEdit.setText(record.getTopicName());
                topicEdit.setVisibility(View.VISIBLE);
            }

            // uploadStatus is read after the status change above, so loadContents sees the
            // updated value.
            loadContents(postContentDao.findContents(), uploadStatus, AtUserInfoDao.findByPostType(postType));
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        coverLayout.setOnClickListener(this);
        postDeleteCover.setOnClickListener(this);
        postReselectCover.setOnClickListener(this);

        // Cover selection runs through the gallery with cropping, set up in onClick; this listener
        // receives the crop.
        setActivityResultCallback(new ImagePickerActivity.CropListener() {

            @Override
            public void onCropStart() {
                // Matches the 16:9 ratio of the cover area set in initViews.
                setCropSize(16, 9);
            }

            @Override
            public void onCropResult(Bitmap bitmap, Uri uri) {
                showCoverLayout.setVisibility(View.VISIBLE);
                coverLayout.setVisibility(View.GONE);
                ImageLoadUtils.loadUriWithCallback(AddPostPage.this,
                        uri, postCoverImage, null);
                // The previous cropped file is deleted before its path is replaced by the new one.
                if (!TextUtils.isEmpty(coverImagePath)) {
                    FileUtils.deleteFile(coverImagePath);
                }
                coverImageId = 0;
                coverImagePath = uri.getPath();
                // The draft is read before saveCoverPostOfType, so the id of the previously
                // uploaded cover is still there and can be passed to deleteUploadedFiles.
                Post record = PostDao.findByType(postType);
                if (null != record && record.getCoverImageId() != 0) {
                    deleteUploadedFiles(1, record
                            .getCoverImageId(), 0);
                }
                // The new cover is stored with id 0 and the upload service is started, so the id
                // is only filled in once the new file is uploaded.
                PostDao.saveCoverPostOfType(titleEdit.getText().toString(), forumId, coverImageId, coverImagePath, 0, 0, postType);
                startUploadService();
                updatePreviewMenuColor();
                draftSaved = false;
            }
        });

        titleEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus writes the title to the draft; gaining it (once scrollOnFocus is
                // set) scrolls the title into view and shows the over-limit counter again.
                if (!hasFocus) {
                    saveTitleDraft((EditText) v);
                } else {
                    if (scrollOnFocus) {
                        scrollDelayedToView(titleEdit, scrollView, titleEdit);
                        getRequiredPermissions();
                    }
                }
            }
        });
        titleEdit.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On touch-down, hides the tips, bottom bar and label count, and resets the
                // keyboard panel unless the soft keyboard is already up; returning false lets the
                // EditText still take the touch.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    addTopicTipView.setVisibility(View.GONE);
                    bottomButtonsLayout.setVisibility(View.GONE);
                    hideLabelCount();
                    getRequiredPermissions();
                    emoticonKeyboard.getFuncLayout().setFuncKey(Integer.MIN_VALUE);
                    if (!emoticonKeyboard.isSoftKeyboardPop()) {
                        emoticonKeyboard.reset();
                    }
                }
                return false;
            }
        });
        titleEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scrollOnFocus) {
                    scrollDelayedToView(titleEdit, scrollView, titleEdit);
                }
            }
        });
        // The title is single-line: swallow the Enter key
        titleEdit.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the down event of Enter is consumed; every other key and event goes on to
                // the EditText.
                boolean handledKeyDown = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            handledKeyDown = true;
                            break;
                        default:
                            break;
                    }
                }
                return handledKeyDown;
            }
        });

        titleEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A typed '#' in the title opens the topic search
                if (1 == count) {
                    CharSequence c = s.subSequence(start, start + 1);
                    String cs = c.toString();
                    if (cs.contains("#")) {
                        topicInsertPosition = start + 1;
                        topicInsertMode = TOPIC_INPUT_TITLE;
                        PageNavigator.openSearchTopic(AddPostPage.this, 102);
                    }
                }
                updatePreviewMenuColor();
                draftSaved = false;
                // The counter uses the untrimmed length, while isValidForPublish trims first.
                if (s.length() > MAX_TITLE_LENGTH) {
                    titleCountView.setText("" + (MAX_TITLE_LENGTH - s.length()));
                    getRequiredPermissions();
                } else {
                    titleCountView.setText("");
                    // Back at or under the limit, the counter text is emptied and its layout
                    // hidden.
                    initMenu();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        topicEdit.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Touching the topic field hides the bottom bars and title counter and resets
                    // the keyboard panel, as a title touch does.
                    bottomButtonsLayout.setVisibility(View.GONE);
                    labelCountLayout.setVisibility(View.GONE);
                    initMenu();
                    emoticonKeyboard.getFuncLayout().setFuncKey(Integer.MIN_VALUE);
                    if (!emoticonKeyboard.isSoftKeyboardPop()) {
                        emoticonKeyboard.reset();
                    }
                }
                return false;
            }
        });
        // Any delete key removes the whole topic
        topicEdit.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On a delete key's down event, the topic is cleared from the draft (id 0, empty
                // name) and from the page, and focus moves to fadeEdit before the soft input is
                // hidden. Returning false still passes the key on.
                switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_FORWARD_DEL:
                            case KeyEvent.KEYCODE_DEL:
                                PostDao.saveTopicOfType(0, "", postType);
                                selectedTopicId = 0;
                                topicName = null;
                                topicEdit.getText().clear();
                                topicEdit.setVisibility(View.GONE);
                                fadeEdit.requestFocus();
                                SoftInputUtils.hideSoftInput(AddPostPage.this);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        topicEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The topic text cannot be edited, only replaced or removed
                if (s.length() > 0 && !s.toString().equals(topicName)) {
                    s.replace(0, s.length(), topicName);
                }
            }
        });

        editView.setOnInputSharpListener(new MarkdownEditView.OnSharpInputListener() {

            @Override
            public void onSharpInput() {
                // The editor reports the '#' itself, so no position is stored; applyTopicResult
                // removes it with deleteLastChar.
                topicInsertMode = TOPIC_INPUT_EDITOR;
                PageNavigator.openSearchTopic(AddPostPage.this, 102);
            }
        });

    }

    /**
     * Hides the title counter layout if it is showing; titleCountLayout is checked for null first.
     */
    public void initMenu() {
        if (titleCountLayout != null && titleCountLayout.getVisibility() == View.VISIBLE) {
            titleCountLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the title counter layout when it is hidden and the counter has text, which only
     * happens while the title is over MAX_TITLE_LENGTH.
     */
    public void getRequiredPermissions() {
        if (titleCountLayout.getVisibility() == View.GONE && !TextUtils.isEmpty(titleCountView.getText().toString())) {
            if (titleCountLayout != null) {
                titleCountLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onEditorFocus() {
        super.onEditorFocus();
        AppSettings settingsSaver = MainApp.getInstance().getDataManager();
        // The first time the editor gets focus, message 9 is scheduled so that handleMessage hides
        // the topic tip 5 seconds later. The setting is marked right away, so this happens only
        // while it stays false.
        if (!(Boolean) settingsSaver.isShowedAddTopicTip().get()) {
            handler.sendEmptyMessageDelayed(9, 5000);
            settingsSaver.isShowedAddTopicTip().put(true);
        }
        // Editing the body also hides the post tips line.
        postTipsLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onEditorBlur() {
        super.onEditorBlur();
        // Leaving the editor hides the topic tip.
        addTopicTipView.setVisibility(View.GONE);
    }

    private void saveTitleDraft(EditText editText) {
        String title = editText.getText().toString();
        // An empty title is not written, so clearing the field leaves the last stored title in the
        // draft.
        if (!TextUtils.isEmpty(title)) {
            PostDao.savePostWithLabel(title, forumId, 0, postType);
        }
    }

    public void updatePreviewMenuColor() {
        // Darkens Preview when canPreview passes and Save when isPostEmpty is false; both views
        // are null until onCreateOptionsMenu has run, so the calls before that do nothing.
        if (canPreview()) {
            if (null != previewMenuView) {
                previewMenuView.setTextColor(getResources().getColor(R.color.text_color_black_21));
            }
        } else {
            if (null != previewMenuView) {
                previewMenuView.setTextColor(getResources().getColor(R.color.text_color_gray_bd));
            }
        }

        if (!isPostEmpty()) {
            if (null != saveMenuView) {
                saveMenuView.setTextColor(getResources().getColor(R.color.text_color_black_21));
            }
        } else {
            if (null != saveMenuView) {
                saveMenuView.setTextColor(getResources().getColor(R.color.text_color_gray_bd));
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_post, menu);

        MenuItem menuItemPreview = menu.findItem(R.id.menu_preview);
        MenuItem menuItemsave = menu.findItem(R.id.menu_save);
        // The menu items show these inflated text views instead of their own titles, so clicks go
        // to the listeners below.
        previewMenuView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_menu_text, null);
        previewMenuView.setText(R.string.title_post_detail_preview);
        previewMenuView.setTextColor(getResources().getColor(R.color.text_color_gray_bd));
        previewMenuView.setClickable(true);
        previewMenuView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // An empty post only gets a toast. Otherwise the full publish checks run,
                // including the fast-click guard, before the title is saved and label names are
                // passed to the preview.
                if (isPostEmpty()) {
                    showToastById(R.string.cannot_preview_null_post);
                } else if (isValidForPublish()) {
                    saveTitleDraft(titleEdit);
                    ArrayList<String> labels = new ArrayList<>();
                    for (TagPojo tag : tags) {
                        labels.add(tag.getName());
                    }

                    // A RESULT_OK from the preview publishes through publishPost in
                    // onActivityResult.
                    PageNavigator.openAddPostPreview(context, postType, circles, labels, REQUEST_PREVIEW);
                }
            }
        });
        menuItemPreview.setActionView(previewMenuView);

        saveMenuView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_menu_text, null);
        saveMenuView.setText(R.string.account_reset_save);
        saveMenuView.setTextColor(getResources().getColor(R.color.text_color_gray_bd));
        saveMenuView.setClickable(true);
        saveMenuView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Writes only the title to the draft and sets draftSaved; an empty post is refused
                // with a toast.
                if (isPostEmpty()) {
                    showToastById(R.string.cannot_save_null_post);
                } else {
                    saveTitleDraft(titleEdit);
                    draftSaved = true;
                    showToastById(R.string.save_cur_edit_success);
                }
            }
        });
        menuItemsave.setActionView(saveMenuView);


        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The next item is relabeled with the publish title each time the menu is prepared.
        menu.findItem(R.id.menu_next).setTitle(R.string.title_public);
        updatePreviewMenuColor();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Every menu selection writes the title to the draft first.
        saveTitleDraft(titleEdit);
        if (item.getItemId() == android.R.id.home) {
            // Home closes the page at once after an explicit save or when hasUnsavedContent finds
            // nothing. When it finds content, that call has already saved the draft and started
            // the upload service, and the page stays open.
            if (draftSaved) {
                finishEditing(false);
            } else if (!hasUnsavedContent()) {
                finishEditing(false);
            }
        }

        if (item.getItemId() == R.id.menu_next) {
            if (isValidForPublish()) {
                publishPost();
            }
        }

        // Every item is reported as handled, so the superclass never receives these selections.
        return true;
    }

    @Override
    protected void finishEditing(boolean draftSaved) {
        // Posts the draftSaved flag with this page's TAG and post type, and resets the layout
        // helper with 0 as publishPost does.
        de.greenrobot.event.EventBus.getDefault().post(new PostPublishEvent(draftSaved, 0, TAG, postType));
        PostLayoutHelper.refreshFragment(postType, 0);
        finish();
    }

    @Override
    public boolean hasUnsavedContent() {
        try {
            boolean hasUnsavedContent = false;
            List<Integer> viewIds = getViewIdList();
            if ((viewIds.size() > 1) ||
                    (viewIds.size() == 1 && !TextUtils.isEmpty((((EditText) findViewById(viewIds.get(0))).getText().toString()))
                            || (titleEdit.getText() != null && (!TextUtils.isEmpty(titleEdit.getText()))) || !TextUtils.isEmpty(coverImagePath) || (!TextUtils.isEmpty(topicEdit.getText().
                            toString())))) {
                hasUnsavedContent = true;
                SoftInputUtils.hideSoftInput(context);
                PostDao.savePostWithLabel(titleEdit.getText().toString(), forumId, 0, postType);
                startUploadService();
            }
            return hasUnsavedContent;

        } catch (Exception e) {
            Logger.error(e.getMessage());
            return false;
        }
    }

    /**
     * Checks run in order and the first failure stops with a toast: fast click, blank title,
     * trimmed title under 2 or over 32 characters, missing cover (except type 6), then empty body
     * (except type 6). Example: "  a " trims to length 1 and fails the second title check. An
     * exception returns false.
     */
    private boolean isValidForPublish() {
        try {
            if (ClickGuard.isFastClick()) {
                return false;
            }
            if (TextUtils.isEmpty((titleEdit.getText().toString().trim()))) {
                showToast(getResString(R.string.post_title_is_empty));
                titleEdit.requestFocus();
                return false;
            }
            if (titleEdit.getText().toString().trim().length() < 2) {
                showToast(getResString(R.string.post_title_count_not_enough_hint));
                titleEdit.requestFocus();
                return false;
            }
            if (titleEdit.getText().toString().trim().length() > MAX_TITLE_LENGTH) {
                showToast(getResString(R.string.post_title_count_max_hint));
                titleEdit.requestFocus();
                return false;
            }

            // A cover needs both a path and the visible preview area; deleting a cover hides that
            // area and empties the path.
            if (postType != 6 && (TextUtils.isEmpty(coverImagePath) || showCoverLayout.getVisibility() != View.VISIBLE)) {
                showToast(getResString(R.string.post_not_set_cover));
                return false;
            }
            if (postType != 6) {

                List<Integer> viewIds = editView.getViewIdList();
                if (0 == viewIds.size()) {
                    showToast(getResString(R.string.post_content_is_empty));
                    return false;
                }
                else if (1 == viewIds.size()) {
                    // With one block, the editor's first child is cast to EditText and must hold
                    // non-blank text.
                    EditText editText = (EditText) editView.getChildAt(0);
                    if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                        editText.requestFocus();
                        showToast(getResString(R.string.post_content_is_empty));
                        return false;
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(e.getMessage());
        }
        return false;
    }

    private boolean isPostEmpty() {
        try {
            // Starts from "title is blank" and becomes false as soon as a cover path, a visible
            // cover area or any body text is found. The topic and labels are not checked, so a
            // post with only a topic still counts as empty.
            boolean flag = TextUtils.isEmpty(titleEdit.getText().toString().trim());
            if (!TextUtils.isEmpty(coverImagePath) || showCoverLayout.getVisibility() == View.VISIBLE) {
                flag = false;
            }
            List<Integer> viewIds = editView.getViewIdList();
            if ((1 == viewIds.size() && !TextUtils.isEmpty(((EditText) editView.getChildAt(0)).getText().toString().trim()))) {
                flag = false;
            }
            if (viewIds.size() > 1) {
                flag = false;
            }
            return flag;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(e.getMessage());
        }
        return false;
    }

    /**
     * Mirrors isValidForPublish without the toasts, the fast-click guard or the upper title limit,
     * and it requires body content for type 6 too. Example: a 40-character title with cover and
     * body can be previewed, but publishing it then fails with the maximum-length toast.
     */
    private boolean canPreview() {
        try {
            if (TextUtils.isEmpty((titleEdit.getText().toString().trim()))) {
                return false;
            }
            if (titleEdit.getText().toString().trim().length() < 2) {
                return false;
            }

            if (postType != 6 && (TextUtils.isEmpty(coverImagePath) || showCoverLayout.getVisibility() != View.VISIBLE)) {
                return false;
            }
            List<Integer> viewIds = editView.getViewIdList();
            if (0 == viewIds.size()) {
                return false;
            }
            else if (1 == viewIds.size()) {
                EditText editText = (EditText) editView.getChildAt(0);
                if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(e.getMessage());
        }
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Sent from onEditorFocus after a 5 second delay.
            case 9:
                addTopicTipView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        return super.handleMessage(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Picking or reselecting a cover is blocked while the draft's cover upload status is
            // 1; otherwise the keyboard is hidden and the gallery opens with cropping, which ends
            // in onCropResult.
            case R.id.cover_layout:
            case R.id.post_reselect_cover:
                Post record = PostDao.findByType(postType);
                if (null != record && record.getUploadStatus() == 1) {
                    showToastById(R.string.cover_uploading);
                    return;
                }
                SoftInputUtils.hideSoftInput(AddPostPage.this);
                setNeedCrop(true);
                openGallery(true);
                break;
            case R.id.label_select_tv:
                // The preset label is put back first in the list, because the picker's result
                // replaces tags as a whole.
                if (labelId != 0) {
                    TagPojo tagPojo = new TagPojo(labelId, labelName);
                    tagPojo.setLabelOption(0);
                    if (!tags.contains(tagPojo)) {
                        tags.add(0, tagPojo);
                    }
                }
                PageNavigator.openSelectLabelForResult(context, tags, postType, LABEL_REQUEST_CODE);
                break;
            case R.id.post_delete_cover:
                Post post = PostDao.findByType(postType);
                // Deletion is blocked during an upload, the same way picking a new cover is.
                if (null != post && post.getUploadStatus() == 1) {
                    showToastById(R.string.cover_uploading);
                    return;
                }

                // The dialog is built once and reused; its listener reads the draft again at
                // confirm time, so it sees the latest uploaded cover id.
                if (null == coverDeleteDialog) {
                    coverDeleteDialog = ConfirmDialog.newInstance(getResString(R.string.post_delete_cover_tip));
                    coverDeleteDialog.setConfirmListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showCoverLayout.setVisibility(View.GONE);
                            coverLayout.setVisibility(View.VISIBLE);

                            Post post = PostDao.findByType(postType);
                            if (null != post && post.getCoverImageId() != 0) {
                                deleteUploadedFiles(1, post.getCoverImageId(), 0);
                            }
                            // The draft's cover is reset to id 0 and an empty path before the
                            // local file is deleted and the field is emptied.
                            PostDao.saveCoverPostOfType(titleEdit.getText().toString(), forumId, 0L, "", 0, 0, postType);
                            if (!TextUtils.isEmpty(coverImagePath)) {
                                FileUtils.deleteFile(coverImagePath);
                            }
                            coverImagePath = "";
                            updatePreviewMenuColor();
                        }
                    });
                }
                coverDeleteDialog.showDialog(getSupportFragmentManager());
                break;
            default:
                break;
        }
        // Reached for every other id too; only the two upload-blocked returns skip the superclass
        // handler.
        super.onClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Checked before the null test on data, so a preview that returns RESULT_OK without an
        // intent still publishes.
        if (requestCode == REQUEST_PREVIEW && resultCode == RESULT_OK) {
            publishPost();
        }

        // Any other result must carry data; without it the superclass handler is not called
        // either.
        if (null != data) {
            if (LABEL_REQUEST_CODE == requestCode && resultCode == RESULT_OK) {
                tags.clear();
                // The picker returns the complete label list under "mTags", and the bottom bar
                // count is recomputed from it.
                tags = data.getParcelableArrayListExtra("mTags");
                refreshBottomBar();
            } else if (102 == requestCode && resultCode == RESULT_OK) {
                // Request 102 is the topic search opened from a '#' in the title or the editor.
                applyTopicResult(data);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Both fields are overwritten even when the extras are absent, which leaves selectedTopicId at 0.
     * Only a non-empty name is shown and persisted, and only then is the '#' removed.
     */
    private void applyTopicResult(Intent data) {
        // A missing id extra gives 0 and a missing name gives null.
        selectedTopicId = data.getLongExtra("topicId", 0);
        topicName = data.getStringExtra("topic_name");
        if (!TextUtils.isEmpty(topicName)) {
            topicEdit.setText(topicName);
            topicEdit.setVisibility(View.VISIBLE);
            PostDao.saveTopicOfType(selectedTopicId, topicName, postType);
            // Remove the '#' that triggered the topic search
            if (TOPIC_INPUT_EDITOR == topicInsertMode) {
                // The editor's '#' is assumed to be its last character.
                editView.deleteLastChar();
            } else if (TOPIC_INPUT_TITLE == topicInsertMode) {
                // With no cursor, the position stored when '#' was typed is restored; the
                // character just before the cursor is then removed. Example: '#' typed at index 4
                // stores 5, and the range 4 to 5 is deleted.
                if (titleEdit.getSelectionStart() == -1) {
                    titleEdit.setSelection(topicInsertPosition);
                }
                titleEdit.getText().replace(titleEdit.getSelectionStart() - 1, titleEdit.getSelectionStart(), "");
            }
        }
    }

    @Override
    protected void onPublish(long userId, String nickName, String userName) {
        // Mentioned users are stored per post type. publishPost reads them back when
        // publishing.
        AtUserInfo atUserInfo = new AtUserInfo(postType);
        atUserInfo.setUid(userId);
        atUserInfo.setNickname(nickName);
        AtUserInfoDao.saveOrUpdate(atUserInfo);
    }

    @Override
    public void discardDraft() {
        // Stops the editor from saving the draft and removes every stored post of this type.
        editView.setCancelSaveDraft(true);
        PostDao.deletePostsOfType(postType);
    }

    @Override
    public void saveDraft() {
        // Only the title is written here.
        saveTitleDraft(titleEdit);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reloads the stored draft after recreation, in place of the call skipped in onCreate.
        if (null != savedInstanceState) {
            registerNetworkReceiver();
        }
    }

    protected void publishPost() {
        // Without a network only a toast is shown; the page and the draft stay as they are.
        if (!DeviceUtils.isNetworkAvailable()) {
            ToastUtils.showToast(this, getString(R.string.state_network_unavailable));
        } else {

            showLoading(false);

            tagNames.clear();
            tagIds.clear();
            // Tags with a positive id are sent by id with an option flag; new tags without an id
            // are sent by name.
            for (TagPojo tag : tags) {
                if (tag.getTagId() > 0) {
                    tagIds.add(tag.getTagId());
                    tagOptions.add(tag.getLabelOption() > 0 ? 1 : 0);
                } else {
                    tagNames.add(tag.getName());
                }
            }

            if (!TextUtils.isEmpty(coverImagePath)) {
                Post postRecord = PostDao.findByType(postType);
                // An uploaded cover id is reused only when the draft holds a positive id for the
                // same path; after a new crop it stays 0, leaving the upload to the service.
                if (null != postRecord && postRecord.getCoverImageId() > 0 && coverImagePath.equals(postRecord.getCoverImagePath())) {
                    coverImageId = postRecord.getCoverImageId();
                }
            }

            List<Integer> viewIds = getViewIdList();
            // Body blocks are stored in order at 1-based positions: the first view id at position
            // 1.
            for (int idx = 0; idx < viewIds.size(); idx++) {
                saveContentAt(viewIds.get(idx), idx + 1);
            }
            List<AtUserInfo> atUserInfoList = AtUserInfoDao.findByPostType(postType);
            atUserIds.clear();
            atUserNicknames.clear();
            if (null != atUserInfoList && atUserInfoList.size() > 0) {
                for (AtUserInfo atUserInfo : atUserInfoList) {
                    atUserIds.add(atUserInfo.getUid());
                    atUserNicknames.add(atUserInfo.getNickname());
                }
            }

            // Circle ids are rebuilt from circles on each publish; sourceType and both flags are
            // always sent as 0.
            circleIds.clear();
            sourceType = 0;
            for (SimpleCircleInfoPojo circle : circles) {
                circleIds.add(circle.circleId);
            }
            anonymousFlag = 0;
            privacyFlag = 0;

            // topicName is null after the topic has been deleted, with selectedTopicId 0.
            AddPostService.startPost(this, forumId,
                    tagIds, tagNames, titleEdit.getText().toString().trim(),
                    coverImageId, coverImagePath, uploadingCount, tagOptions,
                    topicName, selectedTopicId, sourceType,
                    circleIds, anonymousFlag, privacyFlag, 0L, mediaIds, mediaTypes,
                    postType, null, 0);

            // The page closes as soon as the service has been started; it does not wait for the
            // upload to finish.
            PostLayoutHelper.refreshFragment(postType, 0);
            finish();
        }
    }
}
