/*
 * Pulls pushed notices from the server, shows the ones that qualify as system notifications, and
 * handles a tap on such a notification by opening the matching screen and reporting the tap back
 * to the server. The constructor registers this receiver for two broadcast actions on the given
 * context, so it listens as soon as it is built; unregister drops both registrations with one
 * call. pullNotices sorts each fetched notice into one of three outcomes: it is added to the
 * stored message counts, shown through showNotice, or skipped. Which outcome applies depends on
 * its type, its pop flag and the per-category switches in the stored SystemInfo. showNotice wraps
 * the notice in a broadcast PendingIntent carrying this instance's random token, and onReceive
 * acts only on broadcasts carrying that same token, then calls reportNotice.
 */
package com.nortalix.djcars.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.dao.NoticeDao;
import com.nortalix.djcars.db.model.Notice;
import com.nortalix.djcars.db.model.SystemInfo;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.api.PullNoticeListRequest;
import com.nortalix.djcars.remote.api.PushActivityCountRequest;
import com.nortalix.djcars.remote.pojo.PagedList;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.util.Logger;

import java.util.List;
import java.util.UUID;

import org.litepal.crud.DataSupport;

/**
 * 推送消息接收器
 */
public class NoticeReceiver extends BroadcastReceiver {

    private static final int TYPE_10 = 10;
    private static final int TYPE_11 = 11;
    private static final int TYPE_12 = 12;
    private static final int TYPE_17 = 17;
    private static final int TYPE_13 = 13;
    private static final int TYPE_15 = 15;
    private static final int TYPE_16 = 16;

    private boolean pushEnabled = true;
    private boolean soundEnabled = true;
    private boolean vibrateEnabled = true;
    private boolean lightEnabled = true;
    private boolean badgeEnabled = true;

    private final int KEY_CUSTOM_TYPE_0 = 0;
    private final int KEY_CUSTOM_TYPE_1 = 1;
    private final int KEY_CUSTOM_TYPE_2 = 2;
    private final int KEY_CUSTOM_TYPE_4 = 4;
    private final int KEY_CUSTOM_TYPE_5 = 5;
    private final int KEY_CUSTOM_TYPE_8 = 8;
    private final int KEY_CUSTOM_TYPE_7 = 7;
    private final int KEY_CUSTOM_TYPE_9 = 9;

    private final int CUSTOM_TYPE_2_ALT = 2;
    private final int CUSTOM_TYPE_3 = 3;
    private final int CUSTOM_TYPE_4_ALT = 4;
    private final int CUSTOM_TYPE_5_ALT = 5;
    private final int CUSTOM_TYPE_6 = 6;
    private final int CUSTOM_TYPE_36 = 36;

    private final int CUSTOM_TYPE_8_ALT = 8;
    private final int CUSTOM_TYPE_9_ALT = 9;
    private final int CUSTOM_TYPE_10_ALT = 10;
    private final int CUSTOM_TYPE_11_ALT = 11;
    private final int CUSTOM_TYPE_12_ALT = 12;
    private final int CUSTOM_TYPE_13_ALT = 13;
    private final int CUSTOM_TYPE_14 = 14;
    private final int CUSTOM_TYPE_15_ALT = 15;
    private final int CUSTOM_TYPE_17_ALT = 17;
    private final int CUSTOM_TYPE_18 = 18;
    private final int CUSTOM_TYPE_19 = 19;
    private final int CUSTOM_TYPE_20 = 20;
    private final int CUSTOM_TYPE_21 = 21;
    private final int CUSTOM_TYPE_22 = 22;
    private final int CUSTOM_TYPE_23 = 23;
    private final int CUSTOM_TYPE_24 = 24;
    private final int CUSTOM_TYPE_25 = 25;

    private final int CUSTOM_TYPE_17_ALT2 = 17;
    private final int CUSTOM_TYPE_4_ALT2 = 4;

    /**
     * Id for the next NotificationManager.notify call. It goes up by one per shown notice, so each
     * notice gets its own entry instead of replacing the last one. showNotice puts it back to 17
     * if it has wrapped negative.
     */
    private int notificationId = 17;
    /**
     * Request code for the next click PendingIntent. Intents that differ only in extras match each
     * other, so without a new code per notice FLAG_CANCEL_CURRENT would cancel the click intent of
     * an earlier notification. Reset to 4 when negative.
     */
    private int requestCode = 4;

    private final int CODE_256 = 256;
    private final int CODE_257 = 257;
    private final int CODE_258 = 258;
    private final int CODE_263 = 263;
    private final int CODE_259 = 259;
    private final int CODE_260 = 260;
    private final int CODE_261 = 261;
    private final int CODE_262 = 262;

    private final int CODE_512 = 512;
    private final int CODE_513 = 513;
    private final int CODE_514 = 514;
    private final int CODE_519 = 519;
    private final int CODE_515 = 515;
    private final int CODE_516 = 516;
    private final int CODE_517 = 517;
    private final int CODE_518 = 518;

    private NotificationManager notificationManager;
    private Context appContext;
    /**
     * Random per-instance value put into every click intent and compared in onReceive, so the push
     * action is handled only when it comes from a notification built by this same instance.
     */
    private final String noticeToken = UUID.randomUUID().toString();

    /**
     * onReceive acts only on the push action carrying the matching token; a broadcast for the
     * other registered action passes through it with no effect.
     */
    public NoticeReceiver(Context context) {
        appContext = context;
        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        IntentFilter pushNoticeFilter = new IntentFilter("com.nortalix.djcars.action.NOTICE_PUSH_ACTION");
        IntentFilter clearNotificationFilter = new IntentFilter("com.nortalix.djcars.action.BROADCAST_DELETED_ACTION");
        appContext.registerReceiver(this, pushNoticeFilter);
        appContext.registerReceiver(this, clearNotificationFilter);
    }

    /**
     * The request is asynchronous, so notices are sorted and shown in the callback after this
     * method has returned.
     */
    public void pullNotices() {
        PullNoticeListRequest pullNoticeListRequest = new PullNoticeListRequest();
        pullNoticeListRequest.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                handleNotices((PagedList<Notice>) result);
            }

            public void handleNotices(PagedList<Notice> page) {
                List<Notice> noticeList = page.list;
                // Read once per page. Every type-5 notice that reaches the category switch below
                // calls a method on it, so that path needs a stored SystemInfo row.
                SystemInfo systemInfo = DataSupport.findFirst(SystemInfo.class);
                // A null or empty list shows nothing and sends nothing.
                if (noticeList != null && noticeList.size() > 0) {
                    for (Notice tempNotice : noticeList) {
                        // While logged in, a notice of type 5 with custom type 0 is never popped:
                        // its counts are added to the stored tallies and a broadcast tells
                        // listeners they changed. When logged out, the same notice falls through
                        // to the needPop check instead.
                        if (tempNotice.getNoticeType() == 5 && tempNotice.getCustomType() == 0
                                && MainApp.getInstance().isLoggedIn()) {
                            NoticeDao.accumulateNoticeCounts(tempNotice);
                            Intent intent = new Intent("com.penke.djcars.MY_NEWS_CHANGE_ACTION");
                            appContext.sendBroadcast(intent);
                            continue;
                        } else if (tempNotice.getNeedPop() > 0) {
                            if (tempNotice.getNoticeType() == 5) {
                                switch (tempNotice.getCustomType()) {
                                    case 17:// 消息
                                        if (systemInfo.isNotifyMsgType())
                                            showNotice(tempNotice);
                                        break;
                                    case 18:// 回复
                                        if (systemInfo.isNotifyReplyType())
                                            showNotice(tempNotice);
                                        break;
                                    case 19:// 点赞
                                        if (systemInfo.isNotifyPraiseType())
                                            showNotice(tempNotice);
                                        break;
                                    case 20:// @我
                                        if (systemInfo.isNotifyAtType())
                                            showNotice(tempNotice);
                                        break;
                                    case 21:// 粉丝
                                        if (systemInfo.isNotifyFansType())
                                            showNotice(tempNotice);
                                        break;
                                    case 22:// 邀请
                                        if (systemInfo.isNotifyInviteType())
                                            showNotice(tempNotice);
                                        break;
                                    case 23:// 提醒
                                        if (systemInfo.isNotifyRemindType())
                                            showNotice(tempNotice);
                                        break;
                                    // Any custom type not listed above falls under the
                                    // system-notice switch, including 0 when logged out.
                                    default://系统通知
                                        if (systemInfo.isNotifySysType()) {
                                            showNotice(tempNotice);
                                        }
                                        break;
                                }
                            } else {
                                showNotice(tempNotice);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                Logger.error("pull notice error:" + e.getMessage());
            }
        });
    }

    /**
     * Posts one auto-cancelling notification per call, with sound and vibration. Both counters are
     * used and then advanced, so consecutive notices never share a notification id or a request
     * code.
     */
    private void showNotice(Notice notice) {
        if (requestCode < 0)
            requestCode = 4;

        if (notificationId < 0)
            notificationId = 17;

        // 点击通知时发出广播，由 onReceive 处理
        Intent clickIntent = new Intent();
        // The action matches the filter registered in the constructor, so the tap comes back to
        // onReceive, and setPackage keeps the broadcast inside this app.
        clickIntent.setAction("com.nortalix.djcars.action.NOTICE_PUSH_ACTION");
        clickIntent.setPackage(appContext.getPackageName());
        // The notice is stored as a Parcelable extra and read back with getParcelableExtra in
        // onReceive.
        clickIntent.putExtra("notice_intent", notice);
        clickIntent.putExtra("notice_token", noticeToken);
        // The post-increment passes the current value and then advances it: with the initial
        // value, the first notice uses code 4 and the next uses 5.
        PendingIntent clickPendingIntent = PendingIntent.getBroadcast(appContext, requestCode++, clickIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(appContext)
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_launcher))
                .setContentTitle(notice.getTitle())
                .setContentText(notice.getContent())
                .setTicker(notice.getTitle())
                .setAutoCancel(true).setContentIntent(clickPendingIntent);// 内容

        notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);
        // Pattern in milliseconds: wait 300, vibrate 100, wait 300, vibrate 100.
        notificationBuilder.setVibrate(new long[]{300, 100, 300, 100});// 震动

        Notification notification = notificationBuilder.build();
        // The post-increment posts under the current id, for example 17 and then 18, so earlier
        // notices stay in the shade.
        notificationManager.notify(notificationId++, notification);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Without the matching token the intent is ignored, even when its action is right.
        if ("com.nortalix.djcars.action.NOTICE_PUSH_ACTION".equals(action)
                && noticeToken.equals(intent.getStringExtra("notice_token"))) {// 用户点击通知栏
            final Notice notice = intent.getParcelableExtra("notice_intent");

            // A missing notice opens nothing and reports nothing.
            if (notice != null) {
                // Chooses the screen to open. Type 1 starts a download of the package URL, and
                // type 4 opens a post detail for custom type 1 or a readily detail otherwise.
                // Types not listed here open nothing but are still reported below.
                switch (notice.getNoticeType()) {
                    case 1:// 新版本
                        DownloadService.startDownloadWithIcon(context, 0, context.getText(R.string.app_updating).toString(),
                                context.getPackageName(), notice.getPkgDownUrl(), null);
                        break;
                    case 4:// 文章
                        if (notice.getCustomType() == 1)
                            PageNavigator.openPostDetailForResult(context, (int) notice.getShardId(), notice.getContentId(), true);
                        else
                            PageNavigator.openReadilyDetailForResult(context, (int) notice.getShardId(), notice.getContentId(), 0L, true);
                        break;
                    case 5:
                        // Custom types 11 and 18 open the notice page at tab 0, 19 at tab 1, 20 at
                        // tab 2 and 17 at tab 3. Custom types not listed open nothing.
                        switch (notice.getCustomType()) {
                            case CUSTOM_TYPE_11_ALT:
                                PageNavigator.openNotice(context, 0, true);
                                break;
                            case CUSTOM_TYPE_8_ALT:
                            case CUSTOM_TYPE_36:
                                PageNavigator.openAskAllDetailForResult(context, notice.getContentId(), notice.getShardId(), true);
                                break;
                            case CUSTOM_TYPE_9_ALT:
                                PageNavigator.openQaTab(context, 1, true);
                                break;
                            case CUSTOM_TYPE_10_ALT:
                                PageNavigator.openAskKolDetailForResult(context, notice.getContentId(), notice.getShardId(), notice.getAnswererId(), notice.getQaId(), true);
                                break;
                            case CUSTOM_TYPE_12_ALT:
                                PageNavigator.openMyWalletForResult(context, true);
                                break;
                            case CUSTOM_TYPE_13_ALT:
                                PageNavigator.openMyWalletForResult(context, true);
                                break;
                            case CUSTOM_TYPE_22:
                                PageNavigator.openQaTab(context, 3, true);
                                break;
                            case CUSTOM_TYPE_18:
                                PageNavigator.openNotice(context, 0, true);
                                break;
                            case CUSTOM_TYPE_25:
                                PageNavigator.openTopicCollectionDetailWithResult(context, notice.getContentId(), notice.getTopicName(), true);
                                break;
                            case CUSTOM_TYPE_19:
                                PageNavigator.openNotice(context, 1, true);
                                break;
                            case CUSTOM_TYPE_20:
                                PageNavigator.openNotice(context, 2, true);
                                break;
                            case CUSTOM_TYPE_17_ALT:
                                PageNavigator.openNotice(context, 3, true);
                                break;
                            case CUSTOM_TYPE_14:
                                PageNavigator.openMyListenCoupon(context, true);
                                break;
                            case CUSTOM_TYPE_21:
                            case CUSTOM_TYPE_15_ALT:
                                PageNavigator.openIndexAtTab(context, 4, true);
                                break;
                            case CUSTOM_TYPE_23:
                            case CUSTOM_TYPE_24:
                                PageNavigator.openAskKolDetailForResult(context, notice.getContentId(), notice.getShardId(), notice.getAnswererId(), notice.getQaId(), true);
                                break;
                        }
                        break;
                    case 7:
                        PageNavigator.openTopicDetailWithResult(context, notice.getContentId(), notice.getTopicName(), true);
                        break;
                    // Only custom types 1, 2 and 3 open a screen here; any other custom type opens
                    // nothing.
                    case 8:// 问答
                        if (notice.getCustomType() == 1)
                            PageNavigator.openAskKolDetailForResult(context, notice.getContentId(), notice.getShardId(), notice.getAnswererId(), notice.getQaId(), true);
                        else if (notice.getCustomType() == 2)
                            PageNavigator.openAskAllDetailForResult(context, notice.getContentId(), notice.getShardId(), true);
                        else if (notice.getCustomType() == 3)
                            PageNavigator.openAskAllAnswerDetailForResult(context, notice.getContentId(), notice.getShardId(), notice.getAnswererId(), notice.getQaId(), true);
                        break;
                    case 9:// 话题汇
                        PageNavigator.openTopicCollectionDetailWithResult(context, notice.getContentId(), notice.getTopicName(), true);
                        break;
                }
                // The reported id is the content id, except for type 8 with custom type 1 or 3,
                // which reports the qaId. For example, type 8 custom 2 reports getContentId, while
                // type 8 custom 3 reports getQaId.
                long shareId = notice.getContentId();
                switch (notice.getNoticeType()) {
                    case 8:
                        switch (notice.getCustomType()) {
                            case 1:
                            case 3:
                                shareId = notice.getQaId();
                                break;
                        }
                        break;
                }

                // Runs after the navigation step whether or not a screen was opened.
                reportNotice(notice.getNoticeType(), notice.getCustomType(), shareId);
            }

        }
    }

    /**
     * Fire-and-forget: both outcomes are only logged, and a failed count is not retried.
     */
    private void reportNotice(int noticeType, int customType, long contentId) {
        PushActivityCountRequest request = new PushActivityCountRequest();
        request.getPushActivityCountParam().setNoticeType(noticeType);
        request.getPushActivityCountParam().setCustomType(customType);
        request.getPushActivityCountParam().setContentId(contentId);
        request.send(new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                Logger.error("//计数成功");
            }

            @Override
            public void onFailure(Exception e) {
                Logger.error("//计数失败");
            }
        });
    }

    /**
     * 取消注册广播
     */
    public void unregister() {
        // One call removes this receiver from both filters it was registered with.
        appContext.unregisterReceiver(this);
    }

    /**
     * Whether value is greater than base.
     */
    private boolean isGreaterThan(int base, int value) {
        return value > base;
    }

}
