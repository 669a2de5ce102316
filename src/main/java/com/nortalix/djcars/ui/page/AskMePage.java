/*
 * Shows the questions asked of the user in the AskMeFrag fragment declared in the layout, with a
 * settings menu item that opens the QA settings. On create it shows a receive tip once when the
 * stored NoticeFlag has its kol flag set to 1, clears and saves that flag, and fetches refuse
 * types into selectTypes. A QuestionChangedEvent reloads the fragment's first tab, and setListener
 * hands a JS bridge callback on to the fragment.
 */
package com.nortalix.djcars.ui.page;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.nortalix.djcars.R;
import com.nortalix.djcars.event.QuestionChangedEvent;
import com.nortalix.djcars.db.model.NoticeFlag;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.api.GetRefuseTypeListApi;
import com.nortalix.djcars.remote.pojo.PagedList;
import com.nortalix.djcars.remote.pojo.SelectType;
import com.nortalix.djcars.ui.dialog.MessageDialog;
import com.nortalix.djcars.ui.frag.AskMeFrag;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.page.nav.PageNavigator;

import java.util.ArrayList;

import org.litepal.crud.DataSupport;

/**
 * 问我界面
 */

public class AskMePage extends BaseActivity {
    private AskMeFrag askMeFrag;
    private MessageDialog receiveTipDialog;
    private ArrayList<SelectType> selectTypes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_ask_me);
        initViews();
        loadSelectTypes();
    }

    private void initViews() {
        // findFirst gives null when no flag row exists, and then no tip is shown.
        NoticeFlag noticeFlag = DataSupport.findFirst(NoticeFlag.class);
        if (noticeFlag != null && noticeFlag.getKolFlag() == 1) {
            showReceiveTip();
            // Reset and saved right after showing, so the tip appears only once for each time the
            // flag is set.
            noticeFlag.setKolFlag(0);
            noticeFlag.save();
        }
        // Looked up from the inflated layout, so this must follow setContentView; the event
        // handler and setListener both rely on it.
        askMeFrag = (AskMeFrag) getSupportFragmentManager().findFragmentById(R.id.ask_me_frag);
        titleView.setText(getResString(R.string.title_ask_me));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.page_setting, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_setting) {
            PageNavigator.openQaSetting(AskMePage.this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A QuestionChangedEvent reloads the first tab.
     */
    public void onEventMainThread(QuestionChangedEvent event) {
        askMeFrag.reloadTab(0);
    }

    void showReceiveTip() {
        receiveTipDialog = MessageDialog.newInstance(getResString(R.string.qa_receive_tip), getResString(R
                .string.topic_tip_know));
        receiveTipDialog.showDialog(getSupportFragmentManager());
    }

    public void setListener(com.jsbridge.core.JsCallback callback) {
        askMeFrag.setListener(callback);
    }

    private void loadSelectTypes() {
        GetRefuseTypeListApi api = new GetRefuseTypeListApi();
        api.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                handleSelectTypes((PagedList<SelectType>) result);
            }

            // A failed fetch is ignored, leaving selectTypes empty.
            @Override
            public void onFailure(Exception e) {

            }

            public void handleSelectTypes(PagedList<SelectType> pagedList) {
                // Pages are appended; nothing clears the list, and it is filled only by this
                // single call from onCreate.
                selectTypes.addAll(pagedList.list);
            }
        });
    }
}
