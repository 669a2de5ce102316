/*
 * Subclass of InviteMeFrag that fills its annotated fields from the arguments bundle in onCreate,
 * keeps the view from onCreateView for findViewById, and notifies its OnViewChangedNotifier after
 * the view is created. Its builder writes the same keys into the arguments. Builder calls,
 * readArguments and the FragmentArg names therefore all depend on the three key constants
 * matching.
 */
package com.nortalix.djcars.ui.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class InviteMeFragBinding extends InviteMeFrag implements org.androidannotations.api.view.HasViews {

  private final org.androidannotations.api.view.OnViewChangedNotifier lifecycleDelegate = new org.androidannotations.api.view.OnViewChangedNotifier();
  private View contentView;

  @Override
  public View findViewById(int id) {
    return (contentView == null) ? null : contentView.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView = super.onCreateView(inflater, container, savedInstanceState);
    return contentView;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Arguments are read before super.onCreate, so initUri and startLoad are set before the view is
    // built.
    org.androidannotations.api.view.OnViewChangedNotifier parentDelegate = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(lifecycleDelegate);
    injectArguments(savedInstanceState);
    super.onCreate(savedInstanceState);
    org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(parentDelegate);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    contentView = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    lifecycleDelegate.notifyViewChanged(this);
  }

  /**
   * These keys must match the FragmentArg names on InviteMeFrag; the builder and readArguments
   * both use them.
   */
  public static final String statisticsNameKey = "statisticsName";
  public static final String initUriKey = "init_uri";
  public static final String startLoadKey = "is_start_load";

  private void injectArguments(final Bundle savedInstanceState) {
    readArguments();
  }

  public static InviteMeFragBinding.InviteMeFragBuilder newBuilder() {
    return new InviteMeFragBinding.InviteMeFragBuilder();
  }

  /**
   * A key missing from the bundle leaves its field at the default, e.g. no statisticsName keeps
   * WebAppFrag and no is_start_load keeps startLoad false. A null bundle changes nothing.
   */
  private void readArguments() {
    Bundle arguments = getArguments();
    if (arguments != null) {
      if (arguments.containsKey(initUriKey)) {
        initUri = arguments.getString(initUriKey);
      }
      if (arguments.containsKey(startLoadKey)) {
        startLoad = arguments.getBoolean(startLoadKey);
      }
      if (arguments.containsKey(statisticsNameKey)) {
        statisticsName = arguments.getString(statisticsNameKey);
      }
    }
  }

  public static class InviteMeFragBuilder extends org.androidannotations.api.builder.FragmentBuilder {

    public InviteMeFrag build() {
      InviteMeFrag _fragment = new InviteMeFragBinding();
      // The builder's args become the fragment's arguments, which readArguments reads in onCreate.
      _fragment.setArguments(args);
      return _fragment;
    }

    /**
     * Each setter returns the builder, so calls can be chained before build.
     */
    public InviteMeFragBinding.InviteMeFragBuilder initUri(String initUri) {
      args.putString(initUriKey, initUri);
      return this;
    }

    public InviteMeFragBinding.InviteMeFragBuilder startLoad(boolean startLoad) {
      args.putBoolean(startLoadKey, startLoad);
      return this;
    }

    public InviteMeFragBinding.InviteMeFragBuilder statisticsName(String statisticsName) {
      args.putString(statisticsNameKey, statisticsName);
      return this;
    }
  }
}
