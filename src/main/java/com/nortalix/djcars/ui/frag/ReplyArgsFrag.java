/*
 * ReplyFrag subclass that carries its settings as fragment arguments. Builder writes the init uri,
 * start-load flag and statistics name into the argument Bundle under keys equal to ReplyFrag's
 * @FragmentArg names. onCreate copies them back into ReplyFrag's fields before ReplyFrag.onCreate
 * runs, so they are in place when onCreateView reads them. It also keeps the content view for
 * findViewById and notifies OnViewChangedNotifier listeners once the view exists.
 */
package com.nortalix.djcars.ui.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReplyArgsFrag extends ReplyFrag implements HasViews {
    public static final String ARG_INIT_URI = "init_uri";
    public static final String ARG_STATISTICS_NAME = "statisticsName";
    public static final String ARG_IS_START_LOAD = "is_start_load";

    private View contentView;
    /**
     * Collects the view-changed listeners registered while onCreate runs; they are notified from
     * onViewCreated.
     */
    private final OnViewChangedNotifier argHelper
            = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs argHelper for the length of onCreate and returns the previous
        // notifier, which is put back afterwards.
        OnViewChangedNotifier parentHelper = OnViewChangedNotifier.replaceNotifier(argHelper);
        injectArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(parentHelper);
    }

    @Override
    public View findViewById(int id) {
        // This returns null before onCreateView and after onDestroyView() clears contentView.
        return (contentView == null ? null : contentView.findViewById(id));
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView
            (inflater, container, savedInstanceState);
        return contentView;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
    }

    private void injectArguments(Bundle savedInstanceState) {
        readArguments();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after ReplyFrag has set up its view, so listeners can look up views through
        // findViewById.
        argHelper.notifyViewChanged(this);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder extends FragmentBuilder {

        @Override
        public Object build() {
            return buildReplyFrag ();
        }

        public ReplyFrag buildReplyFrag () {
            // A ReplyArgsFrag is created rather than a plain ReplyFrag so that its onCreate reads
            // the arguments back into the fields.
            ReplyFrag fragment = new ReplyArgsFrag();
            fragment.setArguments(args);
            return fragment;
        }

        public Builder setInitUri (String initUri) {
            args.putString (ARG_INIT_URI, initUri);
            return this;
        }

        public Builder setStartLoad (boolean startLoad) {
            args.putBoolean (ARG_IS_START_LOAD, startLoad);
            return this;
        }

        public Builder setStatisticsName (String statisticsName) {
            args.putString (ARG_STATISTICS_NAME, statisticsName);
            return this;
        }
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        // Only keys that are present override a field, so missing arguments leave ReplyFrag's
        // defaults, such as the statistics name "WebAppFrag" and startLoad false.
        if ((arguments != null)) {
            if (arguments.containsKey(ARG_INIT_URI)) {
                initUri =arguments.getString(ARG_INIT_URI);
            }
            if (arguments.containsKey(ARG_IS_START_LOAD)) {
                startLoad = arguments.getBoolean(ARG_IS_START_LOAD);
            }
            if (arguments.containsKey(ARG_STATISTICS_NAME)) {
                statisticsName = arguments.getString(ARG_STATISTICS_NAME);
            }
        }
    }
}
