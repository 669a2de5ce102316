/*
 * Shows push-notification switches backed by the first SystemInfo row in the local LitePal
 * database and keeps them in step with the server. initCheckBoxes copies the stored flags into the
 * boxes before attaching listeners, so the initial setChecked calls trigger no saves. A toggle
 * routed through onCheckedChanged saves the flag locally, then sends an AndroidPushSwitchRequest
 * with a type code. If that request fails, both the box and the stored flag are reverted. The
 * secret-message box is wired only through @CheckedChange and is saved locally without a server
 * request.
 */
package com.nortalix.djcars.ui.page;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.nortalix.djcars.R;
import com.nortalix.djcars.db.dao.SystemInfoDao;
import com.nortalix.djcars.db.model.SystemInfo;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.api.AndroidPushSwitchRequest;
import com.nortalix.djcars.ui.page.base.BaseActivity;

import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.litepal.crud.DataSupport;

/**
 * 消息设置
 */
@EActivity
public class MsgSettingPage extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * The boxes map to these server type codes: reply 1, at 2, praise 3, system 4, fans 5, remind
     * 7. secretCheckBox has no type code.
     */
    @ViewById(R.id.remind_cb)
    CheckBox remindCheckBox;

    @ViewById(R.id.praise_cb)
    CheckBox praiseCheckBox;

    @ViewById(R.id.at_cb)
    CheckBox atCheckBox;

    @ViewById(R.id.replay_cb)
    CheckBox replyCheckBox;

    @ViewById(R.id.secre_cb)
    CheckBox secretCheckBox;

    @ViewById(R.id.fans_cb)
    CheckBox fansCheckBox;

    @ViewById(R.id.sys_cb)
    CheckBox sysCheckBox;

    /**
     * Bound by the annotation rather than by onCheckedChanged; it updates the message flag in the
     * stored row and sends nothing to the server.
     */
    @CheckedChange(R.id.secre_cb)
    void saveNotifyMsg(CompoundButton checkBox, boolean isChecked) {
        SystemInfo systemInfo = DataSupport.findFirst(SystemInfo.class);
        systemInfo.setNotifyMsgType(isChecked);
        SystemInfoDao.saveSystemInfo(systemInfo);
    }

    /**
     * Each saveNotify method below follows the same order: read the first SystemInfo row, set one
     * flag, save the row, then send the change with its type code (here 3).
     */
    void saveNotifyPraise(CompoundButton checkBox, boolean isChecked) {
        SystemInfo systemInfo = DataSupport.findFirst(SystemInfo.class);
        systemInfo.setNotifyPraiseType(isChecked);
        SystemInfoDao.saveSystemInfo(systemInfo);
        sendNotifySetting(3, isChecked);
    }

    void saveNotifyAt(CompoundButton checkBox, boolean isChecked) {
        SystemInfo systemInfo = DataSupport.findFirst(SystemInfo.class);
        systemInfo.setNotifyAtType(isChecked);
        SystemInfoDao.saveSystemInfo(systemInfo);
        sendNotifySetting(2, isChecked);
    }

    void saveNotifyFans(CompoundButton checkBox, boolean isChecked) {
        SystemInfo systemInfo = DataSupport.findFirst(SystemInfo.class);
        systemInfo.setNotifyFansType(isChecked);
        SystemInfoDao.saveSystemInfo(systemInfo);
        sendNotifySetting(5, isChecked);
    }

    void saveNotifyReply(CompoundButton checkBox, boolean isChecked) {
        SystemInfo systemInfo = DataSupport.findFirst(SystemInfo.class);
        systemInfo.setNotifyReplyType(isChecked);
        SystemInfoDao.saveSystemInfo(systemInfo);
        sendNotifySetting(1, isChecked);
    }

    void saveNotifySys(CompoundButton checkBox, boolean isChecked) {
        SystemInfo systemInfo = DataSupport.findFirst(SystemInfo.class);
        systemInfo.setNotifySysType(isChecked);
        SystemInfoDao.saveSystemInfo(systemInfo);
        sendNotifySetting(4, isChecked);
    }

    void saveNotifyRemind(CompoundButton checkBox, boolean isChecked) {
        SystemInfo systemInfo = DataSupport.findFirst(SystemInfo.class);
        systemInfo.setNotifyRemindType(isChecked);
        SystemInfoDao.saveSystemInfo(systemInfo);
        sendNotifySetting(7, isChecked);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_msg_setting);
        initCheckBoxes();
    }

    private void initCheckBoxes() {

        titleView.setText(getResString(R.string.title_msg_setting));
        SystemInfo systemInfo = DataSupport.findFirst(SystemInfo.class);
        praiseCheckBox.setChecked(systemInfo.isNotifyPraiseType());
        atCheckBox.setChecked(systemInfo.isNotifyAtType());
        replyCheckBox.setChecked(systemInfo.isNotifyReplyType());
        secretCheckBox.setChecked(systemInfo.isNotifyMsgType());
        sysCheckBox.setChecked(systemInfo.isNotifySysType());
        fansCheckBox.setChecked(systemInfo.isNotifyFansType());
        remindCheckBox.setChecked(systemInfo.isNotifyRemindType());
        praiseCheckBox.setOnCheckedChangeListener(this);
        atCheckBox.setOnCheckedChangeListener(this);
        replyCheckBox.setOnCheckedChangeListener(this);
        sysCheckBox.setOnCheckedChangeListener(this);
        fansCheckBox.setOnCheckedChangeListener(this);
        remindCheckBox.setOnCheckedChangeListener(this);
    }

    private void sendNotifySetting(final int type, final boolean isOpen) {
        // The loading dialog stays up until one of the two callbacks dismisses it.
        showLoading(true);
        AndroidPushSwitchRequest request = new AndroidPushSwitchRequest();
        // The boolean is sent as 1 for on and 0 for off.
        request.getAndroidPushSwitchParam().setIsOpen(isOpen ? 1 : 0);
        request.getAndroidPushSwitchParam().setType(type);
        request.send(new ApiRequest.SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object data) {
                dismissLoading();
            }

            @Override
            public void onRequestFailure(Exception e) {
                // On failure the row is re-read, and only the box matching type is reverted to
                // !isOpen. For example, turning fans on sends type 5 with isOpen 1; if that fails,
                // fansCheckBox is unchecked silently, notifyFansType is set false and saved, and
                // then the error is shown.
                SystemInfo systemInfo = DataSupport.findFirst(SystemInfo.class);
                switch (type) {
                    case 3:
                        setCheckedSilently(praiseCheckBox, !isOpen);
                        systemInfo.setNotifyPraiseType(!isOpen);
                        break;
                    case 2:
                        setCheckedSilently(atCheckBox, !isOpen);
                        systemInfo.setNotifyAtType(!isOpen);
                        break;
                    case 5:
                        setCheckedSilently(fansCheckBox, !isOpen);
                        systemInfo.setNotifyFansType(!isOpen);
                        break;
                    case 4:
                        setCheckedSilently(sysCheckBox, !isOpen);
                        systemInfo.setNotifySysType(!isOpen);
                        break;
                    case 7:
                        setCheckedSilently(remindCheckBox, !isOpen);
                        systemInfo.setNotifyRemindType(!isOpen);
                        break;
                    case 1:
                        setCheckedSilently(replyCheckBox, !isOpen);
                        systemInfo.setNotifyReplyType(!isOpen);
                        break;
                }
                SystemInfoDao.saveSystemInfo(systemInfo);
                dismissLoading();
                showServerError(e);
            }
        });
    }

    /**
     * Detaches the listener around setChecked so a rollback does not re-enter onCheckedChanged and
     * send another request, then reattaches this activity.
     */
    private void setCheckedSilently(CompoundButton btn, boolean isChecked) {
        btn.setOnCheckedChangeListener(null);
        btn.setChecked(isChecked);
        btn.setOnCheckedChangeListener(this);
    }

    /**
     * Dispatches by identity to the matching save method. The remind box uses type 7, which the
     * list below does not include.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        //1-回复
        //2-@
        //3-点赞
        //4-系统消息
        //5-粉丝
        if (buttonView == praiseCheckBox) {
            // Only boxes registered in initCheckBoxes reach this method.
            saveNotifyPraise(buttonView, isChecked);
        } else if (buttonView == atCheckBox) {
            saveNotifyAt(buttonView, isChecked);
        } else if (buttonView == fansCheckBox) {
            saveNotifyFans(buttonView, isChecked);
        } else if (buttonView == replyCheckBox) {
            saveNotifyReply(buttonView, isChecked);
        } else if (buttonView == sysCheckBox) {
            saveNotifySys(buttonView, isChecked);
        } else if (buttonView == remindCheckBox) {
            saveNotifyRemind(buttonView, isChecked);
        }
    }
}
