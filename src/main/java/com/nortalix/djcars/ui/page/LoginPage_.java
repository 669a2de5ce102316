/*
 * Extends AccountLoginPage with view binding, click wiring, a register menu and an intent builder.
 * During onCreate the activity registers on viewHelper while it is the current notifier, so the
 * parent's setContentView triggers onViewChanged. That method fills the parent's input, button and
 * layout fields. It then attaches click listeners that forward each tap to a parent method: login
 * submission, three third-party logins, the clear actions, password reset, registration or the
 * select-login toggles. Views not found in the layout are skipped.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalix.djcars.R;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginPage_
  extends AccountLoginPage
  implements HasViews, OnViewChangedListener
{
  /**
   * Shared by onCreate, which installs it as the current notifier, and by the setContentView
   * overloads, which fire it.
   */
  private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewHelper);
    injectExtras(savedInstanceState);
    // If super.onCreate sets the layout, the listener registered just above makes onViewChanged
    // run inside this call.
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  private void injectExtras(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Each layout change re-runs onViewChanged, so fields are rebound and listeners are attached
    // again to the new views.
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

  public static LoginBuilder createBuilder(Context activity)
  {
    return new LoginBuilder(activity);
  }

  public static LoginBuilder createBuilder(Fragment supportFragment)
  {
    return new LoginBuilder(supportFragment);
  }

  public static LoginBuilder createBuilder2(android.support.v4.app.Fragment fragment)
  {
    return new LoginBuilder(fragment);
  }

  @Override
  public void onViewChanged(HasViews finder)
  {
    // Fields are assigned before listeners, so the null checks below test the views just found. A
    // missing id leaves a field null, and a view of another type throws ClassCastException.
    this.accountEdit = ((EditText)finder.findViewById(R.id.account_edit));
    this.passwordEdit = ((EditText)finder.findViewById(R.id.pwd_edit));
    this.loginButton = ((TextView)finder.findViewById(R.id.login_btn));
    this.sinaLoginImage = ((ImageView)finder.findViewById(R.id.sina_login_image));
    this.qqLoginImage = ((ImageView)finder.findViewById(R.id.qq_login_image));
    this.clearAccountButton = ((ImageView)finder.findViewById(R.id.clear_account_phone));
    this.clearPwdButton = ((ImageView)finder.findViewById(R.id.clear_pwd));
    this.titleText = ((TextView)finder.findViewById(R.id.top_title_for_login));
    this.backButton = ((ImageView)finder.findViewById(R.id.top_login_back));
    this.selectLoginLayout = ((LinearLayout)finder.findViewById(R.id.select_login_root));
    // These four views are needed only for click wiring, so they stay local instead of becoming
    // fields.
    View view = finder.findViewById(R.id.phone_login_image);
    View view2 = finder.findViewById(R.id.fast_register_btn);
    View view3 = finder.findViewById(R.id.weixin_login_image);
    View view4 = finder.findViewById(R.id.forget_pwd_btn);
    // The back button calls showSelectLogin and the phone login image calls hideSelectLogin; these
    // are the only two callers of that pair here.
    if (this.backButton != null)
      this.backButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          LoginPage_.this.showSelectLogin();
        }
      });
    if (view != null)
      view.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          LoginPage_.this.hideSelectLogin();
        }
      });
    // Setting a listener makes the select-login root clickable, so taps on the layout go to
    // onPlaceholderClick instead of passing through to views behind it.
    if (this.selectLoginLayout != null)
      this.selectLoginLayout.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          LoginPage_.this.onPlaceholderClick();
        }
      });
    if (view2 != null)
      view2.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          // The fast register button calls onRegisterClick. Only the forget password button calls
          // openResetPasswordPage.
          LoginPage_.this.onRegisterClick();
        }
      });
    if (this.loginButton != null)
      this.loginButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          LoginPage_.this.submitLogin();
        }
      });
    // Weixin, Sina and QQ each have their own handler. Weixin is wired through a local lookup, the
    // other two through fields.
    if (view3 != null)
      view3.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          LoginPage_.this.loginWeixin();
        }
      });
    if (this.sinaLoginImage != null)
      this.sinaLoginImage.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          LoginPage_.this.loginSina();
        }
      });
    if (this.qqLoginImage != null)
      this.qqLoginImage.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          LoginPage_.this.loginQq();
        }
      });
    if (this.clearAccountButton != null)
      this.clearAccountButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          LoginPage_.this.clearAccount();
        }
      });
    // The two clear buttons call clearAccount and clearPassword respectively, and each is skipped
    // if the layout lacks it.
    if (this.clearPwdButton != null)
      this.clearPwdButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          LoginPage_.this.clearPassword();
        }
      });
    if (view4 != null)
      view4.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          LoginPage_.this.openResetPasswordPage();
        }
      });
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    // The register menu is inflated before super, whose return value decides whether the menu is
    // shown.
    getMenuInflater().inflate(R.menu.menu_register, menu);

    return super.onCreateOptionsMenu(menu);
  }

  public static class LoginBuilder extends ActivityIntentBuilder<LoginBuilder>
  {
    private Fragment fragment;

    private android.support.v4.app.Fragment supportFragment;


    public LoginBuilder(Context context)
    {
      super(context, LoginPage_.class);
    }

    public LoginBuilder(Fragment fragment)
    {
      // The fragment's activity becomes the builder's context, so the fragment should be attached
      // when this is called.
      super(fragment.getActivity(), LoginPage_.class);
      this.fragment = fragment;
    }
    public LoginBuilder(android.support.v4.app.Fragment fragment)
    {
      super(fragment.getActivity(), LoginPage_.class);
      this.supportFragment = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode)
    {
      // Picks the launcher in order: support fragment, platform fragment, Activity. The support
      // call drops lastOptions, and a non-Activity context uses startActivity, which gives no
      // result.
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
