/*
 * Lets the user pick an answerer (a KolUser) for a question passed in through the intent, then
 * creates the question and starts a WeChat payment for it. Two RecyclerViews share the screen: a
 * paged tag list that loadTagKols fills from the question's content and category, and a paged
 * keyword search list that initSearchList builds the first time search opens. openSearch and
 * closeSearch animate the toolbar height and swap which list and input views are visible, and
 * resetToTags returns to the tag list when the keyword is cleared. Tapping a price view in either
 * list calls selectAnswerer, which submits the question; the returned order is kept in orderInfo
 * so the paid event can open the new question.
 */
package com.nortalix.djcars.ui.page;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.nortalix.djcars.R;
import com.nortalix.djcars.event.QuestionPayFailedEvent;
import com.nortalix.djcars.event.QuestionPaidEvent;
import com.nortalix.djcars.db.dao.PostDao;
import com.nortalix.djcars.db.model.PostContent;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.api.AskNewRequest;
import com.nortalix.djcars.remote.api.GetSearchKolListApi;
import com.nortalix.djcars.remote.api.GetTagKolListApi;
import com.nortalix.djcars.remote.pojo.KolUser;
import com.nortalix.djcars.remote.pojo.OrderInfoPojo;
import com.nortalix.djcars.remote.pojo.PagedList;
import com.nortalix.djcars.ui.adapter.AskShotKolAdapter;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.page.layout.PostLayoutHelper;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.widget.SimpleTextWatcher;
import com.nortalix.djcars.util.SoftInputUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 选取同行界面
 */

public class AskKolListPage extends BaseActivity implements View.OnClickListener {

    private RelativeLayout searchBar;
    private TextView cancelButton;
    private ImageView clearButton;
    private EditText keywordInput;
    private RecyclerView tagRecycler;
    private RecyclerView searchRecycler;

    /**
     * Overlay shown while search is open and no results are on screen; tapping it closes search,
     * and it is hidden once a search result arrives while the search list is visible.
     */
    private View fakeView;
    /**
     * Search row inside the tag list header; clicking it opens search, and its background is
     * cleared while search is open and restored by closeSearch.
     */
    private View searchEntry;

    /**
     * Question values read once by readIntent and sent unchanged with the new question in
     * submitQuestion.
     */
    private boolean isAnonymous;
    private String askContent;
    private long categoryId;
    private int qaType;
    /**
     * Written by selectAnswerer immediately before submitQuestion reads it.
     */
    private long answererId;//同行Id

    private AskShotKolAdapter tagAdapter;
    /**
     * Same list object the tag adapter holds; each loaded page is appended to it, so it is never
     * replaced.
     */
    private List<KolUser> tagKols = new ArrayList<>();
    /**
     * Next page to request, starting at 1 and set from the server's currPage + 1 after each
     * response rather than counted locally.
     */
    private int tagPageIndex = 1;
    /**
     * Server total, compared with the adapter's item count to decide when load-more ends.
     */
    private int tagTotalCount;

    private AskShotKolAdapter searchAdapter;
    /**
     * Same list object the search adapter holds; it is cleared on a new search, on resetToTags and
     * on closeSearch.
     */
    private List<KolUser> searchKols = new ArrayList<>();
    private int searchPageIndex = 1;
    private int searchTotalCount;
    /**
     * Keyword of the latest request, reused for load-more and compared against each response to
     * drop results of an older keyword.
     */
    private String keyword;

    /**
     * Search list header: shows the formatted result text with the keyword only when results
     * exist, otherwise no text on the common background colour.
     */
    private TextView searchHeaderText;
    /**
     * Attached as the search adapter's empty view only while it has no parent, and detached from
     * its parent whenever search results are discarded, so it can be attached again later.
     */
    private View noResultView;
    /**
     * Shared by openSearch and closeSearch; each does nothing while it runs, so a tap during the
     * 500 ms animation is ignored.
     */
    private ValueAnimator toggleAnimator;

    /**
     * Pixel size of the dp_52 dimension, the scroll distance the tag list snaps against.
     */
    private int collapseThreshold;

    /**
     * Set after a question is created so the QuestionPaidEvent can open the created question.
     */
    private OrderInfoPojo orderInfo;

    @Override
    protected boolean shouldReleaseOnPause() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_ask_kol_list);
        initViews();
        // Must run before loadTagKols, which sends askContent and categoryId read here.
        readIntent(getIntent());
        // Creates tagAdapter, which the load callbacks use, so it must precede the first load.
        initTagList();
        showLoading(true);
        loadTagKols();
    }

    private void initViews() {
        searchBar = (RelativeLayout) findViewById(R.id.rl_input);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        keywordInput = (EditText) findViewById(R.id.et_keyword);
        keywordInput.setSingleLine();
        tagRecycler = (RecyclerView) findViewById(R.id.rcv_tag_kol);
        searchRecycler = (RecyclerView) findViewById(R.id.rcv_search_kol);
        fakeView = findViewById(R.id.view_fake);
        cancelButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        fakeView.setOnClickListener(this);
        // The clear button follows the text, and emptying the text (typing, the clear button or
        // closeSearch) also calls resetToTags.
        keywordInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String content = keywordInput.getText().toString();
                clearButton.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
                if (TextUtils.isEmpty(content)) {
                    resetToTags();
                }
            }
        });
    }

    /**
     * Returns from search results to the tag list and discards the results. It does nothing while
     * the tag list is already visible. The tag list is hidden only after a search is submitted,
     * which requires initSearchList to have run, so searchAdapter is non-null here.
     */
    private void resetToTags() {
        if (tagRecycler.getVisibility() != View.VISIBLE) {
            tagRecycler.setVisibility(View.VISIBLE);
            searchRecycler.setVisibility(View.GONE);
            fakeView.setVisibility(View.VISIBLE);
            searchKols.clear();
            // Setting the cleared list again makes the adapter redraw without the old results.
            searchAdapter.setNewData(searchKols);
            if (noResultView != null) {
                ViewGroup parent = (ViewGroup) noResultView.getParent();
                if (parent != null) {
                    parent.removeView(noResultView);
                }
            }
            // Reopens the keyboard so a new keyword can be typed straight away.
            SoftInputUtils.showSoftInput2(context, keywordInput);
        }
    }

    private void initTagList() {
        collapseThreshold = getResources().getDimensionPixelOffset(R.dimen.dp_52);
        tagAdapter = new AskShotKolAdapter(tagKols);
        // Inflated with no parent and added as the adapter header, so it scrolls with the list.
        View header = LayoutInflater.from(context).inflate(R.layout.head_ask_shot_tag, null);
        searchEntry = header.findViewById(R.id.rl_search);
        searchEntry.setOnClickListener(this);
        tagAdapter.addHeaderView(header);
        tagRecycler.setLayoutManager(new LinearLayoutManager(context));
        tagRecycler.setAdapter(tagAdapter);

        // Each load-more request fetches the page at tagPageIndex and appends it.
        tagAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadTagKols();
            }
        }, tagRecycler);

        // Only a click on the price view selects an answerer, using the clicked position to index
        // tagKols.
        tagRecycler.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_price: {
                        KolUser kolUser = tagKols.get(position);
                        selectAnswerer(kolUser.getKolId(), kolUser.getCash());
                        break;
                    }
                }
            }
        });

        // Snap the list so the search header is either fully shown or fully hidden
        tagRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Total vertical offset accumulated from every dy since the listener was added;
            // positive dy means scrolled down.
            int scrolledY = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrolledY += dy;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Snapping applies only inside the first collapseThreshold pixels. With a
                // threshold of 156 px: stopping at 60 (below 78) scrolls by -60 back to the top,
                // stopping at 100 scrolls by 56 to 156, and stopping at 300 does nothing. The
                // snap's own scroll ends at 0 or 156, where it triggers no further move.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && scrolledY < collapseThreshold) {
                    if (scrolledY < (collapseThreshold / 2)) {
                        tagRecycler.smoothScrollBy(0, -scrolledY);
                    } else {
                        tagRecycler.smoothScrollBy(0, collapseThreshold - scrolledY);
                    }
                }
            }
        });
    }

    private void loadTagKols() {
        GetTagKolListApi api = new GetTagKolListApi();
        // Serves both the first load and load-more.
        api.getPage().setIndex(tagPageIndex);
        api.getRequest().setContent(askContent);
        api.getRequest().setTagId(categoryId);
        api.send(new ApiRequest.SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object result) {
                handleTagKols((PagedList<KolUser>) result);
            }

            @Override
            public void onRequestFailure(Exception e) {
                // Re-sets the unchanged data and marks load-more failed so it can be retried.
                dismissLoading();
                tagAdapter.setNewData(tagKols);
                tagAdapter.loadMoreFail();
                showServerError(e);
            }

            private void handleTagKols(PagedList<KolUser> pagedList) {
                dismissLoading();
                if (pagedList != null) {
                    if (pagedList.page != null) {
                        tagPageIndex = pagedList.page.currPage + 1;
                        tagTotalCount = pagedList.page.totalCount;
                    }
                    // An empty or missing list leaves the shown data untouched.
                    if (pagedList.list != null && pagedList.list.size() > 0) {
                        tagKols.addAll(pagedList.list);
                        tagAdapter.setNewData(tagKols);
                    }
                    tagAdapter.loadMoreComplete();
                    // Load-more ends when the shown count reaches the total or a page comes back
                    // empty. Example: total 25 with pages of 10 ends after the third page, at 25
                    // items.
                    if (tagAdapter.getData().size() >= tagTotalCount
                            || pagedList.list != null && pagedList.list.size() <= 0) {
                        tagAdapter.loadMoreEnd();
                    }
                }
            }
        });
    }

    private void initSearchList() {
        // Runs only once, so the header, listeners and editor action are added a single time
        // however often search opens.
        if (searchAdapter == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            searchAdapter = new AskShotKolAdapter(searchKols);
            noResultView = inflater.inflate(R.layout.view_search_kol_no_result, null);
            searchHeaderText = (TextView) inflater.inflate(R.layout.head_ask_shot_search,
                    null);
            // The header is a bare TextView, kept in searchHeaderText so its text can change
            // later.
            searchAdapter.addHeaderView(searchHeaderText);
            searchRecycler.setLayoutManager(new LinearLayoutManager(context));
            searchRecycler.setAdapter(searchAdapter);

            searchAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // Load-more continues the stored keyword without reset, appending the next
                    // page.
                    searchKol(AskKolListPage.this.keyword, false);
                }
            }, searchRecycler);

            searchRecycler.addOnItemTouchListener(new OnItemChildClickListener() {
                @Override
                public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.tv_price: {
                            KolUser user = searchKols.get(position);
                            selectAnswerer(user.getKolId(), user.getCash());
                            break;
                        }
                    }
                }
            });

            // Only the IME search action is handled and consumed; any other action returns false
            // and falls to the default handling.
            keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean hanleResult = false;
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        hanleResult = true;
                        String keywod = keywordInput.getText().toString();
                        onSearchSubmitted(keywod);
                        // reset true starts again from page 1 with an empty list.
                        searchKol(keywod, true);
                    }
                    return hanleResult;
                }
            });
        }
    }

    /**
     * An empty keyword only hides the keyboard and keeps whichever list is showing; searchKol
     * ignores it too.
     */
    private void onSearchSubmitted(String keywod) {
        if (!TextUtils.isEmpty(keywod)) {
            showLoading(true);
            if (searchRecycler.getVisibility() != View.VISIBLE) {
                tagRecycler.setVisibility(View.GONE);
                searchRecycler.setVisibility(View.VISIBLE);
            }
        }
        SoftInputUtils.hideSoftInput(context);
    }

    private void searchKol(final String keywod, boolean reset) {
        if (!TextUtils.isEmpty(keywod)) {
            if (reset) {
                searchPageIndex = 1;
                searchKols.clear();
                searchAdapter.setNewData(searchKols);
            }
            // Stored before sending so a slower earlier request is recognised as stale: a response
            // for "a" arriving after "ab" was sent compares "a" with "ab" and is dropped.
            this.keyword = keywod;
            GetSearchKolListApi api = new GetSearchKolListApi();
            api.getPage().setIndex(searchPageIndex);
            api.getRequest().setKeyword(keywod);
            api.send(new ApiRequest.SimpleResponseCallback() {
                @Override
                public void onRequestSuccess(Object result) {
                    handleSearchResult((PagedList<KolUser>) result);
                }

                @Override
                public void onRequestFailure(Exception e) {
                    // Also on failure, so an empty list shows the no-result view.
                    if (noResultView != null && noResultView.getParent() == null) {
                        searchAdapter.setEmptyView(noResultView);
                    }
                    dismissLoading();
                    searchAdapter.setNewData(searchKols);
                    searchAdapter.loadMoreFail();
                    showServerError(e);
                }

                private void handleSearchResult(PagedList<KolUser> pagedList) {
                    if (noResultView != null && noResultView.getParent() == null) {
                        searchAdapter.setEmptyView(noResultView);
                    }
                    // Dismissed for stale responses as well, since each request showed the loading
                    // state.
                    dismissLoading();
                    // Ignore results of an older keyword
                    if (pagedList != null && TextUtils.equals(keywod, keyword)) {
                        if (pagedList.page != null) {
                            searchPageIndex = pagedList.page.currPage + 1;
                            searchTotalCount = pagedList.page.totalCount;
                        }
                        if (pagedList.list != null && pagedList.list.size() > 0) {
                            searchKols.addAll(pagedList.list);
                        }
                        // Set even when nothing was added, so the empty view can appear for a
                        // first page with no results.
                        searchAdapter.setNewData(searchKols);
                        searchAdapter.loadMoreComplete();
                        if (searchAdapter.getData().size() >= searchTotalCount
                                || pagedList.list != null && pagedList.list.size() <= 0) {
                            searchAdapter.loadMoreEnd();
                        }
                        // Hidden only while the search list is showing, so the overlay stays if
                        // the user has already returned to the tags.
                        if (searchRecycler.getVisibility() == View.VISIBLE) {
                            fakeView.setVisibility(View.GONE);
                        }

                        searchHeaderText.setText(searchKols.size() > 0 ? String.format
                                (getString(R.string.search_kol_for_you), keyword) : null);
                        searchHeaderText.setBackgroundColor(ContextCompat.getColor(context, searchKols
                                .size() > 0 ? R.color.white : R.color.common_bg_color));
                    }
                }
            });
        }
    }

    /**
     * Reads the question settings from the extras; a typeId of 2 takes the title from the "title"
     * extra, 1 and 3 use fixed strings, and any other value leaves the title unchanged.
     */
    private void readIntent(Intent intent) {
        isAnonymous = intent.getBooleanExtra("isAnonymous", false);
        askContent = intent.getStringExtra("askContent");
        categoryId = intent.getIntExtra("categoryId", 0);
        qaType = intent.getIntExtra("qaType", 0);
        int typeId = getIntent().getIntExtra("typeId", -1);
        if (typeId == 2) {
            titleView.setText(getIntent().getStringExtra("title"));
        } else if (typeId == 1) {
            titleView.setText(getResString(R.string.title_kol));
        } else if (typeId == 3) {
            titleView.setText(getResString(R.string.title_select_kol));
        }
    }

    /**
     * Called from both lists with the clicked user's id and price; the id is stored and the
     * question is submitted at once, with no confirmation step.
     */
    public void selectAnswerer(long answererId, float price) {
        this.answererId = answererId;
        submitQuestion();
    }

    private void submitQuestion() {
        showLoading(false);
        AskNewRequest request = new AskNewRequest();
        // The anonymous flag is sent as 1 or 0, and the request type is always 1.
        request.getAskNewParam().setAnonymous(isAnonymous ? 1 : 0);
        request.getAskNewParam().setType(1);
        request.getAskNewParam().setContent(askContent);
        request.getAskNewParam().setQaType(qaType);
        request.getAskNewParam().setAnswererId(answererId);
        List<PostContent> contentList = new ArrayList<>();
        // The question text goes in twice: as the content field and as the single entry of the
        // content list.
        contentList.add(new PostContent(0, 0, askContent));
        request.getAskNewParam().setContentList(contentList);
        List<Integer> labelIds = new ArrayList<>();
        // A label is sent only when the keyWordId extra exists; otherwise the label list is empty.
        if (getIntent().hasExtra("keyWordId")) {
            labelIds.add(getIntent().getIntExtra("keyWordId", 0));
        }
        request.getAskNewParam().setLabelIds(labelIds);
        request.send(new ApiRequest.SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object result) {
                handleOrder((OrderInfoPojo) result);
            }

            @Override
            public void onRequestFailure(Exception e) {
                dismissLoading();
                showRequestError(e);
            }

            public void handleOrder(OrderInfoPojo orderInfoPojo) {
                dismissLoading();
                // Kept so that the QuestionPaidEvent can open the created question after payment.
                orderInfo = orderInfoPojo;
                launchWxPay(orderInfo);
            }
        });
    }

    /**
     * Hands the order's prepay fields to the WeChat SDK; the same app id goes to the API and to
     * the request. The outcome does not return here: a QuestionPaidEvent finishes the page, and a QuestionPayFailedEvent
     * event shows a pay-failure toast.
     */
    private void launchWxPay(OrderInfoPojo orderInfoPojo) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        PayReq req = new PayReq();
        req.appId = "WX_APP_ID_PLACEHOLDER";
        // Every payment field is copied unchanged from the server's order, since the signature has
        // to match the other fields as the server produced them.
        req.partnerId = orderInfoPojo.partnerId;
        req.prepayId = orderInfoPojo.prepayId;
        req.packageValue = orderInfoPojo.packageStr;
        req.nonceStr = orderInfoPojo.nonceStr;
        req.timeStamp = orderInfoPojo.timestamp;
        req.sign = orderInfoPojo.sign;
        api.sendReq(req);
    }

    /**
     * Refreshes and clears stored posts of type 7, finishes the page, and opens the new question's
     * detail when this page created the order; without an order it only finishes.
     */
    public void onEventMainThread(QuestionPaidEvent event) {
        PostLayoutHelper.refreshFragment(7, 0);
        PostDao.deletePostsOfType(7);
        finish();
        if (orderInfo != null) {
            PageNavigator
                    .openAskKolDetail(this, orderInfo.contentId, orderInfo.contentShardId, orderInfo.contentShardId, orderInfo.contentId);
        }
    }

    /**
     * Only a toast; the page stays open so an answerer can be chosen again.
     */
    public void onEventMainThread(QuestionPayFailedEvent event) {
        showToastById(R.string.try_again_pay_fail);
    }


    /**
     * Cancel and the overlay both close search; the clear button only empties the text and leaves
     * the rest to the text watcher.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_search: {
                openSearch();
                break;
            }
            case R.id.tv_cancel: {
                closeSearch();
                break;
            }
            case R.id.iv_clear: {
                keywordInput.setText("");
                break;
            }
            case R.id.view_fake: {
                closeSearch();
                break;
            }
        }
    }

    /**
     * Built once and reused; each frame parses the animated int back from its string form and sets
     * it as the toolbar height.
     */
    private void ensureAnimator() {
        if (toggleAnimator == null) {
            toggleAnimator = new ValueAnimator();
            toggleAnimator.setDuration(500);
            toggleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Object value = animation.getAnimatedValue();
                    if (value != null) {
                        toolbar.getLayoutParams().height = Integer.parseInt(value.toString());
                        toolbar.requestLayout();
                    }
                }
            });
        }
    }

    private void openSearch() {
        ensureAnimator();
        // Must precede the header updates below, because searchHeaderText exists only after
        // initSearchList.
        initSearchList();
        if (!toggleAnimator.isRunning()) {
            searchEntry.setBackgroundResource(0);
            // Shrinks the toolbar from its minimum height to 0, so the search bar takes its place.
            toggleAnimator.setIntValues(toolbar.getMinimumHeight(), 0);
            toggleAnimator.start();

            // Refreshed from whatever results the list holds when search opens.
            searchHeaderText.setText(searchKols.size() > 0 ? String.format
                    (getString(R.string.search_kol_for_you), keyword) : null);
            searchHeaderText.setBackgroundColor(ContextCompat.getColor(context, searchKols
                    .size() > 0 ? R.color.white : R.color.common_bg_color));
            // 假的提示View来显示
            fakeView.setVisibility(View.VISIBLE);
            keywordInput.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            searchBar.setVisibility(View.VISIBLE);
            clearButton.setVisibility(TextUtils.isEmpty(keywordInput.getText().toString()) ? View
                    .GONE : View.VISIBLE);
            SoftInputUtils.showSoftInput2(context, keywordInput);
        }
    }

    private void closeSearch() {
        ensureAnimator();
        if (!toggleAnimator.isRunning()) {
            searchBar.setVisibility(View.GONE);
            searchEntry.setBackgroundResource(R.drawable.bg_search_kol);
            // Reverse of openSearch: grows the toolbar from 0 back to its minimum height.
            toggleAnimator.setIntValues(0, toolbar.getMinimumHeight());
            toggleAnimator.start();
            // 标签列表 换搜索列表显示
            tagRecycler.setVisibility(View.VISIBLE);
            searchRecycler.setVisibility(View.GONE);
            fakeView.setVisibility(View.GONE);
            // Runs after the tag list is made visible, so the resetToTags that the text watcher
            // calls here does nothing.
            keywordInput.setText(null);
            keywordInput.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
            // 进行数据清除和隐藏操作：
            SoftInputUtils.hideSoftInput(this);
            if (noResultView != null) {
                ViewGroup parent = (ViewGroup) noResultView.getParent();
                if (parent != null) {
                    parent.removeView(noResultView);
                }
            }
            // searchAdapter stays null until search has been opened once.
            if (searchAdapter != null) {
                searchKols.clear();
                searchAdapter.setNewData(searchKols);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the search bar is visible, back closes search instead of leaving the page.
        if (searchBar.getVisibility() == View.VISIBLE) {
            closeSearch();
        } else {
            super.onBackPressed();
        }
    }
}
