/*
 * Lets the user write a question, pick a tag from a server-loaded list and either pay a chosen
 * answerer directly or move on to a list page. The text is kept as a draft in PostDao under
 * postType: it is restored on open, overwritten on every non-empty edit, and deleted or saved on
 * exit. The Next action always runs validateInput and then proceedToAsk. In paid mode (answererId
 * and price both positive) it creates an order, stores it in orderInfo and hands it to WeChat Pay.
 * The outcome returns only through the two onEventMainThread handlers at the end.
 */
package com.nortalix.djcars.ui.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nortalix.djcars.R;
import com.nortalix.djcars.event.QuestionPayFailedEvent;
import com.nortalix.djcars.event.QuestionPaidEvent;
import com.nortalix.djcars.db.dao.PostDao;
import com.nortalix.djcars.db.model.Post;
import com.nortalix.djcars.db.model.PostContent;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.api.AskLabelListApi;
import com.nortalix.djcars.remote.api.AskNewRequest;
import com.nortalix.djcars.remote.pojo.OrderInfoPojo;
import com.nortalix.djcars.remote.pojo.PagedList;
import com.nortalix.djcars.remote.pojo.TagPojo;
import com.nortalix.djcars.ui.adapter.TagAdapter3;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.page.layout.PostLayoutHelper;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.popup.SaveDraftPopup;
import com.nortalix.djcars.ui.widget.LimitCountEditText;
import com.nortalix.djcars.ui.widget.SimpleTextWatcher;
import com.nortalix.djcars.util.ClickGuard;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.SoftInputUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@EActivity
public class AskKolPage extends BaseActivity {

    @ViewById(R.id.eye_cb)
    CheckBox anonymousCheckBox;

    @ViewById(R.id.flowlayout)
    TagFlowLayout tagFlowLayout;
    @ViewById(R.id.limit_ed)
    LimitCountEditText contentEditText;

    @ViewById(R.id.scrollView)
    ScrollView scrollView;

    private TextView nextMenuText;

    private ArrayList<TagPojo> tags = new ArrayList<>();
    private TagAdapter3 tagAdapter;

    /**
     * Read from the "postType" extra, defaulting to 7. It picks the hint and menu label, and it is
     * the key under which PostDao stores and deletes this page's draft.
     */
    private int postType;
    /**
     * Set only once a paid order has been created. The QuestionPaidEvent handler uses it to open the question
     * detail; while null, that handler just closes the page.
     */
    private OrderInfoPojo orderInfo;
    /**
     * When answererId and price are both above zero the page is in paid mode. That changes the
     * hint and the menu label, and proceedToAsk then creates an order instead of opening the list
     * page.
     */
    private long answererId;
    private float price;

    /**
     * Initial text from the "ask_content" extra. onCreate calls displayDraft after setting it, so
     * a stored draft for the same postType replaces it.
     */
    private String askContent;
    private SaveDraftPopup leaveDialog;

    /**
     * Passed on to the list page. createPaidOrder reads the extra straight from the intent
     * instead, so it can tell whether the extra was present.
     */
    private int keyWordId;


    @Click(R.id.eye_cb)
    void onAnonymousClick() {
        // Android toggles a CheckBox before its click listener runs, so isChecked here is the new
        // state.
        if (anonymousCheckBox.isChecked()) {
            StatService.onEvent(this, "Anonymous_Ask_KOL", "");
            showToastById(R.string.anony_open);
        } else {
            showToastById(R.string.anony_close);
        }
    }


    @Override
    protected boolean shouldReleaseOnPause() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_add_shot);
        // Extras must be read first, because the hint logic below branches on postType, answererId
        // and price.
        readIntentExtras(getIntent());
        titleView.setText(getString(R.string.post_shot));
        // The adapter wraps the same tags list that loadTags refills later, so notifyDataChanged
        // is enough to show the loaded tags.
        tagAdapter = new TagAdapter3(AskKolPage.this, tags);
        tagFlowLayout.setAdapter(tagAdapter);
        contentEditText.setHint(getString(postType == 7 ? R.string.shot_input_hint : R.string.others_input_hint));
        // The paid-mode hint replaces the type-based hint chosen on the line above.
        if (answererId>0 && price>0) {
            contentEditText.setHint(getString(R.string.ask_kol_from_personal_space));
        }
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                StatService.onEvent(AskKolPage.this,"Select_Label_Ask_KOL","");
                refreshNextButtonColor();
                return false;
            }
        });

        if (!TextUtils.isEmpty(askContent)) {
            contentEditText.setText(askContent);
        }
        // displayDraft runs after askContent is applied, so a saved draft takes priority over the
        // extra.
        loadTags();
        displayDraft();
        // Called with 1 here, and with 0 on every exit path.
        PostLayoutHelper.refreshFragment(postType, 1);
        // The watcher is attached after the initial setText calls, so restoring text does not
        // re-save it. Each later non-empty edit overwrites the draft, and clearing the field
        // leaves the last saved draft in place.
        contentEditText.addTextWatcher(new SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (s.toString().length() > 0) {
                    PostDao.savePostWithLabel(s.toString(), 0, postType, 0);
                }
                refreshNextButtonColor();
            }
        });
    }

    private void displayDraft() {
        // Returns null when no draft of this type exists, and the field then keeps any askContent
        // text.
        Post post = PostDao.findByType(postType);
        if (post != null) {
            contentEditText.setText(post.getTitle());
            Logger.info("displayDraft");
        }
    }

    private void readIntentExtras(Intent intent) {
        postType = intent.getIntExtra("postType", 7);
        answererId = intent.getLongExtra("mAnswererId", 0);
        price = intent.getFloatExtra("price", 0);
        askContent = intent.getStringExtra("ask_content");
        keyWordId = intent.getIntExtra("keyWordId", 0);
    }

    private void loadTags() {
        showLoading(true);
        //获取标签
        AskLabelListApi tagsApi = new AskLabelListApi();
        tagsApi.send(new ApiRequest.SimpleResponseCallback<PagedList<TagPojo>>() {
            @Override
            public void onRequestSuccess(PagedList<TagPojo> returnValue) {
                handleTags(returnValue);
            }

            @Override
            public void onRequestFailure(Exception exception) {
                dismissLoading();
                showServerError(exception);
            }

            // Replaces the whole list. If the request fails the list stays empty, so no tag can be
            // selected and validateInput keeps rejecting.
            public void handleTags(PagedList<TagPojo> returnValue) {
                dismissLoading();
                tags.clear();
                tags.addAll(returnValue.list);
                tagAdapter.notifyDataChanged();
            }


        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_next, menu);
        MenuItem mi = menu.findItem(R.id.menu_next);
        // Custom action view for the Next item. It starts gray, and refreshNextButtonColor
        // switches it to the main color once input is valid. It is null until the menu is created,
        // which is why refreshNextButtonColor checks for null.
        nextMenuText = (TextView) LayoutInflater.from(context).inflate(R.layout.item_menu_text, null);
        // Type 8 takes precedence over paid mode. For a price of 9.9, the text "9.9" from "" +
        // price fills the control_ask_cash format.
        if (postType == 8) {
            nextMenuText.setText(R.string.control_ask);
        }else if(answererId>0 && price>0){
            nextMenuText.setText( getString(R.string.control_ask_cash,"" + price) );
        } else {
            nextMenuText.setText(R.string.menu_step_next);
        }
        nextMenuText.setTextColor(getResources().getColor(R.color.text_color_gray_bd));
        nextMenuText.setClickable(true);
        // With an action view set, taps arrive here. onOptionsItemSelected repeats the same
        // validate-then-proceed step for the menu_next id.
        nextMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateInput()) {
                    proceedToAsk();
                }
            }
        });
        mi.setActionView(nextMenuText);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem func) {
        if (func.getItemId() == R.id.menu_next) {
            if (validateInput()) {
                proceedToAsk();
            }
        } else if (func.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so every menu selection is consumed here.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Non-empty text opens the save-or-leave popup. Empty text deletes the draft and closes at
        // once.
        if (!TextUtils.isEmpty(contentEditText.getText())) {
            SoftInputUtils.hideSoftInput(this);
            showLeaveDialog();
        } else {
            PostDao.deletePostsOfType(postType);
            PostLayoutHelper.refreshFragment(postType, 0);
            super.onBackPressed();
        }
    }

    /**
     * 下一步按钮
     */
    public void proceedToAsk() {

        // Requires at least one selected tag, which validateInput checks; on an empty set
        // iterator.next() throws. Only the first index the set's iterator yields is used.
        Set<Integer> selectedSet = tagFlowLayout.getSelectedList();
        Iterator<Integer> iterator = selectedSet.iterator();
        int index = iterator.next();
        TagPojo clickTag = tags.get(index);
        int selectTagId = clickTag.getKeyWordId();
        StatService.onEvent(this, "Next_Ask_KOL", "");

        // Paid mode creates an order. Otherwise the text, tag and anonymity flag go to the list
        // page.
        if(answererId > 0 && price>0.0f){
            createPaidOrder(selectTagId);
        }else{
            PageNavigator.openAskKolList(context, contentEditText.getText().toString(), selectTagId, anonymousCheckBox.isChecked(), clickTag.getTagId(), 3, clickTag.getName(), keyWordId);
        }
    }

    /**
     * The text is sent twice: as content and as the only PostContent entry. qaType carries the
     * selected tag's keyword id, and anonymous is sent as 1 or 0.
     */
    private void createPaidOrder(final int selectTagId) {
        showLoading(false);
        String etText = contentEditText.getText().toString();
        AskNewRequest request = new AskNewRequest();
        request.getTypedParam().setAnonymous(anonymousCheckBox.isChecked() ? 1 : 0);
        request.getTypedParam().setType(1);
        request.getTypedParam().setContent(etText);
        request.getTypedParam().setQaType(selectTagId);
        request.getTypedParam().setAnswererId(answererId);
        List<PostContent> contentList = new ArrayList<>();
        PostContent postContent = new PostContent(0, 0, etText);
        contentList.add(postContent);
        request.getTypedParam().setContentList(contentList);
        List<Integer> labelIds = new ArrayList<>();
        // With no "keyWordId" extra the label list is sent empty rather than containing the
        // default 0.
        if (getIntent().hasExtra("keyWordId")) {
            labelIds.add(getIntent().getIntExtra("keyWordId", 0));
        }
        request.getTypedParam().setLabelIds(labelIds);


        request.send(new ApiRequest.SimpleResponseCallback<OrderInfoPojo>() {
            @Override
            public void onRequestSuccess(OrderInfoPojo returnValue) {
                handleOrder(returnValue);
            }

            @Override
            public void onRequestFailure(Exception exception) {
                dismissLoading();
                showRequestError(exception);
            }

            // The order must be stored before payment starts so that the QuestionPaidEvent handler
            // can open its detail.
            public void handleOrder(OrderInfoPojo orderInfo) {
                dismissLoading();
                // Kept so the QuestionPaidEvent handler can open the detail for this order.
                AskKolPage.this.orderInfo = orderInfo;
                launchWechatPay(AskKolPage.this.orderInfo);
            }

        });
    }

    /**
     * Copies the server-signed order fields into a PayReq and sends it through the WeChat API
     * object. The result is not returned here; this page learns it only through the payment event
     * handlers.
     */
    private void launchWechatPay(OrderInfoPojo orderInfo) {
        String wxAppId = "YOUR_WECHAT_APP_ID";
        IWXAPI api = WXAPIFactory.createWXAPI(this, wxAppId);
        PayReq req = new PayReq();
        req.appId = wxAppId;
        req.partnerId = orderInfo.partnerId;
        req.prepayId = orderInfo.prepayId;
        req.packageValue = orderInfo.packageStr;
        req.nonceStr = orderInfo.nonceStr;
        req.timeStamp = orderInfo.timestamp;
        req.sign = orderInfo.sign;
        api.sendReq(req);
    }

    public boolean validateInput() {
        // A fast repeat click is rejected silently, before any toast. The remaining checks each
        // show a toast, in the order empty text, over the limit, no tag.
        if (ClickGuard.isFastClick()) {
            return false;
        }
        String qaText = contentEditText.getText().toString();
        if (TextUtils.isEmpty(qaText)) {
            showToastById(R.string.ask_content_not_null);
            return false;
        }

        if(contentEditText.isOverLimit()) {
            showToastById(R.string.shot_content_over_limit);
            return false;
        }
        Set<Integer> selectedList = tagFlowLayout.getSelectedList();
        if (selectedList.size() <= 0) {
            showToastById(R.string.question_classfiy_not_choose);
            return false;
        }
        return true;
    }

    public void refreshNextButtonColor(){
        if(isInputValid()){
            if(nextMenuText != null){
                nextMenuText.setTextColor(getResources().getColor(R.color.main_color));
            }
        }else{
            if(nextMenuText != null){
                nextMenuText.setTextColor(getResources().getColor(R.color.text_color_gray_bd));
            }
        }
    }

    /**
     * The same three conditions as validateInput, but with no toasts and no fast-click guard, so
     * it can run on every edit and tag tap.
     */
    public boolean isInputValid(){
        String qaText = contentEditText.getText().toString();
        return !TextUtils.isEmpty(qaText) && !contentEditText.isOverLimit() && tagFlowLayout.getSelectedList().size() > 0;
    }

    /**
     * Payment succeeded: the draft is cleared and the page closed. When an order was stored, its
     * detail opens next, with contentId and contentShardId each passed in two positions.
     */
    public void onEventMainThread(QuestionPaidEvent event) {
        PostDao.deletePostsOfType(postType);
        PostLayoutHelper.refreshFragment(postType, 0);
        finish();
        if(orderInfo != null) {
            PageNavigator.openAskKolDetail(this, orderInfo.contentId, orderInfo.contentShardId, orderInfo.contentShardId, orderInfo.contentId);
        }
    }

    /**
     * A failure toast appears only for type 7 in paid mode. In every case the page stays open with
     * the text intact, so the user can retry.
     */
    public void onEventMainThread(QuestionPayFailedEvent event) {
        if (postType == 7) {
            if(answererId > 0 && price>0.0f){       //自付费
                showToastById(R.string.try_again_pay_fail);
            }
        }
    }


    /**
     * The popup is built once and reused. Each listener reads the text when clicked, so "save and
     * leave" stores the current text and "leave" deletes the draft.
     */
    protected void showLeaveDialog() {
        if (leaveDialog == null) {
            leaveDialog = new SaveDraftPopup(this);
            leaveDialog.setSaveAndLeaveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PostDao.savePostWithLabel(contentEditText.getText().toString(), 0, postType, 0);
                    PostLayoutHelper.refreshFragment(postType, 0);
                    finish();
                    StatService.onEvent(AskKolPage.this, "Save_And_Leave_Ask_KOL", "");
                }
            });
            leaveDialog.setLeaveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PostDao.deletePostsOfType(postType);
                    PostLayoutHelper.refreshFragment(postType, 0);
                    finish();
                    StatService.onEvent(AskKolPage.this, "Leave_Ask_KOL", "");
                }
            });
        }
        leaveDialog.showAtBottom(getWindow().getDecorView());
    }

}
