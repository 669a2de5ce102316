/*
 * Notification switches kept as a LitePal row along with a UUid string. Each switch starts true.
 * Its setter writes false straight into the field. For true, it leaves the field as it is and
 * passes the column name to LitePal's setToDefault, which marks that column for the next update.
 * The is... getters return only the in-memory field.
 */
package com.nortalix.djcars.db.model;

import org.litepal.crud.DataSupport;

public class SystemInfo extends DataSupport {

    private String UUid;
    /**
     * All nine switches default to true on a new object, and none of the setters below ever
     * assigns true directly.
     */
    private boolean notifyInBar = true;
    private boolean notifySysType = true;
    private boolean notifyReplyType = true;
    private boolean notifyPraiseType = true;
    private boolean notifyAtType = true;
    private boolean notifyMsgType = true;
    private boolean notifyFansType = true;
    private boolean notifyInviteType = true;
    private boolean notifyRemindType = true;

    public boolean isNotifyMsgType() {
        return notifyMsgType;
    }

    public void setNotifyMsgType(boolean notifyMsgType) {
        // The string passed to setToDefault must match the field name exactly, because LitePal
        // looks the field up by that name.
        if (notifyMsgType){
            setToDefault("notifyMsgType");
        }else{
            this.notifyMsgType = false;
        }
    }

    public boolean isNotifyRemindType() {
        return notifyRemindType;
    }

    public void setNotifyRemindType(boolean notifyRemindType) {
        if (notifyRemindType){
            setToDefault("notifyRemindType");
        }else {
            this.notifyRemindType = false;
        }
    }

    public boolean isNotifySysType() {
        return notifySysType;
    }

    public void setNotifySysType(boolean notifySysType) {
        if (notifySysType){
            setToDefault("notifySysType");
        }else {
            // In this branch the parameter is already false, so this has the same effect as the
            // literal false used by the message and remind setters.
            this.notifySysType = notifySysType;
        }
    }

    public boolean isNotifyReplyType() {
        return notifyReplyType;
    }

    public void setNotifyReplyType(boolean notifyReplyType) {
        if (notifyReplyType){
            setToDefault("notifyReplyType");
        }else {
            this.notifyReplyType = notifyReplyType;
        }
    }

    public boolean isNotifyPraiseType() {
        return notifyPraiseType;
    }

    public void setNotifyPraiseType(boolean notifyPraiseType) {
        if (notifyPraiseType){
            setToDefault("notifyPraiseType");
        }else {
            this.notifyPraiseType = notifyPraiseType;
        }
    }

    public boolean isNotifyAtType() {
        return notifyAtType;
    }

    public void setNotifyAtType(boolean notifyAtType) {
        if (notifyAtType){
            setToDefault("notifyAtType");
        }else {
            this.notifyAtType = notifyAtType;
        }
    }

    public boolean isNotifyFansType() {
        return notifyFansType;
    }

    public void setNotifyFansType(boolean notifyFansType) {
        if (notifyFansType){
            setToDefault("notifyFansType");
        }else {
            this.notifyFansType = notifyFansType;
        }
    }

    public boolean isNotifyInviteType() {
        return notifyInviteType;
    }

    public void setNotifyInviteType(boolean notifyInviteType) {
        if (notifyInviteType){
            setToDefault("notifyInviteType");
        }else {
            this.notifyInviteType = notifyInviteType;
        }
    }

    public boolean isNotifyInBar() {
        return notifyInBar;
    }

    public void setNotifyInBar(boolean notifyInBar) {
        if (notifyInBar){
            setToDefault("notifyInBar");
        }else{
            this.notifyInBar = notifyInBar;
        }
    }

    /**
     * UUid has no default and reads null until it is set.
     */
    public String getUUid() {
        return UUid;
    }

    public void setUUid(String UUid) {
        this.UUid = UUid;
    }

    /**
     * Public accessor for the LitePal row id of this settings row.
     */
    public long getIdInDatabase(){
        return getBaseObjId();
    }

}
