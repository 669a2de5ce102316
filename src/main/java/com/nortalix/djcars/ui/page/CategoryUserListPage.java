/*
 * Collects the parameters of a paid question from the launching intent, then creates an ask order
 * once an answerer is chosen and hands the order to WeChat Pay. onAnswererSelected records the
 * answerer and builds the request; a successful reply stores the order and starts the payment. The
 * outcome arrives as one of two events: a paid event refreshes cached posts, finishes the page and
 * opens the question detail when an order is held, and a failed event shows a toast and finishes.
 */
package com.nortalix.djcars.ui.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.nortalix.djcars.R;
import com.nortalix.djcars.event.QuestionPayFailedEvent;
import com.nortalix.djcars.event.QuestionPaidEvent;
import com.nortalix.djcars.db.dao.PostDao;
import com.nortalix.djcars.db.model.PostContent;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.api.AskNewRequest;
import com.nortalix.djcars.remote.pojo.OrderInfoPojo;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.page.layout.PostLayoutHelper;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The title is chosen from the intent's typeId when the page is created; the payment flow begins
 * only when onAnswererSelected is called.
 */
public class CategoryUserListPage extends BaseActivity{

	//ask params
	private int qaType;
	/**
	 * Read from the intent in onCreate; answererId is set later by onAnswererSelected.
	 */
	private String askContent;
	private boolean anonymous;
	private long answererId;
	/**
	 * Set when the order reply arrives and read by the paid-event handler to open the detail page.
	 */
	private OrderInfoPojo orderInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.page_ask_shot);
       	
        readIntentExtras(getIntent());
	}

	@Override
	protected boolean shouldReleaseOnPause() {
		// Returns false so that the base class's release-on-pause handling is turned off for this
		// page.
		return false;
	}
	
	private void readIntentExtras(Intent intent){
		anonymous = intent.getBooleanExtra("isAnonymous", false);
		askContent = intent.getStringExtra("askContent");
		qaType = intent.getIntExtra("qaType", 0);
		// A missing typeId gives -1, and that or any value other than 1, 2 or 3 leaves the title
		// unchanged; type 2 takes its title text from the intent.
		int typeId = getIntent().getIntExtra("typeId", -1);

		if(typeId == 2){
			titleView.setText(getIntent().getStringExtra("title"));

		}else if(typeId == 1){
			titleView.setText(getResString(R.string.title_kol));

		}else if(typeId == 3){
			titleView.setText(getResString(R.string.title_select_kol));

		}
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * 用户选择一个KOL之后，开始支付环节
	 */
	public void onAnswererSelected(long id, float amount) {
		this.answererId = id;
		createAskOrder();
	}
	
	private void createAskOrder(){
		showLoading(false);
        AskNewRequest askRequest = new AskNewRequest();
        // The anonymous flag is sent as 1 or 0, and the type is always 1. The question text is
        // sent both as the content and as one PostContent entry built with (0, 0, text).
        askRequest.getAskNewParam().setAnonymous(anonymous?1:0);
		askRequest.getAskNewParam().setType(1);
		askRequest.getAskNewParam().setContent(askContent);
		askRequest.getAskNewParam().setQaType(qaType);
		askRequest.getAskNewParam().setAnswererId(answererId);
		List<PostContent> contentList = new ArrayList<PostContent>();
		contentList.add(new PostContent(0, 0, askContent));
		askRequest.getAskNewParam().setContentList(contentList);
		List<Integer> labelIds = new ArrayList<Integer>();
		// The label list holds the keyWordId only when the intent carries one; otherwise an empty
		// list is sent.
		if(getIntent().hasExtra("keyWordId")){
			labelIds.add(getIntent().getIntExtra("keyWordId", 0));
		}
		askRequest.getAskNewParam().setLabelIds(labelIds);
        askRequest.send(new ApiRequest.SimpleResponseCallback() {
			@Override
			public void onRequestSuccess(Object result) {
				onOrderCreated((OrderInfoPojo) result);
			}

			public void onOrderCreated(OrderInfoPojo pojo) {
				dismissLoading();
				// The order is stored before payment starts, so the paid-event handler can use its
				// content ids.
				orderInfo = pojo;
				CategoryUserListPage.this.launchWechatPay(orderInfo);
			}

			@Override
			public void onRequestFailure(Exception exception) {
				dismissLoading();
				showRequestError(exception);
			}
		});
	}

	
	/**
	 * 启动微信支付
	 */
	private void launchWechatPay(OrderInfoPojo response) {
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		PayReq request = new PayReq();
		// The same app id string is used to create the API and on the request. The partner,
		// prepay, package, nonce, timestamp and sign fields are copied as-is from the order reply.
		request.appId = "YOUR_WECHAT_APP_ID";
		request.partnerId = response.partnerId;
		request.prepayId = response.prepayId;
		request.packageValue = response.packageStr;
		request.nonceStr = response.nonceStr;
		request.timeStamp = response.timestamp;
		request.sign = response.sign;
		api.sendReq(request);
	}
	
	//ask详情 [支付成功]
	public void onEventMainThread(QuestionPaidEvent event){
		//刷新post表
		PostLayoutHelper.refreshFragment(7, 0);
		// Posts of type 7 are refreshed in the list and deleted from the table before the page
		// closes.
		PostDao.deletePostsOfType(7);
		finish();
		//ask详情
		if(orderInfo!= null){
			// finish above only schedules the close, so the detail page still opens. It is skipped
			// when no order was stored.
			PageNavigator.openAskKolDetail(CategoryUserListPage.this, orderInfo.contentId, orderInfo.contentShardId, orderInfo.contentShardId, orderInfo.contentId);
		}
	}
	
	//ask详情 [支付失败]
	public void onEventMainThread(QuestionPayFailedEvent event){
		// The order stays stored, but the page closes, so any retry goes through a new page.
		showToastById(R.string.try_again_pay_fail);
		finish();
	}
}
