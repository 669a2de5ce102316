/*
 * Subclasses the small-video post page so that its setup runs through a view-change notifier owned
 * by each instance. onCreate makes that notifier current only while the parent's onCreate runs,
 * and every setContentView overload notifies it once the new content is in place. It also adds the
 * page_finish_edit menu ahead of the parent's options menu. The nested builder makes an intent
 * that names this subclass and launches it from a support fragment, a platform fragment, an
 * activity or a plain context, preferring them in that order.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.nortalix.djcars.R;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of SmallVideoPostPage that adds the page_finish_edit menu and reports content-view
 * changes to its own notifier. The builders below put this subclass in the intent, not the parent.
 */
public final class AddSmallVideoPostPage_
  extends SmallVideoPostPage
  implements HasViews
{
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
  
  private void initExtras(Bundle paramBundle) {}
  
  public static AddSmallVideoPostPageBuilder newBuilder(android.content.Context paramContext)
  {
    return new AddSmallVideoPostPageBuilder(paramContext);
  }
  
  public static AddSmallVideoPostPageBuilder newBuilder(android.app.Fragment paramFragment)
  {
    return new AddSmallVideoPostPageBuilder(paramFragment);
  }
  
  public static AddSmallVideoPostPageBuilder newSupportBuilder(android.support.v4.app.Fragment paramFragment)
  {
    return new AddSmallVideoPostPageBuilder(paramFragment);
  }
  
  public void onCreate(Bundle paramBundle)
  {
    // replaceNotifier hands back the notifier that was current, and it is kept so the swap can be
    // undone; listeners that register while the parent's onCreate runs attach to this page's
    // notifier.
    OnViewChangedNotifier localInjector = OnViewChangedNotifier.replaceNotifier(injector);
    initExtras(paramBundle);
    super.onCreate(paramBundle);
    // Restoring the previous notifier keeps registrations made after this page's creation from
    // landing on it.
    OnViewChangedNotifier.replaceNotifier(localInjector);
  }
  
  public boolean onCreateOptionsMenu(Menu paramMenu)
  {
    // The menu is inflated before the parent runs, so the parent's return value decides whether
    // these items show.
    getMenuInflater().inflate(R.menu.page_finish_edit, paramMenu);
    return super.onCreateOptionsMenu(paramMenu);
  }
  
  public void setContentView(int paramInt)
  {
    super.setContentView(paramInt);
    // Notifying after the parent call means listeners see the views of the layout just set.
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
  
  public static class AddSmallVideoPostPageBuilder
    extends ActivityIntentBuilder<AddSmallVideoPostPageBuilder>
  {
    /**
     * At most one of the two fragment fields is set, by whichever constructor was used; the
     * Context constructor leaves both null.
     */
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    
    public AddSmallVideoPostPageBuilder(android.content.Context paramContext)
    {
      super(paramContext, AddSmallVideoPostPage_.class);
    }
    
    public AddSmallVideoPostPageBuilder(Fragment paramFragment)
    {
      super(paramFragment.getActivity(), AddSmallVideoPostPage_.class);
      fragment = paramFragment;
    }
    
    public AddSmallVideoPostPageBuilder(android.support.v4.app.Fragment paramFragment)
    {
      super(paramFragment.getActivity(), AddSmallVideoPostPage_.class);
      supportFragment = paramFragment;
    }
    
    @Override
    public PostActivityStarter startForResult(int paramInt)
    {
      // A result can only come back to a fragment or an activity, so a plain context falls through
      // to startActivity and the request code is dropped; the support-fragment call, unlike the
      // others, does not pass lastOptions.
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
