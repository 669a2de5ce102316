/*
 * Fragment form of a question action menu. It builds a pick-list dialog from comma-separated
 * labels and, by exact label text, sends a collect or uncollect request, opens a report or
 * disapproval page from the host activity, or answers the JavaScript callback at once with status
 * 0. showMenu fills the fields that the request methods and notifyCallback read, so it must run
 * first. The fragment registers on the default EventBus in onCreate and unregisters in onDestroy.
 * Report and disapproval events delivered in between, like successful requests, answer the
 * callback with the picked label and status 1.
 */
package com.nortalix.djcars.ui.page.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.jsbridge.core.JsCallback;
import com.nortalix.djcars.R;
import com.nortalix.djcars.event.ReportSentEvent;
import com.nortalix.djcars.event.DisapprovalSentEvent;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.api.CollectRequest;
import com.nortalix.djcars.remote.api.UncollectRequest;
import com.nortalix.djcars.remote.pojo.SelectType;
import com.nortalix.djcars.ui.dialog.ReasonDialog;
import com.nortalix.djcars.ui.frag.base.BaseFragment;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.util.Logger;

import java.util.ArrayList;

public class QuestionCollectPage extends BaseFragment{
    private long questionId;
    private long questionerId;
    private int typeId;
    private JsCallback callback;
    private SelectType selectedType;
    public void showMenu(Context context, String items, long questionId, long questionerId, int typeId, JsCallback callback){
        this.questionId = questionId;
        this.questionerId = questionerId;
        this.typeId = typeId;
        this.callback = callback;
        // Set permanent before the dialog opens since notifyCallback may apply it again after a
        // request or event.
        this.callback.setPermanent(true);
        // Each piece becomes an entry whose id is its index. Spaces are kept, so " 收藏" matches no
        // case and reaches the default branch, and an empty items string yields one empty entry.
        String[] list = items.split(",");
        ArrayList<SelectType> selectTypeList = new ArrayList<SelectType>();
        for (int i =0;i<list.length;i++){
            SelectType selectType = new SelectType();
            selectType.setId(i);
            selectType.setContent(list[i]);
            selectTypeList.add(selectType);
        }

        ReasonDialog.newInstance(selectTypeList).setOnReasonSelectedListener(new ReasonDialog.OnReasonSelectedListener() {
            @Override
            public void onReasonSelected(View view, SelectType type) {
                // Stored before branching so notifyCallback can echo this label later.
                selectedType = type;
                switch (type.getContent()){
                    case "收藏":
                        collect();
                        break;
                    case "取消收藏":
                        uncollect();
                        break;
                    case "分享":
                        try {
                            callback.apply(type.getContent(), 0);
                        } catch (JsCallback.JsCallbackException e) {
                            Logger.error("js call back error:" + e.getMessage());
                        }
                        break;
                    case "举报":
                        // The status-1 answer arrives only later, through the ReportSentEvent
                        // handler.
                        PageNavigator.openReportQuestion(hostActivity, questionId, questionerId, typeId);
                        break;
                    case "审核不通过":
                        PageNavigator.openDisapproveQuestion(hostActivity, questionId, questionerId);
                        break;
                    default:
                        try {
                            callback.apply(type.getContent(), 0);
                        } catch (JsCallback.JsCallbackException e) {
                            Logger.error("js call back error:" + e.getMessage());
                        }
                        break;
                }

            }
        }).showDialog(((android.support.v7.app.AppCompatActivity) context).getSupportFragmentManager());
    }
    /**
     * On success it toasts, hides loading and answers with status 1. On failure it hides loading
     * and shows the error with a fallback message, and the callback gets no answer.
     */
    private void collect(){
        setLoading(false);
        final CollectRequest request = new CollectRequest();
        request.getTypedParam().setQuestionId(questionId);
        request.getTypedParam().setQuestionerId(questionerId);
        request.getTypedParam().setTypeId(typeId);
        request.send(new ApiRequest.SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object o) {
                showToast(getResString(R.string.collect_success_tip));
                hideLoading();
                notifyCallback();
            }

            @Override
            public void onRequestFailure(Exception e) {
                hideLoading();
                showError(e, getResString(R.string.collect_failure_tip));
            }
        });
    }
    /**
     * Mirrors collect with the uncollect request, but answers the callback before hiding loading.
     */
    protected void uncollect() {
        setLoading(false);
        UncollectRequest request = new UncollectRequest();
        request.getTypedParam().setQuestionerId(questionerId);
        request.getTypedParam().setQuestionId(questionId);
        request.getTypedParam().setTypeId(typeId);
        request.send(new ApiRequest.SimpleResponseCallback() {

            @Override
            public void onRequestSuccess(Object result) {
                showToast(getResString(R.string.un_collect_success_tip));
                notifyCallback();
                hideLoading();
            }

            @Override
            public void onRequestFailure(Exception e) {
                showError(e, getResString(R.string.un_collect_failure_tip));
                hideLoading();
            }
        });
    }

    private void notifyCallback(){
        // Returns quietly before showMenu has set a callback or before any pick.
        if (callback == null || selectedType == null) {
            return;
        }
        try {
            callback.apply(selectedType.getContent(), 1);
        } catch (JsCallback.JsCallbackException e) {
            e.printStackTrace();
        }
    }
    @Override
    public String getPageName() {
        return "";
    }

    public void onEventMainThread(ReportSentEvent event) {
        notifyCallback();
    }

    public void onEventMainThread(DisapprovalSentEvent event) {
        notifyCallback();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets the two onEventMainThread handlers receive report and disapproval
        // events, and it is undone in onDestroy.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }
}
