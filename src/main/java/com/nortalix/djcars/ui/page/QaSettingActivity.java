/*
 * Screen that lets a user turn answering questions on or off and set the weekdays, the start time
 * and how many questions can be asked, then sends these choices to the server. Settings are
 * fetched when the page is created. Each network callback only posts a Message with a STATE_* code
 * to the inherited handler, and handleMessage does the UI work for that code. The enabled state of
 * saveTv works as the unsaved-changes flag: every edit enables it, a successful save disables it,
 * and onBackPressed asks to save only while it is enabled. Unchecking the open switch first
 * fetches the ask state and asks for confirmation before saving.
 */
package com.nortalix.djcars.ui.page;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.model.NoticeFlag;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.api.GetQaSettingInfoApi;
import com.nortalix.djcars.remote.api.GetQaStateApi;
import com.nortalix.djcars.remote.api.UpdateQaSettingApi;
import com.nortalix.djcars.remote.pojo.AskStatus;
import com.nortalix.djcars.remote.pojo.FirstSettingFlag;
import com.nortalix.djcars.remote.pojo.QaSettings;
import com.nortalix.djcars.ui.dialog.ConfirmDialog;
import com.nortalix.djcars.ui.dialog.RuleDialog;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.widget.pickerview.ThreeLevelPickerView;
import com.nortalix.djcars.util.DateUtils;
import com.nortalix.djcars.util.SoftInputUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

@EActivity
public class QaSettingActivity extends BaseActivity {
    /**
     * Request code for the time/day picker started from can_ask_time_rl; onActivityResult only
     * acts on results that carry it.
     */
    private static final int REQUEST_QA_TIME = 100;

    @ViewById(R.id.can_ask_time_tv)
    TextView askTimeTv;
    @ViewById(R.id.qa_day_tv)
    TextView qaDayTv;
    @ViewById(R.id.can_ask_count_tv)
    TextView askCountTv;
    @ViewById(R.id.notice_me_cb)
    CheckBox noticeMeCb;
    private RuleDialog ruleDialog;
    private ThreeLevelPickerView countPicker;
    private ConfirmDialog saveConfirmDialog, closeNoticeDialog;
    /**
     * One flag per weekday, index 0 for Monday through 6 for Sunday, in the same order as
     * weekdayNames; 1 marks a day open for questions.
     */
    private int[] qaDays;
    /**
     * Start time as "H:mm" text; applySettings fills it with the next whole hour when the server
     * sends none.
     */
    private String startTime;
    private ConfirmDialog openNowDialog;
    /**
     * Set only by confirming openNowDialog and cleared whenever the time picker is opened again;
     * sent to the server as isOpenNow.
     */
    private boolean openNow;

    /**
     * Message codes for the handler: 0 and 1 are settings load success and failure, 2 and 3 save
     * success and failure, 4 and 5 ask-state load success and failure.
     */
    private final int STATE_ZERO = 0, STATE_ONE = 1, STATE_TWO = 2, STATE_THREE = 3, STATE_FOUR = 4, STATE_FIVE = 5;

    @ViewById(R.id.open_qa_cb)
    CheckBox openQaCb;
    @ViewById(R.id.can_ask_time_rl)
    RelativeLayout canAskTimeRl;
    @ViewById(R.id.can_ask_count_rl)
    RelativeLayout canAskCountRl;
    @ViewById(R.id.notice_me_ll)
    LinearLayout noticeMeLl;
    @ViewById(R.id.rule_tv)
    TextView ruleTv;
    @ViewById(R.id.save_tv)
    TextView saveTv;
    /**
     * Weekday labels in Monday-first order, indexed like qaDays.
     */
    private String[] weekdayNames = {"一","二","三","四","五","六","日"};
    /**
     * Count picker entries "1" to "100", filled once when the picker is first built.
     */
    private ArrayList<String> countOptions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_qa_setting);
        loadQaSettings();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_QA_TIME && resultCode==RESULT_OK){
            // The picker returns the chosen day flags and start time; the start time is parsed
            // below as HH:mm.
            int[]days = data.getExtras().getIntArray("qa_day");
            String selectedTime = data.getStringExtra("qa_start_time");
            // An empty askTimeTv means the user earlier chose to open now, so the returned time is
            // shown again even when it is unchanged.
            if (!selectedTime.equals(startTime)||TextUtils.isEmpty(askTimeTv.getText())){
                this.startTime = selectedTime;
                askTimeTv.setText(startTime);
                saveTv.setEnabled(true);
            }
            boolean isDirty = false;
            // Compares flags index by index; any difference marks the days as changed.
            for(int i=0;i<days.length;i++){
                if (days[i]!=qaDays[i]){
                    isDirty = true;
                    break;
                }
            }
            // The open-now label replaced the day list, so the chosen days are written back even
            // when they match.
            if (isDirty || qaDayTv.getText().toString().equals(getResString(R.string.qa_open_now))){
                qaDays = days;
                updateQaDayText(qaDays);
                saveTv.setEnabled(true);
            }

            /*
            现在开启
             */
            Calendar c = Calendar.getInstance();
            // DAY_OF_WEEK counts Sunday as 1 and Monday as 2; moving Sunday to 8 lets weekday-2
            // index qaDays Monday-first, e.g. Wednesday (4) gives index 2 and Sunday gives 6.
            int weekday = c.get(Calendar.DAY_OF_WEEK);
            if (weekday == Calendar.SUNDAY){
                weekday = 8;
            }
            Date selectedDate = DateUtils.parseDate(selectedTime,"HH:mm");
            Calendar selectedCal = Calendar.getInstance();
            selectedCal.setTime(selectedDate);
            // Both times become minutes since midnight, e.g. 14:00 is 840.
            int selectedMinute = selectedCal.get(Calendar.HOUR_OF_DAY)*60+selectedCal.get(Calendar.MINUTE);

            int nowHour = c.get(Calendar.HOUR_OF_DAY);
            int nowMinute = c.get(Calendar.MINUTE) + nowHour*60;

            // Offers to open at once only when something changed, today is an open day and the
            // start time is within five minutes of now, e.g. a start of 840 and a current 14:03
            // (843) differ by 3.
            if (saveTv.isEnabled() && days[weekday-2] == 1
                    && Math.abs(selectedMinute-nowMinute)<=5){
                // The dialog is built once and reused; confirming it marks openNow and replaces
                // the time and day texts with the open-now state.
                if (openNowDialog==null) {
                    openNowDialog = ConfirmDialog.newInstance(getResString(R.string.qa_confirm_open_now_tip),
                            getResString(R.string.control_yes), getResString(R.string.control_no));
                    openNowDialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openNow = true;
                            askTimeTv.setText("");
                            qaDayTv.setText(getResString(R.string.qa_open_now));
                        }
                    });
                }
                openNowDialog.showDialog(getSupportFragmentManager());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A disabled save button means nothing is unsaved, so the page closes directly.
        if (!saveTv.isEnabled()){
            super.onBackPressed();
        }else {
            // Saving from this dialog leads to STATE_TWO, which disables saveTv and calls
            // onBackPressed again, so that second pass finishes the page.
            if (saveConfirmDialog == null) {
                saveConfirmDialog = ConfirmDialog.newInstance(getResString(R.string.qa_save_setting_tip),
                        getResString(R.string.control_save), getResString(R.string.control_not_save));
                saveConfirmDialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                saveConfirmDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveSettings();
                    }
                });
            }
            saveConfirmDialog.showDialog(getSupportFragmentManager());
        }
    }

    private void loadQaSettings() {
        // The loading indicator is dismissed in handleMessage for both STATE_ZERO and STATE_ONE.
        showLoading(false);
        GetQaSettingInfoApi api = new GetQaSettingInfoApi();
        api.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                onLoaded((QaSettings) data);
            }

            public void onLoaded(QaSettings setting) {
                // The result is handed to the handler rather than applied here; handleMessage
                // applies it.
                android.os.Message msg = android.os.Message.obtain();
                msg.what = STATE_ZERO;
                msg.obj = setting;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Exception e) {
                android.os.Message msg = android.os.Message.obtain();
                msg.what = STATE_ONE;
                msg.obj = e;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Fills every control from the loaded settings; called from handleMessage for STATE_ZERO.
     */
    private void applySettings(QaSettings setting) {

        qaDays = setting.getQaDay();
        // Missing or empty day flags default to all seven days open.
        if (qaDays == null || qaDays.length == 0) {
            qaDays = new int[]{1, 1, 1, 1, 1, 1, 1};
        }
        startTime = setting.getStartTime();

        titleView.setText(getResString(R.string.title_qa_setting));
        // The setting rows and the save button are shown only while answering is open.
        boolean isOpen = setting.getIsOpen()==1;
        if (isOpen) {
            canAskCountRl.setVisibility(View.VISIBLE);
            canAskTimeRl.setVisibility(View.VISIBLE);
            noticeMeLl.setVisibility(View.VISIBLE);
            saveTv.setVisibility(View.VISIBLE);
        } else {
            canAskCountRl.setVisibility(View.GONE);
            canAskTimeRl.setVisibility(View.GONE);
            noticeMeLl.setVisibility(View.GONE);
            saveTv.setVisibility(View.GONE);
        }
        openQaCb.setChecked(isOpen);

        // With no start time the next whole hour is used: 10:00 stays 10:00, 10:15 becomes 11:00,
        // and 23:40 wraps to 0:00, with the hour not zero-padded.
        if (TextUtils.isEmpty(startTime)){
            Calendar c = Calendar.getInstance();
            if (c.get(Calendar.MINUTE) == 0){
                startTime = c.get(Calendar.HOUR_OF_DAY) + ":00";
            }else {
                startTime = ((c.get(Calendar.HOUR_OF_DAY)+1) % 24) + ":00";
            }
        }
        askTimeTv.setText(startTime);

        updateQaDayText(qaDays);

        // A count of 0 is shown as the default of 10, so askCountTv always holds a number for
        // saveSettings and the picker.
        if (setting.getQuestionCount()!= 0) {
            askCountTv.setText(String.valueOf(setting.getQuestionCount()));
        }else {
            askCountTv.setText(String.valueOf(10));
        }

        // When answering is closed the notice box starts checked, whatever the stored isNoticeMe.
        noticeMeCb.setChecked(setting.getIsOpen()!=1 || setting.getIsNoticeMe() == 1);
        // Any click marks the page dirty; unchecking asks for confirmation, and choosing no in
        // that dialog checks the box again.
        noticeMeCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTv.setEnabled(true);
                if (!noticeMeCb.isChecked()){
                    if (closeNoticeDialog == null) {
                        closeNoticeDialog = ConfirmDialog.newInstance(getResString(R.string.qa_close_notice_tip),
                                getResString(R.string.control_close), getResString(R.string.control_no));
                        closeNoticeDialog.setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                noticeMeCb.setChecked(true);
                            }
                        });
                    }
                    closeNoticeDialog.showDialog(getSupportFragmentManager());
                }

            }
        });
    }

    /**
     * Builds the day summary: open days joined with "、", all seven shown as "每天", several prefixed
     * with "每周", a single one with "周", none left empty; e.g. flags 1,0,1,0,0,0,0 give "每周一、三".
     * The text is passed through SoftInputUtils.ellipsize with a limit of 9.
     */
    private void updateQaDayText(int[] qaDays) {
        StringBuilder sb = new StringBuilder();
        int openSize = 0;
        for(int i=0;i<qaDays.length;i++){
            if (qaDays[i]==1){
                ++openSize;
                sb.append(weekdayNames[i]).append("、");
            }
        }
        if (sb.length()>0){
            // Drops the separator left after the last day.
            sb.deleteCharAt(sb.length()-1);
        }

        if (openSize == 7){
            sb.delete(0,sb.length());
            sb.append("每天");
        }else if (openSize>1){
            sb.insert(0,"每周");
        }else if(openSize==1){
            sb.insert(0,"周");
        }
        qaDayTv.setText(SoftInputUtils.ellipsize(sb.toString(),9,true));
    }

    /**
     * Sends every current control value in one update; also used by the confirm buttons of the
     * save dialog and the close-answering dialog.
     */
    private void saveSettings() {
        showLoading(false);
        UpdateQaSettingApi api = new UpdateQaSettingApi();
        api.getTypedParam().setIsOpen(openQaCb.isChecked()?1:0);
        api.getTypedParam().setIsNoticeMe(noticeMeCb.isChecked()?1:0);
        // Parses the displayed count, which applySettings and the picker only ever set to digits.
        api.getTypedParam().setQuestionCount(Integer.valueOf(askCountTv.getText().toString()));
        api.getTypedParam().setStartTime(startTime);
        api.getTypedParam().setQaDay(qaDays);
        api.getTypedParam().setIsOpenNow(openNow?1:0);
        api.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                onSaved((FirstSettingFlag) data);
            }

            public void onSaved(FirstSettingFlag flag) {
                // On the first setting, the kolFlag of the first stored NoticeFlag, or of a new
                // one when none exists, is set to 1 and saved.
                if (flag.getIsFirstSetting()==1){
                    NoticeFlag noticeFlag = NoticeFlag.findFirst(NoticeFlag.class);
                    if (noticeFlag==null){
                        noticeFlag = new NoticeFlag();
                    }
                    noticeFlag.setKolFlag(1);
                    noticeFlag.save();
                }
                android.os.Message msg = android.os.Message.obtain();
                msg.what = STATE_TWO;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Exception e) {
                android.os.Message msg = android.os.Message.obtain();
                msg.what = STATE_THREE;
                msg.obj = e;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public boolean handleMessage(Message message) {
        // Runs the UI step for each STATE_* code posted by the network callbacks, then defers to
        // the base class.
        switch (message.what){
            case STATE_ZERO:{
                dismissLoading();
                applySettings((QaSettings) message.obj);
                break;
            }
            case STATE_ONE:{
                dismissLoading();
                showServerError((Exception) message.obj);
                // A failed load closes the page, since there are no settings to show in the
                // controls.
                finish();
                break;
            }
            case STATE_TWO:{
                dismissLoading();
                showToast(getResString(R.string.state_update_qa_setting_success));
                // Clearing the dirty flag before onBackPressed lets it finish without asking
                // again.
                saveTv.setEnabled(false);
                // Once closing answering is saved, the rows and button are hidden, matching what
                // applySettings shows for a closed state.
                if (!openQaCb.isChecked()){
                    canAskCountRl.setVisibility(View.GONE);
                    canAskTimeRl.setVisibility(View.GONE);
                    noticeMeLl.setVisibility(View.GONE);
                    saveTv.setVisibility(View.GONE);
                }
                onBackPressed();
                break;
            }
            case STATE_THREE:{
                dismissLoading();
                showServerError((Exception) message.obj);
                break;
            }
            case STATE_FOUR:{
                dismissLoading();
                AskStatus askStatus = (AskStatus) message.obj;
                // The warning depends on the ask state: 3 picks qa_close_qa_tip, any other value
                // the underway text. Confirming saves with the switch unchecked; cancelling checks
                // it again.
                ConfirmDialog hideQaDialog = ConfirmDialog.newInstance(
                        askStatus.getAskState()==3?
                                getResString(R.string.qa_close_qa_tip):getResString(R.string.qa_close_qa_underway_tip),
                        getResString(R.string.control_yes), getResString(R.string.control_no));
                hideQaDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveSettings();
                    }
                });
                hideQaDialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openQaCb.setChecked(true);
                    }
                });
                hideQaDialog.showDialog(getSupportFragmentManager());
                break;
            }
            case STATE_FIVE:{
                // The click had already unchecked the switch, so a failed state lookup restores
                // it.
                openQaCb.setChecked(true);
                dismissLoading();
                showServerError((Exception) message.obj);
                break;
            }
        }
        return super.handleMessage(message);
    }

    @Click({R.id.can_ask_time_rl, R.id.open_qa_cb, R.id.can_ask_count_rl, R.id.rule_tv, R.id.save_tv})
    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.open_qa_cb: {
                // Checking the switch reveals the rows and marks the page dirty at once;
                // unchecking first queries the user's ask state, handled in STATE_FOUR or
                // STATE_FIVE.
                if (openQaCb.isChecked()) {
                    canAskCountRl.setVisibility(View.VISIBLE);
                    canAskTimeRl.setVisibility(View.VISIBLE);
                    noticeMeLl.setVisibility(View.VISIBLE);
                    saveTv.setVisibility(View.VISIBLE);
                    saveTv.setEnabled(true);
                } else {
                    loadQaState(MainApp.getInstance().getUserInfo().getUid());
                }
                break;
            }
            case R.id.can_ask_time_rl: {
                // Any earlier open-now choice is dropped when the user picks times again.
                openNow = false;
                PageNavigator.openSetCanAskTime(QaSettingActivity.this,qaDays,startTime,REQUEST_QA_TIME);
                break;
            }
            case R.id.can_ask_count_rl: {
                // The picker and its 100 options are built on the first click only.
                if (countPicker == null) {
                    showCountPicker();
                }
                countPicker.show();
                break;
            }
            case R.id.rule_tv: {
                if (ruleDialog == null) {
                    ruleDialog = RuleDialog.newRuleInstance();
                }
                ruleDialog.showDialog(getSupportFragmentManager());
                break;
            }
            case R.id.save_tv:{
                saveSettings();
                break;
            }
        }
    }

    /**
     * Looks up the ask state for the given user id and posts STATE_FOUR with the status or
     * STATE_FIVE with the error.
     */
    private void loadQaState(long mId) {
        showLoading(false);
        GetQaStateApi api = new GetQaStateApi();
        api.getRequest().setQaUserId(mId);
        api.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                onStatus((AskStatus) data);
            }

            public void onStatus(AskStatus status) {
                android.os.Message msg = Message.obtain();
                msg.what = STATE_FOUR;
                msg.obj = status;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Exception e) {
                android.os.Message msg = Message.obtain();
                msg.what = STATE_FIVE;
                msg.obj = e;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Builds the count picker over 1 to 100; index i stands for count i+1.
     */
    private void showCountPicker() {
        for(int i=0;i<100;i++){
            countOptions.add(String.valueOf(i+1));
        }
        String curCount = askCountTv.getText().toString();

        countPicker = new ThreeLevelPickerView<>(this);
        countPicker.setTitle(getResString(R.string.qa_set_qa_count));
        countPicker.setCyclic(true);
        countPicker.setOptions(countOptions);
        countPicker.setLinkage(true);
        // Preselects the shown count, e.g. "10" gives index 9, which is also the index used when
        // the text is empty.
        countPicker.setSelectedIndex(TextUtils.isEmpty(curCount)?9:Integer.valueOf(curCount)-1);
        countPicker.setOnCitySelectListener(new ThreeLevelPickerView.OnCitySelectListener() {
            @Override
            public void onOptionsSelect(int firstIndex, int secondIndex, int thirdIndex) {
                // Converts the index back to a count, e.g. index 4 gives "5"; only a different
                // count marks the page dirty.
                String selectedCount = String.valueOf(firstIndex + 1);
                if (!selectedCount.equals(askCountTv.getText().toString())){
                    askCountTv.setText(selectedCount);
                    saveTv.setEnabled(true);
                }
            }
        });
    }
}
