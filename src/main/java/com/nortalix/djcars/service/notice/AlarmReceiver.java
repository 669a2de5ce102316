/*
 * Handles the repeating alarm set by NoticeService and asks NoticeServiceManager to pull notices
 * using the application context.
 */
package com.nortalix.djcars.service.notice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nortalix.djcars.MainApp;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NoticeServiceManager.requestNotice(MainApp.getContext());
    }
}
