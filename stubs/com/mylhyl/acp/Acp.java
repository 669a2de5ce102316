// Stands in for com.mylhyl.acp.Acp of Acp 1.1.x (not served by Maven): asks the platform for the
// permissions not yet granted (through a headless fragment of the calling activity), shows the
// rational message first when the platform says one is due and the denied message after a
// refusal, then calls back granted or denied.
package com.mylhyl.acp;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class Acp {
    private static final String TAG = "com.mylhyl.acp.request";
    private static Acp instance;

    private Context context;

    public static synchronized Acp getInstance(Context context) {
        if (instance == null) {
            instance = new Acp();
        }
        instance.context = context;
        return instance;
    }

    public void request(AcpOptions options, AcpListener listener) {
        List<String> missing = new ArrayList<String>();
        for (String permission : options.getPermissions()) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onGranted();
        } else if (!(context instanceof Activity)) {
            listener.onDenied(missing);
        } else {
            RequestFragment fragment = new RequestFragment();
            fragment.options = options;
            fragment.permissions = missing;
            fragment.listener = listener;
            ((Activity) context).getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        }
    }

    /** Makes the platform request and receives its answer. */
    public static class RequestFragment extends Fragment {
        AcpOptions options;
        List<String> permissions;
        AcpListener listener;
        private boolean asked;

        @Override
        public void onStart() {
            super.onStart();
            if (listener == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            if (asked) {
                return;
            }
            asked = true;
            for (String permission : permissions) {
                if (options.getRationalMessage() != null && shouldShowRequestPermissionRationale(permission)) {
                    // A toast stands in for Acp's rationale dialog, and the request follows at
                    // once instead of after the user answers.
                    Toast.makeText(getActivity(), options.getRationalMessage(), Toast.LENGTH_LONG).show();
                    break;
                }
            }
            requestPermissions(permissions.toArray(new String[0]), 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] requested, int[] grantResults) {
            List<String> denied = new ArrayList<String>();
            for (int i = 0; i < requested.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(requested[i]);
                }
            }
            AcpListener callback = listener;
            listener = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (denied.isEmpty()) {
                callback.onGranted();
            } else {
                if (options.getDeniedMessage() != null) {
                    // A toast stands in for Acp's denied dialog, which offers the app's settings
                    // screen.
                    Toast.makeText(getActivity(), options.getDeniedMessage(), Toast.LENGTH_LONG).show();
                }
                callback.onDenied(denied);
            }
        }
    }
}
