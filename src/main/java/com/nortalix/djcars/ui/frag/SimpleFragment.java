package com.nortalix.djcars.ui.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Has no argument fields of its own, so injectExtras is empty. Only the injector handling and view
 * tracking are added.
 */
public final class SimpleFragment extends AnswerDetailFrag implements org.a.b.e.a_2 {
    private final org.a.b.e.c_2 injector = new org.a.b.e.c_2();

    private View rootView3;

    @Override
    public void b(final Bundle savedInstanceState) {
        // The previous value from c_2.a(injector) is restored once super.b returns.
        final org.a.b.e.c_2 previousInjector = org.a.b.e.c_2.a(injector);
        injectExtras(savedInstanceState);
        super.b(savedInstanceState);
        org.a.b.e.c_2.a(previousInjector);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before a() has run and after j().
        return rootView3 == null ? null : rootView3.findViewById(id);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView3 = super.a(inflater, container, savedInstanceState);
        return rootView3;
    }

    @Override
    public void j() {
        super.j();
        rootView3 = null;
    }

    private void injectExtras(final Bundle savedInstanceState) {
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        injector.a(this);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder extends org.a.b.a.d_2 {
        @Override
        public Object b() {
            return build();
        }

        /**
         * Returns the instance typed as AnswerDetailFrag.
         */
        public AnswerDetailFrag build() {
            final SimpleFragment fragment_ = new SimpleFragment();
            fragment_.g(a);
            return fragment_;
        }
    }
}
