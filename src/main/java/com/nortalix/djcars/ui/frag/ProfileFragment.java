/*
 * Binds MineFragment's view fields through AndroidAnnotations and routes clicks to onViewClick.
 * onCreate makes this instance's notifier current just long enough to register the fragment on it.
 * onCreateView keeps the root that the base class returns, and onViewCreated fires the notifier,
 * so onViewChanged looks up each id in that root. onViewChanged fills 21 fields, gives a
 * forwarding click listener to each of 19 views that exists, and then calls initOnce.
 * onDestroyView clears the root and every field after the base class has run; the static factory
 * creates instances carrying arguments.
 */
package com.nortalix.djcars.ui.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.widget.BadgeView;
import com.nortalix.djcars.ui.widget.ObservableScrollView;
import com.nortalix.djcars.ui.widget.ScaleTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds MineFragment's view fields from the inflated layout and sends every clickable view to
 * onViewClick.
 */
public final class ProfileFragment extends MineFragment implements HasViews, OnViewChangedListener {
    /**
     * Root returned by the base class's onCreateView; every lookup in onViewChanged goes through
     * it.
     */
    private View rootView;

    /**
     * One notifier per instance: during onCreate it is the current one, so registerInjection adds
     * this fragment to it, and onViewCreated later tells it to notify.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: injector goes to replaceNotifier before registerInjection and super.onCreate run, and the
        // value returned here is passed back afterwards, so the swap lasts only for this call.
        final OnViewChangedNotifier oldInjector = OnViewChangedNotifier.replaceNotifier(injector);
        registerInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier keeps listeners registered later, by other objects, off
        // this instance's notifier.
        OnViewChangedNotifier.replaceNotifier(oldInjector);
    }

    /**
     * Returns null before onCreateView(inflater, ...) has stored rootView and again after onDestroyView() clears it, so
     * any lookup below may give null.
     */
    @Override
    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // rootView is whatever super.onCreateView returns; if that is null, findViewById answers null for
        // every id.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    /**
     * Drops the root and every bound view after super.onDestroyView(), so the fragment holds no view
     * references until onCreateView(inflater, ...) and binding run again.
     */
    @Override
    public void onDestroyView() {
        // The base class tears down first, while the fields cleared below are still set; rootView
        // is cleared first so findViewById answers null from here on.
        super.onDestroyView();
        rootView = null;
        avatarIv = null;
        nameText = null;
        kolIv = null;
        fansCountText = null;
        followerCountText = null;
        walletBadge = null;
        fansBadge = null;
        scrollView = null;
        backgroundIv = null;
        signText = null;
        carsCountText = null;
        circleCountText = null;
        shade = null;
        titleBar = null;
        settingButton = null;
        noticeText = null;
        walletText = null;
        qaCountBadge = null;
        qaCountDot = null;
        msgCountBadge = null;
        qaText = null;
    }

    // registers this fragment to be notified once its views are available
    private void registerInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super.onCreateView runs first; rootView is already set by now, so lookups through findViewById can
        // resolve.
        super.onViewCreated(view, savedInstanceState);
        injector.notifyViewChanged((HasViews) this);
    }

    public static ProfileFragmentFactory createFactory() {
        return new ProfileFragmentFactory();
    }

    /**
     * build() creates a new fragment and passes this factory's args to setArguments.
     */
    public static class ProfileFragmentFactory extends org.androidannotations.api.builder.FragmentBuilder {
        public MineFragment build() {
            final ProfileFragment fragment = new ProfileFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Override
    public void onViewChanged(final HasViews finder) {
        // Every lookup goes through findViewById on rootView; an id missing from the layout yields
        // null, and casting null succeeds, so such a field just stays null.
        avatarIv = (ImageView) finder.findViewById(R.id.avatar_iv);
        nameText = (TextView) finder.findViewById(R.id.name_tv);
        kolIv = (ImageView) finder.findViewById(R.id.kol_iv);
        fansCountText = (TextView) finder.findViewById(R.id.fans_count_tv);
        followerCountText = (TextView) finder.findViewById(R.id.follower_count_tv);
        walletBadge = (BadgeView) finder.findViewById(R.id.wallet_tip_tv);
        fansBadge = (BadgeView) finder.findViewById(R.id.fans_notice_view);
        scrollView = (ObservableScrollView) finder.findViewById(R.id.scroll_view);
        backgroundIv = (ImageView) finder.findViewById(R.id.info_background_iv);
        signText = (TextView) finder.findViewById(R.id.sign_tv);
        carsCountText = (TextView) finder.findViewById(R.id.cars_count_tv);
        circleCountText = (TextView) finder.findViewById(R.id.circle_count_tv);
        // shade and qaCountDot are kept as plain View, so no cast constrains the view type at
        // those ids.
        shade = finder.findViewById(R.id.shade);
        titleBar = (FrameLayout) finder.findViewById(R.id.title_bar_fl);
        settingButton = (ImageButton) finder.findViewById(R.id.setting_ib);
        noticeText = (TextView) finder.findViewById(R.id.notice_tv);
        walletText = (TextView) finder.findViewById(R.id.wallet_stv);
        qaCountBadge = (BadgeView) finder.findViewById(R.id.qa_count_bv);
        qaCountDot = finder.findViewById(R.id.qa_count_v);
        msgCountBadge = (BadgeView) finder.findViewById(R.id.msg_count_bv);
        qaText = (ScaleTextView) finder.findViewById(R.id.qa_stv);
        // These views are not kept in fields; they are only looked up here to receive click
        // listeners.
        final View feedBackView = finder.findViewById(R.id.feed_back_stv);
        final View collectView = finder.findViewById(R.id.collect_stv);
        final View fansLayout = finder.findViewById(R.id.fans_ll);
        final View circleLayout = finder.findViewById(R.id.circle_ll);
        final View followLayout = finder.findViewById(R.id.follow_ll);
        final View postView = finder.findViewById(R.id.post_stv);
        final View mallView = finder.findViewById(R.id.mall_item_tv);
        final View carsLayout = finder.findViewById(R.id.cars_ll);
        final View truthView = finder.findViewById(R.id.truth_stv);
        final View aboutCreditView = finder.findViewById(R.id.about_credit_item_tv);
        final View listenView = finder.findViewById(R.id.listen_item_tv);
        final View inviteView = finder.findViewById(R.id.invite_item_tv);
        // Every listener forwards the clicked view to onViewClick, so what happens is decided there
        // from the view.
        if (feedBackView != null) {
            feedBackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    onViewClick(view);
                }
            });
        }
        // Each block skips its view when the id is absent from the layout, so a layout lacking any
        // of these views still binds without error.
        if (collectView != null) {
            collectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    onViewClick(view);
                }
            });
        }
        if (fansLayout != null) {
            fansLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    onViewClick(view);
                }
            });
        }
        // qaText, kolIv, backgroundIv, settingButton, noticeText, avatarIv and walletText are
        // field-bound views that also forward clicks; the other clickable views are the local
        // lookups above.
        if (qaText != null) {
            qaText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    onViewClick(view);
                }
            });
        }
        if (circleLayout != null) {
            circleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    onViewClick(view);
                }
            });
        }
        if (followLayout != null) {
            followLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    onViewClick(view);
                }
            });
        }
        if (postView != null) {
            postView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    onViewClick(view);
                }
            });
        }
        if (kolIv != null) {
            kolIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    onViewClick(view);
                }
            });
        }
        if (mallView != null) {
            mallView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    onViewClick(view);
                }
            });
        }
        if (carsLayout != null) {
            carsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    onViewClick(view);
                }
            });
        }
        if (backgroundIv != null) {
            backgroundIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    onViewClick(view);
                }
            });
        }
        if (settingButton != null) {
            settingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    onViewClick(view);
                }
            });
        }
        if (noticeText != null) {
            noticeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    onViewClick(view);
                }
            });
        }
        if (avatarIv != null) {
            avatarIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    onViewClick(view);
                }
            });
        }
        if (truthView != null) {
            truthView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    onViewClick(view);
                }
            });
        }
        if (walletText != null) {
            walletText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    onViewClick(view);
                }
            });
        }
        if (aboutCreditView != null) {
            aboutCreditView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    onViewClick(view);
                }
            });
        }
        if (listenView != null) {
            listenView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    onViewClick(view);
                }
            });
        }
        if (inviteView != null) {
            inviteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    onViewClick(view);
                }
            });
        }
        // Runs only after every field is bound and every listener is set, and runs again on each
        // later view creation, because onViewCreated triggers this method every time.
        initOnce();
    }
}
