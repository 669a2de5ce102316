/*
 * Concrete WebFragment subclass that copies fragment arguments into the annotated fields and
 * offers a Builder to create instances. Callers such as AskOthersFragment chain Builder setters,
 * and build() attaches the bundle with setArguments(). onCreate then copies the values into
 * initUri, initUrl, startLoad, disableWhenHorizontalMove, isNotUseCache and statisticsName before
 * WebFragment's own onCreate runs. The class keeps the root view for findViewById() and notifies
 * its injector once the view is created.
 */
package com.nortalix.djcars.ui.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class WebFragmentBuilder extends WebFragment implements org.androidannotations.api.view.HasViews {
    /**
     * These keys must match the literal strings the Builder setters write. If one side changes
     * without the other, that argument is silently lost.
     */
    public static final String ARG_INIT_URI = "init_uri";

    public static final String ARG_INIT_URL = "init_url";

    public static final String ARG_IS_START_LOAD = "is_start_load";

    public static final String ARG_DISABLE_WHEN_HORIZONTAL_MOVE = "disableWhenHorizontalMove";

    public static final String ARG_IS_NOT_USE_CACHE = "isNotUseCache";

    public static final String ARG_STATISTICS_NAME = "statisticsName";

    /**
     * Installed as the current notifier during onCreate, and told about the view in
     * onViewCreated().
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier injector = new org.androidannotations.api.view.OnViewChangedNotifier();

    /**
     * Holds the browser view returned by WebFragment.onCreateView() until onDestroyView().
     */
    private View rootView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The value returned by replaceNotifier(injector) is restored afterwards, after both the argument
        // loading and super.onCreate have run.
        final org.androidannotations.api.view.OnViewChangedNotifier previousInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(injector);
        // Arguments load before super.onCreate, so every annotated field is set by the time WebFragment's
        // own code runs.
        injectExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView() has run and after onDestroyView().
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // WebFragment returns the WebBrowser itself, so rootView is the browser. It can be null if
        // neither address argument was given and no browser was built earlier.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so findViewById() no longer reaches into a destroyed view.
        rootView = null;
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
     * A field is overwritten only when its key is present. For example, a fragment built with
     * setInitUri("qa_answered") and setStartLoad(true) gets initUri "qa_answered" and startLoad
     * true. Its initUrl stays null, and statisticsName keeps "WebAppFrag" unless set. A null
     * bundle changes nothing.
     */
    private void loadArguments() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(ARG_INIT_URI)) {
                initUri = args.getString(ARG_INIT_URI);
            }
            if (args.containsKey(ARG_INIT_URL)) {
                initUrl = args.getString(ARG_INIT_URL);
            }
            if (args.containsKey(ARG_IS_START_LOAD)) {
                startLoad = args.getBoolean(ARG_IS_START_LOAD);
            }
            if (args.containsKey(ARG_DISABLE_WHEN_HORIZONTAL_MOVE)) {
                disableWhenHorizontalMove = args.getBoolean(ARG_DISABLE_WHEN_HORIZONTAL_MOVE);
            }
            if (args.containsKey(ARG_IS_NOT_USE_CACHE)) {
                isNotUseCache = args.getBoolean(ARG_IS_NOT_USE_CACHE);
            }
            if (args.containsKey(ARG_STATISTICS_NAME)) {
                statisticsName = args.getString(ARG_STATISTICS_NAME);
            }
        }
    }

    public static class Builder extends org.androidannotations.api.builder.FragmentBuilder {
        public WebFragment build() {
            // Builds this subclass so that the argument loading in onCreate runs. A plain
            // WebFragment copies no arguments and would keep its field defaults.
            final WebFragmentBuilder fragment_ = new WebFragmentBuilder();
            fragment_.setArguments(args);
            return fragment_;
        }

        public Builder setInitUri(String initUri) {
            args.putString("init_uri", initUri);
            return this;
        }

        public Builder setInitUrl(String initUrl) {
            args.putString("init_url", initUrl);
            return this;
        }

        public Builder setStartLoad(boolean startLoad) {
            args.putBoolean("is_start_load", startLoad);
            return this;
        }

        public Builder setDisableWhenHorizontalMove(boolean disableWhenHorizontalMove) {
            args.putBoolean("disableWhenHorizontalMove", disableWhenHorizontalMove);
            return this;
        }

        public Builder setIsNotUseCache(boolean isNotUseCache) {
            args.putBoolean("isNotUseCache", isNotUseCache);
            return this;
        }

        public Builder setStatisticsName(String statisticsName) {
            args.putString("statisticsName", statisticsName);
            return this;
        }
    }
}
