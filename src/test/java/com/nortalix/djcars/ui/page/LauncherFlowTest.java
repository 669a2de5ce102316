package com.nortalix.djcars.ui.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TabHost;

import com.alibaba.fastjson.JSON;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.dao.UserInfoDao;
import com.nortalix.djcars.remote.api.LoginApi;
import com.nortalix.djcars.remote.api.LoginBannersUpdateRequest;
import com.nortalix.djcars.remote.api.UpdateSplashInfoApi;
import com.nortalix.djcars.testing.AppTestBase;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.PasswordUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** The launcher's way: splash, guide on the first run, login when logged out, the home tabs after login. */
public class LauncherFlowTest extends AppTestBase {

    /** Starts the manifest's launcher activity and returns it once its splash wait is over. */
    private Activity launch(int launches) throws Exception {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launches);
    }

    /** Starts the activity of the manifest that takes start, and returns it once its splash wait is over. */
    private Activity launch(Intent start, int launches) throws Exception {
        start.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(start, 0).activityInfo.name;
        Activity splash = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), start).setup().get();
        awaitRequests(UpdateSplashInfoApi.API_PATH, launches);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // a logged-in splash counts down on a worker thread, which may lag behind the main looper
        for (int i = 0; i < 100 && !splash.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        return splash;
    }

    @Test
    public void guideThenLoginThenHomeTabs() throws Exception {
        server.answer(UpdateSplashInfoApi.API_PATH, JSON.parse("{\"existNew\":0}"));
        server.answer(LoginBannersUpdateRequest.API_PATH, JSON.parse("{}"));
        Activity guide = follow(launch(1));
        assertEquals(GuidePage_.class, guide.getClass());
        guide.findViewById(R.id.skip_btn).performClick();
        assertEquals(LoginPage_.class, follow(guide).getClass());

        Activity login = follow(launch(2));
        assertEquals(LoginPage_.class, login.getClass());
        server.answer(LoginApi.apiPath, JSON.parse("{\"uid\":7,\"sid\":\"s7\",\"nickName\":\"driver\"}"));
        ((EditText) login.findViewById(R.id.account_edit)).setText("13800000000");
        ((EditText) login.findViewById(R.id.pwd_edit)).setText("secret1");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(PasswordUtil.encrypt("secret1"), awaitRequests(LoginApi.apiPath, 1).get(0).getJSONObject("param").getString("password"));
        assertEquals("driver", UserInfoDao.findOnlineUser().getNickName());

        Activity home = follow(login);
        assertEquals(IndexPage_.class, home.getClass());
        assertEquals(5, ((TabHost) home.findViewById(R.id.footer_tab_host)).getTabWidget().getTabCount());
        assertEquals(IndexPage_.class, follow(launch(3)).getClass());
    }

    /**
     * B2: logged in, a djcar:// page link handed to the app opens that page once, above the next
     * page; a djcars:// link that no route takes opens nothing (and does not come back to the
     * launcher); an http link in a djcarsPage jump opens the web page.
     */
    @Test
    public void linksHandedToTheAppOpenTheirPage() throws Exception {
        server.answer(UpdateSplashInfoApi.API_PATH, JSON.parse("{\"existNew\":0}"));
        loginAs(7);
        ShadowActivity splash = shadowOf(launch(new Intent(Intent.ACTION_VIEW, Uri.parse("djcar://PostBarIntroducePage?int=5")), 1));
        Intent bar = splash.getNextStartedActivity(); // the latest first
        assertEquals(PostBarIntroducePage_.class.getName(), bar.getComponent().getClassName());
        assertEquals(5, bar.getIntExtra("forumId", 0));
        assertEquals(GuidePage_.class.getName(), splash.getNextStartedActivity().getComponent().getClassName());
        assertNull(splash.getNextStartedActivity());

        splash = shadowOf(launch(new Intent(Intent.ACTION_VIEW, Uri.parse("djcars://nowhere?int=5")), 2));
        assertEquals(IndexPage_.class.getName(), splash.getNextStartedActivity().getComponent().getClassName());
        assertNull(splash.getNextStartedActivity());

        String web = "http://127.0.0.1:18731/page/help_list";
        splash = shadowOf(launch(new Intent(Intent.ACTION_VIEW, Uri.parse("djcars://djcarsPage?jump=" + Uri.encode(web))), 3));
        assertEquals(web, splash.getNextStartedActivity().getStringExtra("flexible_url"));
        assertEquals(IndexPage_.class.getName(), splash.getNextStartedActivity().getComponent().getClassName());
    }

    /** B1: a splash image that the server answers with an error status is not kept for the next start. */
    @Test
    public void aSplashImageTheServerCannotGiveIsNotKept() throws Exception {
        server.answer(UpdateSplashInfoApi.API_PATH, JSON.parse("{\"existNew\":1,\"version\":4,\"effectTime\":0,"
                + "\"invalidTime\":9999999999999,\"imageUrl\":\"http://127.0.0.1:18731/img/splash?v=4\"}"));
        launch(1);
        awaitRequests("/img/splash", 1);
        com.nortalix.djcars.settings.AppSettings settings = com.nortalix.djcars.MainApp.getInstance().getDataManager();
        for (int i = 0; i < 20 && settings.getSplashImagePath().get().isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("", settings.getSplashImagePath().get());
    }

    /** A10: at start the app sends the ad network its activation report (app id, package, uuid). */
    @Test
    public void startSendsTheActivationReport() throws Exception {
        com.alibaba.fastjson.JSONObject report = awaitRequests("/ad/activate", 1).get(0);
        assertEquals("YOUR_AD_TRACK_APP_ID", report.getString("appid"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), report.getString("pkg"));
        assertEquals(DeviceUtils.getOrCreateUuid(), report.getString("uuid"));
    }
}
