package com.nortalix.djcars.zone;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Scroller;
import android.widget.TextView;

import com.nortalix.djcars.testing.AppTestBase;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.List;

/** What the car, search and profile job tests share. */
public abstract class ZoneTestBase extends AppTestBase {

    /** Opens the page that a navigator call made from an open page starts. */
    protected Activity navigate(Nav nav) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        nav.from(host);
        return follow(host);
    }

    interface Nav {
        void from(Activity host);
    }

    /** Runs the main looper until condition holds (10 s at most): for answers the app gets off the main thread. */
    protected void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("the app never got there");
        }
    }

    /** The page started next from page, by its class name (not opened). */
    static String started(Activity page) {
        Intent next = shadowOf(page).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** The url the page's (first) web view last loaded. */
    static String loaded(Activity page) {
        List<WebView> webs = views(page.getWindow().getDecorView(), WebView.class);
        return webs.isEmpty() ? null : shadowOf(webs.get(0)).getLastLoadedUrl();
    }

    static WebView web(Activity page) {
        return views(page.getWindow().getDecorView(), WebView.class).get(0);
    }

    /** A finger's tap (down, up) at the centre of view, through its window. */
    static void tap(View view) {
        View root = view.getRootView();
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationOnScreen(at);
        root.getLocationOnScreen(origin);
        float x = at[0] - origin[0] + view.getWidth() / 2f;
        float y = at[1] - origin[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps row position of list, laying the list out on a phone screen first if its window did not. */
    static void tapRow(RecyclerView list, int position) {
        if (list.getChildCount() == 0) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
        }
        tap(list.getLayoutManager().findViewByPosition(position));
    }
}
