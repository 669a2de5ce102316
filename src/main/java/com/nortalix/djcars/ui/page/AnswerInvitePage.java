/*
 * Lets the user choose people to invite to answer a question, identified by the questionId and
 * questionerId intent extras. A default list pages through candidates with AnswerInviteListApi. A
 * search action from the keyword field switches to a second list, built on first use, that pages
 * through candidates matching the keyword, and emptying the field shows the default list again.
 * Tapping a row's invite button sends SendAnswerInviteApi for that user and, on success, marks the
 * user invited in both lists where loaded. The two lists keep separate data, page counters and
 * totals, while maxInvitesReached, once set by a limit response, blocks later invites.
 */
package com.nortalix.djcars.ui.page;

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
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.api.AnswerInviteListApi;
import com.nortalix.djcars.remote.api.SendAnswerInviteApi;
import com.nortalix.djcars.remote.pojo.InviteResult;
import com.nortalix.djcars.remote.pojo.KolUser;
import com.nortalix.djcars.remote.pojo.PagedList;
import com.nortalix.djcars.ui.adapter.AnswerInviteAdapter;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.widget.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

public class AnswerInvitePage
  extends BaseActivity
  implements View.OnClickListener
{
  private AnswerInviteAdapter inviteAdapter;
  private RecyclerView inviteList;
  /**
   * Backs inviteAdapter: loadInviteList appends each page here, and invite looks up rows in it by
   * adapter position.
   */
  private List<KolUser> kolList = new ArrayList();
  private TextView headerView;
  private long questionerId;
  /**
   * Page index for the next default-list request; it starts at 1 and becomes the server's currPage
   * plus one after each answer, so a response with currPage 2 makes the next request ask for page
   * 3.
   */
  private int nextPage = 1;
  private int totalCount;
  private ImageView clearButton;
  private EditText keywordInput;
  private TextView cancelButton;
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setShowToolbar(false);
    // The layout must be set before initViews looks views up, and the intent extras must be read
    // before loadInviteList, since the request carries both ids.
    setContentView(R.layout.activity_answer_invite);
    initViews();
    readIntentExtras(getIntent());
    setupInviteList();
    showLoading(true);
    loadInviteList();
  }
  
  /**
   * Keyword of the latest search; load-more reuses it, and responses compare their own keyword
   * with it to drop stale pages.
   */
  private String keyword;
  private RecyclerView searchList;
  private TextView searchHeaderView;
  /**
   * Created on the first search by ensureSearchList; search and its callbacks assume it exists.
   */
  private AnswerInviteAdapter searchAdapter;
  private List<KolUser> searchResults = new ArrayList();
  private int searchNextPage = 1;
  private int searchTotal;
  private long questionId;
  /**
   * Set when the server reports the invite limit and never cleared here, so every later invite
   * stops at a toast without a request.
   */
  private boolean maxInvitesReached = false;
  
  private void readIntentExtras(Intent paramIntent)
  {
    // A missing extra gives 0 for either id.
    questionId = paramIntent.getLongExtra("questionId", 0L);
    questionerId = paramIntent.getLongExtra("questionerId", 0L);
  }
  
  private void initViews()
  {
    cancelButton = ((TextView)findViewById(R.id.tv_cancel));
    cancelButton.setOnClickListener(this);
    clearButton = ((ImageView)findViewById(R.id.iv_clear));
    clearButton.setOnClickListener(this);
    inviteList = ((RecyclerView)findViewById(R.id.rcv_invite));
    searchList = ((RecyclerView)findViewById(R.id.rcv_search));
    keywordInput = ((EditText)findViewById(R.id.et_keyword));
    keywordInput.setSingleLine();
    keywordInput.clearFocus();
    keywordInput.addTextChangedListener(new SimpleTextWatcher()
    {
      public void afterTextChanged(Editable s)
      {
        super.afterTextChanged(s);
        // An empty field returns to the default list; the search results stay in memory until the
        // next search restarts them.
        if (TextUtils.isEmpty(keywordInput.getText().toString()))
        {
          clearButton.setVisibility(View.GONE);
          inviteList.setVisibility(View.VISIBLE);
          searchList.setVisibility(View.GONE);
        }
        else
        {
          clearButton.setVisibility(View.VISIBLE);
        }
      }
    });
    keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
    {
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
      {
        boolean handled = false;
        // Only the search action starts a search; any other action returns false so the system's
        // own handling still applies.
        if (actionId == EditorInfo.IME_ACTION_SEARCH)
        {
          startSearch();
          handled = true;
        }
        return handled;
      }
    });
  }
  
  private void setupInviteList()
  {
    LayoutInflater li = LayoutInflater.from(context);
    inviteAdapter = new AnswerInviteAdapter(kolList);
    headerView = ((TextView)li.inflate(R.layout.head_ask_shot_search, null));
    headerView.setText(R.string.answer_invite_head_tip);
    inviteAdapter.addHeaderView(headerView);
    headerView.setPadding(headerView.getPaddingLeft(), 0, headerView.getPaddingRight(), headerView.getPaddingBottom());
    inviteList.setLayoutManager(new LinearLayoutManager(context));
    inviteList.setAdapter(inviteAdapter);
    View emptyView = li.inflate(R.layout.view_search_kol_no_result, null);
    inviteAdapter.setEmptyView(emptyView);
    inviteAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener()
    {
      public void onLoadMoreRequested()
      {
        // loadInviteList asks for nextPage, so each load-more continues the default list.
        loadInviteList();
      }
    }, inviteList);
    inviteList.addOnItemTouchListener(new OnItemChildClickListener()
    {
      public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position)
      {
        // Only the invite button reacts, and only while its text equals invite_tip_undo; any other
        // text leaves the click unhandled.
        if (view.getId() == R.id.tv_invite)
        {
          if ((view instanceof TextView))
          {
            TextView tv = (TextView)view;
            String text = getString(R.string.invite_tip_undo);
            if (text.equals(tv.getText().toString()))
            {
              invite(false, position);
            }
          }
        }
      }
    });
  }
  
  private void ensureSearchList()
  {
    // Built once; later searches reuse this adapter and the searchResults list it wraps.
    if (searchAdapter == null)
    {
      LayoutInflater li = LayoutInflater.from(context);
      searchAdapter = new AnswerInviteAdapter(searchResults);
      searchHeaderView = ((TextView)li.inflate(R.layout.head_ask_shot_search, null));
      searchHeaderView.setText(R.string.answer_invite_head_tip);
      searchAdapter.addHeaderView(searchHeaderView);
      searchHeaderView.setPadding(searchHeaderView.getPaddingLeft(), 0, searchHeaderView.getPaddingRight(), searchHeaderView.getPaddingBottom());
      searchList.setLayoutManager(new LinearLayoutManager(context));
      searchList.setAdapter(searchAdapter);
      View emptyView = li.inflate(R.layout.view_search_kol_no_result, null);
      searchAdapter.setEmptyView(emptyView);
      searchAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener()
      {
        public void onLoadMoreRequested()
        {
          search(keyword, false);
        }
      }, searchList);
      searchList.addOnItemTouchListener(new OnItemChildClickListener()
      {
        public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position)
        {
          if (view.getId() == R.id.tv_invite)
          {
            if ((view instanceof TextView))
            {
              TextView tv = (TextView)view;
              String text = getString(R.string.invite_tip_undo);
              if (text.equals(tv.getText().toString()))
              {
                invite(true, position);
              }
            }
          }
        }
      });
    }
  }
  
  private void startSearch()
  {
    ensureSearchList();
    // Swaps to the search list only when it is hidden, so repeated searches leave visibility
    // alone.
    if (searchList.getVisibility() == View.GONE)
    {
      searchList.setVisibility(View.VISIBLE);
      inviteList.setVisibility(View.GONE);
    }
    showLoading(true);
    search(keywordInput.getText().toString(), true);
  }
  
  private void search(final String searchText, boolean restart)
  {
    // An empty keyword only dismisses the loading indicator; the restart below is skipped, so
    // earlier results and paging stay as they were.
    if (TextUtils.isEmpty(searchText))
    {
      dismissLoading();
      return;
    }
    // A restart resets paging to page 1 and empties the list before sending, so a new keyword's
    // first page is not appended to old rows.
    if (restart)
    {
      searchNextPage = 1;
      searchResults.clear();
      searchAdapter.setNewData(searchResults);
    }
    // Updating keyword before the request means a response still in flight for an older text fails
    // the check in onPageResult and is ignored.
    keyword = searchText;
    AnswerInviteListApi api = new AnswerInviteListApi();
    api.getPage().setIndex(searchNextPage);
    api.getParams().setQuestionId(questionId);
    api.getParams().setQuestionerId(questionerId);
    api.getParams().setKeyword(keyword);
    api.send(new ApiRequest.SimpleResponseCallback()
    {
      public void onRequestFailure(Exception ex)
      {
        dismissLoading();
        // Keeps the rows already loaded and marks the load-more as failed.
        searchAdapter.setNewData(searchResults);
        searchAdapter.loadMoreFail();
        showServerError(ex);
      }
      
      public void onRequestSuccess(Object entity)
      {
        onPageResult((PagedList)entity);
      }
      
      public void onPageResult(PagedList<KolUser> result)
      {
        dismissLoading();
        // drop results that belong to an older keyword
        if ((result == null) || (!TextUtils.equals(searchText, keyword))) {
          return;
        }
        if (result.page != null)
        {
          searchNextPage = (result.page.currPage.intValue() + 1);
          searchTotal = result.page.totalCount;
        }
        if ((result.list != null) && (result.list.size() > 0)) {
          searchResults.addAll(result.list);
        }
        searchAdapter.setNewData(searchResults);
        searchAdapter.loadMoreComplete();
        // Paging ends once the adapter holds at least searchTotal rows or the page came back
        // empty; for example, with a total of 25 and 25 rows loaded, no more requests are made.
        if ((searchAdapter.getData().size() >= searchTotal) || ((result.list != null) && (result.list.size() <= 0))) {
          searchAdapter.loadMoreEnd();
        }
        // With results the header shows search_kol_for_you filled with the keyword on white; with
        // none its text is cleared and its background set to common_bg_color.
        searchHeaderView.setText(searchResults.size() > 0 ? String.format(getString(R.string.search_kol_for_you), new Object[] { keyword }) : null);
        searchHeaderView.setBackgroundColor(ContextCompat.getColor(context, searchResults.size() > 0 ? R.color.white : R.color.common_bg_color));
      }
    });
  }
  
  /**
   * Requests the next default page for the question and appends it; it never resets kolList or
   * nextPage, so each call, from onCreate or load-more, continues where the last one stopped.
   */
  private void loadInviteList()
  {
    AnswerInviteListApi api = new AnswerInviteListApi();
    api.getPage().setIndex(nextPage);
    api.getParams().setQuestionId(questionId);
    api.getParams().setQuestionerId(questionerId);
    api.send(new ApiRequest.SimpleResponseCallback()
    {
      public void onRequestFailure(Exception ex)
      {
        dismissLoading();
        inviteAdapter.setNewData(kolList);
        inviteAdapter.loadMoreFail();
        showServerError(ex);
      }
      
      public void onRequestSuccess(Object entity)
      {
        onPageResult((PagedList)entity);
      }
      
      public void onPageResult(PagedList<KolUser> result)
      {
        dismissLoading();
        // As in search, a null result is dropped.
        if (result == null) {
          return;
        }
        if (result.page != null)
        {
          nextPage = (result.page.currPage.intValue() + 1);
          totalCount = result.page.totalCount;
        }
        if ((result.list != null) && (result.list.size() > 0)) {
          kolList.addAll(result.list);
        }
        inviteAdapter.setNewData(kolList);
        inviteAdapter.loadMoreComplete();
        // Same end rule as the search list, checked against totalCount.
        if ((inviteAdapter.getData().size() >= totalCount) || ((result.list != null) && (result.list.size() <= 0))) {
          inviteAdapter.loadMoreEnd();
        }
        headerView.setText(kolList.size() > 0 ? getString(R.string.answer_invite_head_tip) : null);
        headerView.setBackgroundColor(ContextCompat.getColor(context, kolList.size() > 0 ? R.color.white : R.color.common_bg_color));
      }
    });
  }
  
  /**
   * fromSearch chooses whether position indexes searchResults or kolList; the chosen user's kolId
   * is what the request sends.
   */
  private void invite(final boolean fromSearch, final int position)
  {
    if (maxInvitesReached)
    {
      showToast(getString(R.string.answer_invite_max_num));
      return;
    }
    showLoading(false);
    SendAnswerInviteApi api = new SendAnswerInviteApi();
    api.getParams().setQuestionId(questionId);
    api.getParams().setQuestionerId(questionerId);
    api.getParams().setKolId(fromSearch ? ((KolUser)searchResults.get(position)).getKolId() : ((KolUser)kolList.get(position)).getKolId());
    api.send(new ApiRequest.SimpleResponseCallback()
    {
      public void onRequestFailure(Exception ex)
      {
        dismissLoading();
        showServerError(ex);
      }
      
      public void onRequestSuccess(Object entity)
      {
        onInviteResult((InviteResult)entity);
      }
      
      public void onInviteResult(InviteResult invite)
      {
        // Three outcomes: a null result only dismisses loading; inviteNum of at least 5 with a
        // non-positive id, such as inviteNum 5 and id 0, counts as the limit; anything else,
        // including inviteNum 5 with a positive id, counts as success.
        if (invite == null)
        {
          dismissLoading();
        }
        else if ((invite.getInviteNum() >= 5) && (invite.getId() <= 0L))
        {
          // no invite was created: the question has reached its invite limit
          maxInvitesReached = true;
          dismissLoading();
          showToast(getString(R.string.answer_invite_max_num));
        }
        else
        {
          // mark the user as invited in both lists
          KolUser kol;
          // The other list is searched by kolId and only its first match is updated; a user not
          // loaded there is left alone.
          if (fromSearch)
          {
            kol = (KolUser)searchResults.get(position);
            kol.setInvited(1);
            searchAdapter.setData(position, kol);
            int size = kolList.size();
            for (int i = 0; i < size; i++)
            {
              KolUser tmp = (KolUser)kolList.get(i);
              if (tmp.getKolId() == kol.getKolId())
              {
                tmp.setInvited(1);
                inviteAdapter.setData(i, tmp);
                break;
              }
            }
          }
          else
          {
            kol = (KolUser)kolList.get(position);
            kol.setInvited(1);
            inviteAdapter.setData(position, kol);
            // If no search has run yet, searchResults is empty, so the loop never reaches
            // searchAdapter, which is still null then.
            int size = searchResults.size();
            for (int i = 0; i < size; i++)
            {
              KolUser tmp = (KolUser)searchResults.get(i);
              if (tmp.getKolId() == kol.getKolId())
              {
                tmp.setInvited(1);
                searchAdapter.setData(i, tmp);
                break;
              }
            }
          }
          dismissLoading();
        }
      }
    });
  }
  
  /**
   * Cancel closes the page; clear empties the field, which triggers the text watcher and so shows
   * the default list again.
   */
  public void onClick(View v)
  {
    int vid = v.getId();
    switch (vid)
    {
    case R.id.tv_cancel: 
      finish();
      break;
    case R.id.iv_clear: 
      keywordInput.setText(null);
    }
  }
}
