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

/**
 * Adds view binding, click wiring and start builders to ChatPage.
 */
public final class ChatPage_ extends ChatPage implements org.a.b.e.a_2, org.a.b.e.b_2 {
    
    private final org.a.b.e.c_2 injector = new org.a.b.e.c_2();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Make this page's notifier current while registering for view callbacks
        org.a.b.e.c_2 previousInjector = org.a.b.e.c_2.a(injector);
        // Registration precedes super.onCreate so it happens while this page's injector is
        // current. The previous injector returns once super.onCreate finishes.
        registerForInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        // No layout is set here, so views are bound only when some setContentView override runs,
        // whether from the superclass or later.
        org.a.b.e.c_2.a(previousInjector);
    }
    
    private void registerForInjection(Bundle savedInstanceState) {
        org.a.b.e.c_2.a((org.a.b.e.b_2) this);
    }
    
    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        injector.a((org.a.b.e.a_2) this);
    }
    
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.a((org.a.b.e.a_2) this);
    }
    
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.a((org.a.b.e.a_2) this);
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
    
    /**
     * Four views are bound, but only the send and emoji buttons get listeners. Both share
     * onViewClick, which must tell them apart by the view it receives. No afterViews call follows.
     */
    @Override
    public void a(org.a.b.e.a_2 finder) {
        contentEditText = (EditText) finder.findViewById(R.id.content_et);
        sendMsgButton = (ImageView) finder.findViewById(R.id.send_msg_btn);
        emoticonKeyBoard = (XhsEmoticonsSimpleKeyBoard) finder.findViewById(R.id.ek_bar);
        emojiButton = (ImageButton) finder.findViewById(R.id.emoji);
        View.OnClickListener sendMsgButtonOnClick = new View.OnClickListener() {
            public void onClick(View view) {
                ChatPage_.this.onViewClick(view);
            }
        };
        // Skipped when the layout lacks this id, leaving the field null.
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
    
    public static class ChatPageBuilder
        extends org.a.b.a.a_2<ChatPageBuilder> {
        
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
            super(fragment.r(), ChatPage_.class);
            supportFragment = fragment;
        }

        @Override
        public org.a.b.a.f a(int requestCode) {
            // Tried in order: support fragment, framework fragment, then Activity. With a plain
            // Context the page starts without a result and requestCode is ignored.
            if (supportFragment != null) {
                supportFragment.a(c, requestCode);
            } else {
                if (fragment != null) {
                    fragment.startActivityForResult(c, requestCode, a);
                } else {
                    if (b instanceof Activity) {
                        android.support.v4.app.d_2.a(((Activity) b), c, requestCode, a);
                    } else {
                        b.startActivity(c, a);
                    }
                }
            }
            // Always wraps b, whichever branch started the page.
            return new org.a.b.a.f(b);
        }

    }

}
