/*
 * Extends the answer page so that browser is looked up in the layout and the answer_btn view, when
 * present, forwards clicks to onAnswerButtonClick. The page registers itself on its own
 * view-change notifier during onCreate, while that notifier is current for the parent's onCreate.
 * Each setContentView overload notifies it so the bindings are redone for the new layout. The
 * nested builder launches this subclass from a support fragment, platform fragment, activity or
 * plain context, preferring them in that order.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds browser and the answer button from the layout. The builders launch this
 * class, not AnswerPage.
 */
public final class AnswerPage_
  extends AnswerPage
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
  
  public static AnswerPageBuilder newBuilder(android.content.Context paramContext)
  {
    return new AnswerPageBuilder(paramContext);
  }
  
  public static AnswerPageBuilder newBuilder(android.app.Fragment paramFragment)
  {
    return new AnswerPageBuilder(paramFragment);
  }
  
  public static AnswerPageBuilder newSupportBuilder(android.support.v4.app.Fragment paramFragment)
  {
    return new AnswerPageBuilder(paramFragment);
  }
  
  @Override
  public void onViewChanged(HasViews paramHasViews)
  {
    // If the layout has no R.id.webView view, browser becomes null.
    browser = ((WebBrowser)paramHasViews.findViewById(R.id.webView));
    View answerButton = paramHasViews.findViewById(R.id.answer_btn);
    // A layout without answer_btn simply gets no click handling; each content change installs a
    // new listener on the button it finds.
    if (answerButton != null) {
      answerButton.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View paramAnonymousView)
        {
          onAnswerButtonClick(paramAnonymousView);
        }
      });
    }
  }
  
  public void onCreate(Bundle paramBundle)
  {
    // The previous notifier is kept and restored below, so only this page's notifier sees the
    // registration made next.
    OnViewChangedNotifier localInjector = OnViewChangedNotifier.replaceNotifier(injector);
    registerInjector(paramBundle);
    super.onCreate(paramBundle);
    OnViewChangedNotifier.replaceNotifier(localInjector);
  }
  
  private void registerInjector(Bundle paramBundle)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  public void setContentView(int paramInt)
  {
    super.setContentView(paramInt);
    // Bindings are refreshed only after the new content is attached, since findViewById searches
    // the current layout.
    injector.notifyViewChanged(this);
  }
  
  public void setContentView(View paramView)
  {
    super.setContentView(paramView);
    injector.notifyViewChanged(this);
  }
  
  public void setContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams)
  {
    super.setContentView(paramView, paramLayoutParams);
    injector.notifyViewChanged(this);
  }
  
  public static class AnswerPageBuilder
    extends ActivityIntentBuilder<AnswerPageBuilder>
  {
    /**
     * Each is set by its matching constructor only; startForResult checks supportFragment first,
     * then fragment.
     */
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    
    public AnswerPageBuilder(android.content.Context paramContext)
    {
      super(paramContext, AnswerPage_.class);
    }
    
    public AnswerPageBuilder(Fragment paramFragment)
    {
      super(paramFragment.getActivity(), AnswerPage_.class);
      fragment = paramFragment;
    }
    
    public AnswerPageBuilder(android.support.v4.app.Fragment paramFragment)
    {
      super(paramFragment.getActivity(), AnswerPage_.class);
      supportFragment = paramFragment;
    }
    
    @Override
    public PostActivityStarter startForResult(int paramInt)
    {
      // With no fragment and a context that is not an Activity, the request code cannot be
      // honoured and startActivity is used instead; the support-fragment call leaves out
      // lastOptions.
      if (supportFragment != null)
      {
        supportFragment.startActivityForResult(intent, paramInt);
        return new PostActivityStarter(context);
      }
      if (fragment != null)
      {
        fragment.startActivityForResult(intent, paramInt, lastOptions);
        return new PostActivityStarter(context);
      }
      if ((context instanceof Activity))
      {
        ActivityCompat.startActivityForResult((Activity)context, intent, paramInt, lastOptions);
        return new PostActivityStarter(context);
      }
      context.startActivity(intent, lastOptions);
      return new PostActivityStarter(context);
    }
  }
}
