package com.nortalix.djcars.ui.page;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.dialog.ReplyFragment;
import com.nortalix.djcars.ui.page.base.QaBasePage;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * A question to all (extras questionId, questionerId, tab; commentId opens on one comment): the
 * question with its answers as the "qa_all_detail" web page. The page's answer button opens the
 * answer dialog (replyToQuestion); once others are invited or the answer's labels are chosen it
 * reloads (reloadPage).
 */
@EActivity(R.layout.page_qa_all)
public class QaAllDetailActivity extends QaBasePage {

    @ViewById(R.id.browser)
    WebBrowser browser;

    @AfterViews
    void initAllDetail() {
        titleView.setText(getResString(R.string.title_question_detail));
        browser.loadUri("qa_all_detail");
    }

    @Override
    protected WebBrowser getBrowser() {
        return browser;
    }

    @Override
    public void loadContent() {
        browser.reloadPage();
    }

    /**
     * The answer carries the loaded question's type; before the question has loaded, type 2 is sent.
     */
    public void replyToQuestion() {
        ReplyFragment.submitAnswer(questionId, qaInfo == null ? 2 : qaInfo.getType())
                .showDialog(getSupportFragmentManager());
    }

    public void reloadPage() {
        browser.reloadPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        browser.destroyWebView();
    }
}
