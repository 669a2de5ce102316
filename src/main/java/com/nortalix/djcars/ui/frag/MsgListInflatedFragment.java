/*
 * Binds the conversation-list fragment's listView through AndroidAnnotations. onCreate registers
 * the fragment with its own notifier during a temporary swap, and onCreateView keeps the root
 * view, inflating frag_msg_list if the base class returns none. onViewCreated then fires the
 * notifier, so onViewChanged looks up list_view in that root and runs initEmptyView. onDestroyView
 * clears both references, and the static factory creates instances carrying arguments.
 */
package com.nortalix.djcars.ui.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.widget.easeui.EaseConversationList;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MsgListInflatedFragment extends MsgListFragment implements HasViews, OnViewChangedListener {
    /**
     * Null before onCreateView and after onDestroyView; findViewById answers null for any id
     * during those times.
     */
    private View rootView;

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // injector is in place only for registerInjection and super.onCreate; the value returned here is
        // passed back afterwards.
        final OnViewChangedNotifier oldInjector = OnViewChangedNotifier.replaceNotifier(injector);
        registerInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(oldInjector);
    }

    @Override
    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating frag_msg_list itself when super.onCreateView returns null, without
        // attaching it to container here.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_msg_list, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // Cleared so that ensureReceiver stops refreshing once onDestroyView() has run.
        listView = null;
    }

    // registers this fragment to be notified once its views are available
    private void registerInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Comes after super.onViewCreated and after onCreateView has stored rootView, so the
        // lookup in onViewChanged can find list_view.
        injector.notifyViewChanged((HasViews) this);
    }

    public static MsgListInflatedFragmentFactory createFactory() {
        return new MsgListInflatedFragmentFactory();
    }

    public static class MsgListInflatedFragmentFactory extends org.androidannotations.api.builder.FragmentBuilder {
        /**
         * Each call makes a new fragment carrying the builder's args.
         */
        public MsgListFragment build() {
            final MsgListInflatedFragment fragment = new MsgListInflatedFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Override
    public void onViewChanged(final HasViews finder) {
        // initEmptyView reads listView's parent straight away, so the layout has to contain
        // list_view.
        listView = (EaseConversationList) finder.findViewById(R.id.list_view);
        initEmptyView();
    }
}
