/*
 * Edits the user's ask cash amount, kept between 1 and 100 with at most two decimal places.
 * formatCashInput corrects the text as it is typed. validateCash checks it again when the confirm
 * menu item is chosen, and submitCash then sends it to the server.
 */
package com.nortalix.djcars.ui.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.event.AskSettingsSavedEvent;
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.api.ChangeAskCashRequest;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.widget.SimpleTextWatcher;
import com.nortalix.djcars.util.AvatarLoader;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

import de.greenrobot.event.EventBus;

@OptionsMenu(R.menu.menu_confirm)
@EActivity
public class EditCashPage extends BaseActivity {
    @ViewById(R.id.qa_cash_tv) EditText cashEdit;

    @OptionsItem(R.id.menu_confirm)
    void onSubmitClick() {
        if (validateCash()) {
            submitCash();
        }
    }

    private boolean validateCash() {
        boolean isCorrect = false;  // 是否正确

        // The empty check comes first, so the Float conversions below are never given empty text.
        if (TextUtils.isEmpty(cashEdit.getText().toString())) {
            showToastById(R.string.cash_not_input);
        } else if (Float.valueOf(cashEdit.getText().toString()) > 100
                || Float.valueOf(cashEdit.getText().toString()) < 1) {
            showToastById(R.string.ask_cash_limit);
        } else {
            isCorrect = true;
        }

        return isCorrect;
    }

    private void submitCash() {
        showLoading(false);
        final ChangeAskCashRequest askCashRequest = new ChangeAskCashRequest();
        // cash is final so the callback stores exactly the value that was sent into the cached
        // user info.
        final float cash = Float.parseFloat(cashEdit.getText().toString());
        askCashRequest.getTypedParam().setCash(cash);
        askCashRequest.send(new ApiRequest.SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object data) {
                dismissLoading();
                // On success the cached user info is updated and saved, and an AskSettingsSavedEvent is
                // posted before closing.
                UserInfo info = MainApp.getInstance().getUserInfo();
                info.setQaCash(cash);
                AvatarLoader.saveUserInfo(info);
                EventBus.getDefault().post(new AskSettingsSavedEvent());
                finish();
            }

            @Override
            public void onRequestFailure(Exception e) {
                dismissLoading();
                showServerError(e);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_edit_qa_cash);
        titleView.setText(R.string.title_edit_cash);
        initCashInput();
    }

    protected void initCashInput() {
        cashEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                formatCashInput(s);
            }
        });
        UserInfo info = MainApp.getInstance().getUserInfo();
        // Prefills only a positive saved amount, shown through float-to-string, so 5 becomes
        // "5.0". That text passes formatCashInput unchanged: it does not start with 0, is at most
        // 100, and has one digit after the point.
        if (info.getQaCash() > 0) {
            cashEdit.setText(info.getQaCash() + "");
        }
    }

    /**
     * Runs on every text change. Text starting with "0" or "." is cleared with the limit toast,
     * which also rules out amounts below 1. The setText calls run this method again through the
     * watcher. Cleared text is empty and passes every check, and truncated text has two decimals,
     * so the recursion stops there.
     */
    public void formatCashInput(CharSequence s) {
        if (s.toString().trim().startsWith("0") || (s.toString().trim().startsWith("."))) {
            cashEdit.setText("");
            cashEdit.setSelection(0);
            showToastById(R.string.ask_cash_limit);
        } else {
            if (!TextUtils.isEmpty(s.toString()) && Float.parseFloat(s.toString()) > 100) {
                cashEdit.setText("");
                cashEdit.setSelection(0);
                showToastById(R.string.ask_cash_limit);
            } else if (s.toString().contains(".") && (s.length() - 1 - s.toString().indexOf(".")) > 2) {
                s = s.toString().subSequence(0,
                        s.toString().indexOf(".") + 3);
                cashEdit.setText(s);
                cashEdit.setSelection(s.length());
            }
        }
    }
}
