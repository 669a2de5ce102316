/*
 * Binds the form views of the page for asking a Kol a question and wires the anonymous checkbox to
 * the superclass's onAnonymousClick. onCreate makes this activity's notifier current, registers
 * the activity as its listener, runs the superclass creation and restores the earlier notifier,
 * but sets no layout itself. Binding therefore happens only when one of the setContentView
 * overloads runs, each of which notifies the listener. The nested IntentBuilder launches the
 * activity from a context, a framework fragment or a support fragment, routing results to the most
 * specific of these.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ScrollView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.widget.LimitCountEditText;
import com.zhy.view.flowlayout.TagFlowLayout;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AskKolForQuestionPage_
  extends AskKolPage
  implements HasViews, OnViewChangedListener
{
  /**
   * Holds the listeners registered during onCreate; it is what the setContentView overloads
   * notify.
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

  // Binds the views and the checkbox click handler once the content view has been set.
  @Override
  public void onViewChanged(HasViews paramHasViews)
  {
    // Each lookup yields null when the current layout has no view with that id, leaving the field
    // null.
    this.anonymousCheckBox = ((CheckBox)paramHasViews.findViewById(R.id.eye_cb));
    this.tagFlowLayout = ((TagFlowLayout)paramHasViews.findViewById(R.id.flowlayout));
    this.contentEditText = ((LimitCountEditText)paramHasViews.findViewById(R.id.limit_ed));
    this.scrollView = ((ScrollView)paramHasViews.findViewById(R.id.scrollView));
    // The null check means a layout without eye_cb gets no click handler instead of a
    // NullPointerException; the other three fields are not checked.
    if (this.anonymousCheckBox != null)
      this.anonymousCheckBox.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          // Each tap reports whether the question is now asked anonymously.
          AskKolForQuestionPage_.this.onAnonymousClick();
        }
      });
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    // Swapping in injectHelper first is what makes the static registration below attach to this
    // activity.
    OnViewChangedNotifier localInjector = OnViewChangedNotifier.replaceNotifier(this.injectHelper);
    registerCallbacks(paramBundle);
    super.onCreate(paramBundle);
    // With the notifier restored and no layout set here, onViewChanged waits until something calls
    // setContentView.
    OnViewChangedNotifier.replaceNotifier(localInjector);
  }

  @Override
  public void setContentView(int paramInt)
  {
    // Notifying after the superclass call guarantees the checkbox, tag layout, edit text and
    // scroll view are in the hierarchy when looked up.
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
      super(paramContext, AskKolForQuestionPage_.class);
    }

    public IntentBuilder(Fragment paramFragment)
    {
      // The fragment supplies the context via getActivity and is stored so a result can come back
      // to it.
      super(paramFragment.getActivity(), AskKolForQuestionPage_.class);
      this.fragment = paramFragment;
    }

    public IntentBuilder(android.support.v4.app.Fragment paramFragment)
    {
      super(paramFragment.getActivity(), AskKolForQuestionPage_.class);
      this.supportFragment = paramFragment;
    }

    @Override
    public PostActivityStarter startForResult(int paramInt)
    {
      // Checks run in order: support fragment, then framework fragment, then Activity context via
      // ActivityCompat; a context that is none of these only gets startActivity, so the request
      // code passed in has no effect.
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
