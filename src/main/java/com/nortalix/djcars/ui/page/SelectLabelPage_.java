/*
 * Subclass of TagSelectActivity that looks up the tag flow layout, the count text and the add
 * checkbox whenever a content view is set. It also inflates menu_complete into the options menu
 * and offers intent builders. onCreate keeps a private OnViewChangedNotifier current while this
 * activity registers as its listener and the parent's onCreate runs, then restores the previous
 * one. Each setContentView overload calls that notifier, so onViewChanged repeats the lookups for
 * the new layout.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.zhy.view.flowlayout.TagFlowLayout;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills fields declared on TagSelectActivity and routes add_cb clicks to onAddClick.
 */
public final class SelectLabelPage_ extends TagSelectActivity
    implements HasViews, OnViewChangedListener {

  /**
   * Per-instance notifier. Because setContentView calls it directly, rebinding still works after
   * onCreate has put the old notifier back.
   */
  private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swap first, register second: registerOnViewChangedListener adds to whatever notifier is
    // current, and the swap makes that viewInjector.
    OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
    initInjector(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousInjector);
  }

  private void initInjector(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void setContentView(int contentViewId) {
    super.setContentView(contentViewId);
    viewInjector.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
    super.setContentView(view, layoutParams);
    viewInjector.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    viewInjector.notifyViewChanged(this);
  }

  public static SelectLabelPage_.IntentBuilder builder(Context context) {
    return new SelectLabelPage_.IntentBuilder(context);
  }

  public static SelectLabelPage_.IntentBuilder builder(Fragment fragment) {
    return new SelectLabelPage_.IntentBuilder(fragment);
  }

  public static SelectLabelPage_.IntentBuilder supportBuilder(android.support.v4.app.Fragment fragment) {
    return new SelectLabelPage_.IntentBuilder(fragment);
  }

  @Override
  public void onViewChanged(HasViews viewFinder) {
    // The inherited fields take whatever findViewById returns, including null when the layout
    // lacks the id; only addCheckBox is checked before use.
    tagFlowLayout = (TagFlowLayout) viewFinder.findViewById(R.id.flowlayout);
    countText = (TextView) viewFinder.findViewById(R.id.count_tv);
    addCheckBox = (CheckBox) viewFinder.findViewById(R.id.add_cb);
    if (addCheckBox != null) {
      addCheckBox.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // A CheckBox has already toggled when its click listener runs, so onAddClick sees
          // the new checked state.
          SelectLabelPage_.this.onAddClick(view);
        }
      });
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater menuInflater = getMenuInflater();
    // Items are inflated before super runs, so any items the parent adds come after
    // menu_complete's. The parent's return value decides whether the menu is shown.
    menuInflater.inflate(R.menu.menu_complete, menu);
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * The class is the builder for the activity
   */
  public static class IntentBuilder extends ActivityIntentBuilder<SelectLabelPage_.IntentBuilder> {

    private Fragment fragment;

    private android.support.v4.app.Fragment supportFragment;

    public IntentBuilder(Context context) {
      super(context, SelectLabelPage_.class);
    }

    public IntentBuilder(Fragment fragment) {
      // Uses the fragment's host activity as the context; an unattached fragment has none.
      super(fragment.getActivity(), SelectLabelPage_.class);
      this.fragment = fragment;
    }

    public IntentBuilder(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), SelectLabelPage_.class);
      supportFragment = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Launch order is support fragment, framework fragment, Activity context, then plain
      // startActivity for any other Context. That last path drops requestCode and so delivers no
      // result.
      if (supportFragment != null) {
        supportFragment.startActivityForResult(intent, requestCode);
      } else {
        if (fragment != null) {
          fragment.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          if (context instanceof Activity) {
            ActivityCompat.startActivityForResult(((Activity)context), intent, requestCode, lastOptions);
          } else {
            context.startActivity(intent, lastOptions);
          }
        }
      }
      return new PostActivityStarter(context);
    }

  }
}
