/*
 * Builds the reject form at runtime from the server's reason list and sends the rejection.
 * onCreate wires the views, then loadReasons fills reasons and adds one radio button per entry, in
 * the same order. Checking a button sets selectedReason by its position and shows the text box
 * only for the other-reason id. The confirm button sends a RejectReplyRequest built from
 * selectedReason and the intent extras.
 */
package com.nortalix.djcars.ui.page;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.event.AnswerDeniedEvent;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.api.GetRejectReasonListApi;
import com.nortalix.djcars.remote.api.RejectReplyRequest;
import com.nortalix.djcars.remote.pojo.PagedList;
import com.nortalix.djcars.remote.pojo.RejectReason;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 拒绝回答: the answerer (extra mAnswererId) of question qaId picks a reason from the server's
 * list, with a text for reason 2 (其他), and rejects the question. On success an AnswerDeniedEvent tells
 * the detail page to drop its deny action and reload.
 */
public class RejectReasonPage extends BaseActivity {

    /**
     * Server id of the 其他 reason; only this reason shows the text box and sends its content.
     */
    private static final int REASON_OTHER = 2;

    private RadioGroup reasonGroup;
    private EditText otherReasonEdit;
    private TextView confirmView;

    /**
     * Entry i matches the i-th radio button of reasonGroup.
     */
    private List<RejectReason> reasons = new ArrayList<>();
    /**
     * Set only by the checked-change listener; submitReject reads it to fill the request.
     */
    private RejectReason selectedReason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_reject_reason);
        titleView.setText(R.string.reply_deny);
        reasonGroup = (RadioGroup) findViewById(R.id.radio_group);
        otherReasonEdit = (EditText) findViewById(R.id.content_et);
        confirmView = (TextView) findViewById(R.id.confirm_tv);
        reasonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Confirm becomes usable once any reason is checked; nothing on this page turns it
                // off again.
                confirmView.setEnabled(true);
                // A button's position in the group is its index in reasons: checking the third
                // button gives index 2 and reasons.get(2). This holds only while buttons are added
                // in list order and the group has no other children.
                selectedReason = reasons.get(group.indexOfChild(group.findViewById(checkedId)));
                otherReasonEdit.setVisibility(selectedReason.getId() == REASON_OTHER ? View.VISIBLE : View.GONE);
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReject();
            }
        });
        loadReasons();
    }

    private void loadReasons() {
        // The indicator covers the fetch, and each of the two callbacks dismisses it.
        showLoading(false);
        new GetRejectReasonListApi().send(new ApiRequest.SimpleResponseCallback<PagedList<RejectReason>>() {
            @Override
            public void onRequestSuccess(PagedList<RejectReason> reasonList) {
                dismissLoading();
                // With no list, no buttons are added, so no reason can be picked.
                if (reasonList.list != null) {
                    reasons.addAll(reasonList.list);
                    for (RejectReason reason : reasons) {
                        addReasonButton(reason);
                    }
                }
            }

            @Override
            public void onRequestFailure(Exception e) {
                // On failure the error is shown and the group stays empty; nothing retries the
                // fetch.
                dismissLoading();
                showServerError(e);
            }
        });
    }

    private void addReasonButton(RejectReason reason) {
        RadioButton button = new RadioButton(this);
        // -1 is MATCH_PARENT, so each row takes the full width at a height of 56dp.
        button.setLayoutParams(new RadioGroup.LayoutParams(-1, DensityUtils.dpToPx(this, 56)));
        button.setBackgroundResource(R.drawable.bg_bottom_border);
        int padding = DensityUtils.dpToPx(this, 16);
        button.setPadding(padding, 0, padding, 0);
        // The check selector is drawn on the right instead of the radio circle, as DisapprovePage does.
        button.setButtonDrawable(null);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_check_box_selector);
        // setCompoundDrawables draws the drawable with its own bounds, so they are set to its
        // minimum size first; without them it would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        button.setCompoundDrawables(null, null, drawable, null);
        button.setText(reason.getContent());
        reasonGroup.addView(button);
    }

    private void submitReject() {
        showLoading(false);
        RejectReplyRequest request = new RejectReplyRequest();
        // Missing extras are sent as 0.
        request.getTypedParam().setQaId(getIntent().getLongExtra("qaId", 0));
        request.getTypedParam().setAnswererId(getIntent().getLongExtra("mAnswererId", 0));
        request.getTypedParam().setRejectReason(selectedReason.getId());
        // The free text is trimmed and sent only with reason 2; it may be empty.
        if (selectedReason.getId() == REASON_OTHER) {
            request.getTypedParam().setOtherReasonContent(otherReasonEdit.getText().toString().trim());
        }
        request.send(new ApiRequest.SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object data) {
                dismissLoading();
                // Posted before finishing; this page sets no result, so the event is the only
                // signal to other pages.
                EventBus.getDefault().post(new AnswerDeniedEvent());
                finish();
            }

            @Override
            public void onRequestFailure(Exception e) {
                // The page stays open with the reason still chosen, so the user can confirm again.
                dismissLoading();
                showServerError(e);
            }
        });
    }
}
