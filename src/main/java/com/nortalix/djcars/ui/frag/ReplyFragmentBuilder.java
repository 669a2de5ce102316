/*
 * Concrete ReplyFragment subclass that copies fragment arguments into the annotated fields and
 * offers a Builder to create instances. A caller sets values through Builder, and build() attaches
 * them with setArguments(). onCreate copies them into initUri, startLoad and statisticsName before
 * ReplyFragment's own onCreate runs. The class also keeps the content view so findViewById() works
 * on the fragment, and it notifies its injector once the view is created.
 */
package com.nortalix.djcars.ui.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ReplyFragmentBuilder extends ReplyFragment implements org.androidannotations.api.view.HasViews {
    /**
     * These keys must match the literal strings the Builder setters write. If one side changes
     * without the other, that argument is silently lost.
     */
    public static final String ARG_INIT_URI = "init_uri";

    public static final String ARG_IS_START_LOAD = "is_start_load";

    public static final String ARG_STATISTICS_NAME = "statisticsName";

    /**
     * Installed as the current notifier during onCreate, and told about the view in
     * onViewCreated().
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier injector = new org.androidannotations.api.view.OnViewChangedNotifier();

    /**
     * Holds the view from ReplyFragment.onCreateView() from onCreateView() until onDestroyView().
     */
    private View contentView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The value returned by replaceNotifier(injector) is handed back to replaceNotifier afterwards, restoring the
        // previous one even when calls nest.
        final org.androidannotations.api.view.OnViewChangedNotifier previousInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(injector);
        // Arguments load before super.onCreate, so initUri, startLoad and statisticsName already hold
        // their argument values when it runs.
        injectExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public View findViewById(int id) {
        // Returns null until onCreateView() has produced a view, and again after onDestroyView().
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
        // Cleared so findViewById() no longer reaches into a destroyed view.
        contentView = null;
    }

    private void injectExtras(final Bundle savedInstanceState) {
        loadArguments();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated(), so listeners on the injector see the finished view.
        injector.notifyViewChanged(this);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * A field is overwritten only when its key is present; a missing key keeps the declared
     * default. For example, statisticsName stays "WebAppFrag" if setStatisticsName() was never
     * called. A null bundle changes nothing.
     */
    private void loadArguments() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(ARG_INIT_URI)) {
                initUri = args.getString(ARG_INIT_URI);
            }
            if (args.containsKey(ARG_IS_START_LOAD)) {
                startLoad = args.getBoolean(ARG_IS_START_LOAD);
            }
            if (args.containsKey(ARG_STATISTICS_NAME)) {
                statisticsName = args.getString(ARG_STATISTICS_NAME);
            }
        }
    }

    public static class Builder extends org.androidannotations.api.builder.FragmentBuilder {
        /**
         * args is the FragmentBuilder bundle, which holds every value set through the setters
         * below.
         */
        public ReplyFragment build() {
            final ReplyFragmentBuilder fragment_ = new ReplyFragmentBuilder();
            fragment_.setArguments(args);
            return fragment_;
        }

        public Builder setInitUri(String initUri) {
            args.putString("init_uri", initUri);
            return this;
        }

        public Builder setStartLoad(boolean startLoad) {
            args.putBoolean("is_start_load", startLoad);
            return this;
        }

        public Builder setStatisticsName(String statisticsName) {
            args.putString("statisticsName", statisticsName);
            return this;
        }
    }
}
