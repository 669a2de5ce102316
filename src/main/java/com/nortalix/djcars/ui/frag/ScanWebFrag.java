/*
 * A CircleFragment subclass that binds its views through AndroidAnnotations'
 * OnViewChangedNotifier. Registration happens during onCreate while this instance's notifier is
 * installed, and notification happens after onViewCreated. onViewChanged assigns the inherited
 * webBrowser from R.id.webView and sends clicks on the scan icon and the create-circle text to
 * onViewClicked. onDestroyView clears the content view and webBrowser, so both are valid only
 * while a view exists.
 */
package com.nortalix.djcars.ui.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * {@link CircleFragment} 的视图绑定实现
 */
public final class ScanWebFrag extends CircleFragment implements HasViews, OnViewChangedListener {
    private View contentView;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped only for onCreate, so init's registration lands on this
        // instance's notifier; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
        // The browser reference is released with the view and assigned again by the next
        // onViewChanged.
        webBrowser = null;
    }

    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs after CircleFragment's own onViewCreated.
        onViewChangedNotifier.notifyViewChanged(this);
    }

    public static ScanWebFrag.Builder builder() {
        return new ScanWebFrag.Builder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The view must be a WebBrowser or the cast throws; a missing view leaves webBrowser null.
        webBrowser = (WebBrowser) hasViews.findViewById(R.id.webView);
        View scanView = hasViews.findViewById(R.id.scan_iv);
        View createCircleView = hasViews.findViewById(R.id.create_circle_tv);
        // Both listeners call the same onViewClicked and pass the clicked view, whose id tells
        // them apart; a view absent from the layout gets no listener.
        if (scanView != null) {
            scanView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScanWebFrag.this.onViewClicked(view);
                }
            });
        }
        if (createCircleView != null) {
            createCircleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScanWebFrag.this.onViewClicked(view);
                }
            });
        }
    }

    public static class Builder extends FragmentBuilder {
        @Override
        public CircleFragment build() {
            // Returns ScanWebFrag, typed as CircleFragment, with the builder's args bundle.
            ScanWebFrag fragment = new ScanWebFrag();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
