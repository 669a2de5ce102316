/*
 * Subclass of SetCanAskTimePage that looks up a time picker layout and eight day checkboxes (every
 * day, plus Monday through Sunday) and sends a click on any of the checkboxes to onDayClick.
 * Intent builders launch it. During onCreate a private OnViewChangedNotifier is current while this
 * activity registers and the parent's onCreate runs, and then the previous notifier returns. Every
 * setContentView overload fires viewInjector, so onViewChanged redoes the lookups and listener
 * setup for the new layout.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.nortalix.djcars.R;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SetCanAskTimePage_ extends SetCanAskTimePage
    implements HasViews, OnViewChangedListener {

  /**
   * Per-instance notifier that holds this activity as its listener and is called directly from the
   * setContentView overrides.
   */
  private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Made current before initInjector so that the static registerOnViewChangedListener call
    // targets viewInjector; it is restored after the parent's onCreate.
    OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
    initInjector(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousInjector);
  }

  private void initInjector(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void setContentView(int contentViewId) {
    super.setContentView(contentViewId);
    viewInjector.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
    super.setContentView(view, layoutParams);
    viewInjector.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    viewInjector.notifyViewChanged(this);
  }

  public static SetCanAskTimePage_.IntentBuilder builder(Context context) {
    return new SetCanAskTimePage_.IntentBuilder(context);
  }

  public static SetCanAskTimePage_.IntentBuilder builder(Fragment fragment) {
    return new SetCanAskTimePage_.IntentBuilder(fragment);
  }

  public static SetCanAskTimePage_.IntentBuilder supportBuilder(android.support.v4.app.Fragment fragment) {
    return new SetCanAskTimePage_.IntentBuilder(fragment);
  }

  @Override
  public void onViewChanged(HasViews viewFinder) {
    // The field is named timePickerLayout but is bound to time_picker.
    timePickerLayout = (LinearLayout) viewFinder.findViewById(R.id.time_picker);
    // Lookups are stored unchecked, so any day id missing from the layout leaves its field null;
    // only the listener setup below skips nulls.
    everyDayCheckBox = (CheckBox) viewFinder.findViewById(R.id.every_day_cb);
    mondayCheckBox = (CheckBox) viewFinder.findViewById(R.id.monday_cb);
    tuesdayCheckBox = (CheckBox) viewFinder.findViewById(R.id.tuesday_cb);
    wednesdayCheckBox = (CheckBox) viewFinder.findViewById(R.id.wednesday_cb);
    thursdayCheckBox = (CheckBox) viewFinder.findViewById(R.id.thursday_cb);
    fridayCheckBox = (CheckBox) viewFinder.findViewById(R.id.friday_cb);
    saturdayCheckBox = (CheckBox) viewFinder.findViewById(R.id.saturday_cb);
    sundayCheckBox = (CheckBox) viewFinder.findViewById(R.id.sunday_cb);
    // All eight listeners call the same onDayClick with the clicked view, which is its only cue to
    // which box changed, whether the every-day box or a single day. A CheckBox toggles before its
    // click listener fires, so the view's checked state is already the new one.
    if (everyDayCheckBox != null) {
      everyDayCheckBox.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          SetCanAskTimePage_.this.onDayClick(view);
        }
      });
    }
    // The single-day boxes share the handler; a box absent from the layout is skipped here and
    // stays unwired.
    if (mondayCheckBox != null) {
      mondayCheckBox.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          SetCanAskTimePage_.this.onDayClick(view);
        }
      });
    }
    if (tuesdayCheckBox != null) {
      tuesdayCheckBox.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          SetCanAskTimePage_.this.onDayClick(view);
        }
      });
    }
    if (wednesdayCheckBox != null) {
      wednesdayCheckBox.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          SetCanAskTimePage_.this.onDayClick(view);
        }
      });
    }
    if (thursdayCheckBox != null) {
      thursdayCheckBox.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          SetCanAskTimePage_.this.onDayClick(view);
        }
      });
    }
    if (fridayCheckBox != null) {
      fridayCheckBox.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          SetCanAskTimePage_.this.onDayClick(view);
        }
      });
    }
    if (saturdayCheckBox != null) {
      saturdayCheckBox.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          SetCanAskTimePage_.this.onDayClick(view);
        }
      });
    }
    if (sundayCheckBox != null) {
      sundayCheckBox.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          SetCanAskTimePage_.this.onDayClick(view);
        }
      });
    }
  }

  /**
   * The class is the builder for the activity
   */
  public static class IntentBuilder extends ActivityIntentBuilder<SetCanAskTimePage_.IntentBuilder> {

    private Fragment fragment;

    private android.support.v4.app.Fragment supportFragment;

    public IntentBuilder(Context context) {
      super(context, SetCanAskTimePage_.class);
    }

    public IntentBuilder(Fragment fragment) {
      // Uses the fragment's host activity as the context, which requires the fragment to be
      // attached.
      super(fragment.getActivity(), SetCanAskTimePage_.class);
      this.fragment = fragment;
    }

    public IntentBuilder(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), SetCanAskTimePage_.class);
      supportFragment = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Chooses the support fragment first, then the framework fragment, then an Activity context.
      // A non-Activity Context falls back to startActivity, which ignores requestCode, so no
      // result is delivered.
      if (supportFragment != null) {
        supportFragment.startActivityForResult(intent, requestCode);
      } else {
        if (fragment != null) {
          fragment.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          if (context instanceof Activity) {
            ActivityCompat.startActivityForResult(((Activity)context), intent, requestCode, lastOptions);
          } else {
            context.startActivity(intent, lastOptions);
          }
        }
      }
      return new PostActivityStarter(context);
    }

  }
}
