/*
 * Receives the WeChat SDK's callback intent and turns a payment response into an EventBus event
 * before closing. The api built in onCreate is reused by onNewIntent, so onCreate must run first.
 * Either way handleIntent parses the intent and calls back onResp on this page.
 */
package com.nortalix.djcars.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nortalix.djcars.AppConstants2;
import com.nortalix.djcars.event.QuestionPayFailedEvent;
import com.nortalix.djcars.event.QuestionPaidEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * WeChat returns here after a payment (the PayReq the question pages send): success posts QuestionPaidEvent,
 * failure or cancel posts QuestionPayFailedEvent, and the page closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, AppConstants2.wxShareId);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest callback when this page is reused
        // instead of recreated.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of any other type post nothing, yet the page still finishes below.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                EventBus.getDefault().post(new QuestionPaidEvent());
            } else {
                EventBus.getDefault().post(new QuestionPayFailedEvent());
            }
        }
        finish();
    }
}
