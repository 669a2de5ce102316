package com.nortalix.djcars.ui.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class IndexHeadLineFragBinding extends IndexHeadLineFrag implements org.a.b.e.a_2 {

  private final org.a.b.e.c_2 lifecycleDelegate = new org.a.b.e.c_2();
  private View rootView;

  /**
   * Returns null before a view exists and after j() clears it.
   */
  @Override
  public View findViewById(int id) {
    return (rootView == null) ? null : rootView.findViewById(id);
  }

  @Override
  public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = super.a(inflater, container, savedInstanceState);
    return rootView;
  }

  @Override
  public void b(Bundle savedInstanceState) {
    // Swaps in lifecycleDelegate around super.b and restores the previous value afterwards.
    // Arguments are injected first.
    org.a.b.e.c_2 parentDelegate = org.a.b.e.c_2.a(lifecycleDelegate);
    injectArguments(savedInstanceState);
    super.b(savedInstanceState);
    org.a.b.e.c_2.a(parentDelegate);
  }

  @Override
  public void j() {
    super.j();
    rootView = null;
  }

  @Override
  public void a(View view, Bundle savedInstanceState) {
    super.a(view, savedInstanceState);
    lifecycleDelegate.a(this);
  }

  /**
   * No annotated arguments, so there is nothing to read.
   */
  private void injectArguments(final Bundle savedInstanceState) {
  }

  public static IndexHeadLineFragBinding.IndexHeadLineFragBuilder newBuilder() {
    return new IndexHeadLineFragBinding.IndexHeadLineFragBuilder();
  }

  public static class IndexHeadLineFragBuilder extends org.a.b.a.d_2 {

    /**
     * Always creates the Binding subclass, so the overrides above take effect.
     */
    public IndexHeadLineFrag build() {
      IndexHeadLineFrag _fragment = new IndexHeadLineFragBinding();
      _fragment.g(a);
      return _fragment;
    }

    @Override
    public IndexHeadLineFrag b() {
      return build();
    }

  }
}
