/*
 * Binds the message input, the send button, the emoticon keyboard and the emoji button, and wires
 * the two buttons to the parent's handlers. onCreate puts this page's OnViewChangedNotifier into
 * the library's static slot, registers the page on it, runs the parent's onCreate and then
 * restores the previous notifier. A setContentView call notifies lifecycleHelper, and
 * onViewChanged then looks up the views. It attaches the emoji click to toggleEmoticonPanel and
 * the send click to onSendClick. GroupChatIntentBuilder launches the page, sending a result
 * request through whichever fragment or context it was built from.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nortalix.djcars.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sj.keyboard.XhsEmoticonsSimpleKeyBoard;

public final class GroupChatPage_
    extends GroupChatPage
    implements HasViews, OnViewChangedListener
{

    /**
     * setContentView fires this per-page notifier. The page registers on it while it is the
     * current notifier.
     */
    private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered during creation go to this page's notifier
        OnViewChangedNotifier previousState = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        injectExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the notifier keeps registrations that happen after creation from attaching to
        // this page.
        OnViewChangedNotifier.replaceNotifier(previousState);
    }

    private void injectExtras(Bundle savedInstanceState) {
        // The page is registered while lifecycleHelper is current and before the parent's
        // onCreate, so content set by the parent is bound at once.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super.setContentView makes sure the views exist when onViewChanged looks
        // them up.
        lifecycleHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        lifecycleHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        lifecycleHelper.notifyViewChanged((HasViews) this);
    }

    public static GroupChatPage_.GroupChatIntentBuilder intentBuilder(Context context) {
        return new GroupChatPage_.GroupChatIntentBuilder(context);
    }

    public static GroupChatPage_.GroupChatIntentBuilder intentBuilder(android.app.Fragment fragment) {
        return new GroupChatPage_.GroupChatIntentBuilder(fragment);
    }

    public static GroupChatPage_.GroupChatIntentBuilder supportIntentBuilder(android.support.v4.app.Fragment fragment) {
        return new GroupChatPage_.GroupChatIntentBuilder(fragment);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        contentEdit = ((EditText) finder.findViewById(R.id.content_et));
        sendMsgBtn = ((ImageView) finder.findViewById(R.id.send_msg_btn));
        // ek_bar must hold an XhsEmoticonsSimpleKeyBoard, or this cast throws ClassCastException.
        keyBoard = ((XhsEmoticonsSimpleKeyBoard) finder.findViewById(R.id.ek_bar));
        emojiBtn = ((ImageButton) finder.findViewById(R.id.emoji));
        // Listeners are attached only to views that were found, so a layout without the emoji
        // button simply has no toggle.
        if (emojiBtn != null) {
            emojiBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GroupChatPage_.this.toggleEmoticonPanel();
                }

            }
            );
        }
        if (sendMsgBtn != null) {
            sendMsgBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // onSendClick receives the tapped send button as its argument.
                    GroupChatPage_.this.onSendClick(view);
                }

            }
            );
        }
    }

    public static class GroupChatIntentBuilder
        extends ActivityIntentBuilder<GroupChatPage_.GroupChatIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public GroupChatIntentBuilder(Context context) {
            super(context, GroupChatPage_.class);
        }

        public GroupChatIntentBuilder(android.app.Fragment fragment) {
            // The fragment must be attached, because its getActivity() result becomes the intent's
            // context.
            super(fragment.getActivity(), GroupChatPage_.class);
            this.fragment = fragment;
        }

        public GroupChatIntentBuilder(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GroupChatPage_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Each constructor sets at most one fragment field, so at most one of these fragment
            // branches can run.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive results, so requestCode
                        // is unused on this path.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The starter wraps the same context, so the caller can act on the launch afterwards.
            return new PostActivityStarter(context);
        }

    }

}
