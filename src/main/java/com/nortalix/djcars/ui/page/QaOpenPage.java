package com.nortalix.djcars.ui.page;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.api.OpenQaRequest;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.util.AvatarLoader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 开通问答: the user takes a Q&A title, describes what they answer and sets the price of a question.
 * Once the server opens Q&A, the stored user carries the title and price and the Q&A settings open.
 */
@EActivity(R.layout.page_qa_open)
public class QaOpenPage extends BaseActivity {

    @ViewById(R.id.rank_et)
    EditText rankEdit;
    @ViewById(R.id.desc_et)
    EditText descEdit;
    @ViewById(R.id.cash_et)
    EditText cashEdit;

    @AfterViews
    void initToolbar() {
        titleView.setText(getResString(R.string.title_qa_open));
    }

    @Click({R.id.cash_help_tv, R.id.open_tv})
    void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.cash_help_tv:
                PageNavigator.openQaCashHelp(this);
                break;
            case R.id.open_tv:
                String rank = rankEdit.getText().toString().trim();
                float cash = parseCash(cashEdit.getText().toString().trim());
                if (TextUtils.isEmpty(rank)) {
                    showToast(getResString(R.string.hint_input_rankName));
                } else if (cash <= 0) {
                    showToast(getResString(R.string.qa_open_cash_hint));
                } else {
                    openQa(rank, descEdit.getText().toString().trim(), cash);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A price that is not a number counts as none.
     */
    static float parseCash(String text) {
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void openQa(final String rank, String desc, final float cash) {
        showLoading(false);
        OpenQaRequest request = new OpenQaRequest();
        request.getTypedParam().setRank(rank);
        request.getTypedParam().setDesc(desc);
        request.getTypedParam().setCash(cash);
        request.send(new ApiRequest.SimpleResponseCallback<Object>() {
            @Override
            public void onRequestSuccess(Object result) {
                dismissLoading();
                UserInfo user = MainApp.getInstance().getUserInfo();
                user.setIsOpenQa(1);
                user.setQaRank(rank);
                user.setQaCash(cash);
                AvatarLoader.saveUserInfo(user);
                showToast(getResString(R.string.qa_open_success));
                PageNavigator.openQaSetting(QaOpenPage.this);
                finish();
            }

            @Override
            public void onRequestFailure(Exception e) {
                dismissLoading();
                showServerError(e);
            }
        });
    }
}
