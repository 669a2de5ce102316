package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortalix.djcars.R;

public final class VerifyPasswordPage_
    extends com.nortalix.djcars.ui.page.VerifyPasswordPage
    implements org.a.b.e.a_2, org.a.b.e.b_2
{

    private final org.a.b.e.c_2 viewInjector = new org.a.b.e.c_2();

    /**
     * The layout is set only after super.onCreate and the injector restore. The setContentView
     * override below still hands this page to viewInjector, so the view fields are filled here.
     */
    public void onCreate(Bundle savedInstanceState) {
        org.a.b.e.c_2 previousInjector = org.a.b.e.c_2.a(viewInjector);
        registerInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.a.b.e.c_2.a(previousInjector);
        setContentView(R.layout.page_verify_password);
    }

    private void registerInjector(Bundle savedInstanceState) {
        org.a.b.e.c_2.a(((org.a.b.e.b_2) this));
    }

    /**
     * Each overload calls viewInjector after super, because the views it looks up exist only from
     * that point.
     */
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewInjector.a(((org.a.b.e.a_2) this));
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.a(((org.a.b.e.a_2) this));
    }

    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.a(((org.a.b.e.a_2) this));
    }

    public static VerifyPasswordPage_.VerifyPasswordPageBuilder builderFor(Context context) {
        return new VerifyPasswordPage_.VerifyPasswordPageBuilder(context);
    }

    public static VerifyPasswordPage_.VerifyPasswordPageBuilder builderForFragment(Fragment fragment) {
        return new VerifyPasswordPage_.VerifyPasswordPageBuilder(fragment);
    }

    public static VerifyPasswordPage_.VerifyPasswordPageBuilder builderForSupportFragment(android.support.v4.app.Fragment fragment) {
        return new VerifyPasswordPage_.VerifyPasswordPageBuilder(fragment);
    }

    /**
     * Fields are assigned before any listener or initToolbar runs, so initToolbar can rely on
     * them. A view missing from the layout stays null and gets no listener.
     */
    @Override
    public void a(org.a.b.e.a_2 finder) {
        phoneEditText = ((EditText) finder.findViewById(R.id.phone_et));
        pwdEditText = ((EditText) finder.findViewById(R.id.pwd_et));
        eyeImageView = ((ImageView) finder.findViewById(R.id.eye_iv));
        nextTextView = ((TextView) finder.findViewById(R.id.next_tv));
        if (eyeImageView!= null) {
            // The eye icon and the next button share onViewClick, which has to tell them apart by
            // the view it receives.
            eyeImageView.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    VerifyPasswordPage_ .this.onViewClick(view);
                }

            }
            );
        }
        if (nextTextView!= null) {
            nextTextView.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    VerifyPasswordPage_ .this.onViewClick(view);
                }

            }
            );
        }
        initToolbar();
    }

    public static class VerifyPasswordPageBuilder
        extends org.a.b.a.a_2<VerifyPasswordPage_.VerifyPasswordPageBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public VerifyPasswordPageBuilder(Context context) {
            super(context, VerifyPasswordPage_ .class);
        }

        public VerifyPasswordPageBuilder(Fragment fragment) {
            super(fragment.getActivity(), VerifyPasswordPage_ .class);
            this.fragment = fragment;
        }

        public VerifyPasswordPageBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.r(), VerifyPasswordPage_ .class);
            this.supportFragment = fragment;
        }

        /**
         * The support fragment is checked first. Without any fragment, requestCode reaches only an
         * Activity b; the plain startActivity path drops it, so no result is returned.
         */
        @Override
        public org.a.b.a.f a(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.a(c, requestCode);
            } else {
                if (fragment == null) {
                    if (b instanceof Activity) {
                        android.support.v4.app.d_2.a(((Activity) b), c, requestCode, a);
                    } else {
                        b.startActivity(c, a);
                    }
                    return new org.a.b.a.f(b);
                }
                fragment.startActivityForResult(c, requestCode, a);
            }
            return new org.a.b.a.f(b);
        }

    }

}
