/*
 * Binds the chat views content_et, send_msg_btn, the emoticon keyboard ek_bar and the emoji
 * button, and routes both buttons to onViewClick. Creation installs the page's notifier only
 * around registration and super.onCreate. No layout is inflated here, so the fields stay null
 * until some setContentView overload runs and fires the notifier. The nested builder starts the
 * page from a support fragment, a platform fragment or a context.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nortalix.djcars.R;

import sj.keyboard.XhsEmoticonsSimpleKeyBoard;

public final class ChatPage_ extends ChatPage implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    
    /**
     * Receives this page's registration in onCreate and is fired by each setContentView overload.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier injector = new org.androidannotations.api.view.OnViewChangedNotifier();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Make this page's notifier current while registering for view callbacks
        org.androidannotations.api.view.OnViewChangedNotifier previousInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(injector);
        // Registers with the notifier that replaceNotifier just made current, which is injector.
        registerForInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back. No setContentView follows here, so binding waits for a
        // later call.
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousInjector);
    }
    
    private void registerForInjection(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }
    
    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // Fires after the layout is attached, so the lookups in onViewChanged find its views. Each
        // call rebinds the fields and re-adds the click handlers.
        injector.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }
    
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }
    
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }
    
    public static ChatPageBuilder builder(Context context) {
        return new ChatPageBuilder(context);
    }
    
    public static ChatPageBuilder builderForFragment(android.app.Fragment fragment) {
        return new ChatPageBuilder(fragment);
    }
    
    public static ChatPageBuilder builderForSupportFragment(android.support.v4.app.Fragment fragment) {
        return new ChatPageBuilder(fragment);
    }
    
    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
        contentEditText = (EditText) finder.findViewById(R.id.content_et);
        sendMsgButton = (ImageView) finder.findViewById(R.id.send_msg_btn);
        // Cast to the keyboard class; a layout whose ek_bar is another view type throws here.
        emoticonKeyBoard = (XhsEmoticonsSimpleKeyBoard) finder.findViewById(R.id.ek_bar);
        emojiButton = (ImageButton) finder.findViewById(R.id.emoji);
        // Both buttons call the same onViewClick, with the clicked view as the argument.
        View.OnClickListener sendMsgButtonOnClick = new View.OnClickListener() {
            public void onClick(View view) {
                ChatPage_.this.onViewClick(view);
            }
        };
        // Skips wiring, instead of throwing, when the layout lacks send_msg_btn.
        if (sendMsgButton != null) {
            sendMsgButton.setOnClickListener(sendMsgButtonOnClick);
        }
        View.OnClickListener emojiButtonOnClick = new View.OnClickListener() {
            public void onClick(View view) {
                ChatPage_.this.onViewClick(view);
            }
        };
        if (emojiButton != null) {
            emojiButton.setOnClickListener(emojiButtonOnClick);
        }
    }
    
    /**
     * Builds an intent naming ChatPage_. At most one of the two fragment fields is set, and only
     * by the fragment constructors.
     */
    public static class ChatPageBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<ChatPageBuilder> {
        
        private android.app.Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ChatPageBuilder(Context context) {
            super(context, ChatPage_.class);
        }

        public ChatPageBuilder(android.app.Fragment fragment) {
            super(fragment.getActivity(), ChatPage_.class);
            this.fragment = fragment;
        }

        public ChatPageBuilder(android.support.v4.app.Fragment fragment) {
            // getActivity() becomes the intent's context, so the support fragment must be attached
            // when this runs.
            super(fragment.getActivity(), ChatPage_.class);
            supportFragment = fragment;
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // Starting through the fragment sends the result to that fragment's onActivityResult
            // rather than to the host activity's.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    // With no fragment, an Activity context can still receive a result through
                    // ActivityCompat, which passes lastOptions along.
                    if (context instanceof Activity) {
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // Any other context cannot receive results, so requestCode is dropped.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Always wraps context, whichever branch started the page.
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }

    }

}
