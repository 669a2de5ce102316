/*
 * Tests the wallet entries of the profile tab as user 21. Before each test the index page opens on
 * its profile tab and the looper is idled, so every test starts from that tab's views. The tests
 * follow entries to web pages and check the address each one loads, unbind the balance account
 * through a confirmation dialog, or pick a property whose value comes back in the page's result
 * intent.
 */
package com.nortalix.djcars.qa;

import static com.nortalix.djcars.qa.QaPages.clickInDialog;
import static com.nortalix.djcars.qa.QaPages.loaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.dao.UserInfoDao;
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.remote.api.PropertyIntroListRequest;
import com.nortalix.djcars.remote.api.UnbindBalancePlatformApi;
import com.nortalix.djcars.testing.AppTestBase;
import com.nortalix.djcars.ui.page.IndexPage_;
import com.nortalix.djcars.ui.page.MainTabActivity;
import com.nortalix.djcars.ui.page.MyPropertyPage_;
import com.nortalix.djcars.ui.page.nav.PageNavigator;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** M1 wallet, M2 WeChat binding for withdrawals, M3 listen coupons, M4 property select. */
public class WalletJobsTest extends AppTestBase {
    private UserInfo user;
    /**
     * The index page on its profile tab, which every test starts from and follows pages out of.
     */
    private Activity index;

    @Before
    public void openMe() {
        user = loginAs(21);
        index = open(IndexPage_.class, new Intent(RuntimeEnvironment.getApplication(), IndexPage_.class));
        ((FragmentTabHost) index.findViewById(R.id.footer_tab_host)).setCurrentTab(MainTabActivity.TAB_PROFILE);
        idle();
    }

    @Test
    public void walletFromMeShowsWalletPageAndHelp() {
        index.findViewById(R.id.wallet_stv).performClick();
        Activity wallet = follow(index);
        // The loaded address is also the failure message, so a wrong page shows where the web view
        // went.
        assertTrue(loaded(wallet.getWindow().getDecorView()), loaded(wallet.getWindow().getDecorView()).contains("/page/my_wallet"));
        shadowOf(wallet).clickMenuItem(R.id.menu_wallet_help);
        Activity help = follow(wallet);
        assertTrue(loaded(help.getWindow().getDecorView()).contains("/page/wallet_help"));
    }

    @Test
    public void listenCouponsFromMe() {
        index.findViewById(R.id.listen_item_tv).performClick();
        Activity coupons = follow(index);
        assertTrue(loaded(coupons.getWindow().getDecorView()).contains("/page/my_listen_coupon"));
    }

    @Test
    public void unbindWechatBalanceAccount() throws Exception {
        // The binding state and nickname are saved before the bind page opens, and the page shows
        // that nickname in balance_status.
        user.setIsBindWeixinBalance(1);
        user.setWeixinBalanceNickName("wxname");
        UserInfoDao.saveUserInfo(user);
        server.answer(UnbindBalancePlatformApi.apiPath, new JSONObject());
        PageNavigator.openBindBalanceAccount(index);
        FragmentActivity bind = (FragmentActivity) follow(index);
        TextView status = (TextView) bind.findViewById(R.id.balance_status);
        assertEquals("wxname", status.getText().toString());
        shadowOf(bind).clickMenuItem(R.id.menu_next);
        // Idling lets the unbind confirmation show before its confirm button is looked up.
        idle();
        clickInDialog(bind, R.id.confirm_tv);
        assertEquals("WEIXIN", awaitRequests(UnbindBalancePlatformApi.apiPath, 1).get(0).getJSONObject("param").getString("platformName"));
        // Confirming sends platformName "WEIXIN" and sets the status back to the not-bound text.
        assertEquals(bind.getString(R.string.text_weixin_not_bind), status.getText().toString());
        assertEquals(bind.getString(R.string.state_account_unbind_success, bind.getString(R.string.share_item_we_chat)),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindingNeedsTheWechatApp() {
        PageNavigator.openBindBalanceAccount(index);
        Activity bind = follow(index);
        // With no bound account, Next is expected to give the app-not-installed toast.
        shadowOf(bind).clickMenuItem(R.id.menu_next);
        idle();
        assertEquals(bind.getString(R.string.state_account_uninstall_tip, bind.getString(R.string.share_item_we_chat)),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void propertySelectReturnsTheCheckedOne() throws Exception {
        server.answer(PropertyIntroListRequest.API_PATH, JSON.parse("{\"list\":[\"fast\",\"cheap\"]}"));
        Activity page = open(MyPropertyPage_.class, MyPropertyPage_.builder(index).get());
        awaitRequests(PropertyIntroListRequest.API_PATH, 1);
        // Committing before any property is checked gives the not-null toast and leaves the page
        // open.
        shadowOf(page).clickMenuItem(R.id.menu_commit);
        assertEquals(page.getString(R.string.check_property_not_null), ShadowToast.getTextOfLatestToast());
        ListView list = QaPages.first(page.getWindow().getDecorView(), ListView.class);
        assertEquals(2, list.getCount());
        // Item 1 is "cheap", which comes back as the "property" extra once the page finishes.
        shadowOf(list).performItemClick(1);
        shadowOf(page).clickMenuItem(R.id.menu_commit);
        assertTrue(page.isFinishing());
        assertEquals("cheap", shadowOf(page).getResultIntent().getStringExtra("property"));
    }
}
