package com.nortalix.djcars.ui.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class IndexAttentionFragBinding extends IndexAttentionFrag implements org.a.b.e.a_2 {

  private final org.a.b.e.c_2 lifecycleDelegate = new org.a.b.e.c_2();
  private View contentView;

  @Override
  public void b(Bundle savedInstanceState) {
    // Installs this fragment's lifecycleDelegate while super.b runs, then restores what c_2.a
    // returned. Arguments are injected first, so fields are set before the parent code runs.
    org.a.b.e.c_2 parentDelegate = org.a.b.e.c_2.a(lifecycleDelegate);
    injectArguments(savedInstanceState);
    super.b(savedInstanceState);
    org.a.b.e.c_2.a(parentDelegate);
  }

  /**
   * Returns null before a view exists and after j() clears it.
   */
  @Override
  public View findViewById(int id) {
    return (contentView == null) ? null : contentView.findViewById(id);
  }

  @Override
  public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView = super.a(inflater, container, savedInstanceState);
    return contentView;
  }

  @Override
  public void j() {
    super.j();
    contentView = null;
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

  public static IndexAttentionFragBinding.IndexAttentionFragBuilder newBuilder() {
    return new IndexAttentionFragBinding.IndexAttentionFragBuilder();
  }

  public static class IndexAttentionFragBuilder extends org.a.b.a.d_2 {

    /**
     * Always creates the Binding subclass, so the overrides above take effect.
     */
    public IndexAttentionFrag build() {
      IndexAttentionFrag _fragment = new IndexAttentionFragBinding();
      _fragment.g(a);
      return _fragment;
    }

    @Override
    public IndexAttentionFrag b() {
      return build();
    }

  }
}
