/*
 * Edits a circle's notice: the old notice and circle id come in as extras, and the complete item
 * checks the length and sends a CircleNoticeRequest. The request callbacks pass the outcome to
 * handler as a Message for handleMessage. newNotice is stored in its field before sending because
 * the success branch returns it to the caller under the same "noticeName" key.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.MenuItem;

import com.nortalix.djcars.R;
import com.nortalix.djcars.event.CircleInfoChangedEvent;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.api.CircleNoticeRequest;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.widget.LimitCountEditText;
import com.nortalix.djcars.util.ToastUtils;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

import de.greenrobot.event.EventBus;

@OptionsMenu(R.menu.menu_complete)
@EActivity
public class UpdateCircleNoticePage extends BaseActivity {
    @ViewById(R.id.mCircleNoticeEt)
    LimitCountEditText noticeEdit;
    private String oldNotice;
    private String newNotice;
    private long circleId;
    private static final int msgSuccess = 0;
    private static final int msgFailure = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_update_notice);
        // getExtras() must not be null; a missing circleId reads as 0.
        oldNotice = getIntent().getExtras().getString("noticeName");
        circleId = getIntent().getExtras().getLong("circleId");
        noticeEdit.setText(oldNotice);
        initToolbar();
    }

    private void initToolbar() {
        titleView.setText(R.string.circle_notice);
    }

    /**
     * 完成
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_complete:
                newNotice = noticeEdit.getText().toString();
                // Only the count from getCountNoLineChar is checked, against a limit of 60: 61 is
                // rejected and 60 is sent. Empty or unchanged notices are sent as well.
                if (noticeEdit.getCountNoLineChar() > 60)
                    ToastUtils.show("修改内容请限制在60字以内");
                else {
                    updateNotice(newNotice);
                }

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * newName here carries the notice text; it is the same string as the newNotice field.
     */
    private void updateNotice(String newName) {
        showLoading(false);
        CircleNoticeRequest updateNoticeRequest = new CircleNoticeRequest();
        updateNoticeRequest.typedParam().setCircleId(circleId);
        updateNoticeRequest.typedParam().setNotice(newName);
        updateNoticeRequest.send(new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                Message message = Message.obtain();
                message.what = msgSuccess;
                message.obj = data;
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

    @Override
    public boolean handleMessage(Message msg) {
        // Runs for both outcomes, ending the loading state shown in updateNotice.
        dismissLoading();
        switch (msg.what) {
            case msgSuccess:
                Intent intent = new Intent();
                intent.putExtra("noticeName", newNotice);
                // Posts a CircleInfoChangedEvent without a name before returning the notice and closing.
                EventBus.getDefault().post(new CircleInfoChangedEvent());
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case msgFailure:
                // On failure the page stays open with the text unchanged, so the user can retry.
                showServerError((Exception) msg.obj);
                break;
        }
        return super.handleMessage(msg);
    }
}
