/*
 * Runs the post editor screen for several post types chosen by the "postType" intent extra. Type 1
 * is a titled post with a 16:9 cover, 5 adds a sign-up block, 6 adds a vote block, 9 gets a remark
 * hint and no preview, and 13 and 14 reply to a question. Most edits are written straight to local
 * draft tables (PostDao, PostContentDao, VoteOptionDao, ActivitySignDao, AtUserInfoDao), keyed by
 * post type or circle id, so restoreDraft can rebuild the screen. Four checks walk the same views:
 * validatePost gates publishing with toasts, isReadyToPublish and hasValidContent colour the menu
 * through refreshMenuState, and isPostEmpty decides whether saving is allowed. publishPost gathers
 * tags, at-users, options and ratings, hands them to AddPostService and closes the screen.
 */
package com.nortalix.djcars.ui.page;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.xlhratingbar_lib.XLHRatingBar;
import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.event.PostPublishEvent;
import com.nortalix.djcars.settings.AppSettings;
import com.nortalix.djcars.db.dao.ActivitySignDao;
import com.nortalix.djcars.db.dao.AtUserInfoDao;
import com.nortalix.djcars.db.dao.PostContentDao;
import com.nortalix.djcars.db.dao.PostDao;
import com.nortalix.djcars.db.dao.VoteOptionDao;
import com.nortalix.djcars.db.model.ActivitySign;
import com.nortalix.djcars.db.model.AtUserInfo;
import com.nortalix.djcars.db.model.Post;
import com.nortalix.djcars.db.model.PostContent;
import com.nortalix.djcars.db.model.VoteOption;
import com.nortalix.djcars.remote.api.AnswerInfoApi;
import com.nortalix.djcars.remote.api.GetQuestionInfoApi;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.pojo.AnswerInfoPojo;
import com.nortalix.djcars.remote.pojo.Label;
import com.nortalix.djcars.remote.pojo.QaInfoPojo;
import com.nortalix.djcars.remote.pojo.SimpleCircleInfoPojo;
import com.nortalix.djcars.remote.pojo.StarOption;
import com.nortalix.djcars.remote.pojo.TagPojo;
import com.nortalix.djcars.service.AddPostService;
import com.nortalix.djcars.ui.adapter.PostEditAdapter2;
import com.nortalix.djcars.ui.dialog.ConfirmDialog;
import com.nortalix.djcars.ui.dialog.InputDialog2;
import com.nortalix.djcars.ui.page.base.PostEditPage;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.widget.SimpleTextWatcher;
import com.nortalix.djcars.ui.widget.apps.AppItem;
import com.nortalix.djcars.ui.widget.apps.AppsPanelView;
import com.nortalix.djcars.ui.widget.pickerview.PickerTypes;
import com.nortalix.djcars.util.AppInfo;
import com.nortalix.djcars.util.ClickGuard;
import com.nortalix.djcars.util.DensityUtils;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.FileUtils;
import com.nortalix.djcars.util.ImageLoadUtils;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.SoftInputUtils;
import com.nortalix.djcars.util.ToastUtils;

import java.io.File;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import sj.keyboard.XhsEmoticonsSimpleKeyBoard;
import sj.keyboard.widget.FuncLayout;

@org.androidannotations.annotations.EActivity
public class AddPostActivity extends PostEditPage {
    /**
     * Sent as the source of the PostPublishEvent posted by finishEditing; onEventMainThread reacts
     * only to events whose source is AddPostService's name, so its own events are ignored.
     */
    protected static final String CLASS_NAME = AddPostActivity.class.getName();

    /**
     * onActivityResult publishes straight away when the preview screen returns RESULT_OK with this
     * code, even if the result carries no data.
     */
    private static final int REQUEST_CODE_PREVIEW = 1000;
    public static final int REQUEST_CODE_TOPIC = 200;
    /**
     * Also stored in pendingRequestCode when '#' is typed in the title, so that applyTopicResult
     * removes the '#' from the title rather than from the body.
     */
    public static final int REQUEST_CODE_AT_USER = 201;
    /**
     * Also stored in pendingRequestCode when the body adapter reports a '#', so that
     * applyTopicResult removes the last character from the body.
     */
    public static final int REQUEST_CODE_COVER = 202;
    private static final int REQUEST_CODE_CIRCLE_LIST = 1100;
    private static final int MAX_SIGN_ITEMS = 10;
    private static final int MAX_VOTE_ITEMS = 99;
    /**
     * The title checks in validatePost, isReadyToPublish and the title watcher use the literal 32,
     * which has the same value.
     */
    private static final int MAX_TITLE_LENGTH = 32;

    /**
     * Post type that gets the remark hint for the body and title and has no preview menu item.
     */
    private final int defaultPostType = 9;
    private final int defaultLabelType = 103;

    @org.androidannotations.annotations.ViewById(R.id.pc_post_tips_layout)
    TextView postTipsLayout;
    /**
     * Shows the chosen topic name in the header; its text watcher forces the text back to
     * topicName, so the user can only clear it with a delete key, not edit it.
     */
    EditText topicEdit;
    /**
     * Given focus after the topic is removed, so focus leaves the topic field.
     */
    @org.androidannotations.annotations.ViewById(R.id.fade_et)
    EditText fadeEditText;
    /**
     * Title-length tip: shown by showTitleTip only while titleCountTv holds an overflow count, and
     * hidden by most touches and panel changes.
     */
    @org.androidannotations.annotations.ViewById(R.id.add_topic_tip_view)
    View addTopicTipLayout;
    @org.androidannotations.annotations.ViewById(R.id.count_tv)
    TextView countTv;
    /**
     * Empty while the title is within 32 characters, otherwise holds the negative overflow;
     * showTitleTip uses whether it is empty to decide on the tip.
     */
    @org.androidannotations.annotations.ViewById(R.id.title_count_tv)
    TextView titleCountTv;
    private EditText titleEdit;
    private RelativeLayout showCoverLayout;
    private ImageView postCoverImage;
    private ImageView postDeleteCover;
    private ImageView reselectCoverImage;
    private RelativeLayout coverLayout;
    private TextView coverHintTv;
    private ImageView votePluginDeleteIv;

    private long topicId;
    private String topicName;
    private ImageButton anonymousButton;

    private TextView voteAddTv;

    /**
     * Id of an already uploaded cover; 0 means none is known, and publishPost reuses the draft's
     * id only when the draft path equals coverImagePath.
     */
    private long coverImageId = 0;
    /**
     * Local path of the cropped cover; an empty string means no cover, and the cover checks for
     * type 1 test this together with showCoverLayout's visibility.
     */
    private String coverImagePath = "";
    private View headerView;
    private View footerLayout;
    private LinearLayout voteLayout;
    private LinearLayout voteContainerLayout;
    private LinearLayout signLayout;
    private VoteOption voteOption;
    private TextView voteEndTimeTv;
    private TextView saveMenuTv;

    private TextView publishMenuTv;

    /**
     * Set while vote rows are rebuilt from the draft, so the text set in code does not schedule
     * saves and focus changes do not write rows back.
     */
    private boolean suppressVoteWatcher = false;
    /**
     * Last vote field touched; saveVoteItemTask saves only this field, at the index held in its
     * delete button's tag.
     */
    private EditText pendingVoteEdit;
    private PickerTypes timePicker;
    private LinearLayout signOptionLayout;
    private LinearLayout settingConditionAddLayout;
    private ImageView settingConditionAddIv;
    /**
     * Same role as suppressVoteWatcher for the sign-up item rows.
     */
    private boolean suppressSignWatcher = false;
    private EditText pendingSignEdit;
    private ActivitySign activitySign;
    private TextView signEndTimeTv;
    private TextView signActivityStartTimeTv;
    private TextView signActivityEndTimeTv;
    private TextView signLimitTv;
    /**
     * Circles chosen on the circle list screen; publishPost turns them into circleIds.
     */
    private ArrayList<SimpleCircleInfoPojo> circleList = new ArrayList<>();
    private ArrayList<Long> circleIds = new ArrayList<>();
    private int circleIdsIndex;
    private ArrayList<Long> unusedLongList = new ArrayList<>();
    private ArrayList<Integer> unusedIntList = new ArrayList<>();

    private ConfirmDialog deleteCoverDialog;

    private int privacyState;

    private int unusedFlag;

    protected int forumId;

    private int circlePrivacy;
    private LinearLayout scoreLayout;

    /**
     * Index just after a '#' typed in the title; applyTopicResult puts the cursor there when the
     * title has no selection.
     */
    private int topicInsertPosition;
    /**
     * Holds REQUEST_CODE_AT_USER or REQUEST_CODE_COVER to record whether the pending topic search
     * began in the title or in the body; it is 0 until a '#' is typed.
     */
    private int pendingRequestCode;
    /**
     * Preset tag id from the intent; 0 means none. publishPost skips the tag with this id, and the
     * title draft is saved with it.
     */
    private int keyWordId;
    private String labelName;
    private long questionerId;
    private long answererId;
    private String askContent;
    private int anonymousFlag;
    private long questionId;
    private long qaId;
    /**
     * isModifyMode comes from the "modify" extra and makes onCreate fetch the existing answer;
     * isModify is stored in the draft as 1 or 0 and passed to AddPostService.
     */
    private boolean isModifyMode;
    private boolean isModify;
    private long unusedTimeA;
    private long unusedTimeB;
    private long unusedTimeC;
    private Label selectedLabel;
    /**
     * Shows the label count and opens label selection when clicked.
     */
    @org.androidannotations.annotations.ViewById(R.id.label_select_tv)
    TextView hideAddTopicTip;
    private LinearLayout remarkLayout;
    private TextView productTv;
    /**
     * Selected tags: label option 0 marks the preset tag, and a tag id of 0 or less marks a custom
     * name that publishPost sends by name.
     */
    ArrayList<TagPojo> tagList = new ArrayList<>();
    private ArrayList<Integer> tagIds = new ArrayList<>();
    private ArrayList<String> tagNames = new ArrayList<>();
    private ArrayList<Integer> tagOptions = new ArrayList<>();
    ArrayList<Long> atUserIds = new ArrayList<>();
    ArrayList<String> atUserNames = new ArrayList<>();

    /**
     * Rebuilt by publishPost from the rating rows, one entry per row.
     */
    ArrayList<StarOption> starOptions = new ArrayList<>();
    private TextView previewMenuTv;
    /**
     * True only after the save menu item; every edit sets it back to false. When it is true, back
     * and home finish at once without the exit dialog and without deleting the draft.
     */
    public boolean contentChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_add_post_new_2);
        // Intent extras are read first because PostContentDao, initViews and the adapter hints all
        // depend on postType.
        readIntentExtras(getIntent());
        postContentStore = new PostContentDao(postType);
        initViews();
        // Applies a topic passed in the launch intent; pendingRequestCode is still 0 here, so no
        // '#' is removed.
        applyTopicResult(getIntent());
        initEmoticonKeyboard();
        initAdapterListeners();
        initListeners();
        isModifyMode = getIntent().getBooleanExtra("modify", false);
        isModify = isModifyMode;
        // When state is being restored, onRestoreInstanceState calls restoreDraft instead, so the
        // draft is not loaded twice.
        if (savedInstanceState == null) {
            restoreDraft();
        }
        titleEdit.requestFocus();
        bottomButtons.setVisibility(View.GONE);
        // isCommentMode gates the title's scroll-above-keyboard and tip behaviour in the focus and
        // click listeners.
        isCommentMode = true;

        // Make sure we have content to modify
        if (isModifyMode) {
            showLoading(false);
            fetchAndSaveQaDraft();
        }
    }

    /**
     * Fetches the answer being modified and rewrites the local draft with it, then rebuilds the
     * screen from that draft. onFailure shows the error and closes the editor, because there is
     * nothing to modify.
     */
    private void fetchAndSaveQaDraft() {
        AnswerInfoApi api = new AnswerInfoApi();
        api.getRequest().setQaId(qaId);
        api.getRequest().setAnswererId(answererId);
        api.getRequest().setQuestionId(questionId);

        api.send(new ResponseCallback<AnswerInfoPojo>() {
            @Override
            public void onSuccess(AnswerInfoPojo pojo) {
                try {
                    // Requires the launch intent to carry "selected_labelNames"; they are joined
                    // with commas for the draft, for example [a, b] becomes "a,b".
                    String labelNamesStr = TextUtils.join(",", getIntent().getStringArrayListExtra("selected_labelNames"));
                    anonymousFlag = pojo.getAnonymous();
                    isModify = true;
                    PostDao.saveQaPost(postType, qaId, questionId, questionerId, answererId, anonymousFlag, askContent, labelNamesStr, isModify ? 1 : 0);
                    // Each at-user name is paired by index with its id, so both lists from the
                    // response must be the same length.
                    List<Long> atUserIds = pojo.getAtUserIds();
                    for (int i = 0; i < atUserIds.size(); i++) {
                        Long atUserId = atUserIds.get(i);
                        String nickname = pojo.getAtUserNames().get(i);
                        addAtUsers(atUserId.longValue(), nickname, "");
                    }
                    // Existing local content is cleared first, so the draft holds only the
                    // server's content rows, each detached from any post, bar or comment by the -1
                    // ids.
                    postContentStore.deleteAllContents();
                    List<PostContent> contents = pojo.getContentList();
                    for (PostContent content : contents) {
                        content.setPostType(postType);
                        content.setPostBarId(-1);
                        content.setPostId(-1L);
                        content.setCommentId(-1L);
                        content.setUploadStatus(3);
                        content.save();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("error to save draft...");
                }

                // Posted to the handler so the views are rebuilt on the UI thread; the menu
                // refresh waits 200 ms so it runs after the rebuilt views.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        restoreDraft();
                    }
                });
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshMenuState();
                    }
                }, 200);
            }

            @Override
            public void onFailure(Exception ex) {
                showServerError(ex);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tip is hidden whenever the screen returns, for example from the topic search or
        // label screens.
        addTopicTipLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initAdapterListeners() {
        // Later calls override earlier ones, so the type-specific hints replace the general one,
        // and all are set before the base class setup runs.
        postAdapter.setHintResId(R.string.comment_edit_hit);
        if (postType == 5) {
            postAdapter.setHintResId(R.string.sign_edit_hit);
        }
        if (postType == 6) {
            postAdapter.setHintResId(R.string.vote_edit_hit);
        }
        if (postType == defaultPostType) {
            postAdapter.setHintResId(R.string.remark_edit_hit);
        }
        super.initAdapterListeners();
    }

    @Override
    protected void initViews() {
        hideAddTopicTip.setOnClickListener(this);
        countTv.setVisibility(View.GONE);
        titleView.setText(getText(R.string.title_add_post));
        titleView.setVisibility(View.GONE);
        // The panel tap that adds a vote block is installed only when no circle id was passed. A
        // second tap while the block is visible just shows a toast and scrolls to the end; the
        // first one creates and saves a VoteOption and two empty rows.
        if (threadId == 0) {
            setTapListener(new AppsPanelView.OnTapListener() {
                @Override
                public void onTap(AppItem item) {
                    if (voteContainerLayout.getVisibility() == View.VISIBLE) {
                        showToastById(R.string.plugin_has_add);
                        editList.smoothScrollToPosition(postAdapter.getItemCount());
                    } else {
                        voteContainerLayout.setVisibility(View.VISIBLE);
                        if (voteOption == null) {
                            voteOption = new VoteOption();
                            voteOption.setCircleId(threadId);
                            voteOption.save();
                        }
                        addEmptyVoteOption(true);
                        addEmptyVoteOption(true);
                        editList.smoothScrollToPosition(postAdapter.getItemCount());
                    }
                }
            });
        }
        if (postType == 5) {
            titleView.setText(R.string.title_activity);
        }
        if (postType == 6) {
            titleView.setText(R.string.title_vote);
        }

        super.initViews();

        // Header and footer are inflated without a parent and attached to the adapter, so they
        // scroll with the body items.
        headerView = LayoutInflater.from(context).inflate(R.layout.item_head_add_post, null);
        View footerView = footerLayout = LayoutInflater.from(context).inflate(R.layout.item_footer_add_post, null);
        titleEdit = (EditText) headerView.findViewById(R.id.title_edit);
        showCoverLayout = (RelativeLayout) headerView.findViewById(R.id.show_cover_layout);
        postCoverImage = (ImageView) headerView.findViewById(R.id.post_cover_image);
        postDeleteCover = (ImageView) headerView.findViewById(R.id.post_delete_cover);
        reselectCoverImage = (ImageView) headerView.findViewById(R.id.post_reselect_cover);
        coverLayout = (RelativeLayout) headerView.findViewById(R.id.cover_layout);
        topicEdit = (EditText) headerView.findViewById(R.id.topic_et);
        coverHintTv = (TextView) headerView.findViewById(R.id.cover_hint);
        if (postType == 6) {
            coverHintTv.setText(R.string.post_add_cover_choose_tip);
        }

        voteLayout = (LinearLayout) footerView.findViewById(R.id.vote_linear);
        voteAddTv = (TextView) footerView.findViewById(R.id.vote_add_tv);
        votePluginDeleteIv = (ImageView) footerView.findViewById(R.id.vote_plugin_del_iv);
        voteAddTv.setOnClickListener(this);
        votePluginDeleteIv.setOnClickListener(this);
        voteEndTimeTv = (TextView) footerView.findViewById(R.id.end_time_display_tv);
        voteEndTimeTv.setOnClickListener(this);
        voteContainerLayout = (LinearLayout) footerView.findViewById(R.id.vote_ll);

        signOptionLayout = (LinearLayout) headerView.findViewById(R.id.option_linear);
        settingConditionAddIv = (ImageView) headerView.findViewById(R.id.setting_condition_add_tv);
        settingConditionAddIv.setOnClickListener(this);
        settingConditionAddLayout = (LinearLayout) headerView.findViewById(R.id.setting_condition_add_ll);
        signLayout=(LinearLayout)headerView.findViewById(R.id.sign_ll);
        signEndTimeTv=(TextView)headerView.findViewById(R.id.sign_end_time_display_tv);
        signActivityStartTimeTv=(TextView)headerView.findViewById(R.id.sign_activity_time_display_tv);
        signActivityEndTimeTv=(TextView)headerView.findViewById(R.id.sign_activity_end_time_display_tv);
        signLimitTv=(TextView)headerView.findViewById(R.id.sign_limit_display_et);
        remarkLayout=(LinearLayout)headerView.findViewById(R.id.root_remark);
        scoreLayout=(LinearLayout) headerView.findViewById(R.id.score_ll);
        productTv=(TextView)headerView.findViewById(R.id.product_tv);

        headerView.findViewById(R.id.sign_end_time_display_ll).setOnClickListener(this);
        headerView.findViewById(R.id.sign_activity_time_display_ll).setOnClickListener(this);
        headerView.findViewById(R.id.sign_activity_end_time_display_ll).setOnClickListener(this);
        headerView.findViewById(R.id.sign_activity_nums_ll).setOnClickListener(this);
        editList.setAdapter(postAdapter);
        postAdapter.addHeaderView(headerView);
        postAdapter.addFooterView(footerView);
        if (postType == 5) {
            titleView.setText(R.string.title_activity);
        }
        if (postType == 6) {
            titleView.setText(R.string.title_vote);
        }
        if (postType==defaultPostType) {
            titleEdit.setHint(R.string.hint_click_remark);
        }
        // Shows the question layout for types 13 and 14; restoreDraft calls it again once the
        // draft's question text and anonymous flag are loaded.
        setupQaViews();
        presenter.refreshFragment(postType, 1);


        forumId=getIntent().getIntExtra("forumId",0);
        keyWordId=getIntent().getIntExtra("keyWordId",0);

        labelName=getIntent().getStringExtra("labelName");
        // keyWordId 0 means no preset keyword. The preset tag goes to the front with label option
        // 0. updateCountLayout does not count it, and publishPost skips it by id. The duplicate
        // check depends on TagPojo's equality.
        if (keyWordId!=0) {
            TagPojo customTag=new TagPojo(keyWordId,labelName);
            customTag.setLabelOption(0);
            if (!tagList.contains(customTag)){
                tagList.add(0, customTag);
            }

            updateCountLayout();
        }



        // The cover box keeps a 16:9 shape: on a 1080 px wide screen it is 1080 * 9 / 16 = 607 px
        // high (integer division drops the .5).
        presenter.setViewHeight(showCoverLayout, presenter.getScreenWidth() * 9 / 16);

        final ViewTreeObserver observer = headerView.getViewTreeObserver();
        // This stays registered and runs on every layout pass, keeping the tips 48 dp below the
        // header's current height; the tips are laid out again only when that margin changes.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = headerView.getHeight();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) postTipsLayout.getLayoutParams();
                int topMargin = height + DensityUtils.dpToPx(context, 48.0F);
                if (params.topMargin != topMargin) {
                    params.topMargin = topMargin;
                    postTipsLayout.setLayoutParams(params);
                }
            }
        });
    }

    /**
     * For types 13 and 14 the article header and the vote footer are hidden and the question text
     * is shown in their place; type 14 also gets the anonymous toggle, whose icon follows
     * anonymousFlag (1 pressed, otherwise normal).
     */
    private void setupQaViews() {
        // Config question and related view
        if (postType == 13 || postType == 14) {
            headerView.findViewById(R.id.article_head_ll).setVisibility(View.GONE);
            TextView qaContentEt = (TextView) headerView.findViewById(R.id.qa_content_et);
            qaContentEt.setVisibility(View.VISIBLE);
            qaContentEt.setText(askContent);
            footerLayout.setVisibility(View.GONE);
            if (postType == 14) {
                anonymousButton = (ImageButton) findViewById(R.id.amonys);
                anonymousButton.setVisibility(View.VISIBLE);
                anonymousButton.setImageResource(anonymousFlag == 1 ? R.drawable.ic_anonymous_press : R.drawable.ic_anonymous);
                anonymousButton.setOnClickListener(this);
            }
        }
    }

    /**
     * Counts only the tags whose label option is not 0, so the preset tag is left out. For
     * example, tags with options 0, 1 and 2 give a count of 2, shown with the red HTML string; a
     * count of 0 uses the plain string.
     */
    public void updateCountLayout() {
        ArrayList<TagPojo> labelList = new ArrayList<>();
        for (TagPojo tagPojo : tagList) {
            if(tagPojo.getLabelOption()!=0){
                labelList.add(tagPojo);
            }
        }
        hideAddTopicTip.setText(labelList.size()>0 ? Html.fromHtml(getString(R.string.post_label_count_red, labelList.size())): getString(R.string.post_label_count, labelList.size()));
    }

    @Override
    protected void initEmoticonKeyboard() {
        super.initEmoticonKeyboard();

        // Key -1 makes the emoji button offer the keyboard and key -2 makes the more button offer
        // it; any other key restores both default icons.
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
        emoticonKeyboard.setOnResizeListener(new sj.keyboard.widget.SoftKeyboardSizeWatchLayout.OnResizeListener() {
            @Override
            public void OnSoftPop(int type) {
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
                // The func key is reset to Integer.MIN_VALUE after the icons are updated, so later
                // callbacks see no open panel until one is chosen again.
                emoticonKeyboard.getFuncLayout().setFuncKey(Integer.MIN_VALUE);
                // The focused editor is kept above the soft keyboard, checking the title first and
                // then the body field that has focus; with neither focused, the bottom buttons and
                // label count are hidden.
                if (titleEdit.isFocused()) {
                    scrollEditorAboveKeyboardWithTag(editList, titleEdit);
                } else {
                    if (postAdapter.getFocusedEditText() != null && postAdapter.getFocusedEditText().isFocused()) {
                        scrollEditorAboveKeyboard(postAdapter.getFocusedEditText());
                    } else {
                        bottomButtons.setVisibility(View.GONE);
                        hideLabelCount();
                    }
                }
            }
            @Override
            public void OnSoftClose() {
                if (emoticonKeyboard.getCurrentFuncKey() == Integer.MIN_VALUE) {
                    emojiButton.setImageResource(R.drawable.ic_post_faces);
                    moreButton.setImageResource(R.drawable.ic_post_more);
                }
                if (emoticonKeyboard.getCurrentFuncKey() == XhsEmoticonsSimpleKeyBoard.FUNC_TYPE_EMOTION) {
                    emojiButton.setImageResource(R.drawable.ic_post_keyboard);
                }
                if (emoticonKeyboard.getCurrentFuncKey() == XhsEmoticonsSimpleKeyBoard.FUNC_TYPE_APPPS) {
                    moreButton.setImageResource(R.drawable.ic_post_keyboard);
                }
                // With no panel selected when the keyboard closes, the bottom buttons, count and
                // title tip are all hidden.
                if (emoticonKeyboard.getCurrentFuncKey() == Integer.MIN_VALUE) {
                    bottomButtons.setVisibility(View.GONE);
                    countTv.setVisibility(View.GONE);
                    fadeEdit();
                }
            }
        });
        emoticonKeyboard.addOnFuncKeyBoardListener(new FuncLayout.OnFuncKeyBoardListener() {
            @Override
            public void OnFuncPop(int index) {
                addTopicTipLayout.setVisibility(View.GONE);
            }
            @Override
            public void OnFuncClose() {
            }
        });
    }

    /**
     * Every missing extra falls back to 0 (or null for the question text); the circle id extra
     * becomes threadId, which keys the vote and sign-up drafts.
     */
    private void readIntentExtras(Intent data) {
        forumId = data.getIntExtra("forumId", 0);
        postType = data.getIntExtra("postType", 0);
        threadId = data.getLongExtra("circleId", 0L);
        qaId = data.getLongExtra("qaId", 0);
        questionId = data.getLongExtra("questionId", 0);
        questionerId = data.getLongExtra("questionerId", 0);
        answererId = data.getLongExtra("mAnswererId", 0);
        circlePrivacy = getIntent().getIntExtra("circlePrivacyState", 0);
        askContent = getIntent().getStringExtra("ask_content");
        anonymousFlag = getIntent().getIntExtra("amonys",0);
    }

    /**
     * With no draft for this post type, it builds a fresh screen: a saved sign-up model with three
     * default rows for type 5, a saved vote model with two empty rows for type 6, and one empty
     * text item. Otherwise it restores title, cover, topic, question fields, body, vote and
     * sign-up from storage.
     */
    private void restoreDraft() {
        // 获取帖子draft
        Post post = PostDao.findByType(postType);
         if (post == null) {
            if (postType == 5) {
                signLayout.setVisibility(View.VISIBLE);
                if (activitySign == null) {
                    activitySign = new ActivitySign();
                    activitySign.setCircleId(threadId);
                    activitySign.save();
                    // Watchers are muted while the default rows are added; withClear true saves
                    // each row itself, at indexes 0, 1 and 2.
                    suppressSignWatcher = true;

                    addSignOptionView(getString(R.string.post_contact), "",true);
                    addSignOptionView(getString(R.string.post_nick_name), "",true);
                    addSignOptionView(getString(R.string.share_item_we_chat), "",true);
                    suppressSignWatcher = false;
                }
            }
            if (postType == 6) {
                voteContainerLayout.setVisibility(View.VISIBLE);
                if (voteOption == null) {
                    voteOption = new VoteOption();
                    voteOption.setCircleId(threadId);
                    voteOption.save();
                    addEmptyVoteOption(true);
                    addEmptyVoteOption(true);
                }
            }
             // Leftover content rows for this type are cleared before the first empty item is
             // added, so old rows cannot mix into a new post.
             postContentStore.deleteAllContents();
             postAdapter.addTextItem();
        } else {
            if (post.getPublishStatus() == 1) {
                 // 判断发帖过程中是否发生意外导致重发
                 // 1. 没有service在运行
                 if(AddPostService.activeThreads.size() <= 0 && !AppInfo.isServiceRunning(context, AddPostService.class)) {
                     post.setPublishStatus(2);
                     post.save();
                 } else {
                     if (postType == 5) {
                         setPublishingTip(R.string.activity_is_publishing);
                     }
                     if (postType == 6) {
                         setPublishingTip(R.string.vote_is_publishing);
                     }
                     showLoadingDialog();
                 }
             }
            postTipsLayout.setVisibility(View.GONE);
            int postStatus = post.getPublishStatus();
            if (postType == 1) {
                String title = post.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    titleEdit.setText(title);
                    titleEdit.setSelection(title.length());
                }
                coverImagePath = post.getCoverImagePath();
                if (!TextUtils.isEmpty(coverImagePath)) {
                    showCoverLayout.setVisibility(View.VISIBLE);
                    coverLayout.setVisibility(View.GONE);
                    ImageLoadUtils.loadUriWithCallback(this, Uri.fromFile(new File(coverImagePath)),
                            postCoverImage, null);
                }
                // A stored topic is used only when none came in the launch intent, so the intent's
                // topic takes precedence.
                if (TextUtils.isEmpty(topicName)) {
                    if (post.getTopicId() != 0 && !TextUtils.isEmpty(post.getTopicName())) {
                        topicId = post.getTopicId();
                        topicName = post.getTopicName();
                        topicEdit.setText(post.getTopicName());
                        topicEdit.setVisibility(View.VISIBLE);
                    }
                }
            }
            if (postType == 13 || postType == 14) {
                anonymousFlag = post.getAmonys();
                questionerId = post.getQuestionUserId();
                questionId = post.getQuestionId();
                qaId = post.getQaId();
                askContent = post.getTitle();
                isModify = post.getIsModify() == 1;
                // Clearing this stops onCreate from fetching the server answer over an existing
                // local draft.
                isModifyMode = false;
                setupQaViews();
                // Label names are split back from the comma-joined draft value, for example "a,b"
                // becomes [a, b], and put into the intent because saveTitleDraft and the preview
                // read them from there.
                String[] split = TextUtils.split(post.getLabelNamesStr(), ",");
                ArrayList<String> labelNames = new ArrayList<>();
                for (String labelName : split) {
                    labelNames.add(labelName);
                }
                getIntent().putExtra("selected_labelNames", labelNames);
            }
            List<PostContent> postContents = postContentStore.findContents();
            if (postContents != null && postContents.size() > 0) {
                List<AtUserInfo> atUserList = AtUserInfoDao.findByPostType(postType);
                restorePostContents(postContents, postStatus, atUserList);
            }
            // The vote draft is looked up by circle id for types 6 and 1; saves are muted while
            // its rows are re-added, and the end time is shown only when it is not 0.
            if (postType == 6||postType == 1) {
                voteOption = VoteOptionDao.findByCircleId(threadId);
                if (voteOption != null) {
                    suppressVoteWatcher = true;
                    signLayout.setVisibility(View.GONE);
                    voteContainerLayout.setVisibility(View.VISIBLE);
                    if (voteOption.getVoteEndTime() != 0) {
                        voteEndTimeTv.setText(formatDate(new Date(voteOption.getVoteEndTime())));
                    }
                    List<String> voteOptions = voteOption.findAllVoteOptions();
                    for (int i = 0; i < voteOptions.size(); i++) {
                        addVoteOptionView(voteOptions.get(i),true);
                    }
                    suppressVoteWatcher = false;
                }
            }
            if (postType == 5) {
                activitySign = ActivitySignDao.findByCircleId(threadId);

                if (activitySign != null) {
                    voteContainerLayout.setVisibility(View.GONE);
                    signLayout.setVisibility(View.VISIBLE);
                    if (activitySign.getActivitySignEndTime() != 0) {
                        signEndTimeTv.setText(formatDate(new Date(activitySign.getActivitySignEndTime())));
                    }
                    if (activitySign.getActivityStartTime() != 0) {
                        signActivityStartTimeTv.setText(formatDate(new Date(activitySign.getActivityStartTime())));
                    }
                    if (activitySign.getActivityEndTime() != 0) {
                        signActivityEndTimeTv.setText(formatDate(new Date(activitySign.getActivityEndTime())));
                    }
                    // A stored limit of 0 is shown as an empty label.
                    signLimitTv.setText(activitySign.getActivityNums() == 0 ? "" : activitySign.getActivityNums() + "");

                    suppressSignWatcher = true;
                    List<String> signs = activitySign.findAllActivitySignItems();
                    for (String  sign:signs) {
                        // withClear false re-adds the stored rows without saving them again.
                        addSignOption(sign, false);
                    }
                    suppressSignWatcher = false;
                }
            }
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();

        coverLayout.setOnClickListener(this);
        postDeleteCover.setOnClickListener(this);
        reselectCoverImage.setOnClickListener(this);
        // The crop callback drives the cover flow: each crop is forced to 16:9, and a result
        // replaces the cover. The old local file and any old uploaded cover are deleted, the id is
        // reset to 0 and the draft is saved with the new path before AddPostService is started.
        setActivityResultCallback(new ImagePickerActivity.CropListener() {
            @Override
            public void onCropStart() {
                setCropSize(16, 9);
            }

            @Override
            public void onCropResult(Bitmap bitmap, final Uri uri) {
                showCoverLayout.setVisibility(View.VISIBLE);
                coverLayout.setVisibility(View.GONE);
                ImageLoadUtils.loadUriWithCallback(AddPostActivity.this, uri,
                        postCoverImage, null);
                // 存封面图片
                if (!TextUtils.isEmpty(coverImagePath)) {
                    FileUtils.deleteFile(coverImagePath);
                }
                coverImageId = 0;
                coverImagePath = uri.getPath();
                Post post = PostDao.findByType(postType);
                if ((post != null) && (post.getCoverImageId() != 0)) {
                    deleteRemoteFile(1, post.getCoverImageId(), 0);
                }
                PostDao.saveCoverPostOfType(titleEdit.getText().toString(),
                        forumId, coverImageId, coverImagePath, 0,
                        threadId, postType);
                startAddPostService();
                refreshMenuState();
                contentChanged = false;
            }
        });
        titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus writes the title to the draft; gaining focus in comment mode
                // scrolls it above the keyboard and may show the length tip.
                if (!hasFocus) {
                    saveTitleDraft((EditText) v);
                } else {
                    if (isCommentMode) {
                        scrollEditorAboveKeyboardWithTag(editList, titleEdit);
                        showTitleTip();
                    }
                }
            }
        });

        titleEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    addTopicTipLayout.setVisibility(View.GONE);
                    bottomButtons.setVisibility(View.GONE);
                    hideLabelCount();
                    showTitleTip();

                    emoticonKeyboard.getFuncLayout().setFuncKey(Integer.MIN_VALUE);

                    if (!emoticonKeyboard.isSoftKeyboardPop()) {
                        emoticonKeyboard.reset();
                    }
                }
                // Returning false lets the EditText still handle the touch, placing the cursor and
                // opening the keyboard.
                return false;
            }
        });
        titleEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCommentMode) {
                    scrollEditorAboveKeyboardWithTag(editList, titleEdit);
                }
            }
        });
        titleEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter key-downs are consumed, so the title cannot contain line breaks.
                return (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_ENTER);
            }
        });

        titleEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // A single typed '#' opens the topic search (request 102). Typing '#' at index 5
                // stores 6, the position just after it, which applyTopicResult later uses to
                // remove the '#'.
                if (count == 1 && s.subSequence(start, start + 1).toString().contains("#") ) {
                    topicInsertPosition = start+1;
                    pendingRequestCode = REQUEST_CODE_AT_USER;
                    PageNavigator.openSearchTopicTop(AddPostActivity.this, 102);
                }
                refreshMenuState();
                contentChanged = false;
                int charLength = s.length();
                // Past 32 characters the counter shows the negative overflow, for example 35
                // characters show "-3", and the tip appears; at 32 or fewer the counter is blank
                // and the tip is hidden.
                if (charLength > 32) {
                    titleCountTv.setText("" + (32 - charLength));
                    showTitleTip();
                } else {
                    titleCountTv.setText("");
                    fadeEdit();
                }

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        topicEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    bottomButtons.setVisibility(View.GONE);
                    countTv.setVisibility(View.GONE);
                    fadeEdit();
                    emoticonKeyboard.getFuncLayout().setFuncKey(Integer.MIN_VALUE);
                    if (!emoticonKeyboard.isSoftKeyboardPop()) {
                        emoticonKeyboard.reset();
                    }
                }
                return false;
            }
        });
        topicEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        switch (keyCode) {
                            // Either delete key removes the whole topic: the draft topic is set to
                            // 0 and an empty name, the field is cleared and hidden, and focus and
                            // the keyboard move away.
                            case KeyEvent.KEYCODE_DEL:
                            case KeyEvent.KEYCODE_FORWARD_DEL:
                                PostDao.saveTopicOfType(0, "", postType);
                                topicEdit.getText().clear();
                                topicEdit.setVisibility(View.GONE);
                                fadeEditText.requestFocus();
                                SoftInputUtils.hideSoftInput(AddPostActivity.this);
                        }
                        break;
                }
                return false;
            }
        });
        topicEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change that leaves text different from topicName is replaced by topicName.
                // The replace triggers this method again, but the text then matches, so it stops
                // after one round; clearing to empty is allowed.
                if (s.length() > 0 && !s.toString().equals(topicName)) {
                    s.replace(0, s.length(), topicName);
                }
            }
        });

        postAdapter.setItemChangeListener(new PostEditAdapter2.ItemChangeListener() {
            @Override
            public void onItemChanged() {
                // A '#' in the body also opens the topic search; this code makes applyTopicResult
                // delete the body's last character instead of a title character.
                pendingRequestCode = REQUEST_CODE_COVER;
                PageNavigator.openSearchTopicTop(AddPostActivity.this, 102);
            }
        });
    }

    public void fadeEdit() {
        if (addTopicTipLayout != null) {
            if (addTopicTipLayout.getVisibility() == View.VISIBLE) {
                addTopicTipLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The tip is shown only while the title is over the limit, which is when the counter text is
     * not empty.
     */
    public void showTitleTip() {
        if (addTopicTipLayout.getVisibility() == View.GONE) {
            String s = titleCountTv.getText().toString();
            if (!TextUtils.isEmpty(s)) {
                if (addTopicTipLayout != null) {
                    addTopicTipLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onEditorShown() {
        super.onEditorShown();
        AppSettings setting = MainApp.getInstance().getDataManager();
        // Message 9 is sent after 5 s only the first time; the setting is saved right away, so
        // later editor openings skip it.
        if (!setting.isShowedAddTopicTip().get()) {
            handler.sendEmptyMessageDelayed(9,5000);
            setting.isShowedAddTopicTip().put(true);
        }
        postTipsLayout.setVisibility(View.GONE);
    }

    public void hideTitleTip() {
        if (postTipsLayout.getVisibility() != View.GONE) {
            postTipsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onEditListTouched() {
        super.onEditListTouched();
        addTopicTipLayout.setVisibility(View.GONE);
    }

    /**
     * Type 1 saves the title with forum and preset tag id. Other types save a question row only
     * when the intent holds "selected_labelNames", and otherwise save nothing.
     */
    private void saveTitleDraft(EditText v) {
        if (postType == 1) {
            PostDao.savePostWithLabel(v.getText().toString(), forumId, postType, keyWordId);
        } else {
            ArrayList<String> selectedLabelNames = getIntent().getStringArrayListExtra("selected_labelNames");
            if (selectedLabelNames != null) {
                String labelNamesStr = TextUtils.join(",", selectedLabelNames);
                PostDao.saveQaPost(postType, qaId, questionId, questionerId, answererId, anonymousFlag, askContent, labelNamesStr, isModify ? 1 : 0);
            }
        }
    }

    /**
     * The colours come from three checks: preview from hasValidContent, save from !isPostEmpty,
     * publish from isReadyToPublish. The text views are null until onCreateOptionsMenu has run, so
     * each one is checked for null.
     */
    public void refreshMenuState() {
        if (hasValidContent()) {
            if (previewMenuTv!=null) {
                previewMenuTv.setTextColor(getResources().getColor(R.color.text_color_black_21));
            }
        } else {
            if (previewMenuTv!=null) {
                previewMenuTv.setTextColor(getResources().getColor(R.color.text_color_gray_bd));
            }
        }

        if (!isPostEmpty()) {
            if (saveMenuTv!=null) {
                saveMenuTv.setTextColor(getResources().getColor(R.color.text_color_black_21));
            }
        } else {
            if (saveMenuTv!=null) {
                saveMenuTv.setTextColor(getResources().getColor(R.color.text_color_gray_bd));
            }
        }
        if (isReadyToPublish()) {
            if (publishMenuTv!=null) {
                publishMenuTv.setTextColor(getResources().getColor(R.color.main_color));
            }
        } else {
            if (publishMenuTv!=null) {
                publishMenuTv.setTextColor(getResources().getColor(R.color.text_color_gray_bd));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_post, menu);
        MenuItem previewMenu = menu.findItem(R.id.menu_preview);
        if (postType == defaultPostType) {
            previewMenu.setVisible(false);
        }
        MenuItem saveMenu = menu.findItem(R.id.menu_save);
        MenuItem next = menu.findItem(R.id.menu_next);

        // Each menu item shows an inflated TextView that starts grey; refreshMenuState recolours
        // it as content changes. The preview view is not built for type 9, whose preview item is
        // hidden.
        if(postType!=defaultPostType){
            previewMenuTv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_menu_text, null);
            previewMenuTv.setText(R.string.title_post_detail_preview);
            previewMenuTv.setTextColor(getResources().getColor(R.color.text_color_gray_bd));
            previewMenuTv.setClickable(true);
            previewMenuTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatService.onEvent(context, "Preview_Post", "");
                    if (isPostEmpty()) {
                        showToastById(R.string.cannot_preview_null_post);
                    } else {
                        if (validatePost()) {
                            saveTitleDraft(titleEdit);
                            stopPlayback();
                            final ArrayList<String> previewTagNames = new ArrayList<>();
                            for (TagPojo tagPojo : tagList) {
                                previewTagNames.add(tagPojo.getName());
                            }
                            // Preview opens only for type 1 (with circles and tag names) and types
                            // 13 and 14 (with question text and labels); for other types a valid
                            // post saves its draft but opens nothing.
                            if (postType==1 ) {
                                PageNavigator.openAddPostPreview(context, postType, circleList,
                                        previewTagNames, REQUEST_CODE_PREVIEW);
                            } else if(postType== 13 || postType ==14){
                                ArrayList<String> selectedLabelNames = getIntent().getStringArrayListExtra("selected_labelNames");
                                PageNavigator.openReplyQaPreview(context, postType, askContent, selectedLabelNames, REQUEST_CODE_PREVIEW);
                            }
                        }
                    }
                }
            });
            previewMenu.setActionView(previewMenuTv);
        }



        saveMenuTv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_menu_text, null);
        saveMenuTv.setText(R.string.account_reset_save);
        saveMenuTv.setTextColor(getResources().getColor(R.color.text_color_gray_bd));
        saveMenuTv.setClickable(true);
        saveMenuTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(context, "Save_Post", "");
                if (isPostEmpty()) {
                    showToastById(R.string.cannot_save_null_post);
                } else {
                    saveTitleDraft(titleEdit);
                    stopPlayback();
                    // Marks the draft as saved, so back and home finish at once instead of asking.
                    contentChanged = true;
                    showToastById(R.string.save_cur_edit_success);
                }
            }
        });
        saveMenu.setActionView(saveMenuTv);


        publishMenuTv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_menu_text, null);
        publishMenuTv.setText(R.string.title_public);
        publishMenuTv.setTextColor(getResources().getColor(R.color.text_color_gray_bd));
        publishMenuTv.setClickable(true);
        publishMenuTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTitleDraft(titleEdit);
                if (validatePost()) {
                    stopPlayback();
                    // Question replies first check the question's state with the server, and
                    // fetchQuestionState publishes only when it allows.
                    if(postType == 13 || postType ==14){
                        fetchQuestionState();
                    }else {
                        publishPost();
                    }
                }
            }
        });
        next.setActionView(publishMenuTv);
        return true;
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem next_item = menu.findItem(R.id.menu_next);
        next_item.setTitle(R.string.title_public);
        refreshMenuState();
        return super.onPrepareOptionsMenu(menu);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Back first closes an open emoji or app panel. Otherwise a saved draft finishes at
            // once, a draft with content shows the exit dialog, and an empty draft is deleted
            // before finishing. Back is always consumed.
            if (emoticonKeyboard.getFuncLayout().isShown()) {
                emoticonKeyboard.reset();
                emojiButton.setImageResource(R.drawable.ic_post_faces);
                moreButton.setImageResource(R.drawable.ic_post_more);
            } else {
                if (contentChanged) {
                    finishEditing(false);
                } else {
                    boolean needSave = saveDraftIfChanged();
                    if (!needSave) {
                        PostDao.deletePostsOfType(postType);
                        postContentStore.deleteAllContents();
                        finishEditing(false);
                    }
                }
            }
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The title is saved for any menu item before it is handled.
        saveTitleDraft(titleEdit);
        if (item.getItemId() == android.R.id.home) {
            if (contentChanged) {
                finishEditing(false);
            } else {
                boolean needSave = saveDraftIfChanged();
                if (!needSave) {
                    PostDao.deletePostsOfType(postType);
                    postContentStore.deleteAllContents();
                    finishEditing(false);
                }
            }
        }
        if (item.getItemId() == R.id.menu_next) {
            if (validatePost()) {
                stopPlayback();
                publishPost();
            }
        }
        return true;
    }

    @Override
    protected void finishEditing(boolean isSuccess) {
        // Status 0 with this class as source; presenter.refreshFragment(postType, 0) matches the
        // call with 1 made in initViews.
        de.greenrobot.event.EventBus.getDefault().post(new PostPublishEvent(isSuccess, 0, CLASS_NAME, postType));
        presenter.refreshFragment(postType, 0);
        finish();
    }

    @Override
    public boolean saveDraftIfChanged() {
        try {
            List<Integer> indexes = getSelectedAtUserIds();
            boolean isDraftHasContent = false;
            // Any one of these is enough: more than one entry, one entry with text in the first
            // body item, a title, a cover path, a topic, vote content, sign-up content, or a
            // chosen rating.
            if (indexes.size() > 1 ||
                    (indexes.size() == 1 && !TextUtils.isEmpty(postAdapter.getData().get(0).getContent())) ||
                    (titleEdit.getText() != null && !TextUtils.isEmpty(titleEdit.getText())) ||
                    !TextUtils.isEmpty(coverImagePath) ||
                    !TextUtils.isEmpty(topicEdit.getText().toString()) ||
                    hasVoteContent() ||
                    hasSignContent()||
                    hasScoreSelected()) {
                isDraftHasContent = true;
            }
            if (isDraftHasContent) {
                SoftInputUtils.hideSoftInput(context);
                PostDao.savePostWithLabel(titleEdit.getText().toString(),
                        forumId, postType,keyWordId);
                showExitDialog();
                // True means the exit dialog now decides; callers delete and finish only on false.
                // An exception also yields false, so callers then delete the draft.
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        return false;
    }

    /**
     * Runs the checks in a fixed order and toasts the first failure: the fast-click guard, the
     * title length (2 to 32 after trimming) and the cover for type 1, body text except for type 6,
     * then the vote, sign-up and rating blocks when they are visible. Any exception yields false.
     */
    private boolean validatePost() {
        boolean valid = false;
        try {
            if (ClickGuard.isFastClick()) {
                return false;
            } else if (postType == 1) {
                if (TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
                    showToast(getResString(R.string.post_title_is_empty));
                    titleEdit.requestFocus();
                    return false;
                } else if (titleEdit.getText().toString().trim().length() < 2) {
                    showToast(getResString(R.string.post_title_count_not_enough_hint));
                    titleEdit.requestFocus();
                    return false;
                } else if (titleEdit.getText().toString().trim().length() > 32) {
                    showToast(getResString(R.string.post_title_count_max_hint));
                    titleEdit.requestFocus();
                    return false;
                }
            }
            // A missing cover only shows a toast here; valid stays false, so the method still
            // returns false.
            if (postType == 1 && (TextUtils.isEmpty(coverImagePath) || showCoverLayout.getVisibility() != View.VISIBLE)) {
                showToast(getResString(R.string.post_not_set_cover));
            } else {
                if (postType != 6) {
                    List<Integer> indexes = postAdapter.getItemIndexes();
                    if (indexes.size() == 0) {
                        showToast(getResString(R.string.post_content_is_empty));
                        return false;
                    } else if (indexes.size() == 1 && TextUtils.isEmpty(postAdapter.getData().get(0).getContent())) {
                        editList.scrollTo(0, 0);
                        showToast(getResString(R.string.post_content_is_empty));
                        return false;
                    }
                }
                if (voteContainerLayout.getVisibility() == View.VISIBLE) {
                    int i = 0;
                    // Any empty vote field fails at once, so i counts every row, and the "at least
                    // two" check fails only when there are fewer than two rows.
                    for (int j = 0; j < voteLayout.getChildCount(); j ++) {
                        EditText voteEdit = (EditText) voteLayout.getChildAt(j).findViewById(R.id.add_vote_item_edit);
                        if (!TextUtils.isEmpty(voteEdit.getText().toString())) {
                            i++;
                        } else {
                            showToastById(R.string.vote_not_finish);
                            return false;
                        }
                    }
                    if (i < 2) {
                        showToastById(R.string.vote_least_two);
                        return false;
                    }
                    if (voteOption.getVoteEndTime() == 0) {
                        showToastById(R.string.not_input_ign_vote_end_time);
                        return false;
                    } else if (voteOption.getVoteEndTime() < System.currentTimeMillis()) {
                        showToastById(R.string.not_litter_than_now_vote_end_time_again);
                        voteEndTimeTv.setText(R.string.hint_click_setting);
                        return false;
                    }
                }
                if (signLayout.getVisibility() == View.VISIBLE) {
                    if (activitySign.getActivitySignEndTime() == 0) {
                        showToastById(R.string.not_input_sign_activity_end_time);
                        return false;
                    }
                    if(activitySign.getActivityStartTime()==0){
                        showToastById(R.string.not_input_sign_activity_start_time);
                        return false;
                    }
                    if(activitySign.getActivityEndTime()==0){
                        showToastById(R.string.not_input_ign_activity_end_time);
                        return false;
                    }
                    if (activitySign.getActivitySignEndTime() < System.currentTimeMillis()) {
                        showToastById(R.string.not_litter_than_now_vote_end_time_again);
                        signEndTimeTv.setText(R.string.control_must);
                        return false;
                    }
                    // The activity may not start before sign-up closes, nor end before it starts.
                    // For example, sign-up closing at 10:00 with a 9:00 start gives a negative
                    // difference and is rejected; equal times pass.
                    if(activitySign.getActivityStartTime()-activitySign.getActivitySignEndTime()<0){
                        showToastById(R.string.not_litter_than_sign_end);
                        return false;
                    }
                    if(activitySign.getActivityEndTime()-activitySign.getActivityStartTime()<0){
                        showToastById(R.string.not_litter_than_activity_begin);
                        return false;
                    }
                }
                if (remarkLayout.getVisibility()==View.VISIBLE){
                    XLHRatingBar ratingBar;
                    for (int i = 0; i < scoreLayout.getChildCount(); i ++) {
                         ratingBar= (XLHRatingBar) scoreLayout.getChildAt(i).findViewById(R.id.rating_bar);
                        if(ratingBar.getCountSelected()<=0){
                            showToastById(R.string.score_not_compelete);
                            return false;
                        }
                    }
                }
                valid = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(e.getMessage());
        }
        return valid;
    }

    /**
     * Same rules as validatePost but with no toasts and no fast-click guard, and body content is
     * required only for types 1, 13 and 14. It is called on every menu refresh, so a passed
     * sign-up deadline also rewrites the sign-up deadline label here.
     */
    private boolean isReadyToPublish() {
        boolean valid = false;
        try {
            if (postType == 1) {
                if (TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
                    return false;
                } else if (titleEdit.getText().toString().trim().length() < 2) {
                    return false;
                } else if (titleEdit.getText().toString().trim().length() > 32) {
                    return false;
                }
            }
            if (postType == 1 && (TextUtils.isEmpty(coverImagePath) || showCoverLayout.getVisibility() != View.VISIBLE)) {
                return false;
            } else {
                if (postType == 1||postType == 14||postType == 13) {
                    List<Integer> indexes = postAdapter.getItemIndexes();
                    if (indexes.size() == 0) {
                        return false;
                    } else if (indexes.size() == 1 && TextUtils.isEmpty(postAdapter.getData().get(0).getContent())) {
                        return false;
                    }
                }
                if (voteContainerLayout.getVisibility() == View.VISIBLE) {
                    int i = 0;
                    for (int j = 0; j < voteLayout.getChildCount(); j ++) {
                        EditText voteEdit = (EditText) voteLayout.getChildAt(j).findViewById(R.id.add_vote_item_edit);
                        if (!TextUtils.isEmpty(voteEdit.getText().toString())) {
                            i++;
                        } else {
                            return false;
                        }
                    }
                    if (i < 2) {
                        return false;
                    }
                    if (voteOption.getVoteEndTime() == 0) {
                        return false;
                    } else if (voteOption.getVoteEndTime() < System.currentTimeMillis()) {
                        return false;
                    }
                }
                if (signLayout.getVisibility() == View.VISIBLE) {

                    if (activitySign.getActivitySignEndTime() == 0) {
                        return false;
                    }
                    if(activitySign.getActivityStartTime()==0){
                        return false;
                    }
                    if(activitySign.getActivityEndTime()==0){
                        return false;
                    }
                    if (activitySign.getActivitySignEndTime() < System.currentTimeMillis()) {

                        signEndTimeTv.setText(R.string.control_must);
                        return false;
                    }
                    if(activitySign.getActivityStartTime()-activitySign.getActivitySignEndTime()<0){

                        return false;
                    }
                    if(activitySign.getActivityEndTime()-activitySign.getActivityStartTime()<0){
                        return false;
                    }
                }
                if (remarkLayout.getVisibility()==View.VISIBLE){
                    XLHRatingBar ratingBar;
                    for (int i = 0; i < scoreLayout.getChildCount(); i ++) {
                        ratingBar= (XLHRatingBar) scoreLayout.getChildAt(i).findViewById(R.id.rating_bar);
                        if(ratingBar.getCountSelected()<=0){
                            return false;
                        }
                    }
                }
                valid = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(e.getMessage());
        }
        return valid;
    }

    /**
     * Starts from whether the trimmed title is empty, then any other content marks the post as not
     * empty: a cover, body text, vote text or end time, sign-up times or item text, or a chosen
     * rating (which returns false at once). An exception also counts as not empty, so saving is
     * not blocked by it.
     */
    private boolean isPostEmpty() {
        boolean isEmpty = false;
        try {
            isEmpty = TextUtils.isEmpty(titleEdit.getText().toString().trim());
            if (!TextUtils.isEmpty(coverImagePath) || showCoverLayout.getVisibility() == View.VISIBLE) {
                isEmpty = false;
            }
            List<Integer> indexes = postAdapter.getItemIndexes();
            if (indexes.size() == 1 && !TextUtils.isEmpty(postAdapter.getData().get(0).getContent())) {
                isEmpty = false;
            }
            if (indexes.size() > 1) {
                isEmpty = false;
            }
            if (voteContainerLayout.getVisibility() == View.VISIBLE) {
                for (int j = 0; j < voteLayout.getChildCount(); j ++) {
                    EditText voteEdit = (EditText) voteLayout.getChildAt(j).findViewById(R.id.add_vote_item_edit);
                    if (!TextUtils.isEmpty(voteEdit.getText().toString())) {
                        isEmpty = false;
                    }
                }
                if (voteOption.getVoteEndTime() != 0) {
                    isEmpty = false;
                }
            }
            if(signLayout.getVisibility() == View.VISIBLE){
               if(activitySign.getActivitySignEndTime()!=0){
                   isEmpty =false;
               }
                if(activitySign.getActivityStartTime()!=0){
                    isEmpty =false;
                }
                if(activitySign.getActivityEndTime()!=0){
                    isEmpty =false;
                }
                EditText voteEdit;
                for (int j = 0; j < signOptionLayout.getChildCount(); j ++) {
                     voteEdit = (EditText) signOptionLayout.getChildAt(j).findViewById(R.id.add_vote_item_edit);
                    if (!TextUtils.isEmpty(voteEdit.getText().toString())) {
                        isEmpty = false;
                        break;
                    }
                }
            }
            if (remarkLayout.getVisibility()==View.VISIBLE){
                XLHRatingBar ratingBar;
                for (int i = 0; i < scoreLayout.getChildCount(); i ++) {
                    ratingBar= (XLHRatingBar) scoreLayout.getChildAt(i).findViewById(R.id.rating_bar);
                    if(ratingBar.getCountSelected()>0){
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(e.getMessage());
            isEmpty = false;
        }
        return isEmpty;
    }

    /**
     * Drives the preview colour. It repeats isReadyToPublish's checks, except that it has no
     * 32-character title limit, requires body text for every type, and changes no labels.
     */
    private boolean hasValidContent() {
        boolean valid = false;
        try {
            if (postType == 1) {
                if (TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
                    return false;
                } else if (titleEdit.getText().toString().trim().length() < 2) {
                    return false;
                }
            }
            if (postType == 1 && (TextUtils.isEmpty(coverImagePath) || showCoverLayout.getVisibility() != View.VISIBLE)) {
                return false;
            } else {
                List<Integer> indexes = postAdapter.getItemIndexes();
                if (indexes.size() == 0) {
                    return false;
                } else if (indexes.size() == 1 && TextUtils.isEmpty(postAdapter.getData().get(0).getContent())) {
                    return false;
                }
                if (voteContainerLayout.getVisibility() == View.VISIBLE) {
                    int i = 0;
                    for (int j = 0; j < voteLayout.getChildCount(); j ++) {
                        EditText voteEdit = (EditText) voteLayout.getChildAt(j).findViewById(R.id.add_vote_item_edit);
                        if (!TextUtils.isEmpty(voteEdit.getText().toString())) {
                            i++;
                        } else {
                            return false;
                        }
                    }
                    if (i < 2) {
                        return false;
                    }
                    if (voteOption.getVoteEndTime() == 0) {
                        return false;
                    } else if (voteOption.getVoteEndTime() < System.currentTimeMillis()) {
                        return false;
                    }
                }
                if (signLayout.getVisibility() == View.VISIBLE) {
                    if (activitySign.getActivitySignEndTime() == 0) {
                        return false;
                    }
                    if(activitySign.getActivityStartTime()==0){
                        return false;
                    }
                    if(activitySign.getActivityEndTime()==0){
                        return false;
                    }
                    if (activitySign.getActivitySignEndTime() < System.currentTimeMillis()) {
                        return false;
                    }
                    if(activitySign.getActivityStartTime()-activitySign.getActivitySignEndTime()<0){

                        return false;
                    }
                    if(activitySign.getActivityEndTime()-activitySign.getActivityStartTime()<0){
                        return false;
                    }
                }
                if (remarkLayout.getVisibility()==View.VISIBLE){
                    XLHRatingBar ratingBar;
                    for (int i = 0; i < scoreLayout.getChildCount(); i ++) {
                        ratingBar= (XLHRatingBar) scoreLayout.getChildAt(i).findViewById(R.id.rating_bar);
                        if(ratingBar.getCountSelected()<=0){
                            return false;
                        }
                    }
                }
                valid = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(e.getMessage());
        }
        return valid;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sync_linear:
                PageNavigator.openAllCircleFollows(context, threadId, circleList, REQUEST_CODE_CIRCLE_LIST);
                break;
            // 选择封面图片
            case R.id.cover_layout:
            case R.id.post_reselect_cover:
                StatService.onEvent(context, "Cover_Post", "");
                Post post = PostDao.findByType(postType);
                // The cover cannot be changed while the draft reports upload status 1.
                if ((post != null) && (post.getUploadStatus() == 1)) {
                    showToastById(R.string.cover_uploading);
                    return;
                }
                SoftInputUtils.hideSoftInput(this);
                setNeedCrop(true);
                openGallery(true);
                break;
            case R.id.amonys:
                // Toggles between 0 and 1, updates the icon and confirms with a toast.
                anonymousFlag = anonymousFlag == 0 ? 1 : 0;
                anonymousButton.setImageResource(anonymousFlag == 1 ? R.drawable.ic_anonymous_press : R.drawable.ic_anonymous);
                showToastById(anonymousFlag == 1 ? R.string.anony_reply_open : R.string.anony_reply_close);
                break;
            case R.id.post_delete_cover:
                Post draft = PostDao.findByType(postType);
                if ((draft != null) && (draft.getUploadStatus() == 1)) {
                    showToastById(R.string.cover_uploading);
                    return;
                }
                // The dialog is built once and reused. Confirming shows the add-cover box again,
                // deletes any uploaded cover, saves the draft with no cover and removes the local
                // file.
                if (deleteCoverDialog == null) {
                    deleteCoverDialog = ConfirmDialog.newInstance(getResString(R.string.post_delete_cover_tip));
                    deleteCoverDialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showCoverLayout.setVisibility(View.GONE);
                            coverLayout.setVisibility(View.VISIBLE);
                            Post draft = PostDao.findByType(postType);
                            if ((draft != null) && (draft.getCoverImageId() != 0)) {
                                deleteRemoteFile(1, draft.getCoverImageId(), 0);
                            }
                            PostDao.saveCoverPostOfType(titleEdit.getText().toString(),
                                    forumId, 0L, "", 0, threadId, postType);
                            FileUtils.deleteFile(coverImagePath);
                            coverImagePath = "";
                            refreshMenuState();
                        }
                    });
                }
                deleteCoverDialog.showDialog(getSupportFragmentManager());
                break;
            case R.id.vote_add_tv:
                // Vote rows are capped at 99.
                if (voteLayout.getChildCount() >= 99) {
                    showToastById(R.string.vote_support_five_one);
                } else {
                    addEmptyVoteOption(true);
                }
                break;
            case R.id.vote_plugin_del_iv:
                // Once the block is hidden, the vote checks in validatePost, isReadyToPublish,
                // hasValidContent and isPostEmpty skip it, because they test its visibility.
                voteContainerLayout.setVisibility(View.GONE);
                voteLayout.removeAllViews();
                voteOption.delete();
                voteOption = null;
                break;
            case R.id.end_time_display_tv:
                if (timePicker == null) {
                    initTimePicker();
                }
                // All four time rows share one picker, and each click installs its own listener,
                // so the date goes to the row opened last. A past vote end time is pushed a year
                // ahead by adjustPastDate.
                timePicker.setOnTimeSelectListener(new PickerTypes.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        date = adjustPastDate(date);
                        voteEndTimeTv.setText(formatDate(date));
                        voteOption.setVoteEndTime(date.getTime());
                        voteOption.save();
                        contentChanged = false;
                        refreshMenuState();
                    }
                });
               SoftInputUtils.hideSoftInput(context);
                timePicker.show();
                break;

            case R.id.setting_condition_add_tv:
                // Sign-up rows are capped at 10, and the add button is hidden once the tenth row
                // is added.
                if (signOptionLayout.getChildCount() < 10) {
                    addSignItemDraft();
                    if (signOptionLayout.getChildCount() >= 10) {
                        settingConditionAddLayout.setVisibility(View.GONE);
                    }
                }else {
                    showToastById(R.string.sign_support_five_one);
                }
                break;

            case R.id.sign_end_time_display_ll:
                if (timePicker == null) {
                    initTimePicker();
                }
                // No range check is made here; validatePost and isReadyToPublish reject a past or
                // out-of-order sign-up end time later.
                timePicker.setOnTimeSelectListener(new PickerTypes.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        signEndTimeTv.setText(formatDate(date));
                        activitySign.setActivitySignEndTime(date.getTime());
                        activitySign.save();
                        contentChanged = false;
                        refreshMenuState();
                    }
                });
                SoftInputUtils.hideSoftInput(context);
                timePicker.show();
                break;
            case R.id.sign_activity_time_display_ll:
                if (timePicker == null) {
                    initTimePicker();
                }
                timePicker.setOnTimeSelectListener(new PickerTypes.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        // The start time must not be in the past and, when a sign-up end is set,
                        // not before it.
                        Date now = new Date();
                        if(date.getTime()-now.getTime()<0){
                            showToastById(R.string.not_litter_than_now_sign_start);
                            return;
                        }
                        if(activitySign.getActivitySignEndTime()!=0&&date.getTime()-activitySign.getActivitySignEndTime()<0){
                            showToastById(R.string.not_litter_than_sign_end);
                            return;
                        }
                        signActivityStartTimeTv.setText(formatDate(date));
                        activitySign.setActivityStartTime(date.getTime());
                        activitySign.save();
                        contentChanged = false;
                        refreshMenuState();
                    }
                });
                SoftInputUtils.hideSoftInput(context);
                timePicker.show();
                break;
            case R.id.sign_activity_end_time_display_ll:
                if (timePicker == null) {
                    initTimePicker();
                }
                timePicker.setOnTimeSelectListener(new PickerTypes.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        // The end time must not be in the past and, when set, not before the
                        // sign-up end or the start.
                        Date now = new Date();
                        if(date.getTime()-now.getTime()<0){
                            showToastById(R.string.not_litter_than_now_sign_end);
                            return;
                        }

                        if(activitySign.getActivitySignEndTime()!=0&&date.getTime()-activitySign.getActivitySignEndTime()<0){
                            showToast("活动结束时间不能早于报名结束时间哦~");
                            return;
                        }

                        if(activitySign.getActivityStartTime()!=0&&date.getTime()-activitySign.getActivityStartTime()<0){
                            showToastById(R.string.not_litter_than_activity_begin);
                            return;
                        }

                        signActivityEndTimeTv.setText(formatDate(date));
                        activitySign.setActivityEndTime(date.getTime());
                        activitySign.save();
                        contentChanged = false;
                        refreshMenuState();
                    }
                });
                SoftInputUtils.hideSoftInput(context);
                timePicker.show();
                break;
            case R.id.sign_activity_nums_ll:
                showSignCountDialog();
                break;
            case R.id.label_select_tv:
                // The preset tag is put back at the front before the label screen opens (request
                // 103), in case the last result dropped it.
                if (keyWordId!=0) {
                    TagPojo customTag=new TagPojo(keyWordId,labelName);
                    customTag.setLabelOption(0);
                    if (!tagList.contains(customTag)){
                        tagList.add(0, customTag);
                    }
                }
                PageNavigator.openSelectLabelForResult(context,tagList,postType,103);
                StatService.onEvent(context, "Label_Post", "");
                break;
        }
        // The base class also receives every click, including those handled above.
        super.onClick(v);
    }

    // Moves a date that lies in the past one year ahead
    public Date adjustPastDate(Date date){
        Date now=new Date();
        // The year is read from the chosen date: a year divisible by 4 but not by 100, or
        // divisible by 400, adds 366 days, and any other adds 365. The shift is applied once, so a
        // date more than a year in the past stays in the past.
        if(date.getTime()-now.getTime()<0){
            int year = Integer.parseInt(new SimpleDateFormat("yyyy").format((date)));
            if (year%4==0&&year%100!=0||year%400==0)
            {
               date = new Date(date.getTime()+24*60*60*1000L*366);
            }else {
                date = new Date(date.getTime()+24*60*60*1000L*365);
            }
        }
        return date;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PREVIEW && resultCode == RESULT_OK) {
            publishPost();
        }
        if (data == null) {
            return;
        }
        // The returned list replaces tagList; any tag with an id of 0 or less counts as a custom
        // label and picks the statistics event.
        if (requestCode == 103 && resultCode == RESULT_OK) {
            tagList.clear();
            tagList = data.getParcelableArrayListExtra("mTags");
            updateCountLayout();
            boolean isCustomLabel= false;
            Iterator<TagPojo> iterator = tagList.iterator();

            while (iterator.hasNext()){
                if(iterator.next().getTagId() <= 0){
                    isCustomLabel = true;
                    break;
                }
            }

            if (isCustomLabel) {
                StatService.onEvent(context, "Confirm_Custom_Label_Post", "");
            } else {
                StatService.onEvent(context, "Confirm_Label_Post", "");
            }




        } else if (requestCode == 102 && resultCode == RESULT_OK) {
            applyTopicResult(data);
        } else if (requestCode == REQUEST_CODE_CIRCLE_LIST && resultCode == RESULT_OK) {
            // A circle selection result replaces the whole circle list.
            circleList = data.getParcelableArrayListExtra("circle_list");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs with the launch intent in onCreate and with each topic search result. An empty topic
     * name leaves the current topic and text as they are.
     */
    private void applyTopicResult(Intent data) {
        topicId = data.getLongExtra("topicId", 0);
        topicName = data.getStringExtra("topic_name");
        if (!TextUtils.isEmpty(topicName)) {
            topicEdit.setText(topicName);
            topicEdit.setVisibility(View.VISIBLE);
            if (pendingRequestCode == REQUEST_CODE_COVER) {
                postAdapter.deleteLastChar();
            } else if (pendingRequestCode == REQUEST_CODE_AT_USER){
                // Removes the character before the title cursor, which is the '#'. If the title
                // has no selection, the stored position is used: for "ab#" the cursor goes to 3
                // and the range 2 to 3 is removed, leaving "ab".
                if (titleEdit.getSelectionStart() == -1) {
                    titleEdit.setSelection(topicInsertPosition);
                }
                titleEdit.getText().replace(titleEdit.getSelectionStart()-1, titleEdit.getSelectionStart(), "");
            }
        }
    }

    @Override
    protected void addAtUsers(long uid, String nickname, String blockUid) {
        // At-users are stored per post type and later read back by publishPost; the block id is
        // not kept.
        AtUserInfo atUserInfo = new AtUserInfo(postType);
        atUserInfo.setUid(uid);
        atUserInfo.setNickname(nickname);
        AtUserInfoDao.saveOrUpdate(atUserInfo);
    }

    @Override
    public void clearDraftAndReload() {
        // Saving in the adapter is suspended before the draft rows are deleted.
        postAdapter.setSaveSuspended(true);
        PostDao.deletePostsOfType(postType);
    }


    @Override
    public void discardVoteDraft() {
        // A vote block with no content is deleted from storage; the title is saved either way.
        if (!hasVoteContent()) {
            if (voteOption != null){
                voteOption.delete();
                voteOption.delete();
            }
        }
        saveTitleDraft(titleEdit);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // restoreDraft runs here because onCreate skipped it when a saved state existed.
        if(savedInstanceState!=null){
            restoreDraft();
        }
    }

    protected void fetchQuestionState() {
        showLoading(false);
        GetQuestionInfoApi api = new GetQuestionInfoApi();
        api.getRequest().setQuestionId(questionId);
        api.getRequest().setQuestionerId(questionerId);
        api.send(new ApiRequest.SimpleResponseCallback<QaInfoPojo>() {
            @Override
            public void onRequestSuccess(QaInfoPojo pojo) {
                dismissLoading();
                // States 1 and 2 stop publishing with a toast; any other state publishes. A failed
                // request only dismisses loading and logs, so nothing is published.
                if (pojo.getState() == 1) {
                    showToastById(R.string.ask_qa_success);
                } else if (pojo.getState() == 2) {
                    showToastById(R.string.ask_qa_over_time);
                } else {
                    publishPost();
                }
            }

            @Override
            public void onRequestFailure(Exception ex) {
                dismissLoading();
                Logger.error("error to get question info");
            }
        });
    }

    protected void publishPost() {
        // Without a network it returns before showing loading, so the editor stays open.
        if (!DeviceUtils.isNetworkAvailable()) {
            ToastUtils.showToast(this, getString(R.string.state_network_unavailable));
            return;
        }
        showLoading(false);
        StatService.onEvent(context, "Public_Post", "");
        tagNames.clear();
        tagIds.clear();
        Iterator<TagPojo> iterator = tagList.iterator();
        while (iterator.hasNext()){
            TagPojo tagPojo = iterator.next();

            // The preset tag is skipped. For example, with keyWordId 7 and tags (7, preset), (12,
            // option 2) and (-1, "x"): tagIds gets 12, tagOptions gets 1 and tagNames gets "x".
            if(tagPojo.getTagId() == keyWordId){
                continue;
            }
            if (tagPojo.getTagId() > 0) {
                tagIds.add(tagPojo.getTagId());
                tagOptions.add(tagPojo.getLabelOption()>0 ? 1:0);
            } else {
                tagNames.add(tagPojo.getName());
            }
        }
        if(!TextUtils.isEmpty(coverImagePath)) {
            Post post = PostDao.findByType(postType);
            // The uploaded cover id is reused only when the draft's id is positive and its path
            // equals the current path; otherwise coverImageId keeps its value, which the crop
            // callback resets to 0 for a new cover.
            if (post != null && post.getCoverImageId() > 0 && coverImagePath.equals(post.getCoverImagePath())) {
                coverImageId = post.getCoverImageId();
            }
        }
        List<AtUserInfo> atUserList = AtUserInfoDao.findByPostType(postType);
        atUserIds.clear();
        atUserNames.clear();
        if (atUserList != null && atUserList.size() > 0) {
            for (AtUserInfo userInfo : atUserList) {
                atUserIds.add(userInfo.getUid());
                atUserNames.add(userInfo.getNickname());
            }
        }
        // The stored vote options and sign-up items are copied into the models' lists before the
        // service call.
        if (voteOption != null) {
            voteOption.setVoteOptions(voteOption.findAllVoteOptions());
        }
        if (activitySign != null) {
            activitySign.setSigns(activitySign.findAllActivitySignItems());
        }
        circleIds.clear();
        circleIdsIndex = 0;
        Iterator<SimpleCircleInfoPojo> it = circleList.iterator();
        while (it.hasNext()){
            SimpleCircleInfoPojo circle = it.next();
            circleIds.add(circle.circleId);
        }
        // privacyState ends up equal to circlePrivacy, since the value it starts from is 0.
        privacyState = 0;
        privacyState = privacyState|= circlePrivacy;
        unusedFlag = 0;
        if(remarkLayout.getVisibility()==View.VISIBLE){
            starOptions.clear();
            for (int i = 0; i < scoreLayout.getChildCount(); i ++) {
                View view = scoreLayout.getChildAt(i);
                XLHRatingBar ratingBar = (XLHRatingBar) view.findViewById(R.id.rating_bar);
                // Each row's view tag is its option id, and the star count is doubled: 4 stars
                // give a score of 8.
                starOptions.add(new StarOption((int)view.getTag(),ratingBar.getCountSelected()*2));
            }
        }
        // Only types 1, 13 and 14 start the service; for other types this just refreshes and
        // closes. The editor closes at once either way, and the outcome arrives later as
        // PostPublishEvent.
        if (postType == 1) {
            AddPostService.startPost(this, forumId, tagIds, tagNames,
                    titleEdit.getText().toString().trim(), coverImageId,
                    coverImagePath, 0, tagOptions, topicName, topicId, circleIdsIndex, circleIds,
                    privacyState, unusedFlag, threadId, unusedLongList, unusedIntList, postType,starOptions,keyWordId);
        } else if (postType == 13) {
            AddPostService.startQaQuestion(this, questionId, qaId, isModify);
        } else if (postType == 14) {
            AddPostService.startQaAnswer(this, questionId, qaId, anonymousFlag, isModify);
        }
        presenter.refreshFragment(postType, 0);
        finish();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(PostPublishEvent event) {
        if (event.getSource() == AddPostService.SERVICE_CLASS_NAME) {
            int postId = event.getStatus();
            // A service status of 3 finishes the editor, and 2 only dismisses the loading view.
            if (postId == 3) {
                finishEditing(false);
            } else if (postId == 2) {
                dismissLoading();
            }
        }
    }

    public void deleteVoteOption() {
        voteOption.delete();
        voteOption = null;
        clearVoteView();
    }

    public void clearVoteView() {
        voteEndTimeTv.setText(R.string.control_must);
        voteLayout.removeAllViews();
    }

    private boolean hasVoteContent() {
        boolean hasVoteContent = false;
        if (voteOption != null) {
            // Any end-time text counts as vote content; with no end-time text, the block counts
            // only when some row has text.
            if (TextUtils.isEmpty(voteEndTimeTv.getText().toString())) {
                for (int j = 0; j < voteLayout.getChildCount(); j ++) {
                    EditText voteEdit = (EditText) voteLayout.getChildAt(j).findViewById(R.id.add_vote_item_edit);
                    if (!TextUtils.isEmpty(voteEdit.getText().toString())) {
                        return true;
                    }
                }
            } else {
                hasVoteContent = true;
            }
        }
        return hasVoteContent;
    }

    private boolean hasSignContent() {
        boolean hasSignContent = false;
        if(activitySign != null) {
            // Any time, or any limit text, counts as sign-up content; otherwise it counts only
            // when stored items exist.
            if(activitySign.getActivityEndTime() == 0&&activitySign.getActivitySignEndTime()==0&&
                    activitySign.getActivityStartTime() == 0&&TextUtils.isEmpty(signLimitTv.getText().toString())) {
                List<String> signs = activitySign.findAllActivitySignItems();
                if(signs.size()>0) {
                    return true;
                }
            } else {
                hasSignContent = true;
            }
        }
        return hasSignContent;
    }

    private boolean hasScoreSelected() {
        boolean hasScoreSelected = false;
        if (remarkLayout.getVisibility()==View.VISIBLE) {
            XLHRatingBar ratingBar;
            for (int i = 0; i < scoreLayout.getChildCount(); i ++) {
                ratingBar= (XLHRatingBar) scoreLayout.getChildAt(i).findViewById(R.id.rating_bar);
                if(ratingBar.getCountSelected()>0) {
                    return true;
                }
            }
        }
        return hasScoreSelected;
    }

    /**
     * Collects only the rows with text, so blank rows are left out.
     */
    private ArrayList<String> collectVoteItems() {
        ArrayList<String> arrayList = new ArrayList<>();
        EditText voteEdit;
        for (int i = 0; i < voteLayout.getChildCount(); i ++) {
            voteEdit = (EditText) voteLayout.getChildAt(i).findViewById(R.id.add_vote_item_edit);
            if (!TextUtils.isEmpty(voteEdit.getText().toString())) {
                arrayList.add(voteEdit.getText().toString());
            }
        }
        return arrayList;
    }

    /**
     * After a row is removed, the numbering and each delete button's tag are reset to the row's
     * position. For example, removing row 0 of 3 makes the old row 1 show "1." with tag 0, and the
     * focus and delete handlers use these tags as storage indexes.
     */
    private void updateVoteIndexes() {
        for (int i = 0; i < voteLayout.getChildCount(); i++) {
            View itemView = voteLayout.getChildAt(i);
            TextView indexTv = (TextView) itemView.findViewById(R.id.index_text);
            indexTv.setText(i + 1 + ".");
            ImageView imageView = (ImageView)itemView.findViewById(R.id.clear_image);
            imageView.setTag(i);
        }
    }

    private void addEmptyVoteOption(boolean withClear) {
        // The row is stored at index count before its view is added, so the stored index matches
        // the view's position.
        voteOption.saveVoteItem("", voteLayout.getChildCount());
        addVoteOptionView("",withClear);
    }

    private void addVoteOptionView(String content, boolean withClear) {
        contentChanged = false;
        final View itemView = LayoutInflater.from(this).inflate(R.layout.vote_item_add, voteLayout, false);
        final EditText editText = (EditText) itemView.findViewById(R.id.add_vote_item_edit);
        editText.setText(content);
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Saves are debounced: each change cancels the pending task and schedules it 500
                // ms later, and the task saves the last touched field.
                if (!suppressVoteWatcher) {
                    handler.removeCallbacks(saveVoteItemTask);
                    handler.postDelayed(saveVoteItemTask, 500);
                }
                contentChanged = false;
                refreshMenuState();
            }
        });

        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pendingVoteEdit = editText;
                }
                return false;
            }
        });

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!suppressVoteWatcher) {
                    if (!hasFocus) {
                        int index = (int) ((View) editText.getParent()).findViewById(R.id.clear_image).getTag();
                        voteOption.saveVoteItem(editText.getText().toString(), index);
                    } else {
                            scrollEditorAboveKeyboard(editText, editList);
                    }
                }
            }
        });

        ImageView delete = (ImageView) itemView.findViewById(R.id.clear_image);
        // The delete tag is the row's position at creation. On delete, the stored item is removed
        // and the sort order of later items moves down by one, keeping stored indexes in line with
        // the views.
        delete.setTag(voteLayout.getChildCount());
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (Integer) v.getTag();
                voteLayout.removeViewAt(index);
                voteOption.delVoteItem(index);
                voteOption.updateSortOrderStart(index, -1);
                updateVoteIndexes();
                refreshMenuState();
            }
        });
        if (!withClear) {
            delete.setVisibility(View.GONE);
        }
        voteLayout.addView(itemView, voteLayout.getChildCount());
        refreshMenuState();
    }

    private void initTimePicker() {
        // One shared picker for month, day, hour and minute across the years 1900 to 2100,
        // starting at the current time and scrolling cyclically.
        timePicker = new PickerTypes(this, PickerTypes.TimeType.MONTH_DAY_HOUR_MIN);
        timePicker.setTitle(getResString(R.string.select_time));
        timePicker.setRange(1900, 2100);
        timePicker.setDate(new Date());
        timePicker.setCyclic(true);
    }

    private String formatDate(Date date) {
        // Shown times use "yyyy-MM-dd HH:mm" in the device locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    public void deleteActivitySign() {
        signLayout.setVisibility(View.GONE);
        activitySign.delete();
        activitySign = null;
        clearSignView();
    }

    public void clearSignView() {
        // Each time label goes back to its prompt text and the limit to its hint text.
        signEndTimeTv.setText(R.string.control_must);
        signActivityStartTimeTv.setText(R.string.control_must);
        signActivityEndTimeTv.setText(R.string.control_must);
        signLimitTv.setText(R.string.hint_sign_limit);
    }

    private InputDialog2 peopleNumDialog;

    private void showSignCountDialog() {
        if (peopleNumDialog == null) {
            // Built once and reused; the dialog accepts digits only.
            peopleNumDialog = InputDialog2.createWithInputType("设置人数", "", "",InputType.TYPE_CLASS_NUMBER);
            peopleNumDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String input=peopleNumDialog.getInputText();
                    // BigInteger compares inputs of any length, so a long digit string cannot
                    // overflow before the check. For example, 600 is rejected and 500 is accepted;
                    // an empty input is stored as 0, while the label shows only the unit.
                    if(!TextUtils.isEmpty(input) && new BigInteger(input).compareTo(BigInteger.valueOf(500))>0){
                        showToast("人数限制小于500人~");
                        return;
                    }
                    signLimitTv.setTextColor(getResources().getColor(R.color.text_color_black_21));
                    signLimitTv.setText(input +"人");
                    activitySign.setActivityNums(Integer.parseInt(TextUtils.isEmpty(input)?"0":input));
                    activitySign.save();
                    peopleNumDialog.dismiss();
                    contentChanged = false;
                }
            });
        }
        peopleNumDialog.showDialog(getSupportFragmentManager());
    }

    /**
     * Passes only with at least two rows, all of them filled.
     */
    private boolean validateSignItems() {
        boolean valid = false;
        if (signOptionLayout.getChildCount() >= 2) {
            for(int j = 0; j < signOptionLayout.getChildCount(); j ++) {
                EditText voteEdit = (EditText) signOptionLayout.getChildAt(j).findViewById(R.id.add_vote_item_edit);
                if (TextUtils.isEmpty(voteEdit.getText().toString())) {
                    showToastById(R.string.vote_not_null);
                    return valid;
                }
            }
            valid = true;
        } else {
            showToastById(R.string.vote_least_two);
        }
        return valid;
    }

    /**
     * Unlike collectVoteItems, empty rows are kept, so positions match the rows.
     */
    private ArrayList<String> collectSignItems() {
        ArrayList<String> arrayList = new ArrayList<>();
        EditText voteEdit;
        for(int i = 0; i < signOptionLayout.getChildCount(); i ++) {
            voteEdit = (EditText) signOptionLayout.getChildAt(i).findViewById(R.id.add_vote_item_edit);
            arrayList.add(voteEdit.getText().toString());
        }
        return arrayList;
    }

    private void refreshSignIndexes() {
        TextView indexTv;
        for(int i = 0; i < signOptionLayout.getChildCount(); i ++) {
            View itemView = signOptionLayout.getChildAt(i);
            indexTv = (TextView) itemView.findViewById(R.id.index_text);
            indexTv.setText(i + 1 + ".");
            ImageView imageView = (ImageView)itemView.findViewById(R.id.clear_image);
            imageView.setTag(i);
        }
    }

    private void addSignItemDraft() {
        // The empty item is stored first, and the view is added with withClear false, so it is not
        // stored a second time.
        activitySign.saveItem("", signOptionLayout.getChildCount());
        addSignOption("", false);
    }

    private void addSignOption(String content, boolean withClear) {

        addSignOptionView(content, "",withClear);
    }
   /**
    * Here withClear controls whether the content is saved at the row's index before the view is
    * added; the delete button is always shown. Input is limited to 6 characters, and the number
    * turns dark once the row has text.
    */
   private void addSignOptionView(String content, String hint, boolean withClear) {
       contentChanged = false;
       final View itemView = LayoutInflater.from(this).inflate(R.layout.vote_item_add, signOptionLayout, false);
       final TextView indexText = (TextView) itemView.findViewById(R.id.index_text);
       indexText.setText(signOptionLayout.getChildCount() + 1 + ".");
       final EditText editText = (EditText) itemView.findViewById(R.id.add_vote_item_edit);
       editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
       editText.setText(content);
       if (content.length() > 0) {
           indexText.setTextColor(getResources().getColor(R.color.text_color_black_21));
       }
       if (content.length() <= 0) {
           indexText.setTextColor(getResources().getColor(R.color.text_color_gray_bd));
       }
       if(!TextUtils.isEmpty(hint)){
           editText.setHint(hint);
       }
       editText.addTextChangedListener(new SimpleTextWatcher() {
           @Override
           public void onTextChanged(CharSequence s, int start, int before, int count) {
               super.onTextChanged(s, start, before, count);
               if (!suppressSignWatcher) {
                   handler.removeCallbacks(saveSignItemTask);
                   handler.postDelayed(saveSignItemTask, 500);
               }
               if (s.length() > 0) {
                   indexText.setTextColor(getResources().getColor(R.color.text_color_black_21));
               }
               if (s.length() <= 0) {
                   indexText.setTextColor(getResources().getColor(R.color.text_color_gray_bd));
               }
               contentChanged = false;
               refreshMenuState();
           }
       });

       editText.setOnTouchListener(new View.OnTouchListener() {
           @Override
           public boolean onTouch(View v, MotionEvent event) {
               if (event.getAction() == MotionEvent.ACTION_DOWN) {
                   pendingSignEdit = editText;
               }
               return false;
           }
       });

       editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
           @Override
           public void onFocusChange(View v, boolean hasFocus) {
               if (!hasFocus) {
                   if (!suppressSignWatcher) {
                       int index = (int) ((View) editText.getParent()).findViewById(R.id.clear_image).getTag();
                       activitySign.saveItem(editText.getText().toString(), index);
                   }
               }
           }
       });
       ImageView delete = (ImageView) itemView.findViewById(R.id.clear_image);
       delete.setTag(signOptionLayout.getChildCount());

       if(withClear) {
           activitySign.saveItem(content, signOptionLayout.getChildCount());
       }
       delete.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               int index = (Integer) v.getTag();
               signOptionLayout.removeViewAt(index);
               activitySign.delItem(index);
               activitySign.updateSortOrderStart(index, -1);
               refreshSignIndexes();
               // Removing a row brings the add button back once there are fewer than 10 rows.
               if (signOptionLayout.getChildCount() < 10) {
                   settingConditionAddLayout.setVisibility(View.VISIBLE);
               }
           }
       });
       signOptionLayout.addView(itemView, signOptionLayout.getChildCount());
   }

    private Runnable saveVoteItemTask = new Runnable() {
        @Override
        public void run() {
            // Nothing is saved once the activity is finishing, or when no vote field has been
            // touched.
            if (!isFinishing()) {
                if (pendingVoteEdit == null) {
                    return;
                }
                int index = (int) ((View) pendingVoteEdit.getParent()).findViewById(R.id.clear_image).getTag();
                voteOption.saveVoteItem(pendingVoteEdit.getText().toString(), index);
            }
        }
    };
    private Runnable saveSignItemTask = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                commitPendingSignEdit();
            }
        }
    };


    private void commitPendingSignEdit() {
        if (pendingSignEdit == null) {
            return;
        }
        int index = (int) ((View) pendingSignEdit.getParent()).findViewById(R.id.clear_image).getTag();
        activitySign.saveItem(pendingSignEdit.getText().toString(), index);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Saves the last touched sign-up item at once, covering an edit whose delayed save would
        // be skipped once the activity is finishing.
        commitPendingSignEdit();
    }

}
