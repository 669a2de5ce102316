/*
 * Hosts a WebBrowser view under a header with back, scan and add buttons. onCreate sets the layout
 * through setContentViewWithBase before initViews, which uses the bound view fields to attach
 * listeners and set the title. The activity itself is the click listener for all three buttons.
 */
package com.nortalix.djcars.ui.page;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public class DiscoverCirclePage extends BaseActivity implements View.OnClickListener {

    @ViewById(R.id.webView) WebBrowser webBrowser;
    @ViewById(R.id.discover_back) ImageView backButton;
    @ViewById(R.id.discover_title) TextView circleTitleView;
    @ViewById(R.id.rich_scan) ImageView scanButton;
    @ViewById(R.id.add) ImageView addButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithBase(R.layout.page_discover_circle, false);
        initViews();
    }

    private void initViews() {
        backButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        circleTitleView.setText(R.string.discover_circle_title);
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id: back closes the page, scan opens the QR scanner, and add opens
        // circle creation. Any other id does nothing.
        switch (v.getId()) {
            case R.id.discover_back:  // 返回
                finish();
                break;
            case R.id.rich_scan:  // 扫一扫
                PageNavigator.openQRScan(this);
                break;
            case R.id.add:
                PageNavigator.openCreateCircle(this);
                break;
        }
    }
}
