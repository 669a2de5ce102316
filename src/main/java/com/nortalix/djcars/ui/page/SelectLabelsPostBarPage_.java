/*
 * Subclass of SelectLabelsPostBarPage that looks up ten inherited views, wires three click
 * handlers and inflates page_finish_edit into the options menu; intent builders launch it. A
 * private OnViewChangedNotifier is current only while this activity registers and the parent's
 * onCreate runs. The setContentView overloads fire it directly, so onViewChanged repeats the
 * lookups and listener setup for every content view that is set. The add checkbox goes to
 * onAddLabelClick with the clicked view, while the async checkbox goes to onAsyncCheckClick and
 * the sync_linear row to onSyncCircleClick, both without arguments.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.zhy.view.flowlayout.TagFlowLayout;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectLabelsPostBarPage_ extends SelectLabelsPostBarPage
    implements HasViews, OnViewChangedListener {

  /**
   * Notifier owned by this instance and fired from each setContentView override, independent of
   * the notifier restored after onCreate.
   */
  private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Held so it can be put back after super.onCreate, which limits the window in which
    // registrations reach viewInjector.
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

  public static SelectLabelsPostBarPage_.IntentBuilder builder(Context context) {
    return new SelectLabelsPostBarPage_.IntentBuilder(context);
  }

  public static SelectLabelsPostBarPage_.IntentBuilder builder(Fragment fragment) {
    return new SelectLabelsPostBarPage_.IntentBuilder(fragment);
  }

  public static SelectLabelsPostBarPage_.IntentBuilder supportBuilder(android.support.v4.app.Fragment fragment) {
    return new SelectLabelsPostBarPage_.IntentBuilder(fragment);
  }

  @Override
  public void onViewChanged(HasViews viewFinder) {
    // No lookup here is null-checked; a layout that lacks an id leaves that inherited field null.
    countText = (TextView) viewFinder.findViewById(R.id.count_tv);
    addCheckBox = (CheckBox) viewFinder.findViewById(R.id.add_cb);
    flowLayout = (TagFlowLayout) viewFinder.findViewById(R.id.flowlayout);
    asyncCircleTip = (TextView) viewFinder.findViewById(R.id.async_circle_tip_tv);
    asyncRootLayout = (LinearLayout) viewFinder.findViewById(R.id.async_root_ll);
    syncRootLayout = (LinearLayout) viewFinder.findViewById(R.id.sync_root_ll);
    // onlyMemberCheckBox and asyncOnlyMemberCheckBox are bound, but this method attaches no
    // listener to either.
    onlyMemberCheckBox = (CheckBox) viewFinder.findViewById(R.id.only_member_cb);
    asyncOnlyMemberCheckBox = (CheckBox) viewFinder.findViewById(R.id.async_only_member_cb);
    asyncCheckBox = (CheckBox) viewFinder.findViewById(R.id.async_cb);
    syncCountText = (TextView) viewFinder.findViewById(R.id.sync_count_tv);
    // sync_linear is kept only in a local variable, since it is needed just to attach its click
    // listener.
    View view_sync_linear = viewFinder.findViewById(R.id.sync_linear);
    if (addCheckBox != null) {
      addCheckBox.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          SelectLabelsPostBarPage_.this.onAddLabelClick(view);
        }
      });
    }
    // The checkbox has already toggled when this runs, so onAsyncCheckClick reads the new async state.
    if (asyncCheckBox != null) {
      asyncCheckBox.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Unlike the add checkbox handler, neither this handler nor onSyncCircleClick receives
          // the clicked view.
          SelectLabelsPostBarPage_.this.onAsyncCheckClick();
        }
      });
    }
    if (view_sync_linear != null) {
      view_sync_linear.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          SelectLabelsPostBarPage_.this.onSyncCircleClick();
        }
      });
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater menuInflater = getMenuInflater();
    // Inflated before super is called, so any menu items the parent adds follow those of
    // page_finish_edit. The parent's result decides whether the menu appears.
    menuInflater.inflate(R.menu.page_finish_edit, menu);
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * The class is the builder for the activity
   */
  public static class IntentBuilder extends ActivityIntentBuilder<SelectLabelsPostBarPage_.IntentBuilder> {

    private Fragment fragment;

    private android.support.v4.app.Fragment supportFragment;

    public IntentBuilder(Context context) {
      super(context, SelectLabelsPostBarPage_.class);
    }

    public IntentBuilder(Fragment fragment) {
      super(fragment.getActivity(), SelectLabelsPostBarPage_.class);
      this.fragment = fragment;
    }

    public IntentBuilder(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), SelectLabelsPostBarPage_.class);
      supportFragment = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // The support fragment wins over the framework fragment, which wins over an Activity
      // context. A plain Context uses startActivity, so requestCode is dropped and no result
      // returns.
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
