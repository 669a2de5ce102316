/*
 * Lets the user type a question title and searches similar questions in a web view one second
 * after typing stops. The question is either a new Question carrying the "qaUserId" extra or the
 * first stored one. It is saved as a draft on focus loss and on stop, but deleted on stop after
 * Back, which also sends markOccupied when asking is allowed. The "ask_state" extra gates the
 * page: only 3 restores the title and lets Next validate it and open the ask page, and other
 * values show an explanation panel. Any QuestionAskedEvent finishes the page.
 */
package com.nortalix.djcars.ui.page;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.db.dao.QuestionDao;
import com.nortalix.djcars.db.model.Question;
import com.nortalix.djcars.event.QuestionAskedEvent;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.api.QuestionOccupyStateRequest;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.page.OnVerticalScrollListener;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.webview.BaseWebView;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.SoftInputUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.litepal.crud.DataSupport;

@org.androidannotations.annotations.OptionsMenu(R.menu.menu_next)
@org.androidannotations.annotations.EActivity public class WriteQuestionTitlePage extends BaseActivity {

  /**
   * Handler message that runs the keyword search; it is reposted on each edit to debounce typing.
   */
  private static final int MSG_SEARCH_KEYWORD = 10;

  @org.androidannotations.annotations.ViewById(R.id.title_et) EditText titleEdit;

  @org.androidannotations.annotations.ViewById(R.id.result_wv) BaseWebView resultWeb;

  @org.androidannotations.annotations.ViewById(R.id.tip_tv) TextView tipText;

  @org.androidannotations.annotations.ViewById(R.id.exception_ll) LinearLayout exceptionLayout;

  @org.androidannotations.annotations.ViewById(R.id.state_tv) TextView stateText;

  @org.androidannotations.annotations.ViewById(R.id.state_content_tv) TextView stateContentText;

  private Question question;

  /**
   * True until Back is pressed; onStop saves the draft while it is true and deletes it otherwise.
   */
  private boolean shouldSaveOnStop = true;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.page_write_question_title);
    if (getIntent().getBooleanExtra("is_new_question", false)) {
      question = new Question();
      question.setQaUserId(getIntent().getLongExtra("qaUserId", -1L));
    } else {
      // May yield null when nothing is stored; setupViews then creates an empty Question.
      question = DataSupport.findFirst(Question.class, true);
    }
    setupViews();
  }

  private void markOccupied() {
    QuestionOccupyStateRequest request = new QuestionOccupyStateRequest();
    // Sends isOccupy 0 with the question's qaUserId; success and failure are both ignored.
    request.typedParam().setIsOccupy(0);
    request.typedParam().setQaUserId(question.getQaUserId());
    request.send(new ResponseCallback() {
      @Override public void onSuccess(Object data) {}

      @Override public void onFailure(Exception e) {}
    });
  }

  private void setupViews() {

    titleView.setText(getResString(R.string.title_ask));

    titleEdit.addTextChangedListener(new TextWatcher() {
      // One span is reused for every edit; setting it again moves it to cover the whole text.
      private StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

      private int previousLength;

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
          s.setSpan(boldSpan, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          int color = getResources().getColor(R.color.text_color_gray_75);
          if (SoftInputUtils.getByteLength(s.toString()) > 60) {
            color = 0xffff0000;
            // previousLength makes the warning fire only while the text grows: typing past 60
            // bytes shows it, while deleting a character that still leaves the title over the
            // limit keeps the text red without a toast.
            if (previousLength < s.length()) {
              showToast(getResString(R.string.state_question_title_too_long));
            }
          }
          previousLength = s.length();
          titleEdit.setTextColor(color);
        }
        // Each edit cancels the pending search and posts a new one 1000ms ahead, so the search
        // runs one second after the last keystroke.
        handler.removeMessages(MSG_SEARCH_KEYWORD);
        handler.sendEmptyMessageDelayed(MSG_SEARCH_KEYWORD, 1000L);
      }
    });

    if (question == null) {
      question = new Question();
    }
    titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
          // Leaving the field saves the draft title at once.
          question.setTitle(titleEdit.getText().toString());
          QuestionDao.saveQuestion(question);
        }
      }
    });

    // ask_state 3 means a question may be asked
    int state = getIntent().getIntExtra("ask_state", 0);

    // A stored title is restored only when asking is allowed; otherwise the field shows the search
    // hint.
    if (!TextUtils.isEmpty(question.getTitle()) && state == 3) {
      titleEdit.setText(question.getTitle());
    }

    if (state != 3) {
      titleEdit.setHint(getResString(R.string.qa_search_history_hint));
      tipText.setVisibility(View.GONE);
      exceptionLayout.setVisibility(View.VISIBLE);
      // States 0 and 1 share the closed heading; 0 shows the "open_time_tip" extra, 1 a fixed
      // text, and 2 the asked-once texts. Other values leave the panel texts unset.
      switch (state) {
        case 0:
          stateText.setText(getResString(R.string.qa_ask_state_close_tip));
          stateContentText.setText(getIntent().getStringExtra("open_time_tip"));
          break;
        case 1:
          stateText.setText(getResString(R.string.qa_ask_state_close_tip));
          stateContentText.setText(R.string.qa_ask_state_close_content_tip);
          break;
        case 2:
          stateText.setText(getResString(R.string.qa_ask_state_asked_once_tip));
          stateContentText.setText(getResString(R.string.qa_ask_staet_asked_once_content_tip));
          break;
      }
    }

    resultWeb.setOnVerticalScrolledListener(new OnVerticalScrollListener() {
      @Override public void onVerticalScrolled(int i, int i2) {
        // Scrolling the results hides the keyboard.
        SoftInputUtils.hideSoftInput(WriteQuestionTitlePage.this);
      }
    });
  }

  @Override protected void onStop() {
    super.onStop();
    if (shouldSaveOnStop) {
      question.setTitle(titleEdit.getText().toString());
      QuestionDao.saveQuestion(question);
    } else {
      QuestionDao.deleteQuestion(question);
    }
  }

  @Override public void onBackPressed() {
    // Finishing does not stop the activity at once; onStop runs later, sees shouldSaveOnStop false
    // and deletes the draft.
    super.onBackPressed();
    shouldSaveOnStop = false;
    if (getIntent().getIntExtra("ask_state", 0) == 3) {
      markOccupied();
    }
  }

  @Override public boolean handleMessage(Message msg) {
    switch (msg.what) {
      case MSG_SEARCH_KEYWORD:
        // A blank keyword searches nothing. The UTF-8 encoded keyword is stored as the intent's
        // "keyword" extra before loadAction("search_qa"); if encoding fails, only a log line is
        // written and the search still loads.
        String keyword = titleEdit.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
          return super.handleMessage(msg);
        }
        try {
          getIntent().putExtra("keyword", URLEncoder.encode(keyword, "utf-8"));
        } catch (UnsupportedEncodingException e) {
          Logger.error("keyword(" + keyword + ") encode error!");
        }
        resultWeb.loadAction("search_qa");
      // The search case falls through, so super.handleMessage receives it as well.
      default:
        return super.handleMessage(msg);
    }
  }

  @org.androidannotations.annotations.OptionsItem(R.id.menu_next) void onNextClick() {
    String title = titleEdit.getText().toString();
    // Checks run in order: ask state 3, a non-empty title, then the 60-byte limit, each failing
    // with its own toast.
    if (getIntent().getIntExtra("ask_state", 0) != 3) {
      showToast(getResString(R.string.state_can_not_ask_tip));
    } else if (TextUtils.isEmpty(title)) {
      showToast(getResString(R.string.state_question_title_is_null));
    } else if (SoftInputUtils.getByteLength(title) > 60) {
      showToast(getResString(R.string.state_question_title_too_long));
    } else {
      // The title is non-empty here, so taking its last character is safe. "How to" becomes "How
      // to?", while a title ending in "?" or the full-width "？" is left as it is.
      String lastChar = title.substring(title.length() - 1);
      if (!lastChar.contains("?") && !lastChar.contains("？")) {
        title += "?";
      }
      question.setTitle(title);
      QuestionDao.saveQuestion(question);
      PageNavigator.openAskPage(this, question);
    }
  }

  /**
   * Any QuestionAskedEvent closes this page.
   */
  public void onEventMainThread(QuestionAskedEvent event) {
    finish();
  }
}
