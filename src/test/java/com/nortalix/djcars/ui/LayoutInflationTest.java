/*
 * Inflates every layout id in R.layout inside a themed host activity. Each layout goes into its
 * own throwaway FrameLayout. Each failure is recorded as the field name with its deepest cause.
 * The test fails once with the whole list, so one broken layout does not hide the others.
 */
package com.nortalix.djcars.ui;

import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.remote.ArgValueProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Every layout of the app inflates with the app's theme; the failures are named. */
@RunWith(RobolectricTestRunner.class)
public class LayoutInflationTest {

    /** Pages are their web views' argument providers (BaseActivity); layouts are inflated in one such. */
    public static class Host extends AppCompatActivity implements ArgValueProvider {
        @Override
        public String getArgValue(String key) {
            // Every key gets the same value, "1", whatever it is.
            return "1";
        }
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class);
        Host activity = controller.get();
        // The theme is set on the built but not yet created activity, so it is in place when
        // create runs.
        activity.setTheme(R.style.AppTheme);
        controller.create();
        // some layouts hold views of the logged-in user's pages
        MainApp.getInstance().setUserInfo(new UserInfo());
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failed = new ArrayList<>();
        // Each public field of R.layout is a static int id, hence getInt(null).
        for (Field field : R.layout.class.getFields()) {
            try {
                // Attaching to a parent lets the root's layout attributes be resolved against real
                // LayoutParams.
                inflater.inflate(field.getInt(null), new FrameLayout(activity), true);
            } catch (Exception | Error e) {
                // Walks to the innermost cause, since the thrown exception can wrap the real one.
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failed.add(field.getName() + ": " + cause);
            }
        }
        assertTrue(failed.size() + " layouts fail:\n" + String.join("\n", failed), failed.isEmpty());
    }
}
