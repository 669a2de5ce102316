/*
 * Base screen for a question page that reads question and user ids from the launching intent,
 * loads the question info from the server, and leaves the browser and content loading to
 * subclasses. A paid listen goes through placeOrder. When the order response reports coupons, a
 * dialog offers to redeem one instead of paying through WeChat, and a successful redemption
 * reloads the browser page. Encrypted voice data passed to playVoice with a JavaScript callback is
 * decrypted with a key derived from the app version code. It is then played on a background thread
 * by a lazily created VoiceController, which is stopped on pause and disposed on destroy.
 */
package com.nortalix.djcars.ui.page.base;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;

import com.jsbridge.core.JsCallback;
import com.nortalix.djcars.R;
import com.nortalix.djcars.event.QuestionPaidEvent;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.api.EavesdropRequest;
import com.nortalix.djcars.remote.api.ExchangeQaRequest;
import com.nortalix.djcars.remote.api.GetQuestionInfoApi;
import com.nortalix.djcars.remote.pojo.OrderInfoPojo;
import com.nortalix.djcars.remote.pojo.QaInfoPojo;
import com.nortalix.djcars.service.voice.VoiceController;
import com.nortalix.djcars.ui.dialog.OrangeConfirmDialog;
import com.nortalix.djcars.ui.page.ImagePickerActivity;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;
import com.nortalix.djcars.util.AesCrypto;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.HashUtils;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.ThreadUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public abstract class QaBasePage extends ImagePickerActivity{
    /**
     * Null until the load request succeeds; applyAnswererInfo reads it without a null check.
     */
    protected QaInfoPojo qaInfo;
    protected long questionId;
    protected long commentId;
    protected long userId;
    protected long questionerId;
    protected long qaId;
    /**
     * Time of the last play call that passed the debounce, used to ignore repeats within 500 ms.
     */
    private long lastPlayTime;
    /**
     * Taken from the last order response and decremented locally after each successful redemption,
     * so the result dialog can show the remaining count.
     */
    private int couponCount;
    /**
     * One dialog instance serves both the coupon offer and the redemption result. After its first
     * creation its arguments are updated in place.
     */
    private OrangeConfirmDialog couponDialog;
    protected VoiceController qaVoicePlayer;

    public long getQuestionId(){
        return questionId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any missing extra defaults to 0.
        questionId = getIntent().getLongExtra("questionId", 0);
        questionerId = getIntent().getLongExtra("questionerId", 0);
        commentId = getIntent().getLongExtra("commentId", 0);
        userId = getIntent().getLongExtra("userId", 0);
        qaId = getIntent().getLongExtra("qaId", 0);
        // A subclass that overrides shouldLoadOnCreate to return false must call loadQaInfo
        // itself, or qaInfo stays null.
        if (shouldLoadOnCreate()) {
            loadQaInfo();
        }
    }

    protected boolean shouldLoadOnCreate(){
        return true;
    }

    /**
     * Optional listener. A result that arrives before it is set is not replayed to it.
     */
    private ApiRequest.SimpleResponseCallback<QaInfoPojo> loadCallback;
    public void setLoadCallback(ApiRequest.SimpleResponseCallback<QaInfoPojo> loadCallback) {
        this.loadCallback = loadCallback;
    }

    /**
     * Only type 1 replaces userId and qaId. The values are also written back into the intent, so
     * later reads of those extras see the answerer data.
     */
    protected void applyAnswererInfo() {
        if (qaInfo.getType() == 1) {
            userId = qaInfo.getAnswererId();
            qaId = qaInfo.getQaId();
            getIntent().putExtra("userId", userId);
            getIntent().putExtra("qaId", qaId);
        }
    }

    /**
     * Sends the question and questioner ids. On success it stores the result, applies answerer
     * data and then notifies loadCallback. On failure only loadCallback is told, and qaInfo keeps
     * its previous value.
     */
    protected void loadQaInfo() {
        GetQuestionInfoApi request = new GetQuestionInfoApi();
        request.getTypedParam().setQuestionId(questionId);
        request.getTypedParam().setQuestionerId(questionerId);
        request.send(new ApiRequest.SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object result) {
                onQaLoaded((QaInfoPojo) result);
            }

            public void onQaLoaded(QaInfoPojo info) {
                qaInfo = info;
                applyAnswererInfo();
                if (loadCallback != null) {
                    loadCallback.onSuccess(qaInfo);
                }
            }

            @Override
            public void onRequestFailure(Exception e) {
                if (loadCallback != null) {
                    loadCallback.onRequestFailure(e);
                }
            }
        });
    }

    public void placeOrder(final int free, final int freeType, final long answererId, final long qaId) {
        createOrder(free, freeType, answererId, qaId);
    }

    /**
     * With free == 1 the whole flow is silent: no loading indicator, and the response is neither
     * paid for nor shown, even on failure. Any other value shows loading and then, on success,
     * either offers coupons or pays. For example, couponCount 2 opens the coupon dialog, while 0
     * goes straight to WeChat pay.
     */
    private void createOrder(final int free, final int freeType, final long answererId, final long qaId) {
        if (free != 1) {
            showLoading(false);
        }
        EavesdropRequest request = new EavesdropRequest();
        request.getTypedParam().setQuestionerId(questionerId);
        request.getTypedParam().setAnswererId(answererId);
        request.getTypedParam().setQaId(qaId);
        request.getTypedParam().setFree(free);
        request.getTypedParam().setFreeType(freeType);
        // 设置是否匿名提问
        request.getTypedParam().setAnonymous(0);
        request.send(new ApiRequest.SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object result) {
                onOrderSuccess((OrderInfoPojo) result);
            }

            public void onOrderSuccess(OrderInfoPojo pojo) {
                if (free != 1) {
                    dismissLoading();
                    // 显示优惠券票数 ----------- 校验有优惠券----------
                    if (pojo.couponCount > 0) {
                        couponCount = pojo.couponCount;
                        showCouponDialog(pojo, answererId, qaId);
                    } else {
                        payWithWeChat(pojo);
                    }
                }
            }

            @Override
            public void onRequestFailure(Exception e) {
                if (free != 1) {
                    dismissLoading();
                    showServerError(e);
                }
            }
        });
    }

    /**
     * Builds the pay request entirely from the server's order fields and hands it to the WeChat
     * SDK. No payment result is read here; the page reload comes from the QuestionPaidEvent
     * handler.
     */
    private void payWithWeChat(OrderInfoPojo pojo) {
        // 选择微信支付，掉接口
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        PayReq payReq = new PayReq();
        payReq.appId = "YOUR_WECHAT_APP_ID";
        payReq.partnerId = pojo.partnerId;
        payReq.prepayId = pojo.prepayId;
        payReq.packageValue = pojo.packageStr;
        payReq.nonceStr = pojo.nonceStr;
        payReq.timeStamp = pojo.timestamp;
        payReq.sign = pojo.sign;
        wxApi.sendReq(payReq);
    }

    // 展示优惠券dialog
    private void showCouponDialog(final OrderInfoPojo pojo, final long answererId, final long qaId) {
        // Created on first use, then refreshed with the current couponCount on later calls.
        if (couponDialog == null) {
            couponDialog = OrangeConfirmDialog.newInstance(R.drawable.ic_coupon_count, getString(R.string.if_use_coupon, couponCount), null, "", "", false);
        } else {
            couponDialog.updateArguments(R.drawable.ic_coupon_count, getString(R.string.if_use_coupon, couponCount), null, "", "", false);
        }
        // Declining the coupon falls back to paying for the same order.
        couponDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payWithWeChat(pojo);
            }
        });
        // Confirming redeems a coupon for the same answerer and qa instead of paying.
        couponDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redeemCoupon(answererId, qaId);
            }
        });
        couponDialog.showDialog(getSupportFragmentManager());
    }

    // 兑换优惠券结果dialog的展示
    private void showExchangeResultDialog() {
        if (couponDialog == null) {
            couponDialog = OrangeConfirmDialog.newInstance(-1, getString(R.string.success_exchange_qa), getString(R.string.count_coupon_exist, couponCount), null, "", false);
        } else {
            // The second text shows couponCount after redeemCoupon has already decremented it.
            couponDialog.updateArguments(-1, getString(R.string.success_exchange_qa), getString(R.string.count_coupon_exist, couponCount), null, "", false);
        }
        // Reloads the browser so the page reflects the redeemed qa.
        couponDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBrowser().reloadPage();
            }
        });
        couponDialog.showDialog(getSupportFragmentManager());
    }

    /**
     * No loading indicator is shown. On success couponCount drops by one before the result dialog
     * reads it, so 3 becomes 2 and the dialog shows 2.
     */
    private void redeemCoupon(long answererId, long qaId) {
        ExchangeQaRequest request = new ExchangeQaRequest();
        request.getTypedParam().setAnonymous(0);
        request.getTypedParam().setQaId(qaId);
        request.getTypedParam().setAnswererId(answererId);
        request.getTypedParam().setQuestionerId(questionerId);
        request.send(new ApiRequest.SimpleResponseCallback<Object>() {
            @Override
            public void onRequestSuccess(Object result) {
                couponCount -= 1;
                showExchangeResultDialog();
            }

            @Override
            public void onRequestFailure(Exception e) {
                showServerError(e);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (qaVoicePlayer != null) {
            qaVoicePlayer.stopPlayback();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (qaVoicePlayer != null) {
            qaVoicePlayer.dispose();
        }
    }

    public void playVoice(String enString, JsCallback callback) {
        if (qaVoicePlayer == null) {
            qaVoicePlayer = new VoiceController(this);
        }
        // The callback is attached before any early return so notifyJs can answer it in the
        // offline case.
        qaVoicePlayer.setJsCallback(callback);

        // Being offline stops the call only when nothing is playing; if audio is already playing,
        // the method carries on.
        if (!DeviceUtils.isNetworkAvailable()) {
            if (!qaVoicePlayer.isPlaying()) {
                qaVoicePlayer.notifyJs();
                showToastById(R.string.state_network_unavailable);
                return;
            }
        }

        long current = System.currentTimeMillis();
        // The time is recorded only after the network check passes. For example, calls at 1000 ms
        // and 1300 ms play once, and a call at 1600 ms is accepted again.
        if (current - lastPlayTime < 500) {
            return;
        }
        lastPlayTime = current;

        PackageInfo pinfo = DeviceUtils.getPackageInfo();
        // Without package info there is no version to derive the key from, so playback is refused.
        if (pinfo == null) {
            showToast(getResString(R.string.state_play_voice_error));
            return;
        }
        int version = pinfo.versionCode;
        // Version codes 16, 17 and 18 all decrypt with the key for 16; any other code uses its own
        // value.
        switch (version) {
            case 16:
            case 17:
            case 18:
                version = 16;
        }
        final String decrypt;
        try {
            // The key is the first 16 characters of the hash of the prefix plus version. Any
            // failure here, such as a hash shorter than 16 characters or undecryptable input, is
            // caught below and ends in an error toast.
            String key = HashUtils.hash("YOUR_KEY_PREFIX." + version).substring(0, 16);
            decrypt = AesCrypto.decryptString(enString, key);
        } catch (Exception e) {
            Logger.error("decrypt aes error:" + e.getMessage());
            showToast(getResString(R.string.state_play_voice_error));
            return;
        }

        // Restoring the queue and starting playback from index 0 run off the main thread.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                qaVoicePlayer.restoreQueue(decrypt);
                qaVoicePlayer.playAt(0);
            }
        });
    }

    /**
     * Subclasses return the browser that coupon redemption and the paid event reload.
     */
    protected abstract WebBrowser getBrowser();

    /**
     * Stops playback only when a player exists and is playing; the player is not disposed.
     */
    public void stopVoice() {
        if (qaVoicePlayer != null && qaVoicePlayer.isPlaying()) {
            qaVoicePlayer.stopPlayback();
        }
    }

    public abstract void loadContent();

    /**
     * Any QuestionPaidEvent delivered here reloads the browser page.
     */
    public void onEventMainThread(QuestionPaidEvent event) {
        getBrowser().reloadPage();
    }
}
