package com.nortalix.djcars.ui.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.widget.easeui.EaseConversationList;

import org.a.b.e.a_2;
import org.a.b.e.b_2;
import org.a.b.e.c_2;

public final class MsgListInflatedFragment extends MsgListFragment implements a_2, b_2 {
    private View rootView;

    private final c_2 injector = new c_2();

    @Override
    public void b(Bundle savedInstanceState) {
        // injector is in place only for registerInjection and super.b; the value returned here is
        // passed back afterwards.
        final c_2 oldInjector = c_2.a(injector);
        registerInjection(savedInstanceState);
        super.b(savedInstanceState);
        c_2.a(oldInjector);
    }

    @Override
    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public View a(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = super.a(inflater, container, savedInstanceState);
        // Falls back to inflating frag_msg_list itself when super.a returns null, without
        // attaching it to container here.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_msg_list, container, false);
        }
        return rootView;
    }

    @Override
    public void j() {
        super.j();
        rootView = null;
        // Cleared so that ensureReceiver stops refreshing once j() has run.
        listView = null;
    }

    // registers this fragment to be notified once its views are available
    private void registerInjection(Bundle savedInstanceState) {
        c_2.a((b_2) this);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        injector.a((a_2) this);
    }

    public static MsgListInflatedFragmentFactory createFactory() {
        return new MsgListInflatedFragmentFactory();
    }

    public static class MsgListInflatedFragmentFactory extends org.a.b.a.d_2 {
        @Override
        public Object b() {
            return build();
        }

        public MsgListFragment build() {
            final MsgListInflatedFragment fragment = new MsgListInflatedFragment();
            fragment.g(a);
            return fragment;
        }
    }

    @Override
    public void a(final a_2 finder) {
        listView = (EaseConversationList) finder.findViewById(R.id.list_view);
        // listView must be bound first, since initEmptyView adds the empty view to its parent.
        initEmptyView();
    }
}
