package com.nortalix.djcars.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.db.dao.UserInfoDao;
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.standin.ApiServerStandIn;
import com.nortalix.djcars.util.ClickGuard;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the job tests: the app (MainApp from the manifest) with the stand-in API server on the
 * address uris.xml names, the permissions the app asks for granted, and helpers to log a user in,
 * open a page as the app's navigation does and wait for what the app sends.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ApiServerStandIn server;

    @Before
    public void startServer() throws Exception {
        server = ApiServerStandIn.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION);
        // ClickGuard keeps its last tap times in statics, which outlive the app between tests here.
        for (String name : new String[]{"lastClickTime", "lastRapidClickTime"}) {
            java.lang.reflect.Field field = ClickGuard.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setLong(null, 0L);
        }
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * True once the voice queue holds what the restore command sent and that command's background
     * thread has left the service (each command runs on its own thread).
     */
    protected static boolean voiceQueueRestored(com.nortalix.djcars.service.voice.VoiceService voice, Intent restore) {
        return voice.getPlayQueue().equals(restore.getStringArrayListExtra(
                com.nortalix.djcars.service.voice.VoiceService.EXTRA_PLAY_QUEUES))
                && Thread.getAllStackTraces().values().stream().flatMap(java.util.Arrays::stream)
                .noneMatch(frame -> frame.getClassName().matches(".*\\.VoiceService\\$\\d+"));
    }

    /** Stores uid as the online user and hands it to MainApp, as a login does. */
    protected UserInfo loginAs(long uid) {
        UserInfo user = new UserInfo();
        user.setUid(uid);
        user.setSid("sid-" + uid);
        user.setNickName("user" + uid);
        user.setIsOnline(1);
        UserInfoDao.saveUserInfo(user);
        MainApp.getInstance().setUserInfo(user);
        return user;
    }

    /** Starts an activity through its whole life cycle up to resumed, then runs what it posted. */
    protected <T extends Activity> T open(Class<T> page, Intent intent) {
        T activity = Robolectric.buildActivity(page, intent).setup().get();
        idle();
        return activity;
    }

    /** The activity that from started next, as the app's own navigation started it. */
    protected Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> page = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return open(page, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Every view under root that is of type, in tree order. */
    protected static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Waits (10 s at most) until the app has sent count requests to path, running the main looper meanwhile. */
    protected List<JSONObject> awaitRequests(String path, int count) throws InterruptedException {
        for (int i = 0; i < 100 && server.received(path).size() < count; i++) {
            Thread.sleep(100);
            idle();
        }
        Thread.sleep(200);
        idle();
        List<JSONObject> sent = server.received(path);
        if (sent.size() < count) {
            throw new AssertionError("the app sent " + sent.size() + " request(s) to " + path);
        }
        return sent;
    }
}
