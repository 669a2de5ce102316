/*
 * Binds the profile-editing screen inherited from EditInfoActivity. Seventeen view fields are
 * filled: text views for name, intro, location, gender, birthday, phone, register date and avatar
 * label; image views for the avatar and three social icons; and text views and rows for the rank
 * and cash entries. Thirteen tap targets are wired, and all of them send the tapped view to one
 * shared handler, onItemClick. onCreate registers the page on its own notifier, and every
 * setContentView overload fires it once the layout is installed, which triggers onViewChanged. The
 * nested builder launches this class for a result from whichever fragment or context it holds.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortalix.djcars.R;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The fields and onItemClick used below are inherited from EditInfoActivity.
 */
public final class EditInfoPage_ extends EditInfoActivity implements HasViews, OnViewChangedListener {

    /**
     * Only this page registers on this notifier, because it is current only during onCreate.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration attaches to the current notifier, so this page's notifier is made current
        // before initInjection runs.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        initInjection(savedInstanceState);
        // super.onCreate runs while injector is still current. Any listener registered during that
        // call is therefore also told when the layout is set.
        super.onCreate(savedInstanceState);
        // Putting the old notifier back keeps later-created objects from attaching to this page.
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    // Registers this page to be told when its content views are set.
    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // onViewChanged needs the installed layout for its lookups, so it fires only after super.
        // Calling any overload again rebinds every field and listener.
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged((HasViews) this);
    }

    /**
     * The builder targets EditInfoPage_, so the launched screen gets the bindings defined here.
     */
    public static EditInfoPageIntentBuilder intent(Context context) {
        return new EditInfoPageIntentBuilder(context);
    }

    /**
     * Builds from a platform fragment. The result of a for-result launch returns to that fragment.
     */
    public static EditInfoPageIntentBuilder intent(Fragment supportFragment) {
        return new EditInfoPageIntentBuilder(supportFragment);
    }

    /**
     * Builds from a support-library fragment. The result returns to that fragment.
     */
    public static EditInfoPageIntentBuilder intent2(android.support.v4.app.Fragment supportFragment) {
        return new EditInfoPageIntentBuilder(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // A lookup gives null when the layout has no view with the id. A view of the wrong type
        // makes the cast throw ClassCastException.
        avatarImage = ((ImageView) finder.findViewById(R.id.avatar_iv));
        nameTv = ((TextView) finder.findViewById(R.id.name_tv));
        introTv = ((TextView) finder.findViewById(R.id.intro_tv));
        locationTv = ((TextView) finder.findViewById(R.id.location_tv));
        genderTv = ((TextView) finder.findViewById(R.id.gender_tv));
        birthdayTv = ((TextView) finder.findViewById(R.id.birthday_tv));
        phoneTv = ((TextView) finder.findViewById(R.id.phone_tv));
        registerDateTv = ((TextView) finder.findViewById(R.id.register_date_tv));
        avatarTv = ((TextView) finder.findViewById(R.id.avatar_tv));
        // These three icon fields are also tap targets, so the listeners set on them below depend
        // on these assignments coming first.
        qqIcon = ((ImageView) finder.findViewById(R.id.qq_iv));
        weiboIcon = ((ImageView) finder.findViewById(R.id.weibo_iv));
        weixinIcon = ((ImageView) finder.findViewById(R.id.weixin_iv));
        openQaTv = ((TextView) finder.findViewById(R.id.open_qa_tv));
        qaRankTv = ((TextView) finder.findViewById(R.id.qa_rank_tv));
        qaCashTv = ((TextView) finder.findViewById(R.id.qa_cash_tv));
        // The cash and rank rows are kept as fields as well as click targets, so code in the base
        // class can reach them.
        qaCashLayout = ((RelativeLayout) finder.findViewById(R.id.qa_cash_rl));
        qaRankLayout = ((RelativeLayout) finder.findViewById(R.id.qa_rank_rl));
        // These seven rows are only clicked, never read later, so they are kept in locals.
        View _view_gender_rl = finder.findViewById(R.id.gender_rl);
        View _view_location_rl = finder.findViewById(R.id.location_rl);
        View _view_birthday_rl = finder.findViewById(R.id.birthday_rl);
        View _view_avatar_rl = finder.findViewById(R.id.avatar_rl);
        View _view_name_rl = finder.findViewById(R.id.name_rl);
        View _view_intro_rl = finder.findViewById(R.id.intro_rl);
        View _view_phone_rl = finder.findViewById(R.id.phone_rl);
        // Every listener is guarded by a null check, so a layout missing any of the thirteen
        // targets still binds the rest without crashing.
        if (_view_gender_rl!= null) {
            _view_gender_rl.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Every target calls the same handler with the tapped view. The handler
                    // therefore has to tell rows apart, for example by comparing view.getId() with
                    // R.id.gender_rl.
                    onItemClick(view);
                }

            });
        }
        if (_view_location_rl!= null) {
            _view_location_rl.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onItemClick(view);
                }

            });
        }
        if (_view_birthday_rl!= null) {
            _view_birthday_rl.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onItemClick(view);
                }

            });
        }
        if (_view_avatar_rl!= null) {
            _view_avatar_rl.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onItemClick(view);
                }

            });
        }
        if (_view_name_rl!= null) {
            _view_name_rl.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onItemClick(view);
                }

            });
        }
        if (_view_intro_rl!= null) {
            _view_intro_rl.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onItemClick(view);
                }

            });
        }
        if (_view_phone_rl!= null) {
            _view_phone_rl.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onItemClick(view);
                }

            });
        }
        // This and the next five guards use fields that were assigned above, not fresh lookups.
        // They are null when the layout lacks those ids.
        if (qqIcon!= null) {
            qqIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onItemClick(view);
                }

            });
        }
        if (weiboIcon!= null) {
            weiboIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onItemClick(view);
                }

            });
        }
        if (weixinIcon!= null) {
            weixinIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onItemClick(view);
                }

            });
        }
        if (openQaTv!= null) {
            openQaTv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onItemClick(view);
                }

            });
        }
        // Tapping anywhere on the cash row, not only its text, reaches onItemClick, because the
        // listener sits on the row layout.
        if (qaCashLayout!= null) {
            qaCashLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onItemClick(view);
                }

            });
        }
        if (qaRankLayout!= null) {
            qaRankLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onItemClick(view);
                }

            });
        }
    }

    /**
     * A launcher that remembers the fragment, if any, that should receive the result.
     */
    public static class EditInfoPageIntentBuilder
        extends ActivityIntentBuilder<EditInfoPageIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public EditInfoPageIntentBuilder(Context context) {
            super(context, EditInfoPage_.class);
        }

        public EditInfoPageIntentBuilder(Fragment fragment) {
            // getActivity() supplies the context, so the fragment has to be attached when this
            // runs.
            super(fragment.getActivity(), EditInfoPage_.class);
            this.fragment = fragment;
        }

        public EditInfoPageIntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), EditInfoPage_.class);
            this.supportFragment = supportFragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launchers are tried in a fixed order: support fragment, then platform fragment, then
            // context. Only one of the two fragment fields can be set, because each constructor
            // sets at most one.
            if (supportFragment!= null) {
                this.supportFragment.startActivityForResult(this.intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        // An Activity context receives the result in its own onActivityResult.
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // No result can come back through a bare context, so requestCode is
                        // ignored here.
                        this.context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Lets the caller chain further calls on the same context after launching.
            return new PostActivityStarter(this.context);
        }
    }

}
