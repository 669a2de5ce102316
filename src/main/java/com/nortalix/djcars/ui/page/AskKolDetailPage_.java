/*
 * Opens the Kol question-and-answer detail screen, binding its web browser and bottom bar and then
 * running initKolDetail from the superclass. onCreate installs this activity's own notifier,
 * registers the activity as a view listener, runs the superclass creation, restores the earlier
 * notifier and finally sets the page_qa_detail layout. That layout call, like any later
 * setContentView, notifies the listener, which performs the lookups. IntentBuilder builds the
 * launch intent from a context or either kind of fragment and decides in startForResult who
 * receives the result.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AskKolDetailPage_
  extends QaKolDetailActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Listeners are attached to this notifier only during the window in onCreate when it is the
   * current one.
   */
  private final OnViewChangedNotifier injectHelper = new OnViewChangedNotifier();

  public static IntentBuilder intentFor(Context paramContext)
  {
    return new IntentBuilder(paramContext);
  }

  public static IntentBuilder intentFor(Fragment paramFragment)
  {
    return new IntentBuilder(paramFragment);
  }

  public static IntentBuilder intentForSupportFragment(android.support.v4.app.Fragment paramFragment)
  {
    return new IntentBuilder(paramFragment);
  }

  private void registerCallbacks(Bundle paramBundle)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  // Binds the views once the content view has been set.
  @Override
  public void onViewChanged(HasViews paramHasViews)
  {
    this.browser = ((WebBrowser)paramHasViews.findViewById(R.id.browser));
    this.bottomLayout = ((LinearLayout)paramHasViews.findViewById(R.id.bottom_ll));
    // Because every setContentView overload fires this method, initKolDetail runs again whenever
    // the content view is replaced.
    initKolDetail();
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    // The returned notifier is whatever was current before; registration on the next line
    // therefore goes into injectHelper.
    OnViewChangedNotifier localInjector = OnViewChangedNotifier.replaceNotifier(this.injectHelper);
    registerCallbacks(paramBundle);
    super.onCreate(paramBundle);
    // Putting the earlier notifier back closes the registration window opened above.
    OnViewChangedNotifier.replaceNotifier(localInjector);
    // This is called after the restore and fires onViewChanged, which binds browser and
    // bottomLayout and then calls initKolDetail.
    setContentView(R.layout.page_qa_detail);
  }

  @Override
  public void setContentView(int paramInt)
  {
    // Views must be inflated before notifying, otherwise the findViewById lookups would return
    // null.
    super.setContentView(paramInt);
    this.injectHelper.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams)
  {
    super.setContentView(paramView, paramLayoutParams);
    this.injectHelper.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View paramView)
  {
    super.setContentView(paramView);
    this.injectHelper.notifyViewChanged(this);
  }

  public static class IntentBuilder
    extends ActivityIntentBuilder<IntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public IntentBuilder(Context paramContext)
    {
      super(paramContext, AskKolDetailPage_.class);
    }

    public IntentBuilder(Fragment paramFragment)
    {
      // A framework fragment's activity becomes the builder's context, while the fragment itself
      // is remembered for starting with a result.
      super(paramFragment.getActivity(), AskKolDetailPage_.class);
      this.fragment = paramFragment;
    }

    public IntentBuilder(android.support.v4.app.Fragment paramFragment)
    {
      super(paramFragment.getActivity(), AskKolDetailPage_.class);
      this.supportFragment = paramFragment;
    }

    @Override
    public PostActivityStarter startForResult(int paramInt)
    {
      // Example: a builder made from a support fragment calls that fragment's
      // startActivityForResult, so its onActivityResult gets the reply; one made from a
      // non-Activity context reaches the final branch and no result comes back.
      if (this.supportFragment != null)
        this.supportFragment.startActivityForResult(this.intent, paramInt);
      else if (this.fragment != null)
        this.fragment.startActivityForResult(this.intent, paramInt, this.lastOptions);
      else if ((this.context instanceof Activity))
        ActivityCompat.startActivityForResult((Activity)this.context, this.intent, paramInt, this.lastOptions);
      else
        this.context.startActivity(this.intent, this.lastOptions);
      return new PostActivityStarter(this.context);
    }
  }
}
