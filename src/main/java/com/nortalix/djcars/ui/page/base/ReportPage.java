/*
 * Extends the comment page with reporting: it fetches the list of report reasons, shows them in a
 * ReasonDialog and hands the chosen reason to the subclass, either for one comment when
 * replyCommentId is above 0 or for the page's own content otherwise. Report and list-loading
 * message codes start at 100, which keeps them clear of the parent's 5, 6, 111 and 112 codes in
 * the shared handleMessage chain. Subclasses supply the actual report requests and the open, close
 * and prepare steps. A second path reloads the embedded browser and polls every 10 ms until
 * removeOauth stores a bridge callback, then invokes it.
 */
package com.nortalix.djcars.ui.page.base;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.jsbridge.core.JsCallback;
import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.api.GetReportContentTypeListApi;
import com.nortalix.djcars.remote.pojo.PagedList;
import com.nortalix.djcars.remote.pojo.SelectType;
import com.nortalix.djcars.ui.dialog.ReasonDialog;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.Logger;

import java.util.ArrayList;

/**
 * 举报页的基类

 */

public abstract class ReportPage extends CommentPage {

    protected final int TYPE_ONE = 3;
    protected final int TYPE_TWO = 4;

    protected final int MSG_TYPES_LOADED = 100;
    protected final int MSG_TYPE_ONE_CHOSEN = MSG_TYPES_LOADED + 1;
    protected final int MSG_TYPE_TWO_CHOSEN = MSG_TYPE_ONE_CHOSEN + 1;
    /**
     * Worked values: loaded 100, one chosen 101, two chosen 102, three chosen 101 + 2 = 103.
     */
    protected final int MSG_TYPE_THREE_CHOSEN = MSG_TYPE_ONE_CHOSEN + 2;

    /**
     * 举报成功
     */
    protected final int MSG_REPORT_SUCCESS = MSG_TYPE_THREE_CHOSEN + 6;
    /**
     * 举报失败
     */
    protected final int MSG_REPORT_FAILURE = MSG_REPORT_SUCCESS + 1;

    protected ArrayList<SelectType> selectTypes;

    protected PopupWindow popupWindow;

    protected boolean jsCallbackSet = false;

    protected WebBrowser browser;

    /**
     * js回调
     */
    protected JsCallback reportCallback;

    /**
     * 等待 js 回调的剩余时间（毫秒）
     */
    protected int timeoutMillis = 3000;

    protected boolean isReporting = false;

    protected abstract void prepareReport();

    protected abstract void openReport();

    protected abstract void closeReport();

    @Override
    public void initPage() {
        super.initPage();
        // reloadAndWaitJsCallback depends on this lookup, so initPage must run before it.
        browser = (WebBrowser) findViewById(R.id.browser);
    }

    public void refreshReportTypes() {
        loadReportTypes();
    }

    protected abstract void submitReport(int id, long commentId);

    protected abstract void submitReportById(int id);


    /**
     * 打开举报类型选择
     *
     * @param context
     * @param tabPosition
     * @param postId
     * @param replyCommentId
     */
    public void showTypeSelector(Context context, final int tabPosition,
                                 final long postId, final long replyCommentId) {

        this.replyCommentId = replyCommentId;

        // With no reasons loaded, this starts a fetch and shows an error toast; the user has to
        // open the selector again once the list arrives.
        if (selectTypes == null || selectTypes.size() == 0) {
            loadReportTypes();
            showToast(getResString(R.string.state_open_error));

            return;
        }

        ReasonDialog.newInstance(selectTypes)
                .setOnReasonSelectedListener(new ReasonDialog.OnReasonSelectedListener() {

                    @Override
                    public void onReasonSelected(View v, SelectType selectType) {

                        // Reads the field rather than the parameter, so a value stored before the
                        // dialog opened decides whether one comment or the whole item is reported.
                        if (ReportPage.this.replyCommentId > 0) {

                            submitReport(selectType.getId(), ReportPage.this.replyCommentId);

                        } else {

                            submitReportById(selectType.getId());
                        }

                        // restoreWindow also resets replyCommentId to 0, so a later comment send
                        // is not treated as a reply to the reported comment.
                        restoreWindow(true);

                    }
                })
                .showDialog(getSupportFragmentManager());
    }

    /**
     * 弹出举报类型选择，触发上报
     *
     * @param context
     * @param replyCommentId 要上报的回复的id
     */
    public void showReportFor(Context context, long postAuthorId, long postId, long replyCommentId) {
        this.replyCommentId = replyCommentId;
        // Passes 0 for the tab position and post id; only replyCommentId matters to
        // showTypeSelector.
        showTypeSelector(context, 0, 0, replyCommentId);
    }

    /**
     * 关闭弹层
     *
     * @param popupWindow
     */
    public void dismissPopup(PopupWindow popupWindow) {

        if (popupWindow != null && popupWindow.isShowing()) {

            popupWindow.dismiss();
        }
    }

    /**
     * 恢复窗口透明度，可选关闭弹层
     *
     * @param off
     */
    protected void restoreWindow(boolean off) {

        // When off is true, both this class's popupWindow and the parent's popup are closed before
        // the window alpha goes back to fully opaque.
        if (off) {

            dismissPopup(popupWindow);
            dismissPopup(popup);
        }

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 1.0f;
        getWindow().setAttributes(params);
        replyCommentId = 0;
    }

    /**
     * 请求获取举报类型列表
     */
    protected void loadReportTypes() {

        new GetReportContentTypeListApi().send(new ResponseCallback() {

            @Override
            public void onSuccess(Object baseBean) {

                setSelectTypes((PagedList<SelectType>) baseBean);
            }

            /**
             * 赋值
             *
             * @param selectTypes
             */
            public void setSelectTypes(PagedList<SelectType> selectTypes) {

                // A response with a null list keeps whatever list was loaded before; a failed
                // request leaves selectTypes unchanged, so an empty selector keeps retrying the
                // load.
                if (selectTypes.list != null) {

                    ReportPage.this.selectTypes = (ArrayList<SelectType>) selectTypes.list;
                }

            }

            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {

        // Report results are handled here, then every message also passes to
        // CommentPage.handleMessage for the comment codes.
        switch (msg.what) {

            case MSG_REPORT_SUCCESS: {

                showToast(getResString(R.string.post_report_success_tip));
                dismissLoading();

                break;
            }

            case MSG_REPORT_FAILURE: {

                showServerError((Exception) msg.obj);
                dismissLoading();

                break;
            }
        }
        dismissLoading();
        return super.handleMessage(msg);
    }

    /**
     * 保存 js 回调，并标记已设置
     *
     * @param reportCallback
     */
    public void removeOauth(JsCallback reportCallback) {

        // Setting the flag is what the polling loop in reloadAndWaitJsCallback waits for.
        this.reportCallback = reportCallback;

        this.jsCallbackSet = true;
    }

    /**
     * 重新加载页面，并在 js 回调设置后执行它
     */
    public void reloadAndWaitJsCallback( ) {

       // The flag is cleared before the reload, so the poll waits for a new removeOauth call
       // rather than one made before the reload.
       jsCallbackSet = false;

       timeoutMillis = 3000;

        // 重新加载页面
        browser.loadInitPage();

        // 每隔 10 毫秒检查 js 回调是否已设置，最多等待 3 秒
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When the budget runs out without a callback, polling stops and nothing is
                // invoked.
                if (jsCallbackSet){
                    invokeJsCallback( );
                }else {
                    timeoutMillis -= 10;
                    if (timeoutMillis > 0){
                        handler.postDelayed(this, 10);
                    }
                }
            }
        }, 10);
    }

    public void invokeJsCallback( ) {
        // Nothing happens without a stored callback; a bridge error shows the offline toast only
        // when there is no network, and is always logged.
        if (reportCallback != null) {
            try {
                reportCallback.apply();
            } catch (JsCallback.JsCallbackException e) {
                if (!DeviceUtils.isNetworkAvailable()){
                    showToast(getResString(R.string.state_network_unavailable));
                }
                Logger.error("js call back error:" + e.getMessage());
            }
        }
    }

}
