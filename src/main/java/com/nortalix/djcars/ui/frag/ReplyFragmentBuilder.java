package com.nortalix.djcars.ui.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fills ReplyFragment's annotated fields from its argument bundle. Create instances through
 * builder() so that the arguments are set.
 */
public final class ReplyFragmentBuilder extends ReplyFragment implements org.a.b.e.a_2 {
    public static final String ARG_INIT_URI = "init_uri";

    public static final String ARG_IS_START_LOAD = "is_start_load";

    public static final String ARG_STATISTICS_NAME = "statisticsName";

    private final org.a.b.e.c_2 injector = new org.a.b.e.c_2();

    private View rootView2;

    @Override
    public void b(final Bundle savedInstanceState) {
        // The value returned by c_2.a(injector) is handed back to c_2.a afterwards, restoring the
        // previous one even when calls nest.
        final org.a.b.e.c_2 previousInjector = org.a.b.e.c_2.a(injector);
        // Arguments load before super.b, so initUri, startLoad and statisticsName already hold
        // their argument values when it runs.
        injectExtras(savedInstanceState);
        super.b(savedInstanceState);
        org.a.b.e.c_2.a(previousInjector);
    }

    @Override
    public View findViewById(int id) {
        // Returns null until a() has produced a view, and again after j().
        return rootView2 == null ? null : rootView2.findViewById(id);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView2 = super.a(inflater, container, savedInstanceState);
        return rootView2;
    }

    @Override
    public void j() {
        super.j();
        rootView2 = null;
    }

    private void injectExtras(final Bundle savedInstanceState) {
        loadArguments();
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        injector.a(this);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void loadArguments() {
        // A missing key leaves the field default: statisticsName stays "WebAppFrag", startLoad
        // false, initUri null.
        Bundle args = n();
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

    public static class Builder extends org.a.b.a.d_2 {
        @Override
        public Object b() {
            return build();
        }

        public ReplyFragment build() {
            final ReplyFragmentBuilder fragment_ = new ReplyFragmentBuilder();
            fragment_.g(a);
            return fragment_;
        }

        /**
         * These key strings must stay equal to the ARG_ constants that loadArguments reads.
         */
        public Builder setInitUri(String initUri) {
            a.putString("init_uri", initUri);
            return this;
        }

        public Builder setStartLoad(boolean startLoad) {
            a.putBoolean("is_start_load", startLoad);
            return this;
        }

        public Builder setStatisticsName(String statisticsName) {
            a.putString("statisticsName", statisticsName);
            return this;
        }
    }
}
