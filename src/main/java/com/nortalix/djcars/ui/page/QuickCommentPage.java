/*
 * Edits a short reply to a post or comment identified by forumId, postId and commentId, with post
 * type 2 used for every draft, comment and mention record. Typed text is saved as a draft in a
 * PostContentDao one second after typing pauses and whenever the field loses focus. loadDraft
 * restores that text and highlights the saved @-mentions from AtUserInfoDao. Sending validates the
 * length, marks the Comment as publishing and sends a PostReplyRequest built from the stored
 * draft. The request callback posts a handler message that either clears the draft, broadcasts a
 * CommentEvent and finishes, or marks the comment as failed. A settings flag read through
 * getAddReadilyCommentIsNormalExit is set to 1 when the page opens and back to 0 on the home, back
 * and successful-send exits.
 */
package com.nortalix.djcars.ui.page;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.event.CommentEvent;
import com.nortalix.djcars.settings.AppSettings;
import com.nortalix.djcars.db.dao.AtUserInfoDao;
import com.nortalix.djcars.db.dao.CommentDao;
import com.nortalix.djcars.db.dao.PostContentDao;
import com.nortalix.djcars.db.dao.RecentAtUserInfoDao;
import com.nortalix.djcars.db.model.AtUserInfo;
import com.nortalix.djcars.db.model.Comment;
import com.nortalix.djcars.db.model.PostContent;
import com.nortalix.djcars.db.model.RecentAtUserInfo;
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.api.PostReplyRequest;
import com.nortalix.djcars.remote.pojo.AtUserInfoPojo;
import com.nortalix.djcars.remote.pojo.CommentRef;
import com.nortalix.djcars.service.AddPostService;
import com.nortalix.djcars.ui.dialog.LoadingDialog;
import com.nortalix.djcars.ui.dialog.MessageDialog;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.popup.SaveDraftPopup;
import com.nortalix.djcars.ui.widget.SimpleTextWatcher;
import com.nortalix.djcars.util.ClickGuard;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.LinkTextUtil;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.SoftInputUtils;
import com.nortalix.djcars.util.ToastUtils;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

import sj.keyboard.XhsEmoticonsSimpleKeyBoard;
import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.widget.FuncLayout;

@OptionsMenu(R.menu.page_finish_edit)
@EActivity
public class QuickCommentPage extends BaseActivity implements View.OnClickListener {
    /**
     * 最大长度
     */
    private static final int MAX_LENGTH = 4000;
    /**
     * Counter text of the form "length/limit", for example "4012/4000".
     */
    private static final String COUNT_FORMAT = "%s/%s";
    @ViewById(R.id.ek_bar)
    protected XhsEmoticonsSimpleKeyBoard emoticonKeyBoard;
    @ViewById(R.id.post_bottom_btns)
    protected LinearLayout bottomButtons;
    @ViewById(R.id.count_tv)
    TextView countText;
    /**
     * forumId, postId and commentId together key every draft, comment and mention record on this
     * page; they come from the intent and are restored from saved state.
     */
    protected int forumId;
    protected long postId;
    protected long commentId;
    /**
     * Holds the draft text; submitComment reads the request body from here, not from the EditText.
     */
    protected PostContentDao draftStore;
    protected UserInfo userInfo;
    AppSettings appComponent;
    private EditText inputEdit;
    /**
     * Created lazily by ensureDraftDialog and reused for later exits.
     */
    private SaveDraftPopup draftDialog;
    private boolean restoringDraft;
    private int defaultCursorPos;
    private MessageDialog saveDraftDialog;
    @ViewById(R.id.mainLayout)
    protected View mainLayout;
    @ViewById(R.id.scrollView)
    protected ScrollView scrollView;
    @ViewById(R.id.emoji)
    protected ImageButton emojiButton;
    @ViewById(R.id.at_list)
    protected ImageButton atButton;
    @ViewById(R.id.curr_edit_v)
    EditText currEditText;
    /**
     * Handler message codes; the submitComment callback posts them and handleMessage acts on them
     * on the handler's thread.
     */
    private final int msgSuccess = 7, msgFailure = 8;
    /**
     * Request code for the @-list page, matched in onActivityResult.
     */
    protected final int atRequestCode = 101;
    /**
     * atUserIds and atUserNames are parallel lists, where index i of each refers to the same user;
     * sendComment refills them and submitComment filters them in step.
     */
    ArrayList<Long> atUserIds = new ArrayList<>();
    ArrayList<String> atUserNames = new ArrayList<>();
    private sj.keyboard.interfaces.EmoticonFilter emoticonManager = new sj.keyboard.filter.EmojiFilter();
    private String nickName = "";
    /**
     * Names of users mentioned in the text, added both on insertion and on draft restore.
     */
    private List<String> atNameList = new ArrayList<>();
    /**
     * Debounced draft save: each text change cancels the pending run and reschedules it, so the
     * save happens once typing pauses for a second. It is skipped while the page is finishing.
     */
    private Runnable hideToolsRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                saveDraft();
            }
        }
    };

    /**
     * Order matters here. readIntent must run before initInput, which uses nickName for the title,
     * and before the draft store is built from the ids. initInput must run before initEmoticonKeyboard,
     * which reads getInputEdit().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_add_quickly_comment);
        readIntent(getIntent());
        initInput();
        initEmoticonKeyboard();
        draftStore = new PostContentDao(forumId, postId, commentId, 2);
        bindListeners();
        // On recreation, onRestoreInstanceState rebuilds the draft store from the saved ids and
        // calls loadDraft instead.
        if (savedInstanceState == null) {
            loadDraft();
        }
    }

    /**
     * Records the name and ensures the field has a cursor, using defaultCursorPos when there is no
     * selection (start -1). When insertSymbol is true, the one character before the cursor,
     * normally the typed '@', is deleted before the mention is inserted. For example, with "hi @"
     * and the cursor at 4, range 3–4 is cleared, leaving "hi ".
     */
    public void insertAtUser(String userName, boolean insertSymbol) {
        atNameList.add(userName);
        //这里光标不会自动跳动
        if (inputEdit.getSelectionStart() == -1) {
            inputEdit.setSelection(defaultCursorPos);
        }
        if (insertSymbol) {
            inputEdit.getText().replace(inputEdit.getSelectionStart() - 1, inputEdit.getSelectionStart(), "");
        }
        LinkTextUtil.insertAtText(context, inputEdit, userName, true, null);
        SoftInputUtils.toggleSoftInput(context);
    }

    /**
     * 输入框操作
     */
    protected void initInput() {
        // The flag set here to 1 on entry is reset to 0 on the home, back and successful-send
        // exits.
        appComponent = MainApp.getInstance().getDataManager();
        ((AppSettings.AppSettingsKeys) appComponent.snapshot().getAddReadilyCommentIsNormalExit().put(1)).apply();
        // The title is the reply label followed by nickName, which is empty when the intent
        // carries no "nickName".
        titleView.setText(getString(R.string.tab_title_reply) + nickName);

        inputEdit = currEditText;
        inputEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // The emoticon filter is applied to every edit before the length is measured.
                emoticonManager.filter(inputEdit, s, start, before, count);
                int[] len = sj.keyboard.filter.EmojiFilter.countEmoji(s.toString());
                // Display length adjusts the raw character count with the two emoji counts: length
                // − len[1] + 2·len[0]. For example, 10 chars with len {1,2} gives 10 − 2 + 2 = 10.
                // The counter appears only above MAX_LENGTH.
                int displayLength = s.toString().length() - len[1] + len[0] * 2;
                if (displayLength > MAX_LENGTH) {
                    countText.setText(String.format(COUNT_FORMAT, displayLength, String.valueOf(MAX_LENGTH)));
                    countText.setVisibility(View.VISIBLE);
                } else {
                    countText.setVisibility(View.GONE);
                }
                handler.removeCallbacks(hideToolsRunnable);
                handler.postDelayed(hideToolsRunnable, 1000);
            }
        });
        inputEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter key-down events are consumed; every other key event passes through to the
                // EditText.
                return event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER;
            }
        });
        inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus saves the draft immediately instead of waiting for the debounce.
                if (!hasFocus) {
                    saveDraft();
                }
            }
        });

        inputEdit.requestFocus();
        // The action bar's own title is blanked; the visible title is titleView.
        getSupportActionBar().setTitle("");
        userInfo = MainApp.getInstance().getUserInfo();
        // The @ button is hidden on this page, so mentions can only arrive through
        // onActivityResult.
        atButton.setVisibility(View.GONE);
    }

    private void readIntent(Intent intent) {
        // Each id defaults to 0 when its extra is absent.
        forumId = intent.getIntExtra("forumId", 0);
        postId = intent.getLongExtra("postId", 0L);
        commentId = intent.getLongExtra("commentId", 0L);
        if (intent.hasExtra("nickName")) {
            nickName = intent.getStringExtra("nickName");
        }
    }

    public void bindListeners() {
        emojiButton.setOnClickListener(this);
        atButton.setOnClickListener(this);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch in the scroll area collapses the emoji panel and restores the faces
                // icon; returning false lets the ScrollView still scroll.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //隐藏键盘
                    emoticonKeyBoard.reset();
                    resetEmojiIcon();
                }
                return false;
            }
        });
    }

    protected void initEmoticonKeyboard() {
        PageSetAdapter pageSetAdapter = new PageSetAdapter();
        sj.keyboard.utils.SimpleCommonUtils.addEmojiPageSetEntity(pageSetAdapter, this, sj.keyboard.utils.SimpleCommonUtils.getCommonEmoticonClickListener(getInputEdit()), sj.keyboard.utils.SimpleCommonUtils.getCommonEmoticonTouchListener(getInputEdit()));

        emoticonKeyBoard.setAdapter(pageSetAdapter);
        emoticonKeyBoard.addOnFuncKeyBoardListener(new FuncLayout.OnFuncKeyBoardListener() {
            @Override
            public void OnFuncClose() {
            }

            @Override
            public void OnFuncPop(int height) {
            }
        });
        emoticonKeyBoard.setOnFuncChangeListener(funcChangeListener);
        emoticonKeyBoard.setOnResizeListener(new sj.keyboard.widget.SoftKeyboardSizeWatchLayout.OnResizeListener() {
            @Override
            public void OnSoftPop(int keyBoardHeight) {
                // Integer.MIN_VALUE matches no case in funcChangeListener, so the soft keyboard
                // opening always resets the button to the faces icon. On close, the current
                // function key is passed, which restores the keyboard icon if the emoji panel is
                // active.
                funcChangeListener.onFuncChange(Integer.MIN_VALUE);
            }

            @Override
            public void OnSoftClose() {
                funcChangeListener.onFuncChange(emoticonKeyBoard.getCurrentFuncKey());
            }
        });
    }

    /**
     * Resets the button to the faces icon, then switches it to the keyboard icon while the emoji
     * panel is active, so the button offers the way back to typing.
     */
    FuncLayout.OnFuncChangeListener funcChangeListener = new FuncLayout.OnFuncChangeListener() {
        @Override
        public void onFuncChange(int key) {
            resetEmojiIcon();
            switch (key) {
                case XhsEmoticonsSimpleKeyBoard.FUNC_TYPE_EMOTION:
                    emojiButton.setImageResource(R.drawable.ic_post_keyboard);
                    break;
            }
        }
    };

    private void resetEmojiIcon() {
        emojiButton.setImageResource(R.drawable.ic_post_faces);
    }

    private void loadDraft() {
        Comment savedComment = CommentDao.findComment(forumId, postId, commentId);
        if (savedComment == null) {
            savedComment = new Comment(forumId, postId, commentId, 2);
            savedComment.setNickName(nickName);
            savedComment.save();
        } else {
            if (savedComment.getPublishStatus() == 1) {
                showPublishingDialog();
            }
            restoringDraft = true;
            List<AtUserInfo> atUserList = AtUserInfoDao.findByPostKey(forumId, postId, commentId, 2);
            List<PostContent> contentList = draftStore.findContents();
            if (contentList.size() > 0 && contentList.get(0).getContentType() == 0) {
                inputEdit.setText(contentList.get(0).getContent());
                for (AtUserInfo userInfo : atUserList) {
                    atNameList.add(userInfo.getNickname());
                    LinkTextUtil.highlightAtText(inputEdit, "@" + userInfo.getNickname() + " ", 0);
                }
                // Places the cursor after the restored text.
                inputEdit.setSelection(contentList.get(0).getContent().length());
            }
            restoringDraft = false;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Relabels the shared commit item as "send" on this page.
        menu.findItem(R.id.menu_commit).setTitle(R.string.control_send);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Runs before any branch, so the draft store already holds the latest text when
        // sendComment builds the request from it.
        saveDraft();
        if (item.getItemId() == android.R.id.home) {
            // Home discards everything: all type-2 comment rows, the draft contents and the open
            // flag.
            CommentDao.deleteByPostType(2);
            draftStore.deleteAllContents();
            ((AppSettings.AppSettingsKeys) appComponent.snapshot().getAddReadilyCommentIsNormalExit().put(0)).apply();
            finish();
        }
        if (item.getItemId() == R.id.menu_commit) {
            if (validateContent()) {
                sendComment();
            }
        }
        return true;
    }

    /**
     * 保存草稿
     */
    private void saveDraft() {
        // Stores the whole field text as one text entry; loadDraft reads it back as the first
        // content row.
        draftStore.saveTextContent(1, 0, inputEdit.getText().toString());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with the emoji panel open only closes the panel and consumes the key; otherwise
        // normal back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && emoticonKeyBoard.getFuncLayout().isShown()) {
            emoticonKeyBoard.reset();
            resetEmojiIcon();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // super finishes the page first, and the draft cleanup then runs on the way out.
        super.onBackPressed();
        CommentDao.deleteByPostType(2);
        draftStore.deleteAllContents();
        ((AppSettings.AppSettingsKeys) appComponent.snapshot().getAddReadilyCommentIsNormalExit().put(0)).apply();
    }

    private boolean validateContent() {
        // A fast repeat tap fails validation silently, with no toast.
        if (ClickGuard.isFastClick()) {
            return false;
        }
        // Whitespace-only text is rejected with a toast and focus returned to the field.
        if (TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
            inputEdit.requestFocus();
            showToast(getResString(R.string.post_content_is_empty));
            return false;
        }
        int[] len = sj.keyboard.filter.EmojiFilter.countEmoji(inputEdit.getText().toString());
        // Uses the same display-length formula as the text watcher, so the visible counter and
        // this check agree.
        int count = inputEdit.getText().toString().length() - len[1] + len[0] * 2;
        if (count > MAX_LENGTH) {
            inputEdit.requestFocus();
            showToast(getResString(R.string.comment_content_over_limit));
            return false;
        }
        return true;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case msgSuccess: {/* 回复成功 */
                dismissLoading();
                // On success, the type-2 comment rows are cleared and the open flag reset. A
                // CommentEvent is then broadcast with the server-assigned comment id from
                // CommentRef before the page closes.
                CommentDao.deleteByPostType(2);
                ((AppSettings.AppSettingsKeys) appComponent.snapshot().getAddReadilyCommentIsNormalExit().put(0)).apply();
                CommentRef commentRef = (CommentRef) msg.obj;
                //emit up new comment
                CommentEvent event = new CommentEvent(forumId, postId, commentRef.commentId, 3,
                        QuickCommentPage.class.getSimpleName(), 4);
                EventBus.getDefault().post(event);
                finish();
                showToast(getResString(R.string.comment_reply_success));
                break;
            }
            case msgFailure: {
                // Status 2 replaces the publishing status 1, so a later loadDraft does not show
                // the publishing dialog for a failed send.
                CommentDao.setPublishStatus(forumId, postId, commentId, 2);
                dismissLoading();
                showServerError((Exception) msg.obj);
                break;
            }
            default:
                break;
        }
        // Every message is passed on to the base class after this page's handling.
        return super.handleMessage(msg);
    }

    public EditText getInputEdit() {
        return inputEdit;
    }

    /**
     * One LoadingDialog is reused; it is not shown once the page is finishing.
     */
    public void showPublishingDialog() {
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(true, this, getResString(R.string.comment_is_publishing));
        }
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Focus goes to the field first so the emoji keyboard attaches to it.
        getInputEdit().requestFocus();
        switch (v.getId()) {
            case R.id.emoji:
                EditText editText = getInputEdit();
                emoticonKeyBoard.toggleEmoticonView(editText);
                break;
            case R.id.at_list:
                PageNavigator.openAtList(this, atRequestCode, false);
                break;
        }
    }

    /**
     * Persists one mention under the page's ids and type 2; sendComment later reads these records
     * back.
     */
    protected void saveAtUser(long uid, String nickName, String remark) {
        AtUserInfo atUserInfo = new AtUserInfo(forumId, postId, commentId, 2);
        atUserInfo.setUid(uid);
        atUserInfo.setNickname(nickName);
        AtUserInfoDao.saveOrUpdate(atUserInfo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == atRequestCode && resultCode == RESULT_OK) {
            ArrayList<AtUserInfoPojo> users = data.getParcelableArrayListExtra("selected_at_users");
            boolean insertSymbol = data.getBooleanExtra("is_input", false);
            for (AtUserInfoPojo atUser : users) {
                long uid = atUser.getUid();
                String nickname = atUser.getNickName();
                String remark = atUser.getAvatarUrl();
                Logger.debug("uid:" + uid + ", nickname:" + nickname);
                // Only the first selected user removes the typed '@', so a batch of three inserted
                // after typing '@' deletes one character, not three.
                insertAtUser(nickname, insertSymbol && atUser == users.get(0));

                RecentAtUserInfo recentAtUserInfo = new RecentAtUserInfo();
                recentAtUserInfo.setUid(uid);
                recentAtUserInfo.setNickName(nickname);
                recentAtUserInfo.setAvatarUrl(remark);
                recentAtUserInfo.setLastAtTime(System.currentTimeMillis());
                // The is_kol and is_famous flags come from the result intent once, so every user
                // in the batch gets the same values.
                recentAtUserInfo.setIsKol(data.getIntExtra("is_kol", 0));
                recentAtUserInfo.setIsFamous(data.getIntExtra("is_famous", 0));
                recentAtUserInfo.setPostType(2);
                RecentAtUserInfoDao.saveRecentAtUser(recentAtUserInfo);

                saveAtUser(uid, nickname, remark);
            }
        }
    }

    public void submitComment() {
        //submit comment
        CommentDao.setPublishStatus(forumId, postId, commentId, 1);
        List<PostContent> contentList = draftStore.findContents();
        PostReplyRequest postReplyRequest = new PostReplyRequest();
        postReplyRequest.getTypedParam()
                .setPostBarId(forumId)
                .setPostId(postId)
                .setReplyId(commentId)
                .setContentList(contentList);
        ArrayList<String> resultAtNames = new ArrayList<>();
        ArrayList<Long> resultAtIds = new ArrayList<>();
        for (int i = 0; i < atUserNames.size(); i++) {
            boolean atNameContains = false;
            for (PostContent content : contentList) {
                if (content.getContent().contains("@" + atUserNames.get(i))) {
                    atNameContains = true;
                    break;
                }
            }
            if (atNameContains) {
                resultAtNames.add(atUserNames.get(i));
                resultAtIds.add(atUserIds.get(i));
            }
        }
        postReplyRequest.getTypedParam()
                .setAtUserNames(resultAtNames)
                .setAtUserIds(resultAtIds)
        ;
        postReplyRequest.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                handleSuccess((CommentRef) result);
            }

            public void handleSuccess(CommentRef result) {
                Message message = Message.obtain();
                message.what = msgSuccess;
                message.obj = result;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(Exception e) {
                Message message = Message.obtain();
                message.what = msgFailure;
                message.obj = e;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Without a network only a toast is shown and nothing changes. Otherwise the parallel mention
     * lists are rebuilt from AtUserInfoDao, and the Comment is saved with status 1 before
     * submitComment sets it again through CommentDao.
     */
    protected void sendComment() {
        if (!DeviceUtils.isNetworkAvailable()) {
            ToastUtils.showToast(this, getString(R.string.state_network_unavailable));
        } else {
            showLoading(false);
            List<AtUserInfo> atUsers = AtUserInfoDao.findByPostKey(forumId, postId, commentId, 2);
            atUserIds.clear();
            atUserNames.clear();
            if (atUsers != null && atUsers.size() > 0) {
                for (AtUserInfo user : atUsers) {
                    atUserIds.add(user.getUid());
                    atUserNames.add(user.getNickname());
                }
            }

            Comment comment = CommentDao.findComment(forumId, postId, commentId);
            if (comment != null) {
                comment.setPublishStatus(1);
                comment.save();
            }
            submitComment();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // The ids are read from the keys written by onSaveInstanceState, where forumId is
            // stored as "postBarId". The draft store is rebuilt because onCreate built it from the
            // intent.
            forumId = savedInstanceState.getInt("postBarId");
            postId = savedInstanceState.getLong("postId");
            commentId = savedInstanceState.getLong("commentId");
            draftStore = new PostContentDao(forumId, postId, commentId, 2);
            loadDraft();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("postBarId", forumId);
        outState.putLong("postId", postId);
        outState.putLong("commentId", commentId);
    }

    /**
     * Non-empty text shows the save-draft popup and returns true. Empty text deletes the type-2
     * comment rows and draft contents and returns false.
     */
    public boolean handleExit() {
        boolean hasDraft = false;
        if (!TextUtils.isEmpty(inputEdit.getText().toString())) {
            hasDraft = true;
            showExitDialog();
        }
        if (!hasDraft) {
            CommentDao.deleteByPostType(2);
            draftStore.deleteAllContents();
        }
        return hasDraft;
    }

    protected void showExitDialog() {
        ensureDraftDialog();
        draftDialog.showAtBottom(getWindow().getDecorView());
    }

    private void ensureDraftDialog() {
        if (draftDialog == null) {
            draftDialog = new SaveDraftPopup(this);
            // Leaving without saving deletes this reply's comment row, draft contents and mention
            // records before finishing.
            draftDialog.setLeaveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentDao.deleteCommentByKeys(forumId, postId, commentId);
                    draftStore.deleteAllContents();
                    AtUserInfoDao.deletePostKey(forumId, postId, commentId, 2);
                    finish();
                }
            });
            draftDialog.setSaveAndLeaveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saving keeps all stored data; the one-time alert is shown until the tip flag
                    // reads 1, after which the page just finishes.
                    boolean isVisitedAlertTips = ((Integer) MainApp.getInstance().getDataManager().getIsShowSaveDraftTip().get()).intValue() == 1;
                    if (!isVisitedAlertTips) {
                        showSaveDraftAlert();
                    } else {
                        finish();
                    }
                }
            });
        }
    }

    void showSaveDraftAlert() {
        saveDraftDialog = MessageDialog.newInstance(getResString(R.string.post_save_draft_alert));
        saveDraftDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AppSettings.AppSettingsKeys) MainApp.getInstance().getDataManager().snapshot().getIsShowSaveDraftTip().put(1)).apply();
                finish();
            }
        });
        saveDraftDialog.showDialog(getSupportFragmentManager());
    }

    @Override
    public void onEventMainThread(CommentEvent event) {
        // Only events whose source is AddPostService are handled. Status 3 reports success,
        // finishes and opens the post detail at the event's comment. Status 2 dismisses the
        // loading dialog and reports failure.
        if (event.source == AddPostService.SERVICE_CLASS_NAME) {
            int type = event.status;
            if (type == 3) {
                showToast(getResString(R.string.comment_reply_success));
                finish();
                PageNavigator.openPostDetailComment(context, event.forumId, event.postId, event.commentId);
            } else if (type == 2) {
                dismissLoading();
                showToast(getResString(R.string.comment_reply_fail));
            }
        }
    }
}
