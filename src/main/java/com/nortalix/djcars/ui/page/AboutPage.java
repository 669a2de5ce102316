/*
 * Shows the app name and installed version, and handles four taps. They share the app link, open
 * the notice and policy pages in the web container, or ask the server whether a newer package
 * exists. The upgrade check shows a loading state while the request runs, and it passes a positive
 * answer on by local broadcast instead of acting on it here.
 */
package com.nortalix.djcars.ui.page;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.UriRegistry;
import com.nortalix.djcars.remote.api.UpgradePkgApi;
import com.nortalix.djcars.remote.pojo.UpgradePojo;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.util.DeviceUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 关于我们: app name and version, sharing the app, the members' notice, the user policy and a
 * check for a newer version (extra vc, the installed versionCode, goes to the web pages).
 */
@EActivity
public class AboutPage extends BaseActivity {

    /**
     * Bound by AndroidAnnotations when setContentView runs, so it is usable right after that call
     * in onCreate.
     */
    @ViewById(R.id.name_tv)
    TextView nameTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_about);
        titleView.setText(getResString(R.string.title_about));
        PackageInfo info = DeviceUtils.getPackageInfo();
        // A missing PackageInfo shows the name with an empty version instead of failing.
        nameTv.setText(getFormattedString(R.string.about_app_version, getResString(R.string.app_name),
                info == null ? "" : info.versionName));
    }

    @Click({R.id.share_to_friends_tv, R.id.announce_tv, R.id.policy_tv, R.id.update_tv})
    void handleClick(View view) {
        switch (view.getId()) {
            case R.id.share_to_friends_tv:
                // Page addresses come from UriRegistry by key rather than being written out here.
                shareUrl(getResString(R.string.app_name), getResString(R.string.app_desc), "",
                        UriRegistry.getPageUrl(this, "share_app"));
                break;
            case R.id.announce_tv:
                PageNavigator.openWebApp(this, getResString(R.string.cars_announce),
                        UriRegistry.getPageUrl(this, "announce"));
                break;
            case R.id.policy_tv:
                PageNavigator.openWebApp(this, getResString(R.string.title_policy),
                        UriRegistry.getPageUrl(this, "policy") + "29");
                break;
            case R.id.update_tv:
                checkUpgrade();
                break;
            default:
                break;
        }
    }

    /**
     * A newer package goes out as the "local.UPGRADE_APP_ACTION" broadcast, which BaseActivity
     * answers with the upgrade dialog; otherwise a toast says this is the newest version.
     */
    private void checkUpgrade() {
        // Both callbacks dismiss the loading state, so each outcome clears it.
        showLoading(true);
        new UpgradePkgApi().send(new ApiRequest.SimpleResponseCallback<UpgradePojo>() {
            @Override
            public void onRequestSuccess(UpgradePojo upgradePojo) {
                dismissLoading();
                // Only existNew equal to 1 counts as an update; any other value shows the
                // newest-version toast.
                if (upgradePojo.existNew == 1) {
                    Intent intent = new Intent("local.UPGRADE_APP_ACTION");
                    // The whole UpgradePojo travels in the intent, so it must be Parcelable or
                    // Serializable.
                    intent.putExtra("upgradePojo", upgradePojo);
                    // A local broadcast keeps the intent inside this app's process.
                    LocalBroadcastManager.getInstance(AboutPage.this).sendBroadcast(intent);
                } else {
                    showToast(getResString(R.string.state_already_the_newest_version));
                }
            }

            @Override
            public void onRequestFailure(Exception e) {
                dismissLoading();
                // Failure goes to showServerError instead of the newest-version toast.
                showServerError(e);
            }
        });
    }
}
