/*
 * Concrete AnswerDetailFrag subclass with the same view tracking and injector handling as the
 * other builder classes, but with no arguments to read. onCreate installs the injector around
 * super.onCreate, and onCreateView() keeps the returned view for findViewById(). onViewCreated()
 * notifies the injector. Builder.build() returns a new instance with the builder's arguments
 * attached.
 */
package com.nortalix.djcars.ui.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class SimpleFragment extends AnswerDetailFrag implements org.androidannotations.api.view.HasViews {
    private final org.androidannotations.api.view.OnViewChangedNotifier injector = new org.androidannotations.api.view.OnViewChangedNotifier();

    /**
     * Set only from onCreateView() until onDestroyView().
     */
    private View contentView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The previous value from replaceNotifier(injector) is restored once super.onCreate returns.
        final org.androidannotations.api.view.OnViewChangedNotifier previousInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(injector);
        injectExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView() has run and after onDestroyView().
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
    }

    /**
     * Empty because there are no annotated arguments to load, so onCreate only swaps notifiers
     * around the superclass call.
     */
    private void injectExtras(final Bundle savedInstanceState) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass has finished its own view setup.
        injector.notifyViewChanged(this);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder extends org.androidannotations.api.builder.FragmentBuilder {
        public AnswerDetailFrag build() {
            final SimpleFragment fragment_ = new SimpleFragment();
            // Arguments are attached right at creation, since Fragment.setArguments must come
            // before the fragment is added.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
