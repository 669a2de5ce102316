/*
 * Opens the promoted question-and-answer detail screen, binding its web browser and bottom bar
 * before the superclass's promoted-detail setup runs. During onCreate the activity swaps in its
 * own OnViewChangedNotifier, registers itself, runs the superclass creation, then restores the
 * previous notifier and sets the page_qa_detail layout. Every setContentView overload notifies the
 * listener, which looks up the views and calls initPromotedDetail. The nested IntentBuilder starts
 * this activity from a context, a framework fragment or a support fragment, and sends any result
 * back to whichever one started it.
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

public final class AskAllPromotedPage_
  extends QaPromotedDetailActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Per-activity notifier; it holds only the listeners registered while it is the current notifier
   * during onCreate.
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
    // Runs on every setContentView call, so setting content a second time rebinds both fields and
    // reruns the setup.
    initPromotedDetail();
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    // replaceNotifier makes injectHelper the current notifier and returns the prior one, so the
    // registration below lands on this activity.
    OnViewChangedNotifier localInjector = OnViewChangedNotifier.replaceNotifier(this.injectHelper);
    registerCallbacks(paramBundle);
    super.onCreate(paramBundle);
    // Restoring the prior notifier stops later registrations elsewhere from attaching to this
    // activity.
    OnViewChangedNotifier.replaceNotifier(localInjector);
    // This runs after the restore and fires onViewChanged, so browser and bottomLayout are bound
    // before initPromotedDetail runs.
    setContentView(R.layout.page_qa_detail);
  }

  @Override
  public void setContentView(int paramInt)
  {
    // The superclass call comes first so the views exist before the listeners look them up.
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
      super(paramContext, AskAllPromotedPage_.class);
    }

    public IntentBuilder(Fragment paramFragment)
    {
      // The fragment's host activity serves as the context, and the fragment is kept so
      // startForResult can route the result through it.
      super(paramFragment.getActivity(), AskAllPromotedPage_.class);
      this.fragment = paramFragment;
    }

    public IntentBuilder(android.support.v4.app.Fragment paramFragment)
    {
      super(paramFragment.getActivity(), AskAllPromotedPage_.class);
      this.supportFragment = paramFragment;
    }

    @Override
    public PostActivityStarter startForResult(int paramInt)
    {
      // Results go to the most specific starter: a support fragment first, then a framework
      // fragment, then an Activity context; any other context, such as an application context,
      // gets a plain startActivity and the request code is dropped.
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
