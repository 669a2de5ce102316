/*
 * Reports whether any of the given runtime permissions is currently denied for the Context passed
 * to the constructor.
 */
package com.nortalix.djcars.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionChecker {

    private final Context context;

    public PermissionChecker(Context context) {
        this.context = context;
    }

    /**
     * Returns true at the first denied permission. With no arguments the loop does not run and the
     * result is false.
     */
    public boolean hasDeniedPermission(String... permissions) {
        for (String permission : permissions) {
            if (isDenied(permission)) {
                return true;
            }
        }
        return false;
    }

    private boolean isDenied(String permission) {
        return android.support.v4.content.ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_DENIED;
    }
}
