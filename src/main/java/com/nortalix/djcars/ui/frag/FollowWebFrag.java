/*
 * A FollowFrag subclass that binds its views through AndroidAnnotations' OnViewChangedNotifier.
 * During onCreate it registers itself with its own notifier, installed for that call only. After
 * onViewCreated the notifier calls onViewChanged, which assigns the inherited webView and connects
 * the search icon to onSearchClick. onDestroyView clears both the content view and webView, so
 * lookups and the browser reference are valid only between view creation and view destruction.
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
 * {@link FollowFrag} 的视图绑定实现
 */
public final class FollowWebFrag extends FollowFrag implements HasViews, OnViewChangedListener {
    private View contentView;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped only during onCreate, so init registers this listener on
        // this instance's notifier; the previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null when no content view is held.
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
        // The browser reference is dropped along with the view; onViewChanged assigns it again
        // when a new view is created.
        webView = null;
    }

    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after FollowFrag.onViewCreated has set the header height, and then binds the views.
        onViewChangedNotifier.notifyViewChanged(this);
    }

    public static FollowWebFrag.Builder builder() {
        return new FollowWebFrag.Builder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // R.id.webView must be a WebBrowser or the cast throws; if the view is absent, webView
        // becomes null.
        webView = (WebBrowser) hasViews.findViewById(R.id.webView);
        View searchView = hasViews.findViewById(R.id.search_iv);
        if (searchView != null) {
            searchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FollowWebFrag.this.onSearchClick(view);
                }
            });
        }
    }

    public static class Builder extends FragmentBuilder {
        @Override
        public FollowFrag build() {
            // Returns FollowWebFrag, typed as FollowFrag, with the builder's args bundle.
            FollowWebFrag fragment = new FollowWebFrag();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
