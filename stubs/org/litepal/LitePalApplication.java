// Stands in for LitePal 1.x's org.litepal.LitePalApplication (not served by Maven): the application
// whose context LitePal's SQLite storage opens its database with.
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

    private static Context sContext;

    public LitePalApplication() {
        sContext = this;
    }

    public static Context getContext() {
        return sContext;
    }
}
