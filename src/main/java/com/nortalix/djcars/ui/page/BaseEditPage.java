/*
 * Lets the user rename a circle: the current name and circle id arrive as Intent extras, the
 * complete menu item validates the edited text, and a CircleNameRequest sends it. The request
 * callbacks only wrap the result or exception in a Message for handler, and handleMessage does the
 * UI work. For that reason newName must be stored in its field before the request goes out,
 * because the success branch reads it from there. On success the name is handed back under the
 * same "circleName" key it arrived with.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.event.CircleInfoChangedEvent;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.api.CircleNameRequest;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.util.ToastUtils;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

import de.greenrobot.event.EventBus;

@OptionsMenu(R.menu.menu_complete)
@EActivity
public class BaseEditPage extends BaseActivity implements View.OnClickListener {
    @ViewById(R.id.content_et)
    EditText contentEdit;
    @ViewById(R.id.clear_iv)
    ImageView clearButton;
    private String oldName;
    private String newName;
    private long circleId;
    /**
     * Codes put in Message.what by the request callbacks and matched again in handleMessage.
     */
    private static final int msgSuccess = 0;
    private static final int msgFailure = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_update_circle_name);
        // getExtras() must not be null, so the caller has to supply extras; a missing circleId
        // reads as 0.
        oldName = getIntent().getExtras().getString("circleName");
        circleId = getIntent().getExtras().getLong("circleId");
        contentEdit.setText(oldName);
        initToolbar();
    }

    private void initToolbar() {
        titleView.setText(R.string.circle_update_name);
        clearButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_iv:
                // The clear icon only empties the field; no other view id is handled here.
                contentEdit.setText("");
                break;
        }
    }

    /**
     * 完成
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_complete:
                newName = contentEdit.getText().toString();
                // Checks run in order and only the first failure is shown; for example an empty
                // entry when the old name was also empty hits the equality check, not the empty
                // one. Only input passing all three checks is sent.
                if (newName.length() > 12) {
                    ToastUtils.show("修改内容请限制在8个字符以内");
                } else if (newName.equals(oldName)) {
                    ToastUtils.show("修改内容请勿和之前的内容相同");
                } else if (TextUtils.isEmpty(newName)) {
                    ToastUtils.show("修改内容不能为空");
                } else {
                    updateCircleName(newName);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * The parameter shadows the newName field; both hold the same text here because the field was
     * assigned just before the call.
     */
    private void updateCircleName(String newName) {
        showLoading(false);
        CircleNameRequest updateCircleNameRequest = new CircleNameRequest();
        updateCircleNameRequest.typedParam().setCircleId(circleId);
        updateCircleNameRequest.typedParam().setName(newName);
        updateCircleNameRequest.send(new ResponseCallback<Object>() {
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
        // Runs for both outcomes, ending the loading state started in updateCircleName before
        // branching.
        dismissLoading();
        switch (msg.what) {
            case msgSuccess:
                // Posts a CircleInfoChangedEvent carrying the new name, then returns the name to the caller and
                // closes.
                EventBus.getDefault().post(new CircleInfoChangedEvent(newName));
                Intent intent = new Intent();
                intent.putExtra("circleName", newName);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case msgFailure:
                showServerError((Exception) msg.obj);
                break;
        }
        return super.handleMessage(msg);
    }
}
