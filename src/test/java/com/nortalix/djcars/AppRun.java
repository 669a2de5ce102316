/*
 * Drives the app end to end under Robolectric against the base class's answering server, printing
 * what each page shows. It first registers an answer for every path the start-up and login flow
 * requests. Then it starts whatever activity the manifest marks as launcher and walks splash,
 * guide, login and three home tabs. Before reading the next page, each step awaits the request
 * that page depends on. show and texts only read views and print them.
 */
package com.nortalix.djcars;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nortalix.djcars.remote.api.FilterWordsRequest;
import com.nortalix.djcars.remote.api.IndexTabsUpdateRequest;
import com.nortalix.djcars.remote.api.LoginApi;
import com.nortalix.djcars.remote.api.LoginBannersUpdateRequest;
import com.nortalix.djcars.remote.api.MallUrlRequest;
import com.nortalix.djcars.remote.api.UpdateSplashInfoApi;
import com.nortalix.djcars.remote.api.UpgradePkgApi;
import com.nortalix.djcars.remote.api.UserInfoRequest;
import com.nortalix.djcars.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's run command (not a *Test, so the test command leaves it out): the stand-in API
 * server from stubs/ starts, the app starts from its launcher and goes the launcher's way (guide,
 * login with a phone and password the stand-in answers, the home tabs), printing each screen's
 * title and visible texts.
 */
public class AppRun extends AppTestBase {

    @Test
    public void run() throws Exception {
        // All answers are registered before the launcher starts, because the splash request is
        // awaited right after setup.
        server.answer(UpdateSplashInfoApi.API_PATH, JSON.parse("{\"existNew\":0}"));
        server.answer(LoginBannersUpdateRequest.API_PATH, JSON.parse("{}"));
        // The same user JSON answers both login and user info, so both report uid 7.
        String user = "{\"uid\":7,\"sid\":\"s7\",\"nickName\":\"Weekend Driver\",\"cityName\":\"Hangzhou\",\"fansCount\":12,\"followUserCount\":3,\"friendsCount\":5}";
        server.answer(LoginApi.apiPath, JSON.parse(user));
        server.answer(UserInfoRequest.API_PATH, JSON.parse(user));
        server.answer(FilterWordsRequest.API_PATH, JSON.parse("{\"list\":[]}"));
        server.answer(UpgradePkgApi.API_PATH, JSON.parse("{}"));
        server.answer(MallUrlRequest.API_PATH, JSON.parse("{}"));
        server.answer(IndexTabsUpdateRequest.API_PATH, JSON.parse("{\"existNew\":0}"));

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher class is resolved from the package manager rather than named. The run
        // therefore starts from whatever activity this package declares for MAIN with LAUNCHER.
        String launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0).activityInfo.name;
        Activity splash = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), main).setup().get();
        show(splash);
        awaitRequests(UpdateSplashInfoApi.API_PATH, 1);
        // Advances the main looper by three seconds of virtual time. Delayed work the splash page
        // posted within that window then runs before follow reads the next page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Activity guide = follow(splash);
        awaitRequests(LoginBannersUpdateRequest.API_PATH, 1);
        show(guide);
        System.out.println("-- tap " + ((TextView) guide.findViewById(R.id.skip_btn)).getText());
        guide.findViewById(R.id.skip_btn).performClick();

        Activity login = follow(guide);
        show(login);
        login.findViewById(R.id.phone_login_image).performClick();
        ((EditText) login.findViewById(R.id.account_edit)).setText("13800000000");
        ((EditText) login.findViewById(R.id.pwd_edit)).setText("secret1");
        show(login);
        System.out.println("-- tap " + ((TextView) login.findViewById(R.id.login_btn)).getText());
        login.findViewById(R.id.login_btn).performClick();
        // Prints the param object the server recorded for the first login request, which is what
        // the login page sent.
        System.out.println("-- the stand-in got " + awaitRequests(LoginApi.apiPath, 1).get(0).get("param"));

        Activity home = follow(login);
        awaitRequests(IndexTabsUpdateRequest.API_PATH, 1);
        TabHost tabs = (TabHost) home.findViewById(R.id.footer_tab_host);
        // Tabs are clicked by their index on the tab widget. idle lets each tab's content settle
        // before the tab label and the whole home page are printed.
        for (int tab : new int[]{0, 1, 4}) {
            tabs.getTabWidget().getChildAt(tab).performClick();
            idle();
            System.out.println("-- tab " + texts(tabs.getTabWidget().getChildAt(tab)));
            show(home);
        }
    }

    /**
     * Prints a header with the page's class and title, then the visible texts of its whole window.
     */
    private static void show(Activity page) {
        System.out.println("== " + page.getClass().getSimpleName() + " \"" + page.getTitle() + "\"");
        System.out.println("   " + texts(page.getWindow().getDecorView()));
    }

    /** The texts shown under view, in layout order; an empty field shows its hint in brackets. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // isShown is false when this view or any ancestor is not visible, so a hidden parent drops
        // its whole subtree from the result.
        if (!view.isShown()) {
            return out;
        }
        // EditTexts and Buttons are TextViews too, so they end the recursion here. For example, an
        // empty EditText with hint "phone" yields "[phone]", and one with neither text nor hint
        // yields nothing.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                out.add(text.getText().toString());
            } else if (text.getHint() != null && text.getHint().length() > 0) {
                out.add("[" + text.getHint() + "]");
            }
        } else if (view instanceof ViewGroup) {
            // Children are visited by index, depth first, which gives layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
