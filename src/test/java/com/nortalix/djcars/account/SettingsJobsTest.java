/*
 * Robolectric tests drive the settings, about, feedback, upgrade and clear-cache pages the way a
 * user would, and check the started intents, toasts, files and stub-server requests that result.
 * Each test logs in through the AppTestBase helpers, registers server answers before the click
 * that needs them, then opens a page and follows the activities it starts. Work the app does on
 * its own threads is waited for with await, which keeps running the main looper. The upgrade tests
 * also start their own MockWebServer as the download host. The static LocalBroadcastManager is
 * reset before every test.
 */
package com.nortalix.djcars.account;

import static com.nortalix.djcars.account.AccountJobsTest.clickDialog;
import static com.nortalix.djcars.account.AccountJobsTest.nextPage;
import static com.nortalix.djcars.account.AccountJobsTest.text;
import static com.nortalix.djcars.account.AccountJobsTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.support.v4.content.LocalBroadcastManager;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.dao.UserInfoDao;
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.remote.api.FeedbackSubmitRequest;
import com.nortalix.djcars.remote.api.FindPwdRequest;
import com.nortalix.djcars.remote.api.SignContentApi;
import com.nortalix.djcars.remote.api.PhoneCodeRequest;
import com.nortalix.djcars.remote.api.UpgradePkgApi;
import com.nortalix.djcars.service.DownloadService;
import com.nortalix.djcars.ui.dialog.ShareDialog;
import com.nortalix.djcars.ui.dialog.UpgradeDialog;
import com.nortalix.djcars.testing.AppTestBase;
import com.nortalix.djcars.ui.page.AboutPage_;
import com.nortalix.djcars.ui.page.EditInfoPage_;
import com.nortalix.djcars.ui.page.FeedbackPage_;
import com.nortalix.djcars.ui.page.IndexPage_;
import com.nortalix.djcars.ui.page.MsgSettingPage_;
import com.nortalix.djcars.ui.page.SettingPage_;
import com.nortalix.djcars.ui.page.VerifyPhonePage_;
import com.nortalix.djcars.ui.page.WebAppPage_;
import com.nortalix.djcars.util.PasswordUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import me.nereo.multi_image_selector.bean.MediaItem;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** Settings, about, feedback, upgrade and clear-cache jobs. */
public class SettingsJobsTest extends AppTestBase {

    /**
     * Explicit intent to a page class on the test application; callers chain putExtra for any
     * extras the page needs.
     */
    private Intent intent(Class<?> page) {
        return new Intent(RuntimeEnvironment.getApplication(), page);
    }

    /**
     * LocalBroadcastManager is a static of the support library and outlives each test's application;
     * a fresh one per test keeps pages left open by earlier tests from getting this test's upgrade
     * broadcasts (the forced-upgrade flag is static too).
     */
    @Before
    public void freshBroadcastManager() throws Exception {
        // Clearing the private static mInstance makes the next getInstance call build a new
        // manager on the current application, so receivers registered by earlier tests are
        // dropped.
        java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper until done holds (5 s at most), for work the app does on its own threads. */
    void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms, about 5 s in all. The loop ends as soon as done holds, and
        // returns without failing when time runs out, so callers assert after it.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Results from background work are posted to the main looper, so they only show once
            // idle runs those posted tasks.
            idle();
        }
    }

    private UserInfo boundUser() {
        // Uid 7 is the one the feedback test later expects in the request's uid field (7L).
        UserInfo user = loginAs(7);
        user.setBindPhone("13811112222");
        user.setIsBindPhone(1);
        // Saved so that pages reading the stored user see the bound phone. The change-password row
        // and the feedback contact field depend on it.
        UserInfoDao.saveUserInfo(user);
        return user;
    }

    /** Opens settings the way the Me tab's settings button does. */
    private SettingPage_ openSettings() {
        // A tab_pos of 4 opens the index on the tab that holds setting_ib.
        IndexPage_ index = open(IndexPage_.class, intent(IndexPage_.class).putExtra("tab_pos", 4));
        index.findViewById(R.id.setting_ib).performClick();
        // follow starts the activity the index page just launched and returns it as a plain
        // Activity, hence the cast.
        return (SettingPage_) follow(index);
    }

    /** O1: Me → settings; each row opens its page (edit info, message settings, about, help page). */
    @Test
    public void settingsRowsOpenTheirPages() throws Exception {
        boundUser();
        SettingPage_ settings = openSettings();
        settings.findViewById(R.id.edit_setting_tv).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each later click
        // is checked against its own intent.
        assertEquals(EditInfoPage_.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.msg_setting_tv).performClick();
        assertEquals(MsgSettingPage_.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.help_item_tv).performClick();
        Intent help = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebAppPage_.class.getName(), help.getComponent().getClassName());
        assertTrue(help.getStringExtra("flexible_url").endsWith("/page/help_list"));
        settings.findViewById(R.id.about_item_tv).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutPage_.class.getName(), about.getComponent().getClassName());
        // The vc extra is what the about page later puts into the announcement URL.
        assertTrue(about.hasExtra("vc"));
    }

    /**
     * O1 + C5 mode 4: the change-password row shows only with a bound phone; it asks for a code sent
     * to the bound phone (type 3) and user.findPwd, then settings closes.
     */
    @Test
    public void changePasswordFromSettings() throws Exception {
        UserInfo user = loginAs(7);
        SettingPage_ unbound = open(SettingPage_.class, intent(SettingPage_.class));
        // The row is missing from the layout altogether, not merely hidden, while the user has no
        // bound phone.
        assertNull(unbound.findViewById(R.id.change_pwd_setting_tv));

        user.setBindPhone("13811112222");
        user.setIsBindPhone(1);
        // Both answers are registered before the page opens, so the code request and the password
        // request find replies.
        server.answer(PhoneCodeRequest.API_PATH, JSON.parse("{}"));
        server.answer(FindPwdRequest.API_PATH, JSON.parse(AccountJobsTest.USER));
        SettingPage_ settings = open(SettingPage_.class, intent(SettingPage_.class));
        settings.findViewById(R.id.change_pwd_setting_tv).performClick();
        // peek leaves the intent queued for follow to start. The intent is kept so the result can
        // be handed back to settings at the end.
        Intent started = shadowOf(settings).peekNextStartedActivityForResult().intent;
        Activity verify = follow(settings);
        assertEquals("13811112222", text(verify, R.id.new_phone_number_edit));
        // The phone field is filled with the bound number and disabled, so the code can only go to
        // that phone.
        assertFalse(verify.findViewById(R.id.new_phone_number_edit).isEnabled());
        verify.findViewById(R.id.verify_click_text).performClick();
        // awaitRequests waits for the given number of calls to the path and returns their bodies;
        // the request fields sit under "param".
        JSONObject code = awaitRequests(PhoneCodeRequest.API_PATH, 1).get(0).getJSONObject("param");
        assertEquals("13811112222", code.getString("mobile"));
        assertEquals(3, code.getIntValue("type"));
        type(verify, R.id.verify_edit, "4321");
        type(verify, R.id.pwd_edit, "newpass1");
        verify.findViewById(R.id.register_step_next_gray).performClick();

        JSONObject sent = awaitRequests(FindPwdRequest.API_PATH, 1).get(0).getJSONObject("param");
        assertEquals("13811112222", sent.getString("mobile"));
        // The server gets the PasswordUtil.encrypt output, never the plain password.
        assertEquals(PasswordUtil.encrypt("newpass1"), sent.getString("pwdEncrypt"));
        assertEquals(verify.getString(R.string.account_change_pwd_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        assertTrue(verify.isFinishing());
        // Handing RESULT_OK back to settings is what makes settings finish, as the next assertion
        // checks.
        shadowOf(settings).receiveResult(started, Activity.RESULT_OK, null);
        assertTrue(settings.isFinishing());
    }

    /** O5: clear cache empties the cache folders; with nothing cached it only says so. */
    @Test
    public void clearCache() throws Exception {
        boundUser();
        // A 64 KiB file under cache/img gives the page something to clear.
        java.io.File cached = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "img/a.bin");
        cached.getParentFile().mkdirs();
        java.nio.file.Files.write(cached.toPath(), new byte[64 * 1024]);
        SettingPage_ settings = open(SettingPage_.class, intent(SettingPage_.class));
        View clear = settings.findViewById(R.id.clear_cache_item_ll);
        clear.performClick();
        String cleared = settings.getString(R.string.setting_total_clear);
        // Clearing runs off the main thread, so the test waits for the "cleared" toast before
        // checking the file.
        await(() -> cleared.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cached.exists());
        assertEquals(cleared, ShadowToast.getTextOfLatestToast());
        // With the cache now empty, a second tap only toasts "no cache". That toast is checked
        // without waiting, so it is shown before any background work.
        clear.performClick();
        assertEquals(settings.getString(R.string.cache_no_cache), ShadowToast.getTextOfLatestToast());
    }

    /** Settings → about; settings then goes to the background, as it does under the about page. */
    private AboutPage_ openAbout() {
        // Built with a controller instead of open, so the test can move settings through pause and
        // stop afterwards.
        ActivityController<SettingPage_> settings = Robolectric.buildActivity(SettingPage_.class, intent(SettingPage_.class)).setup();
        settings.get().findViewById(R.id.about_item_tv).performClick();
        AboutPage_ about = (AboutPage_) follow(settings.get());
        // pause then stop is the lifecycle settings goes through when the about page covers it.
        settings.pause().stop();
        return about;
    }

    /** O2: about shows name and version; policy and announcements open their web pages; up to date says so. */
    @Test
    public void aboutShowsVersionAndPages() throws Exception {
        boundUser();
        // existNew 0 means no newer package, which leads to the "already the newest version"
        // toast.
        server.answer(UpgradePkgApi.API_PATH, JSON.parse("{\"existNew\":0}"));
        AboutPage_ about = openAbout();
        // The expected name line is built from the installed versionName, e.g. app name followed
        // by " v" and the version.
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertEquals(about.getString(R.string.app_name) + " v" + version, text(about, R.id.name_tv));
        about.findViewById(R.id.policy_tv).performClick();
        assertTrue(shadowOf(about).getNextStartedActivity().getStringExtra("flexible_url").endsWith("/page/policy?id=29"));
        about.findViewById(R.id.announce_tv).performClick();
        // The announcement URL ends with the vc extra that settings passed in; -1 is only the
        // fallback for a missing extra.
        assertTrue(shadowOf(about).getNextStartedActivity().getStringExtra("flexible_url")
                .endsWith("/page/announce?vc=" + about.getIntent().getIntExtra("vc", -1)));
        about.findViewById(R.id.update_tv).performClick();
        // The toast is checked only after the upgrade request has reached the stub server.
        awaitRequests(UpgradePkgApi.API_PATH, 1);
        assertEquals(about.getString(R.string.state_already_the_newest_version), ShadowToast.getTextOfLatestToast());
        about.findViewById(R.id.share_to_friends_tv).performClick();
        // idle lets the share dialog's fragment transaction commit before the fragment list is
        // read.
        idle();
        assertTrue(about.getSupportFragmentManager().getFragments().get(0) instanceof ShareDialog);
    }

    /**
     * O4: about → check for update → a newer package: the upgrade dialog; confirming downloads the
     * package in DownloadService (from the download host), shows the notification and opens the installer.
     */
    @Test
    public void upgradeDownloadsAndInstalls() throws Exception {
        boundUser();
        // Arbitrary bytes; the installer's file must match them byte for byte.
        byte[] apk = "PK-upgrade-package".getBytes("UTF-8");
        // A separate host serves the package, so its request can be checked apart from the API
        // stub; it holds one queued response.
        MockWebServer host = new MockWebServer();
        host.enqueue(new MockResponse().setBody(new Buffer().write(apk)));
        host.start();
        try {
            // A newer, non-forced package 2.0 whose downUrl points at the local host.
            server.answer(UpgradePkgApi.API_PATH, JSON.parse("{\"existNew\":1,\"isForce\":0,\"newVn\":\"2.0\",\"updateDesp\":\"faster\",\"downUrl\":\""
                    + host.url("/djcars.apk") + "\"}"));
            AboutPage_ about = openAbout();
            about.findViewById(R.id.update_tv).performClick();
            // The fragment list is read only once it is non-null, that is, once the dialog has
            // been added.
            await(() -> about.getSupportFragmentManager().getFragments() != null);
            UpgradeDialog dialog = (UpgradeDialog) about.getSupportFragmentManager().getFragments().get(0);
            // The title is formatted from the newVn value "2.0".
            assertEquals(about.getString(R.string.setting_version_title, "2.0"),
                    ((TextView) dialog.getDialog().findViewById(R.id.title_tv)).getText().toString());
            clickDialog(about, R.id.confirm_tv);

            // The shadow only records startService; the test then builds and runs the service
            // itself from that intent.
            Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
            // create and then startCommand (flags 0, start id 1) run the download inside the test.
            DownloadService service = Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1).get();
            // The download runs off the main thread; the test waits until the service has started
            // the installer.
            await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // takeRequest returns the request the host got, which confirms the download used the
            // downUrl path.
            assertEquals("/djcars.apk", host.takeRequest().getPath());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The installer intent's data path points at the saved file, and its bytes must equal
            // what the host served.
            assertArrayEquals(apk, java.nio.file.Files.readAllBytes(new java.io.File(install.getData().getPath()).toPath()));
            NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            // Exactly one notification shows while the service works.
            assertEquals(1, shadowOf(manager).getAllNotifications().size());
            // the download controls take broadcasts only from holders of the app's own permission
            assertEquals(java.util.Arrays.asList(DownloadService.CONTROL_PERMISSION),
                    shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                            .filter(receiver -> receiver.intentFilter.hasAction(DownloadService.ACTION_INSTALL_APK))
                            .map(receiver -> receiver.broadcastPermission).collect(java.util.stream.Collectors.toList()));
        } finally {
            // Shutting down in finally releases the host's port even when an assertion fails.
            host.shutdown();
        }
    }

    /**
     * O4 rules: a forced upgrade has no cancel; a failed download offers the upgrade again; when
     * the download is done the page asks to install and hands the package over by the FileProvider.
     */
    @Test
    public void forcedUpgradeRetriesAndInstallsThroughFileProvider() throws Exception {
        boundUser();
        MockWebServer host = new MockWebServer();
        // Three 404s are queued ahead of the package, so the first download fails and the package
        // is served only after them.
        for (int i = 0; i < 3; i++) {
            host.enqueue(new MockResponse().setResponseCode(404));
        }
        // The package body queued after the three 404s.
        host.enqueue(new MockResponse().setBody("PK-upgrade-package"));
        host.start();
        try {
            // isForce 1 marks the upgrade as forced.
            server.answer(UpgradePkgApi.API_PATH, JSON.parse("{\"existNew\":1,\"isForce\":1,\"newVn\":\"2.0\",\"downUrl\":\""
                    + host.url("/djcars.apk") + "\"}"));
            AboutPage_ about = openAbout();
            about.findViewById(R.id.update_tv).performClick();
            await(() -> about.getSupportFragmentManager().getFragments() != null);
            UpgradeDialog dialog = (UpgradeDialog) about.getSupportFragmentManager().getFragments().get(0);
            // A forced upgrade hides the cancel button, so the user can only confirm.
            assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.cancel_tv).getVisibility());
            clickDialog(about, R.id.confirm_tv);
            idle();
            // Kept as a controller so the same service can run the retry with a new start intent.
            ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
            // After the failed download the upgrade dialog is added again, which offers the
            // upgrade a second time.
            await(() -> dialog.isAdded());
            assertTrue(dialog.isAdded());

            clickDialog(about, R.id.confirm_tv);
            idle();
            // withIntent swaps in the retry's start intent, and start id 2 runs it on the same
            // service instance.
            service.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 2);
            // A second fragment means the install prompt has joined the upgrade dialog.
            await(() -> about.getSupportFragmentManager().getFragments().size() > 1);
            clickDialog(about, R.id.confirm_tv);
            Intent install = shadowOf(about).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The package is passed as a content URI under the app's FileProvider authority, not
            // as a file path.
            assertEquals("com.nortalix.djcars.fileprovider", install.getData().getAuthority());
        } finally {
            host.shutdown();
        }
    }

    /**
     * O3: Me → feedback with one picture from the gallery: the picture goes to OSS (signed by the
     * server, file id from the OSS callback), then user.feedback carries text, contact and file id.
     */
    @Test
    public void feedbackWithPicture() throws Exception {
        boundUser();
        // The stub hands back a sign result for the upload; the test reads nothing into its value.
        server.answer(SignContentApi.apiPath, JSON.parse("{\"signResult\":\"OSS key:signature\"}"));
        // The upload callback's fileId of 91 is the id later expected in imageIds.
        server.answer("/api/alioss.callBack", JSON.parse("{\"fileId\":91}"));
        server.answer(FeedbackSubmitRequest.API_PATH, new JSONObject());
        FeedbackPage_ feedback = open(FeedbackPage_.class, intent(FeedbackPage_.class));
        // The contact field is filled with the phone bound in boundUser.
        assertEquals("13811112222", text(feedback, R.id.contact_way_et));
        feedback.findViewById(R.id.quickly_pic_iv).performClick();
        Intent gallery = shadowOf(feedback).peekNextStartedActivityForResult().intent;
        java.io.File picture = new java.io.File(feedback.getCacheDir(), "car.jpg");
        // A real 40×30 JPEG is written so the page can read and upload an actual image.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", picture);
        ArrayList<MediaItem> picked = new ArrayList<>();
        picked.add(new MediaItem(MediaItem.TYPE_IMAGE, Uri.fromFile(picture), picture.getPath()));
        // The selection is handed back under "select_result", the key the page reads.
        shadowOf(feedback).receiveResult(gallery, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("select_result", picked));
        // Once a picture is chosen, the add-picture view is hidden.
        assertEquals(View.GONE, feedback.findViewById(R.id.quickly_pic_iv).getVisibility());
        type(feedback, R.id.content_edit, "The map page is slow");
        // A second commit tap within a second is ignored, so the test waits a second since the
        // last tap before committing.
        Thread.sleep(1000);
        shadowOf(feedback).clickMenuItem(R.id.menu_commit);

        JSONObject sent = awaitRequests(FeedbackSubmitRequest.API_PATH, 1).get(0).getJSONObject("param");
        assertEquals("The map page is slow", sent.getString("suggestion"));
        assertEquals("13811112222", sent.getString("mobile"));
        assertEquals(7L, sent.getLongValue("uid"));
        // imageIds carries the file id from the OSS callback.
        assertEquals("[91]", sent.getJSONArray("imageIds").toJSONString());
        assertEquals(feedback.getString(R.string.state_send_message_success), ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    /** O3: a picture that cannot be uploaded does not hold the feedback back forever; the text is still sent. */
    @Test
    public void feedbackIsSentWhenItsPictureCannotBeUploaded() throws Exception {
        boundUser();
        server.answer(FeedbackSubmitRequest.API_PATH, new JSONObject());
        FeedbackPage_ feedback = open(FeedbackPage_.class, intent(FeedbackPage_.class));
        feedback.findViewById(R.id.quickly_pic_iv).performClick();
        Intent gallery = shadowOf(feedback).peekNextStartedActivityForResult().intent;
        // This file is never written, so the picture cannot be read for upload.
        java.io.File picture = new java.io.File(feedback.getCacheDir(), "gone.jpg");
        ArrayList<MediaItem> picked = new ArrayList<>();
        picked.add(new MediaItem(MediaItem.TYPE_IMAGE, Uri.fromFile(picture), picture.getPath()));
        shadowOf(feedback).receiveResult(gallery, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("select_result", picked));
        type(feedback, R.id.content_edit, "The map page is slow");
        Thread.sleep(1000);
        shadowOf(feedback).clickMenuItem(R.id.menu_commit);

        // The text still reaches user.feedback, and the page still closes.
        JSONObject sent = awaitRequests(FeedbackSubmitRequest.API_PATH, 1).get(0).getJSONObject("param");
        assertEquals("The map page is slow", sent.getString("suggestion"));
        assertTrue(feedback.isFinishing());
    }

    /** O3 rules: under 6 letters is refused; a repeated tap within a second is ignored; a short contact number is refused. */
    @Test
    public void feedbackRefusesShortTextAndContact() throws Exception {
        boundUser();
        FeedbackPage_ feedback = open(FeedbackPage_.class, intent(FeedbackPage_.class));
        // " slow " has 6 characters but only 4 letters, so it is refused: the spaces do not count
        // towards the minimum.
        type(feedback, R.id.content_edit, " slow ");
        Thread.sleep(1000);
        shadowOf(feedback).clickMenuItem(R.id.menu_commit);
        assertEquals(feedback.getString(R.string.state_not_enough), ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.content_edit, "The map page is slow");
        type(feedback, R.id.contact_way_et, "13800");
        // This tap comes within a second of the last one and is ignored, so no error is set yet.
        shadowOf(feedback).clickMenuItem(R.id.menu_commit);
        assertNull(((EditText) feedback.findViewById(R.id.contact_way_et)).getError());
        Thread.sleep(1000);
        shadowOf(feedback).clickMenuItem(R.id.menu_commit);
        // After waiting, the commit runs, and the 5-digit contact number is refused with an error
        // on its field.
        assertEquals(feedback.getText(R.string.error_phone_not_match), ((EditText) feedback.findViewById(R.id.contact_way_et)).getError());
        idle();
        // idle flushes any pending work before checking that no feedback request was made.
        assertTrue(server.received(FeedbackSubmitRequest.API_PATH).isEmpty());
    }
}
