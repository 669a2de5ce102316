package com.nortalix.djcars.ui.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.nortalix.djcars.remote.api.UpdateSplashInfoApi;
import com.nortalix.djcars.standin.ApiServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LauncherFlowTest {
    private ApiServerStandIn server;

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        server = ApiServerStandIn.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server.answer(UpdateSplashInfoApi.API_PATH, JSON.parse("{\"existNew\":0}"));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void flow() throws Exception {
        System.out.println("RECV " + com.nortalix.djcars.MainApp.connectivityReceiver + " files " + com.nortalix.djcars.MainApp.getInstance().filesPath + " root " + com.nortalix.djcars.storage.FileStorage.rootDir);
        Activity splash = Robolectric.buildActivity(SplashPage.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("NEXT " + next);
        splash = Robolectric.buildActivity(SplashPage.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        next = shadowOf(splash).getNextStartedActivity();
        System.out.println("NEXT " + next);
        server.answer(com.nortalix.djcars.remote.api.LoginApi.apiPath, JSON.parse("{\"uid\":7,\"sid\":\"s1\",\"nickName\":\"driver\",\"hxPwd\":\"p\"}"));
        LoginPage_ login = Robolectric.buildActivity(LoginPage_.class, next).setup().get();
        ((android.widget.EditText) login.findViewById(com.nortalix.djcars.R.id.account_edit)).setText("13800000000");
        ((android.widget.EditText) login.findViewById(com.nortalix.djcars.R.id.pwd_edit)).setText("secret1");
        login.findViewById(com.nortalix.djcars.R.id.login_btn).performClick();
        for (int i = 0; i < 50 && server.received(com.nortalix.djcars.remote.api.LoginApi.apiPath).isEmpty(); i++) Thread.sleep(100);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        next = shadowOf(login).getNextStartedActivity();
        System.out.println("NEXT " + next + " user " + com.nortalix.djcars.db.dao.UserInfoDao.findOnlineUser());
        IndexPage_ index = Robolectric.buildActivity(IndexPage_.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1500); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); Thread.sleep(1000); shadowOf(Looper.getMainLooper()).idle();
        java.lang.reflect.Field f = ApiServerStandIn.class.getDeclaredField("received"); f.setAccessible(true);
        System.out.println("PATHS " + ((java.util.Map) f.get(server)).keySet());
        System.out.println("TABS " + ((android.support.v4.app.FragmentTabHost) index.findViewById(com.nortalix.djcars.R.id.footer_tab_host)).getTabWidget().getTabCount());
    }
}
