/*
 * Subclass of IndexAttentionFrag that keeps the view returned by onCreateView so findViewById can
 * search it, and notifies its OnViewChangedNotifier once the view is created. onDestroyView drops
 * the kept view. Its builder returns a new instance of this subclass carrying the builder's
 * arguments.
 */
package com.nortalix.djcars.ui.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class IndexAttentionFragBinding extends IndexAttentionFrag implements org.androidannotations.api.view.HasViews {

  private final org.androidannotations.api.view.OnViewChangedNotifier lifecycleDelegate = new org.androidannotations.api.view.OnViewChangedNotifier();
  private View contentView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Installs this fragment's lifecycleDelegate while super.onCreate runs, then restores what replaceNotifier
    // returned. Arguments are injected first, so fields are set before the parent code runs.
    org.androidannotations.api.view.OnViewChangedNotifier parentDelegate = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(lifecycleDelegate);
    injectArguments(savedInstanceState);
    super.onCreate(savedInstanceState);
    org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(parentDelegate);
  }

  /**
   * Returns null before a view exists and after onDestroyView() clears it.
   */
  @Override
  public View findViewById(int id) {
    return (contentView == null) ? null : contentView.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Keeps the parent's view for findViewById; it stays set until onDestroyView clears it.
    contentView = super.onCreateView(inflater, container, savedInstanceState);
    return contentView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    contentView = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // notifyViewChanged runs after super.onViewCreated, so the hierarchy it passes on is complete.
    lifecycleDelegate.notifyViewChanged(this);
  }

  /**
   * Empty because IndexAttentionFrag declares no fields to fill from arguments.
   */
  private void injectArguments(final Bundle savedInstanceState) {
  }

  public static IndexAttentionFragBinding.IndexAttentionFragBuilder newBuilder() {
    return new IndexAttentionFragBinding.IndexAttentionFragBuilder();
  }

  public static class IndexAttentionFragBuilder extends org.androidannotations.api.builder.FragmentBuilder {

    public IndexAttentionFrag build() {
      // The builder's arguments are attached before the fragment is returned, so they are in place
      // when onCreate runs.
      IndexAttentionFrag _fragment = new IndexAttentionFragBinding();
      _fragment.setArguments(args);
      return _fragment;
    }

  }
}
