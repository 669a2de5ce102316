package com.nortalix.djcars.qa;

import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.nortalix.djcars.ui.webview.bridge.Host;

import org.json.JSONObject;

/** What the Q&A and wallet tests do on a screen: taps, dialog buttons, web pages and their bridge calls. */
final class QaPages {
    private QaPages() {
    }

    /** A tap as a finger gives it: down and up through the window at the centre of view. */
    static void tap(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        View root = view.getRootView();
        int[] origin = new int[2];
        root.getLocationOnScreen(origin);
        float x = at[0] + view.getWidth() / 2f - origin[0];
        float y = at[1] + view.getHeight() / 2f - origin[1];
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
    }

    /** The shown dialog fragment of page (searched through child fragments too). */
    static DialogFragment dialog(FragmentActivity page) {
        DialogFragment found = shownDialog(page);
        if (found == null) {
            throw new AssertionError("no dialog is shown on " + page.getClass().getSimpleName());
        }
        return found;
    }

    /** The shown dialog fragment of page, or null while none is. */
    static DialogFragment shownDialog(FragmentActivity page) {
        DialogFragment found = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                found = (DialogFragment) f;
            }
        }
        return found;
    }

    /** Clicks the view id of the dialog shown on page. */
    static void clickInDialog(FragmentActivity page, int id) {
        dialog(page).getDialog().findViewById(id).performClick();
    }

    /** The first view of type in the tree of root. */
    static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts the toolbar of page shows, the title among them. */
    static String toolbar(android.app.Activity page) {
        ViewGroup bar = (ViewGroup) page.findViewById(com.nortalix.djcars.R.id.toolbar);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof android.widget.TextView) {
                texts.append(((android.widget.TextView) bar.getChildAt(i)).getText()).append('|');
            }
        }
        return texts.toString();
    }

    /** The web view that root holds (the first one in its view tree). */
    static WebView web(View root) {
        return first(root, WebView.class);
    }

    /** The address the web view of root last loaded. */
    static String loaded(View root) {
        return shadowOf(web(root)).getLastLoadedUrl();
    }

    /** A page's bridge call UI.method with (type, value) pairs, as Host receives it from the web page. */
    static Object js(WebView web, String method, Object... typedArgs) throws Exception {
        org.json.JSONArray types = new org.json.JSONArray();
        org.json.JSONArray args = new org.json.JSONArray();
        for (int i = 0; i < typedArgs.length; i += 2) {
            types.put(typedArgs[i]);
            args.put(typedArgs[i + 1]);
        }
        JSONObject json = new JSONObject();
        if (typedArgs.length > 0) {
            json.put("types", types).put("args", args);
        }
        return Host.invokeClientMethod(web, "UI", method, json);
    }

    /** A page's "goto" link djcar://Page?type=value&..., as Host receives it. */
    static Object go(WebView web, String uri) throws Exception {
        return Host.invokeClientMethod(web, "UI", "goto", new JSONObject().put("uri", uri));
    }
}
