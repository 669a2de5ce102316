/*
 * Shows a server-supplied list of disapproval reasons as radio buttons. On confirm, it sends a
 * delete request for a post, question or comment, carrying the chosen reason's id. setupViews
 * wires the radio group and starts loadReasons once. The response appends each reason to reasons
 * and adds one button per entry in the same order, so a checked button's child index doubles as
 * its index into reasons. onConfirmClick reads the audit_type extra to pick a submit method. That
 * method reads its ids from intent extras, then closes the page on success or shows a server error
 * on failure.
 */
package com.nortalix.djcars.ui.page;

import android.graphics.drawable.Drawable;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.event.DisapprovalSentEvent;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.api.AuditContentTypeListApi;
import com.nortalix.djcars.remote.api.DeleteCheWenRequest;
import com.nortalix.djcars.remote.api.DeleteCommentRequest;
import com.nortalix.djcars.remote.api.DeletePostRequest;
import com.nortalix.djcars.remote.pojo.PagedList;
import com.nortalix.djcars.remote.pojo.SelectType;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.util.DensityUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

@EActivity(R.layout.page_disapprove)
public class DisapprovePage extends BaseActivity {
    /**
     * Values of the audit_type intent extra that onConfirmClick switches on.
     */
    public static final int TYPE_POST = 0;
    public static final int TYPE_QUESTION = 1;
    public static final int TYPE_COMMENT = 2;

    @ViewById(R.id.radio_group)
    RadioGroup reasonGroup;
    @ViewById(R.id.confirm_tv)
    TextView confirmView;

    /**
     * Set by the radio group listener and read by every submit method, which sends its id as the
     * delete reason.
     */
    private SelectType selectedReason;
    /**
     * Filled in server order by handleReasons; entries are only appended, never cleared.
     */
    private ArrayList<SelectType> reasons = new ArrayList<>();

    /**
     * Makes setupViews run its body at most once per instance, so the listener is set and the
     * reasons are requested only once.
     */
    private boolean loaded;

    @AfterViews
    void setupViews() {
        if (!loaded) {
            titleView.setText(R.string.control_disapprove);

            reasonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                    confirmView.setEnabled(true);
                    // Maps the checked button back to its reason by position. addReasonButton
                    // appends one button per entry in list order, so checking the third button
                    // added selects reasons.get(2).
                    selectedReason = reasons.get(group.indexOfChild(group.findViewById(checkedId)));
                }
            });

            loadReasons();
            loaded = true;
        }
    }

    @Click(R.id.confirm_tv)
    void onConfirmClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_tv:
                showLoading(false);
                // A missing audit_type extra falls back to TYPE_POST. Any value other than
                // TYPE_POST or TYPE_QUESTION, not only TYPE_COMMENT, takes the comment branch.
                int type = getIntent().getIntExtra("audit_type", TYPE_POST);
                if (type == TYPE_POST) {
                    submitPostDisapprove();
                } else if (type == TYPE_QUESTION) {
                    submitQuestionDisapprove();
                } else {
                    submitCommentDisapprove();
                }
                break;
        }
    }

    private void submitCommentDisapprove() {
        final DeleteCommentRequest request = new DeleteCommentRequest();
        // Missing commentId or contentId extras are sent as 0.
        request.getTypedParam().setCommentId(getIntent().getLongExtra("commentId", 0));
        request.getTypedParam().setContentId(getIntent().getLongExtra("contentId", 0));
        request.getTypedParam().setDeleteReason(selectedReason.getId());
        request.send(new ApiRequest.SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object data) {
                dismissLoading();
                showToastById(R.string.state_comment_disapprove_success);
                finish();
            }

            @Override
            public void onRequestFailure(Exception e) {
                dismissLoading();
                showServerError(e);
            }
        });
    }

    private void submitQuestionDisapprove() {
        final DeleteCheWenRequest request = new DeleteCheWenRequest();
        // Missing questionId or questionerId extras are sent as 0.
        request.getTypedParam().setQuestionId(getIntent().getLongExtra("questionId", 0));
        request.getTypedParam().setQuestionerId(getIntent().getLongExtra("questionerId", 0L));
        request.getTypedParam().setDeleteReason(selectedReason.getId());
        request.send(new ApiRequest.SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object data) {
                dismissLoading();
                showToastById(R.string.state_che_wen_disapprove_success);
                // Question and post disapprovals post a DisapprovalSentEvent on success. The comment path
                // posts none.
                EventBus.getDefault().post(new DisapprovalSentEvent());
                finish();
            }

            @Override
            public void onRequestFailure(Exception e) {
                dismissLoading();
                showServerError(e);
            }
        });
    }

    private void submitPostDisapprove() {
        final DeletePostRequest request = new DeletePostRequest();
        // forumId is read as an int while postId is a long; the param setters are chained, each
        // returning the param for the next call.
        request.getTypedParam().setPostBarId(getIntent().getIntExtra("forumId", 0)).setPostId(
                getIntent().getLongExtra("postId", 0)
        ).setDeleteReason(selectedReason.getId());
        request.send(new ApiRequest.SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object data) {
                dismissLoading();
                showToastById(R.string.state_post_disapprove_success);
                EventBus.getDefault().post(new DisapprovalSentEvent());
                finish();
            }

            @Override
            public void onRequestFailure(Exception e) {
                dismissLoading();
                showServerError(e);
            }
        });
    }

    /**
     * Shows loading and requests the reason list; the callback clears loading on both success and
     * failure.
     */
    protected void loadReasons() {
        showLoading(false);
        AuditContentTypeListApi typeListApi = new AuditContentTypeListApi();
        typeListApi.send(new ApiRequest.SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object data) {
                handleReasons((PagedList<SelectType>) data);
            }

            public void handleReasons(PagedList<SelectType> typeList) {
                dismissLoading();
                // A null list leaves the group without buttons; the cast above assumes the API
                // returns a PagedList of SelectType.
                if (typeList.list != null) {
                    reasons.addAll(typeList.list);

                    // The last flag is true only for the final entry, which gets a plain white
                    // background instead of the bottom border the others use.
                    for (int i = 0; i < reasons.size(); i++) {
                        SelectType type = reasons.get(i);
                        addReasonButton(type, i == reasons.size() - 1);
                    }
                }
            }

            @Override
            public void onRequestFailure(Exception e) {
                dismissLoading();
                showServerError(e);
            }
        });
    }

    private void addReasonButton(SelectType type, boolean last) {
        RadioButton reason = new RadioButton(this);
        // -1 is MATCH_PARENT for the width; the height is a fixed 56 dp converted to pixels.
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(-1, DensityUtils.dpToPx(this, 56));
        reason.setLayoutParams(layoutParams);
        if (last) {
            reason.setBackgroundResource(R.color.white);
        } else {
            reason.setBackgroundResource(R.drawable.bg_bottom_border);
        }
        int padding = DensityUtils.dpToPx(this, 16);
        reason.setPadding(padding, 0, padding, 0);
        // Removes the default radio mark and puts the check selector at the right end instead.
        // setBounds is needed because setCompoundDrawables, unlike its WithIntrinsicBounds
        // variant, draws with the bounds it is given.
        reason.setButtonDrawable(null);

        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_check_box_selector);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        reason.setCompoundDrawables(null, null, drawable, null);

        reason.setText(type.getContent());

        reasonGroup.addView(reason);
    }
}
