package com.nortalix.djcars.ui.page;

import android.view.View;
import android.widget.TextView;

import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.util.PhoneUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 绑定手机号: shows the phone bound to the account, its middle digits hidden. Changing it asks for the
 * password first (VerifyPasswordPage), which then opens the change page.
 */
@EActivity(R.layout.page_bind_phone_info)
public class BindPhoneInfoActivity extends BaseActivity {

    @ViewById(R.id.phone_content_tv)
    TextView phoneContentText;

    @ViewById(R.id.change_phone_tv)
    TextView changePhoneView;

    @AfterViews
    void initViews() {
        titleView.setText(getResString(R.string.title_bing_phone));
        phoneContentText.setText(PhoneUtils.formatPhone(MainApp.getInstance().getUserInfo().getBindPhone()));
        changePhoneView.setText(getResString(R.string.info_edit_phone));
    }

    @Click(R.id.change_phone_tv)
    void onViewClick(View view) {
        PageNavigator.openVerifyPassword(this);
    }
}
