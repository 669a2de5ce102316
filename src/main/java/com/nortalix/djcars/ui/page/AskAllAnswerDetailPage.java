/*
 * Shows one question with its answers paged one per screen, and loads data as a chain: first the
 * question info, then the position of the answer to open first, then a window of answers around
 * that answer. Swiping to either end of the loaded window fetches the neighbouring window and adds
 * it behind or in front, keeping the same answer on screen. Whichever answer is selected becomes
 * the target of later actions by overwriting qaId and userId, which commenting, favouriting, the
 * more menu and sharing then read. Answer indices start at 1 and run to answerCount, which is how
 * the ends of the list are detected.
 */
package com.nortalix.djcars.ui.page;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.event.PostPublishEvent;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.UriRegistry;
import com.nortalix.djcars.remote.api.AnswerIndexApi;
import com.nortalix.djcars.remote.api.FavoriteQuestionRequest;
import com.nortalix.djcars.remote.api.GetQuestionReplyListApi;
import com.nortalix.djcars.remote.params.CommonParams;
import com.nortalix.djcars.remote.params.PageParams;
import com.nortalix.djcars.remote.pojo.AnswerIndexPojo;
import com.nortalix.djcars.remote.pojo.PagedList;
import com.nortalix.djcars.remote.pojo.QaAnswer;
import com.nortalix.djcars.remote.pojo.QaInfoPojo;
import com.nortalix.djcars.remote.pojo.SelectType;
import com.nortalix.djcars.remote.pojo.TagPojo;
import com.nortalix.djcars.ui.dialog.ReasonDialog;
import com.nortalix.djcars.ui.dialog.ShareDialog;
import com.nortalix.djcars.ui.frag.AnswerDetailFrag;
import com.nortalix.djcars.ui.page.base.PostDetailActivity;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.popup.PostTypePopup;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;
import com.nortalix.djcars.ui.widget.reply.CommentWidget;
import com.nortalix.djcars.ui.widget.scrollhead.HeadScrollView;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.SoftInputUtils;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.bean.MediaItem;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 问吧中提问内容及回答列表
 */
@EActivity(R.layout.page_ask_all_answer_detail)
public class AskAllAnswerDetailPage extends PostDetailActivity{

    //模式
    private static final int modeInitial = 0; //初始模式
    /**
     * These modes are passed to loadAnswerList and appendAnswers. modeNext fetches the answers
     * after the last loaded index and appends them, and modePrevious fetches those before the
     * first loaded index and prepends them.
     */
    private static final int modeNext = 1; //下一页
    private static final int modePrevious = 2; //上一页

    //修改回答
    private static final int modifyAnswerId = 4097;

    @ViewById(R.id.hs_view)
    HeadScrollView headScrollView;

    @ViewById(R.id.bottom_ll)
    protected LinearLayout bottomLayout;

    @ViewById(R.id.tv_content)
    TextView contentText;

    @ViewById(R.id.fl_label)
    TagFlowLayout labelFlowLayout;

    @ViewById(R.id.tv_reply)
    TextView replyText;

    @ViewById(R.id.tv_look_answer)
    TextView lookAnswerText;

    /**
     * ViewPager for display answers.
     */
    @ViewById(R.id.vp_content)
    ViewPager answerPager;

    /**
     * Created only when the first window of answers arrives, so it is null until then. Next and
     * previous updates rely on it already existing, and they are only started by selecting pages
     * of this adapter.
     */
    private AnswerPagerAdapter pagerAdapter;

    /**
     * Cached answer list.
     */
    private List<QaAnswer> answers = new ArrayList<>();
    private boolean hasLoadedDetail;

    /**
     * 评论助手
     */
    private CommentWidget commentHelper;

    /**
     * A shared {@link WebBrowser}, taken from the currently shown AnswerDetailFrag.
     */
    private WebBrowser webBrowser;

    /**
     * Index of the answer to open first, as returned by AnswerIndexApi. It is compared with the
     * first loaded answer's index to find that answer's pager position.
     */
    private int currentAnswerIndex;
    /**
     * Total number of answers, first taken from the question info and then from each page's
     * totalCount. When the last page is selected and its index differs from this total, the next
     * window is loaded.
     */
    private int answerCount;
    private boolean isReadOnly;
    /**
     * Set while an answer window request is in flight, so swipes do not start overlapping next or
     * previous loads; the initial load ignores it. It is cleared only on success, because a
     * failure finishes the page.
     */
    private boolean isLoadingAnswers;
    /**
     * Result of the last permission check in showMoreMenu. It is kept in a field because the
     * action sheet listener is created once and must read the value that is current when an item
     * is picked.
     */
    private boolean isAnswerModifyable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected WebBrowser getBrowser() {
        // Before any answer fragment is bound, a standalone browser is created so callers never
        // get null. bindAnswerFragment later replaces it with the browser of the fragment on
        // screen.
        if (webBrowser == null) {
            webBrowser = new WebBrowser(this);
        }
        return webBrowser;
    }

    @AfterViews
    void initDetailOnce() {
        if (!hasLoadedDetail) {
            initViews();
            hasLoadedDetail = true;

            loadQuestion();
        }
    }

    /**
     * Sharing goes through the view_share_iv button set up in initViews, so the menu entry is
     * hidden.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean ret = super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.menu_share).setVisible(false);
        return ret;
    }

    @Override
    protected void initViews() {
        super.initViews();

        initCommentHelper();

        // The bottom bar is shown only when the current user is not the questioner.
        boolean isAnswered = (questionerId != MainApp.getInstance().getUserInfo().getUid());

        setBottomBarVisible( isAnswered);

        // The intro tip is shown once. A missing or false stored flag shows the tip and
        // immediately stores true, so later openings skip it.
        Boolean isOpenIntro = (Boolean) MainApp.getInstance().getDataManager().isAnswerDetailTip().get();
        if (isOpenIntro == null || !isOpenIntro) {
            MainApp.getInstance().getDataManager().snapshot().isAnswerDetailTip().put(true).apply();
            View tipView = findViewById(R.id.rl_tip);
            tipView.setVisibility(View.VISIBLE);
            tipView.setOnClickListener(this);
            findViewById(R.id.iv_tip_know).setOnClickListener(this);
        }

        findViewById(R.id.view_share_iv).setOnClickListener(this);

        //设置监听事件
        answerPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                showAnswerAt(position);
                // Paging starts on reaching either end of the loaded window. With answers 13 to 22
                // loaded and answerCount 40, selecting position 0 loads before index 13 and
                // selecting position 9 loads after index 22. A window that starts at 1, or ends at
                // answerCount, loads nothing on that side.
                QaAnswer mAnswer = answers.get(position);
                int firstAnswerIndex = answers.get(0).getIndex();
                if (position == 0 && firstAnswerIndex != 1) {
                    loadAnswerList(mAnswer.getIndex(), modePrevious);
                } else {
                    int lastAnswerIndex = answers.get(answers.size() - 1).getIndex();
                    if (position == answers.size() - 1 && lastAnswerIndex != answerCount) {
                        loadAnswerList(mAnswer.getIndex(), modeNext);
                    }
                }
            }
        });
    }

    @Override
    protected int getCommentToggleId() {
        return R.id.view_comment_iv;
    }

    @Override
    protected int getCommentBadgeId() {
        return R.id.comment_count_bv;
    }

    public void onEventMainThread(PostPublishEvent event) {
        // Only publish events of post type 3 for this question are handled. The question is marked
        // answered, which changes what the reply button does, and the current browser page is
        // reloaded.
        if (event.getPostType() == 3) {
            if (questionId == event.postId) {
                qaInfo.setAnswered(1);
                webBrowser.reloadPage();
            }
        }
    }

    // Shows the more menu of the current answer.
    @Override
    protected void showMoreMenu() {
        SoftInputUtils.hideSoftInputIfActive(this);
        // An answer can be modified only when the current user wrote the answer on screen, the
        // question state is 0, the answer's type is not 0 and the page is not read-only.
        boolean isModifyable = (userId == MainApp.getInstance().getUserInfo().getUid())
                && (qaInfo.getState() == 0)
                && (answers.get(answerPager.getCurrentItem()).getAnswerType() != 0)
                && !isReadOnly;
        isAnswerModifyable = isModifyable;

        // The action sheet and its single item are built once and reused. Each call only recolours
        // the item, grey when modification is not allowed, and shows the sheet again.
        if (actionSheet == null) {
            menuItems = new ArrayList<>();
            menuItems.add(new SelectType(modifyAnswerId, getResString(R.string.post_modify_answer)));

            actionSheet = ReasonDialog.newInstance(menuItems);
            actionSheet.setOnReasonSelectedListener(new ReasonDialog.OnReasonSelectedListener() {
                @Override
                public void onReasonSelected(View view, SelectType reason) {
                    if (reason.getId() == modifyAnswerId) {
                        // The item stays visible even when modification is not allowed, so in that
                        // case the selection is ignored here.
                        if (!isAnswerModifyable) {
                            return;
                        }

                        // Tag names are copied out of the question so the popup receives the
                        // question's current tags together with its content.
                        ArrayList<String> tags = new ArrayList<String>();
                        for (TagPojo tag : qaInfo.getTags()) {
                            tags.add(tag.getName());
                        }

                        new PostTypePopup(AskAllAnswerDetailPage.this,
                                14,
                                qaId, questionId,
                                questionerId,
                                userId,
                                qaInfo.getContent(),
                                tags,
                                isAnswerModifyable)
                                .checkPostAndProceed(1);
                    }
                }
            });
        }

        menuItems.get(0).setTextColor(isModifyable ? R.color.text_color_black_21
                : R.color.text_color_gray_bd);
        actionSheet.setReasonTypes(menuItems);
        actionSheet.showDialog(getSupportFragmentManager());
    }

    @Override
    protected void onDataChanged(long changedQaId) {
        super.onDataChanged(changedQaId);

        // Need to update the correspond answer's comment count additionally
        for (QaAnswer answer : answers) {
            // Besides the base handling, the first matching answer's cached comment count is
            // raised by one. The badge always shows the count of the answer on screen, which may
            // not be the answer that changed.
            if (answer.getQaId() == changedQaId) {
                answer.setCommentCount(answer.getCommentCount() + 1);
                updateCommentBadge(answers.get(answerPager.getCurrentItem()).getCommentCount());
                break;
            }
        }
    }

    @Override
    protected void collectQa() {
        setFavoriteState(1);
    }

    @Override
    protected void uncollectQa() {
        setFavoriteState(0);

    }

    /**
     * Sends the favourite flag for the answer on screen, 1 to collect and 0 to remove, and is
     * reached through collectQa and uncollectQa. Both outcomes dismiss the loading indicator and
     * show a toast that matches the flag.
     */
    private void setFavoriteState(final int favorite) {
        showLoading(false);
        final FavoriteQuestionRequest favoriteRequest = new FavoriteQuestionRequest();
        favoriteRequest.getTypedParam().setQuestionId(questionId);
        favoriteRequest.getTypedParam().setQaId(qaId);
        favoriteRequest.getTypedParam().setAnswererId(userId);
        favoriteRequest.getTypedParam().setFavorite(favorite);
        favoriteRequest.getTypedParam().setType(2);
        final QaAnswer favoriteAnswer = answers.get(answerPager.getCurrentItem());
        favoriteRequest.send(new ApiRequest.SimpleResponseCallback<Object>() {

            @Override
            public void onRequestSuccess(Object data) {
                dismissLoading();
                // The result is applied to the answer that was on screen when the request was
                // sent.
                final QaAnswer answer = favoriteAnswer;
                answer.setFavorite(favorite);
                // The collected icon belongs to the page, so it changes only if that answer is
                // still the one shown.
                if (answer == answers.get(answerPager.getCurrentItem())) {
                    setCollected(favorite == 1);
                }
                showToastById((favorite == 1) ?
                        R.string.collect_success_tip : R.string.un_collect_success_tip);
            }

            @Override
            public void onRequestFailure(Exception error) {
                dismissLoading();

                showToastById((favorite == 1) ?
                        R.string.collect_failure_tip : R.string.un_collect_failure_tip);
            }
        });
    }

    /**
     * Makes this answer the target of later actions by updating qaId and userId before the
     * badge, favourite state and fragment are bound.
     */
    private void showAnswerAt(int position) {
        // answers.get throws for a position outside the list instead of returning null, so the
        // check only guards null entries.
        final QaAnswer answer = answers.get(position);

        if (answer != null) {
            qaId = answer.getQaId();
            userId = answer.getAnswererId();

            updateCommentBadge(answer.getCommentCount());
            setCollected(answer.getFavorite() == 1);
            // instantiateItem returns the fragment the adapter already holds for this position, or
            // creates one, so the page can be bound before the pager has laid it out. This is what
            // lets the initial selection call showAnswerAt directly.
            final AnswerDetailFrag fragment = (AnswerDetailFrag) pagerAdapter.instantiateItem(answerPager,
                    position);

            // Registers the fragment with the HeadScrollView.
            headScrollView.getHelper().setCurrentScrollableContainer(fragment);
            bindAnswerFragment(fragment);
        }
    }

    /**
     * Binds the {@link AnswerDetailFrag} to this page.
     * <p/>
     * <code>fragment</code> shares its {@link WebBrowser} as {@link #webBrowser}.
     */
    private void bindAnswerFragment(AnswerDetailFrag fragment) {
        // From here on, webBrowser is the shown fragment's browser, so reloads and loadContent act
        // on the answer on screen. The intent extras are overwritten so that readers of the intent
        // see the same answer.
        webBrowser = fragment.getBrowser();
        getIntent().putExtra("qaId", this.qaId);
        getIntent().putExtra("userId", this.userId);
        getIntent().putExtra("questionId", this.questionId);

        fragment.trackDetailView(this.qaId, this.userId);

    }

    @Override
    protected boolean shouldLoadOnCreate() {
        return false;
    }

    ////-/-/-/-/-/-/-/-/-/-/Data Loading-/-/-/-/-/-/-/-/-/-/-/
    /**
     * Getting basic question info
     */
    private void loadQuestion() {
    	// setLoadCallback is called before loadQaInfo so the result of that load arrives here.
    	// Later steps read qaInfo, so answers are requested only after the question has loaded,
    	// and any failure finishes the page.
    	setLoadCallback(new ApiRequest.SimpleResponseCallback<QaInfoPojo>() {
			@Override
			public void onRequestSuccess(QaInfoPojo qaInfoPojo) {
				bindQuestionInfo(qaInfoPojo);

                loadAnswerInfo();
			}
			@Override
			public void onRequestFailure(Exception error) {
                dismissLoading();
                showServerError(error);
                finish();
			}
		});
        showLoading(false);
        loadQaInfo();
    }

    /**
     * Getting the detailed info (index) of the answer which will be shown the first time.
     */
    private void loadAnswerInfo() {
        // Asks for the 1-based index of the answer identified by the current qaId and userId, so
        // the first window can be centred on it.
        AnswerIndexApi answerIndexRequest = new AnswerIndexApi();
        answerIndexRequest.getRequest().setQuestionId(questionId);
        answerIndexRequest.getRequest().setQaId(qaId);
        answerIndexRequest.getRequest().setAnswerId(userId);
        answerIndexRequest.send(new ApiRequest.SimpleResponseCallback<AnswerIndexPojo>() {
            @Override
            public void onRequestSuccess(AnswerIndexPojo answerIndexPojo) {
                // we got first selected item index, getting a range of nearby data list
                currentAnswerIndex = answerIndexPojo.getIndex();
                loadAnswerList(currentAnswerIndex, modeInitial);
            }

            @Override
            public void onRequestFailure(Exception error) {
                dismissLoading();
                showServerError(error);
                finish();
            }
        });
    }

    /**
     * UI updating after loading questions info
     */
    private void bindQuestionInfo(QaInfoPojo qaInfoPojo){
        contentText.setText(qaInfoPojo.getContent());
        answerCount = qaInfoPojo.getAnswerCount();
        lookAnswerText.setText(getString(R.string.ask_all_look_answer,String.valueOf(answerCount)));
        lookAnswerText.setOnClickListener(this);

        // When the question carries a cash amount, the reply text only reports the reward state
        // and gets no click listener. Otherwise it becomes an add-answer button that onClick
        // handles.
        if (qaInfoPojo.getCash() > 0.0f) {
            replyText.setText(qaInfoPojo.getReward() == 0 ?
                    R.string.answer_detail_rewarding : R.string.answer_detail_reward_ok);
        } else {
            replyText.setText(R.string.answer_detail_add_answer);
            replyText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_ask_all_answer_detail_add,0,0,0);
            replyText.setOnClickListener(this);
        }
    }

    /**
     * 加载问题回答列表.
     *
     * @param startIndex 起始index.
     * @param mode 加载模式{@link #modeInitial} \ {@link #modeNext} \ {@link #modePrevious}.
     */
    private void loadAnswerList(int startIndex, final int mode ) {
        // Only the initial load may run while another load is in flight. A next or previous
        // request made during a load is dropped, and the next swipe to that edge tries again.
        if (mode != modeInitial && isLoadingAnswers) {
            return;
        }
        isLoadingAnswers = true;
    	final GetQuestionReplyListApi getQuestionReplyListApi = new GetQuestionReplyListApi();
		getQuestionReplyListApi.getRequest().setQuestionId(questionId);
		getQuestionReplyListApi.getRequest().setQuestionerId(questionerId);

		// Questions with fewer than 20 answers, by the question info's count, are requested with
		// page params (-1, -1) and no offset. Larger ones use a window of getCount() answers
		// starting at a computed 1-based offset.
		if (qaInfo.getAnswerCount() < 20) {
            getQuestionReplyListApi.setPage(new PageParams(-1, -1));
        } else {
            PageParams pageParams = new PageParams(0, 10);

            switch (mode) {
                case modeInitial:
                    // Centres the window on the start answer: if getCount() is 10 and startIndex
                    // is 23, the offset is 23 - 5 = 18. For startIndex 3 the offset is clamped to
                    // 1.
                    getQuestionReplyListApi.getRequest().setOffset(Math.max(1, startIndex - pageParams.getCount() / 2));
                    break;
                case modeNext:
                    // Here startIndex is the last loaded answer's index, so the window begins just
                    // after it.
                    getQuestionReplyListApi.getRequest().setOffset(startIndex + 1);
                    break;
                case modePrevious:
                    if (startIndex <= pageParams.getCount()) {//往前已经不足一页
                        // The window is shrunk so it stops just before the first loaded answer:
                        // for startIndex 7 and a count of 10, offset 1 with count 6 fetches
                        // indices 1 to 6. In the other branch, startIndex 23 gives offset 13,
                        // which fetches 13 to 22.
                        getQuestionReplyListApi.getRequest().setOffset(1);
                        pageParams.setCount(startIndex - 1);
                    } else {
                        getQuestionReplyListApi.getRequest().setOffset(startIndex - pageParams.getCount());
                    }
                    break;
            }
            getQuestionReplyListApi.setPage(pageParams);
        }
		getQuestionReplyListApi.send(new ApiRequest.SimpleResponseCallback<PagedList<QaAnswer>>() {
			@Override
			public void onRequestSuccess(PagedList<QaAnswer> pagedList) {
                dismissLoading();
                isLoadingAnswers = false;
                // A missing question or page ends the page instead of leaving an empty pager.
                if (qaInfo == null || pagedList == null) {
                    Logger.debug("sendGetQuestionReplyList mQuestionInfo == null");
                    finish();
                    return;
                }

                // The server total replaces the count from the question info, so the end check in
                // onPageSelected uses the latest figure.
                answerCount = pagedList.page.totalCount;
                lookAnswerText.setText(getString(R.string.ask_all_look_answer,String.valueOf(answerCount)));

				appendAnswers(pagedList.list, mode);
			}

			@Override
			public void onRequestFailure(Exception error) {
				dismissLoading();
                showServerError(error);
                finish();
			}
		});
    }

    /**
     * Append the answers into list and update the UI.
     */
    private void appendAnswers(final List<QaAnswer> newAnswers, final int flags) {
        // An empty result changes nothing; on the initial load this leaves the pager without an
        // adapter.
        if (newAnswers == null || newAnswers.size() <= 0) {
            return;
        }

        switch (flags) {
            case modeInitial:
                // First time to append the new data
                answers.addAll(newAnswers);
                // The adapter is created only here, once answers holds the first window, because
                // getCount reads answers directly.
                pagerAdapter = new AnswerPagerAdapter(getSupportFragmentManager());
                answerPager.setAdapter(pagerAdapter);

                // Need to locate to the item that should be selected.
                answerPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The position is the start answer's offset from the first loaded index:
                        // currentAnswerIndex 23 with a window starting at 18 gives position 5.
                        // Position 0 is already current, so setCurrentItem would not fire
                        // onPageSelected there; that is why showAnswerAt is called directly. This
                        // runs 300 ms after setAdapter.
                        final int currentAnswerPos = Math.max(0, currentAnswerIndex - answers.get(0).getIndex());
                        if (currentAnswerPos == 0) {
                            // Manually trigger the items if the item is the first one
                            showAnswerAt(currentAnswerPos);
                        } else {
                            answerPager.setCurrentItem(currentAnswerPos, false);
                        }
                    }
                }, 300);
                break;
            case modeNext:
                // New answers follow the existing ones, so current positions stay valid and only
                // the count changes.
                answers.addAll(newAnswers);
                pagerAdapter.notifyDataSetChanged();
                break;
            case modePrevious:
                // Prepending shifts every loaded answer right by the number added, so the pager is
                // moved by the same amount to keep the answer on screen in place. At position 0
                // with 6 answers added, the pager moves to position 6, capped at the last
                // position. The loop walks backwards so the new answers keep their server order at
                // the front.
                int curItem = answerPager.getCurrentItem();
                for (int i = newAnswers.size() - 1; i >= 0; --i) { // reverse order
                    answers.add(0, newAnswers.get(i));
                }
                pagerAdapter.notifyDataSetChanged();
                int position = curItem + newAnswers.size();

                int maxPosition = answers.size() - 1;
                answerPager.setCurrentItem(Math.min(position, maxPosition), false);
                break;
        }
    }

    /**
     * ViewPager Adapter for providing {@link com.nortalix.djcars.ui.frag.AnswerDetailFrag}s one by one.
     */
    private class AnswerPagerAdapter extends FragmentPagerAdapter {

        public AnswerPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        /**
         * Each page gets a new AnswerDetailFrag with no arguments. FragmentPagerAdapter calls
         * getItem only when it holds no fragment for a position, and the answer's ids reach the
         * fragment later through trackDetailView in bindAnswerFragment.
         */
        public AnswerDetailFrag createFragment(int position) {
            return new AnswerDetailFrag();
        }

        @Override
        public int getCount() {
            // The count is read from answers each time, so the list must be changed before
            // notifyDataSetChanged is called, as appendAnswers does.
            return answers.size();
        }
    }
    ////-/-/-/-/-/-/-/-/-/-/Data Loading Ends-/-/-/-/-/-/-/-/-/-/-/

    @Override
    protected int getReplyViewId() {
        return R.id.reply_host_tv;
    }

    /**
     * 初始化回复窗口
     */
    protected void initCommentHelper() {
        // The widget is built with the ids known at init time; later comments pass the current ids
        // explicitly through handlePendingCommentById. Images delivered to the picker callback are
        // added to the widget.
        commentHelper = new CommentWidget(this, handler,
                questionId, questionerId,
                commentId, userId, qaId);

        commentHelper.setOnSubmitListener(new CommentWidget.OnSubmitListener() {
            @Override
            public void onSubmit() {
                StatService.onEvent(AskAllAnswerDetailPage.this,"Submit_Comment_Ask_All" , "");
            }
        });

        setPauseCallback(new ImagePickerActivity.ImagesCallback() {
            @Override
            public void onImagesSelected(ArrayList<MediaItem> images) {
                commentHelper.addImages(images);
            }
        });
    }

    @Override
    protected void onLayoutChanged(int visibleWidth, int visibleHeight) {
    }

    /**
     * Opens the reply to the question.
     */
    @Override
    protected void openReply() {
        StatService.onEvent(this,"Comment_Ask_All" , "");
        // Replies from here target the question itself, with comment id 0 and the post author
        // string as the hint name.
        sendReply(2, questionId, questionerId, 0L, getString(R.string.post_author));
    }

    /**
     * Open the {@link CommentWidget} view with the specified paramters.
     *
     * @param type
     *            回复类型
     * @param commentId
     *            回复评论的id
     * @param hintName
     *            问题或评论的昵称
     */
    public void handlePendingCommentById(int type, long commentId, String hintName) {
        // Passes the current qaId and userId, so the comment goes to the answer that is shown at
        // that moment.
        commentHelper.openComment(type, questionId, questionerId, commentId, userId, qaId, hintName);
    }

    @Override
    protected LinearLayout getBottomBar() {
        return bottomLayout;
    }

    @Override
    public void loadContent() {
        // Reloads whichever browser webBrowser points to at the time, which after binding is the
        // shown answer's browser.
        webBrowser.reloadPage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every activity result is also passed to the comment widget, after the base handling.
        commentHelper.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()) {
            case R.id.tv_look_answer:{
                PageNavigator.openAskAllDetailFlags(v.getContext(), questionId, questionerId, true, false);
                break;
            }
            case R.id.tv_reply: {

                // When the viewer is not the questioner and qaInfo's answered flag is not 1, the
                // answer popup opens. Otherwise the question's detail page opens, the same as for
                // tv_look_answer.
                boolean isAnswered = (questionerId != MainApp.getInstance().getUserInfo().getUid());
                if(isAnswered && (qaInfo.getAnswered() != 1)) {
                    ArrayList<String> tagsList = new ArrayList<String>();
                    for (TagPojo tag : qaInfo.getTags()) {
                        tagsList.add(tag.getName());
                    }
                    new PostTypePopup(this,
                            14,
                            qaId, questionId,
                            questionerId,
                            userId,
                            qaInfo.getContent(),
                            tagsList)
                            .checkPostAndProceed(1);
                } else {
                    PageNavigator.openAskAllDetailFlags(v.getContext(), questionId, questionerId, true, false);
                }
                break;
            }

            case R.id.iv_tip_know: {
                findViewById(R.id.rl_tip).setVisibility(View.GONE);
                break;
            }
        }
    }

    @Override
    protected void share() {
        // Any exception while building the share dialog is only logged, and the share then does
        // nothing. The dialog is created once and reused, and the intent extras are refreshed with
        // the current answer's ids before it is shown.
        try {
            SoftInputUtils.hideSoftInputIfActive(this);


            if (bottomMenu == null) {
                bottomMenu = ShareDialog.newInstance();
            }

            getIntent().putExtra("userId", userId);
            getIntent().putExtra("mQaId", qaId);
            getIntent().putExtra("vc", CommonParams.getIns().vc);
            bottomMenu.setTitle(getShareTitle())
                    .setDescription(getShareContent())
                    .setAutoDismiss()

                    .setLinkUrl(UriRegistry.getPageUrl(AskAllAnswerDetailPage.this, "share_ask_one"))
                    .setLinkText(getShareUrl())
                    .setImageUrl("")
                    .showForAnswer(getSupportFragmentManager(), questionId, questionerId, userId, qaId, shareCallback);
        } catch (Exception e) {
            Logger.error("share qa error:" + e.getMessage());
        }
    }

    protected String getShareUrl() {
        return "http://qa.example/rewardDetail?userId=" + userId + "&qaId=" + qaId;
    }

    private String getShareTitle() {
        String titleVoice = "";
        // State 0 gives a cash title that includes the amount, ellipsized to 40 characters; state
        // 1 gives a plain title; any other state gives an empty one. getShareContent follows the
        // same split.
        if (qaInfo.getState() == 0) {
            titleVoice = SoftInputUtils.ellipsize(getString(R.string.share_qa_cash_answer,
                    "" + qaInfo.getCash(), qaInfo.getContent()), 40, true);
        } else if (qaInfo.getState() == 1) {
            titleVoice = getString(R.string.share_qa_no_cash, qaInfo.getContent());
        }
        return titleVoice;
    }

    private String getShareContent() {
        String contentVoice = "";
        if (qaInfo.getState() == 0) {
            contentVoice = getString(R.string.share_qa_cash_answer_content);
        } else if (qaInfo.getState() == 1) {
            contentVoice = getString(R.string.share_qa_no_cash_content, "" + qaInfo.getVoiceCount());
        }
        return contentVoice;
    }

    /**
     * 设置是否只读
     * @param flags 1 为只读
     */
    public void setReadOnly(int flags) {
        // Any value other than 1 clears read-only. The flag is checked in showMoreMenu.
        isReadOnly = (flags == 1);
    }
}
