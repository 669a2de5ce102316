/*
 * Shows the home headline page in a single WebBrowser, created when the fragment attaches to a
 * MainTabActivity, and reloads it when the headline summary setting changes. Before the browser is
 * created, and again on each change, the setting is written as a 0/1 "summary" extra on the
 * activity's intent. The fragment registers with EventBus in onCreate and unregisters in
 * onDestroy. onDestroy also destroys the web view and clears the static instance that
 * ensureReceiver returns.
 */
package com.nortalix.djcars.ui.frag;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.event.HeadlineSummaryChangedEvent;
import com.nortalix.djcars.settings.AppSettings;
import com.nortalix.djcars.ui.frag.base.BaseFragment;
import com.nortalix.djcars.ui.page.MainTabActivity;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;

import de.greenrobot.event.EventBus;

/**
 * 首页-头条
 */
@org.androidannotations.annotations.EFragment
public class IndexHeadLineFrag extends BaseFragment {

    private WebBrowser browser;
    private int summaryFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (browser != null && !browser.isLoaded()) {
            browser.refreshIfNeeded();
        }
    }

    @Override
    public String getPageName() {
        return "IndexHeadLineFrag";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns whatever detachFromParent gives for browser; browser is null when the host is
        // not a MainTabActivity.
        return detachFromParent(browser);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The browser is created once; a later attach with a browser already present keeps it and
        // its page.
        if (context instanceof MainTabActivity && browser == null) {
            MainApp app = MainApp.getInstance();
            summaryFlag = app.getDataManager().notifySummaryType().get()
                ? 1 : 0;
            getActivity().getIntent().putExtra("summary", summaryFlag);
            browser = new WebBrowser(getActivity(),
                "index_headline", true);
            browser.setEnabled(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 首页摘要配置改变时，重新加载页面
     */
    public void onEventMainThread(HeadlineSummaryChangedEvent event) {
        AppSettings appSettings =
            MainApp.getInstance().getDataManager();
        int newSummaryFlag =
            appSettings.notifySummaryType().get() ? 1 : 0;
        // Reloads only when the flag differs from the last one seen, e.g. turning the setting on
        // (0 to 1) reloads, while a repeated event with the same value does nothing.
        if (newSummaryFlag != summaryFlag) {
            summaryFlag = newSummaryFlag;
            getActivity().getIntent().putExtra("summary", summaryFlag);
            if (browser != null)
                browser.loadInitPage();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (browser != null)
            browser.destroyWebView();
        // Cleared only if the static field still points at this fragment, so a newer instance set
        // by another onCreate is kept.
        if (instance == this) {
            instance = null;
        }
    }

    /** 实例 */
    private static IndexHeadLineFrag instance;

    /**
     * Returns null until onCreate(Bundle) has run or ensureInstance has created an instance.
     */
    public static IndexHeadLineFrag ensureReceiver() {
        return instance;
    }

    /**
     * Creates a plain IndexHeadLineFrag only when none is recorded; an instance set by onCreate is
     * kept.
     */
    public static void ensureInstance() {
        if(null == instance) {
            instance = new IndexHeadLineFrag();
        }
    }

}
