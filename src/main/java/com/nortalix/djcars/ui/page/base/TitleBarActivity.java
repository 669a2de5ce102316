/*
 * Sets up activities whose content sits inside a shared custom title bar frame. onCreate asks for
 * a window without the system title, turns off the base layout and calls BaseActivity.onCreate. It
 * then sets page_custom_title_base, inflates the subclass layout into its root_layout and binds
 * the title, toolbar, home button and two menu buttons with badges into protected fields for
 * subclasses.
 */
package com.nortalix.djcars.ui.page.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.widget.BadgeView;

public abstract class TitleBarActivity extends BaseActivity {

    protected TextView barTitleView;
    protected LinearLayout toolbarLayout;
    protected BadgeView menu1Badge;
    protected BadgeView menu2Badge;
    protected ImageButton menu1Button;
    protected ImageButton menu2Button;
    protected ImageButton homeButton;

    protected abstract int getContentLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestFeature must run before any content is added to the window, or Android throws
        // AndroidRuntimeException.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        setUseBaseLayout(false);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.page_custom_title_base);

        LinearLayout container = (LinearLayout) findViewById(R.id.root_layout);
        if (container != null) {
            // The subclass layout from getContentLayoutId fills root_layout. If root_layout is absent,
            // nothing is bound and every view field stays null.
            container.addView(View.inflate(context, getContentLayoutId(), null),
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            bindViews();
        }
    }

    /**
     * Each field is left null if its id is not present in the inflated layouts.
     */
    private void bindViews() {
        barTitleView = (TextView) findViewById(R.id.title);
        toolbarLayout = (LinearLayout) findViewById(R.id.toolbar_linear);
        menu1Badge = (BadgeView) findViewById(R.id.menu1_badge);
        menu2Badge = (BadgeView) findViewById(R.id.menu2_badge);
        menu1Button = (ImageButton) findViewById(R.id.menu1);
        menu2Button = (ImageButton) findViewById(R.id.menu2);
        homeButton = (ImageButton) findViewById(R.id.home);
    }
}
