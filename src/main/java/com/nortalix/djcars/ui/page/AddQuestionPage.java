/*
 * Builds and posts a question with a reward, then either opens it or waits for payment. onCreate
 * sets up the single-choice label list and the reward choices, then fetches the labels. The commit
 * item checks the text and the chosen label before postQuestion sends everything. The reward in
 * cashAmount comes from the chosen preset or the typed field, always through setCash. If the
 * reward is above zero, the order the server returns is stored in orderInfo and its fields go into
 * a WeChat pay request. A later QuestionPaidEvent then opens the question through that stored
 * order.
 */
package com.nortalix.djcars.ui.page;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.event.QuestionPaidEvent;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.api.AskLabelListApi;
import com.nortalix.djcars.remote.api.AskNewRequest;
import com.nortalix.djcars.remote.pojo.OrderInfoPojo;
import com.nortalix.djcars.remote.pojo.PagedList;
import com.nortalix.djcars.remote.pojo.TagPojo;
import com.nortalix.djcars.db.model.PostContent;
import com.nortalix.djcars.ui.adapter.TagAdapter3;
import com.nortalix.djcars.ui.dialog.RuleDialog;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.widget.LimitCountEditText;
import com.nortalix.djcars.ui.widget.SimpleTextWatcher;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * A question to all with a reward: the text, one label, a reward picked from the presets or typed
 * in ("其他"), and whether to ask anonymously. A reward above zero is paid through WeChat before
 * the posted question opens; a free question opens at once.
 */
@EActivity
public class AddQuestionPage extends BaseActivity {

    /**
     * The index of each choice in cashFlowLayout matches its index here, so the typed-reward
     * choice always sits at index CASH_PRESETS.size(), which is 4.
     */
    private static final List<Integer> CASH_PRESETS = Arrays.asList(5, 10, 20, 50);

    @ViewById(R.id.eye_cb)
    CheckBox eyeCheckBox;
    @ViewById(R.id.flowlayout)
    TagFlowLayout flowLayout;
    @ViewById(R.id.cash_flow)
    TagFlowLayout cashFlowLayout;
    @ViewById(R.id.limit_ed)
    LimitCountEditText limitEditText;
    @ViewById(R.id.others_ll)
    LinearLayout othersLayout;
    @ViewById(R.id.cash_et)
    EditText cashEditText;
    @ViewById(R.id.cash_tv)
    TextView cashText;
    @ViewById(R.id.cash_rule_tv)
    TextView cashRuleText;
    @ViewById(R.id.scrollView)
    ScrollView scrollView;

    /**
     * The same list object is handed to tagAdapter and later filled in place, and the selected
     * positions in flowLayout index into it.
     */
    private ArrayList<TagPojo> tags = new ArrayList<>();
    private TagAdapter3 tagAdapter;
    /**
     * Sent as the price, and checked again when the post succeeds; 0 means a free question that
     * needs no payment.
     */
    private float cashAmount;
    /**
     * Stays null until the post succeeds, so a payment event that arrives before then opens
     * nothing.
     */
    private OrderInfoPojo orderInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_add_question);
        titleView.setText(getResString(R.string.title_ask));
        tagAdapter = new TagAdapter3(this, tags);
        // Only one label can be chosen; the commit handler takes the first and only selected
        // position.
        flowLayout.setMaxSelectCount(1);
        flowLayout.setAdapter(tagAdapter);
        initCashChoices();
        loadTags();
    }

    /**
     * The last choice, after the presets, opens the field for a reward of one's own.
     */
    private void initCashChoices() {
        final List<String> choices = new ArrayList<>();
        for (int cash : CASH_PRESETS) {
            choices.add(String.valueOf(cash));
        }
        // Appended after the presets, so with four presets this choice is at position 4.
        choices.add(getResString(R.string.cash_other));
        cashFlowLayout.setMaxSelectCount(1);
        cashFlowLayout.setAdapter(new TagAdapter<String>(choices) {
            @Override
            public View getView(FlowLayout parent, int position, String choice) {
                TextView view = new TextView(AddQuestionPage.this);
                view.setPadding(24, 12, 24, 12);
                view.setText(choice);
                return view;
            }
        });
        cashFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Deselecting the current choice leaves an empty set, which becomes position -1.
                int position = selectPosSet.isEmpty() ? -1 : selectPosSet.iterator().next();
                boolean other = position == CASH_PRESETS.size();
                othersLayout.setVisibility(other ? View.VISIBLE : View.GONE);
                // For example, position 2 gives 20 and position -1 gives 0. Position 4 shows the
                // field and sets 0, which holds until the field's text next changes.
                setCash(position < 0 || other ? 0 : CASH_PRESETS.get(position));
            }
        });
        cashEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Any change to the typed field replaces the reward with the parsed value.
                setCash(QaOpenPage.parseCash(s.toString()));
            }
        });
        // Starting at 0 makes the button show the plain ask text before anything is chosen.
        setCash(0);
    }

    private void setCash(float cash) {
        cashAmount = cash;
        // With a reward of 10, for example, the button shows the amount; with 0 it shows the plain
        // ask text.
        cashText.setText(cash > 0 ? getFormattedString(R.string.control_ask_cash, cash) : getResString(R.string.control_ask));
    }

    private void loadTags() {
        new AskLabelListApi().send(new ApiRequest.SimpleResponseCallback<PagedList<TagPojo>>() {
            @Override
            public void onRequestSuccess(PagedList<TagPojo> tagList) {
                // The list is cleared and refilled rather than replaced, because tagAdapter holds
                // this same list.
                tags.clear();
                tags.addAll(tagList.list);
                tagAdapter.notifyDataChanged();
            }

            @Override
            public void onRequestFailure(Exception error) {
                showServerError(error);
            }
        });
    }

    @Click(R.id.cash_rule_tv)
    void cashRuleClicked() {
        RuleDialog.newRuleInstance().showDialog(getSupportFragmentManager());
    }

    @Click(R.id.eye_cb)
    void eyeClicked() {
        showToast(getResString(eyeCheckBox.isChecked() ? R.string.anony_open : R.string.anony_close));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.page_commit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_commit) {
            // A blank text, or one over the field's limit, both give the same toast.
            if (TextUtils.isEmpty(limitEditText.getText().toString().trim()) || limitEditText.isOverLimit()) {
                showToast(getResString(R.string.ask_content_not_null));
            } else if (flowLayout.getSelectedList().isEmpty()) {
                showToast(getResString(R.string.check_property_not_null));
            } else {
                // The chosen label's keyword id goes to the server as the question type.
                postQuestion(tags.get(flowLayout.getSelectedList().iterator().next()).getKeyWordId());
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void postQuestion(int labelId) {
        showLoading(false);
        String content = limitEditText.getText().toString();
        AskNewRequest request = new AskNewRequest();
        // The checkbox state is sent as 1 for anonymous and 0 for not.
        request.getParams().setAnonymous(eyeCheckBox.isChecked() ? 1 : 0);
        request.getParams().setContent(content);
        request.getParams().setQaType(labelId);
        // The label is carried by the question type, so the list of label ids is sent empty.
        request.getParams().setLabelIds(new ArrayList<Integer>());
        request.getParams().setPrice(cashAmount);
        request.getParams().setType(2);
        List<PostContent> contents = new ArrayList<>();
        // The whole text is sent a second time as the only element of the content list.
        contents.add(new PostContent(0, 0, content));
        request.getParams().setContentList(contents);
        request.send(new ApiRequest.SimpleResponseCallback<OrderInfoPojo>() {
            @Override
            public void onRequestSuccess(OrderInfoPojo result) {
                dismissLoading();
                // Stored before branching, because both the free path and the later payment event
                // open the question from this order.
                orderInfo = result;
                if (cashAmount > 0) {
                    startWechatPay(result);
                } else {
                    openQuestionAndFinish();
                }
            }

            @Override
            public void onRequestFailure(Exception error) {
                dismissLoading();
                showRequestError(error);
            }
        });
    }

    private void startWechatPay(OrderInfoPojo order) {
        // The pay request is filled from the order fields the server returned, including its
        // prepay id and signature, and handed to WeChat. This page learns of the result only
        // through QuestionPaidEvent.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        PayReq req = new PayReq();
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = order.partnerId;
        req.prepayId = order.prepayId;
        req.packageValue = order.packageStr;
        req.nonceStr = order.nonceStr;
        req.timeStamp = order.timestamp;
        req.sign = order.sign;
        wxapi.sendReq(req);
    }

    /**
     * Posted once the reward has been paid.
     */
    public void onEventMainThread(QuestionPaidEvent event) {
        // Events that arrive before this page has its own order are ignored.
        if (orderInfo != null) {
            openQuestionAndFinish();
        }
    }

    private void openQuestionAndFinish() {
        // The detail page needs both the content id and the shard id from the order. Finishing
        // afterwards keeps Back from returning to the filled-in form.
        PageNavigator.openAskAllDetail(this, orderInfo.contentId, orderInfo.contentShardId);
        finish();
    }
}
