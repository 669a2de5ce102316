package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.widget.ObservableScrollView;

/**
 * Binds AskQuestionPage's view fields once a layout is set, and provides intent builders to start
 * this page.
 */
public final class AskPage_ extends AskQuestionPage implements org.a.b.e.a_2, org.a.b.e.b_2 {
    private final org.a.b.e.c_2 viewWatcher = new org.a.b.e.c_2();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        org.a.b.e.c_2 previous = org.a.b.e.c_2.a(viewWatcher);
        // Runs before super.onCreate, and the value saved in previous is put back afterwards, so
        // the swap covers only the parent's onCreate.
        bindInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.a.b.e.c_2.a(previous);
    }

    private void bindInjection(Bundle savedInstanceState) {
        org.a.b.e.c_2.a((org.a.b.e.b_2) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // All three setContentView overloads pass this page on only after the layout is in place,
        // because the view lookups need it.
        super.setContentView(layoutResID);
        viewWatcher.a((org.a.b.e.a_2) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewWatcher.a((org.a.b.e.a_2) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewWatcher.a((org.a.b.e.a_2) this);
    }

    public static AskPage_.IntentBuilder intent(Context context) {
        return new AskPage_.IntentBuilder(context);
    }

    public static AskPage_.IntentBuilder intent(Fragment fragment) {
        return new AskPage_.IntentBuilder(fragment);
    }

    public static AskPage_.IntentBuilder intentSupport(android.support.v4.app.Fragment fragment) {
        return new AskPage_.IntentBuilder(fragment);
    }

    /**
     * Binds view fields by id. addImgView gets its click handler only when the layout contains it.
     */
    @Override
    public void a(org.a.b.e.a_2 viewFinder) {
        questionEt = ((EditText) viewFinder.findViewById(R.id.question_et));
        addImgView = viewFinder.findViewById(R.id.add_img_view);
        imgsLayout = ((LinearLayout) viewFinder.findViewById(R.id.imgs_ll));
        scrollView = ((ObservableScrollView) viewFinder.findViewById(R.id.scroll_view));
        if (addImgView != null) {
            addImgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AskPage_.this.onAddImgClick(view);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.page_commit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_commit) {
            initToolbar();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class IntentBuilder
            extends org.a.b.a.a_2<AskPage_.IntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, AskPage_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), AskPage_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.r(), AskPage_.class);
            supportFragment = fragment;
        }

        /**
         * Uses the first available host: the support fragment, then the platform fragment, then an
         * Activity context, each started for a result with the given code. Any other context gets
         * a plain start, and no result comes back.
         */
        @Override
        public org.a.b.a.f a(int code) {
            if (supportFragment != null) {
                supportFragment.a(c, code);
            } else if (fragment != null) {
                fragment.startActivityForResult(c, code, a);
            } else if ((b instanceof Activity)) {
                ActivityCompat.startActivityForResult((Activity) b, c, code, a);
            } else {
                b.startActivity(c, a);
            }
            return new org.a.b.a.f(b);
        }
    }
}
