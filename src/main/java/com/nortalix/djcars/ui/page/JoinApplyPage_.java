/*
 * Extends CircleJoinApplyPage with view binding, a toolbar menu and an intent builder that
 * launches it. During onCreate this activity installs its own notifier as the current one and
 * registers itself on it. As a result, whichever setContentView overload the parent calls
 * afterwards triggers onViewChanged, which fills the parent's view fields from the layout. The
 * nested builder starts this activity from a context, a platform fragment or a support fragment.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.widget.LimitCountEditText;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JoinApplyPage_
  extends CircleJoinApplyPage
  implements HasViews, OnViewChangedListener
{
  /**
   * Holds the listeners registered while it is the current notifier, and calls them after each
   * content view change.
   */
  private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // replaceNotifier makes viewHelper the current static notifier and returns the one it
    // replaced; that one is put back once creation ends.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewHelper);
    injectExtras(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  private void injectExtras(Bundle savedInstanceState)
  {
    // Adds this activity to whatever notifier is current, which onCreate has just set to
    // viewHelper, so this must run before super.onCreate sets the layout.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Binding runs only after the layout is attached, so findViewById can see the new views.
    this.viewHelper.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.viewHelper.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view)
  {
    super.setContentView(view);
    this.viewHelper.notifyViewChanged(this);
  }

  public static JoinApplyBuilder createBuilder(Context activity)
  {
    return new JoinApplyBuilder(activity);
  }

  public static JoinApplyBuilder createBuilder(Fragment supportFragment)
  {
    return new JoinApplyBuilder(supportFragment);
  }

  public static JoinApplyBuilder createBuilder2(android.support.v4.app.Fragment fragment)
  {
    return new JoinApplyBuilder(fragment);
  }

  @Override
  public void onViewChanged(HasViews finder)
  {
    // An id missing from the layout leaves its field null, and a view of another type makes the
    // cast throw ClassCastException.
    this.changeImageButton = ((Button)finder.findViewById(R.id.join_change_image_button));
    this.noShowImageButton = ((ImageButton)finder.findViewById(R.id.join_no_show_image));
    this.showImageLayout = ((RelativeLayout)finder.findViewById(R.id.join_show_image_layout));
    this.showImage = ((ImageView)finder.findViewById(R.id.join_show_image));
    this.uploadPicturesLayout = ((LinearLayout)finder.findViewById(R.id.join_upload_pictures_layout));
    this.aboutEdit = ((LimitCountEditText)finder.findViewById(R.id.join_about));
    this.conditionView = ((TextView)finder.findViewById(R.id.join_Condition));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(R.menu.page_add_post_bar, menu);

    return super.onCreateOptionsMenu(menu);
  }

  public static class JoinApplyBuilder extends ActivityIntentBuilder<JoinApplyBuilder>
  {
    private Fragment fragment;

    private android.support.v4.app.Fragment supportFragment;


    public JoinApplyBuilder(Context context)
    {
      super(context, JoinApplyPage_.class);
    }

    public JoinApplyBuilder(Fragment fragment)
    {
      // The fragment's activity becomes the builder's context, so the fragment should be attached
      // when the builder is created.
      super(fragment.getActivity(), JoinApplyPage_.class);
      this.fragment = fragment;
    }
    public JoinApplyBuilder(android.support.v4.app.Fragment fragment)
    {
      super(fragment.getActivity(), JoinApplyPage_.class);
      this.supportFragment = fragment;
    }
    @Override
    public PostActivityStarter startForResult(int requestCode)
    {
      // A support fragment is tried first, then a platform fragment, then an Activity context.
      // Only the support fragment call drops lastOptions, and the last branch uses startActivity,
      // so no result comes back for requestCode.
      if (supportFragment != null)
        supportFragment.startActivityForResult(intent, requestCode);
      else if (fragment != null)
        fragment.startActivityForResult(intent, requestCode, lastOptions);
      else if ((context instanceof Activity))
        ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
      else {
        context.startActivity(intent, lastOptions);
      }
      return new PostActivityStarter(context);
    }

  }
}
