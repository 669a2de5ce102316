/*
 * Shows a web mall page in a WebView under a toolbar that holds a centred title and a close
 * button, plus a menu item that opens an external shop. onCreate must run initToolbar, then
 * initViews, then initWebView, because initViews adds the close button to the toolbar and the web
 * client later shows or hides that button. The page URL comes from the "flexible_url" extra, or
 * from the stored setting when the extra is null or empty. As pages load, onPageStarted records
 * currentUrl and onPageFinished compares it with lastUrl to decide whether the close button shows.
 * Back walks the WebView history before it leaves the page.
 */
package com.nortalix.djcars.ui.page;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.settings.AppSettings;
import com.nortalix.djcars.ui.mall.MallConfig;
import com.nortalix.djcars.ui.page.base.BasePage;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.util.DensityUtils;
import com.nortalix.djcars.util.SoftInputUtils;

public class YouzanMallPage2 extends BasePage implements View.OnClickListener {

    protected Toolbar toolbar;
    MallConfig mallConfig;

    private TextView titleView;
    private WebView webView;

    /**
     * 关闭按钮
     */
    private ImageView closeButton;
    /**
     * Set by onPageStarted on every load; lastUrl keeps the URL recorded the last time the close
     * button was hidden, which is the page with no back history.
     */
    private String currentUrl;
    private String lastUrl;

    /**
     * Overlay shown on the first visit only and hidden by onClick.
     */
    private RelativeLayout tipLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youzan_mall_page2);
        // initViews needs the toolbar and titleView that initToolbar creates, and the client set
        // up in initWebView uses closeButton, so this order cannot change.
        initToolbar();
        initViews();
        initWebView();
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Match-parent width with centre gravity keeps the title centred in the toolbar, and one
        // line with an end ellipsis cuts long titles. The size is given in pixels from a dimension
        // resource, so it is not scaled again as sp.
        titleView = new TextView(this);
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        titleView.setLayoutParams(lp);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(getResources().getColor(R.color.text_color_black_21));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.common_title_text_size));
        titleView.setGravity(Gravity.CENTER);
        toolbar.addView(titleView);

        toolbar.setNavigationIcon(R.drawable.head_icon_back);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    private void initViews() {
        titleView.setText(R.string.title_dj_cars_mall);

        //关闭按钮
        closeButton = new ImageView(this);
        // A 48dp square with 10dp padding on each side leaves 28dp for the icon. INVISIBLE rather
        // than GONE keeps its space, so the toolbar layout does not shift when it appears.
        int length = DensityUtils.dpToPx(this, 48);
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(length, length);
        closeButton.setLayoutParams(lp);
        int len = DensityUtils.dpToPx(this, 10);
        closeButton.setPadding(len, len, len, len);
        closeButton.setImageResource(R.drawable.ic_close_gray);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YouzanMallPage2.this.finish();
            }
        });
        closeButton.setVisibility(View.INVISIBLE);
        toolbar.addView(closeButton);

        // Show the mall tip only once
        tipLayout = (RelativeLayout) findViewById(R.id.mall_tip_rl);
        AppSettings prefStore = MainApp.getInstance().getDataManager();
        // The Boolean is unboxed by the negation. The flag is stored as true at the moment the tip
        // is shown, so the tip appears only once even if confirm is never tapped.
        Boolean hasIgnore = (Boolean) prefStore.isShowedMallGuide().get();
        if (!hasIgnore) {
            tipLayout.setVisibility(View.VISIBLE);
            prefStore.snapshot().isShowedMallGuide().put(true).apply();
        }
        // The confirm view sends its click to this activity's onClick, which hides the tip.
        findViewById(R.id.youpin_confirm_tv).setOnClickListener(this);
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.webView);

        String url = getIntent().getStringExtra("flexible_url");
        if (TextUtils.isEmpty(url)) {
            url = MainApp.getInstance().getDataManager().getYouzanUrl().get();
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A URL with the payment scheme is handed to the system as a VIEW intent.
                // Returning true keeps the WebView from loading a scheme it cannot show. If no app
                // handles it, the exception is caught and the current page stays. Every other URL
                // returns false so the WebView loads it itself.
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No installed app handles this scheme; stay on the current page.
                    }
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            /**
             * 页面开始加载
             *
             * @param view    WebView
             * @param url     加载的URL
             * @param favicon Bitmap
             */
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                currentUrl = url;
            }

            /**
             * 页面加载完毕
             *
             * @param view WebView
             * @param url  加载的URL
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                // Example: the entry page finishes with canGoBack false, so lastUrl becomes its
                // URL and the button stays hidden. A link to a second page finishes with canGoBack
                // true and a URL different from lastUrl, so the button shows. Going back to the
                // entry page hides it again.
                if (webView.canGoBack() && !currentUrl.equals(lastUrl)) {
                    closeButton.setVisibility(View.VISIBLE);
                } else {
                    lastUrl = currentUrl;
                    closeButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        webView.loadUrl(url);
    }


    @Override
    public void onBackPressed() {
        // Back first steps through web history and only closes the activity when none is left.
        if (!webView.canGoBack()) {
            super.onBackPressed();
        } else {
            webView.goBack();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_taobao, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == R.id.menu_taobao) {
            // The stored shop URL, or the given default when none is stored.
            String taobaoShopUrl = MainApp.getInstance().getDataManager().getTaobaoUrl().getOr("https://shop.example");

            // When the package is installed, setPackage pins the intent to it. Any exception from
            // that launch falls back to the in-app web page, as does a device without the package.
            if (SoftInputUtils.isPackageInstalled(this, "com.taobao.taobao")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(taobaoShopUrl);
                    intent.setData(content_url);
                    intent.setPackage("com.taobao.taobao");
                    startActivity(intent);
                } catch (Exception e) {
                    PageNavigator.openWebPage(this, taobaoShopUrl);
                }
            } else {
                PageNavigator.openWebPage(this, taobaoShopUrl);
            }
        }

        // super runs for every item, including the shop item handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // The tip's confirm view is the listener registered for this handler, so any click here
        // dismisses the tip.
        tipLayout.setVisibility(View.GONE);
    }
}
