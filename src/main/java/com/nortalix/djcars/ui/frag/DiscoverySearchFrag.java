/*
 * A DiscoveryFrag subclass that binds its views through AndroidAnnotations' OnViewChangedNotifier.
 * During onCreate it installs its own notifier, registers itself as listener, runs super.onCreate
 * and then restores the previous notifier. After the view is created, notifyViewChanged calls
 * onViewChanged, which connects the search icon to onSearchClick. findViewById searches only the
 * stored content view.
 */
package com.nortalix.djcars.ui.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalix.djcars.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * {@link DiscoveryFrag} 的视图绑定实现
 */
public final class DiscoverySearchFrag extends DiscoveryFrag implements HasViews, OnViewChangedListener {
    private View contentView;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped only for the length of onCreate, so the
        // registerOnViewChangedListener call in init lands on this instance's notifier; the
        // previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because contentView is unset
        // then.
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
        // Cleared so that view lookups made after destruction return null rather than views from a
        // dead hierarchy.
        contentView = null;
    }

    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated; this triggers onViewChanged with this fragment as the
        // view source.
        onViewChangedNotifier.notifyViewChanged(this);
    }

    public static DiscoverySearchFrag.Builder builder() {
        return new DiscoverySearchFrag.Builder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View searchView = hasViews.findViewById(R.id.search_iv);
        // When the layout has no search_iv, no click listener is attached.
        if (searchView != null) {
            searchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DiscoverySearchFrag.this.onSearchClick(view);
                }
            });
        }
    }

    public static class Builder extends FragmentBuilder {
        @Override
        public DiscoveryFrag build() {
            // Returns the subclass, typed as DiscoveryFrag, carrying the builder's args bundle.
            DiscoverySearchFrag fragment = new DiscoverySearchFrag();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
