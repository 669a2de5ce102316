/*
 * Handles connectivity-change broadcasts by comparing the WiFi and mobile NetworkInfo states. It
 * calls one connection callback on the listener, and, when reportState is set, a type label:
 * "wifi", "2g", "3g", "4g", "gprs" or "unknow". Mobile labels come from the active network's
 * subtype, with a fallback on the mobile subtype name. The no-argument constructor installs a
 * listener that writes the label into CommonParams.getIns().nw. That listener depends on the
 * Context stored by the latest onReceive and on the READ_PHONE_STATE permission.
 */
package com.nortalix.djcars.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.nortalix.djcars.remote.params.CommonParams;
import com.nortalix.djcars.util.Logger;

public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * The same string as ConnectivityManager.CONNECTIVITY_ACTION.
     */
    public static final String CONNECTIVITY_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    /**
     * The last label written by the default listener, used to skip writing the same value twice.
     */
    private String networkType;
    /**
     * Null until the first broadcast arrives; while it is null, the default listener writes
     * nothing.
     */
    private Context context;
    private NetworkChangeListener listener;
    /**
     * When false, which is what the one-argument constructor leaves, only the connection callbacks
     * fire and no label is computed.
     */
    private boolean reportState;

    public NetworkChangeReceiver(NetworkChangeListener listener) {
        this.listener = listener;
    }

    public NetworkChangeReceiver() {
        // Default listener stores the current network type in the common request params
        listener = new ListenerAdapter() {
            @Override
            public void onNetworkTypeChanged(String type) {
                Logger.info("network change to " + type);
                // "unknow" is never stored, so after a disconnect nw keeps its last real value.
                if ("unknow".equals(type))
                    return;
                if (!TextUtils.equals(networkType, type) && context != null
                        && ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
                    networkType = type;
                    CommonParams.getIns().nw = networkType;
                }
            }
        };
        // Turned on so that this listener receives labels at all.
        reportState = true;
    }

    public NetworkChangeReceiver(NetworkChangeListener listener, boolean reportState) {
        this.listener = listener;
        this.reportState = reportState;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stored before dispatch because the default listener checks permissions through it.
        this.context = context;

        String action = intent.getAction();
        if (CONNECTIVITY_ACTION.equals(action)) {
            ConnectivityManager connectManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetInfo = connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetInfo = connectManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // Both NetworkInfo objects must be non-null for any branch to run. If WiFi and mobile
            // are both connected, none of the three branches matches and nothing is reported.
            if (wifiNetInfo != null && mobileNetInfo != null
                    && NetworkInfo.State.CONNECTED != wifiNetInfo.getState()
                    && NetworkInfo.State.CONNECTED == mobileNetInfo.getState()) {
                if (listener != null)
                    listener.onMobileConnected();
                if (listener != null && reportState) {
                    // The active network is checked again; if it is missing or unavailable, the
                    // label is "unknow".
                    NetworkInfo netInfo = connectManager.getActiveNetworkInfo();
                    NetworkInfo.State mobileNetState = null;
                    String dataNetworkType = null;

                    if (netInfo != null && netInfo.isAvailable()) {
                        mobileNetState = mobileNetInfo.getState();
                        dataNetworkType = mobileNetInfo.getSubtypeName();

                        if (mobileNetState != null && (mobileNetState == NetworkInfo.State.CONNECTED || mobileNetState == NetworkInfo.State.CONNECTING)) {
                            // The subtype comes from the active network, while the fallback name
                            // below comes from mobileNetInfo.
                            int subType = netInfo.getSubtype();
                            String nType = "gprs";
                            switch (subType) {
                                case TelephonyManager.NETWORK_TYPE_EDGE:
                                case TelephonyManager.NETWORK_TYPE_CDMA:
                                case TelephonyManager.NETWORK_TYPE_1xRTT:
                                case TelephonyManager.NETWORK_TYPE_GPRS:
                                case TelephonyManager.NETWORK_TYPE_IDEN:
                                    nType = "2g";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_HSDPA:
                                case TelephonyManager.NETWORK_TYPE_HSPA:
                                case TelephonyManager.NETWORK_TYPE_HSUPA:
                                case TelephonyManager.NETWORK_TYPE_UMTS:
                                case TelephonyManager.NETWORK_TYPE_EHRPD:
                                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                case TelephonyManager.NETWORK_TYPE_HSPAP:
                                    nType = "3g";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_LTE://LTE是3g到4g的过渡，是3.9G的全球标准
                                    nType = "4g";
                                    break;
                                // Subtypes not listed above are matched by name, ignoring case.
                                // For example, an unlisted subtype named "WCDMA" gives "3g", and
                                // any other name gives "gprs".
                                default:
                                    if (dataNetworkType.equalsIgnoreCase("TD-SCDMA")
                                            || dataNetworkType.equalsIgnoreCase("WCDMA")
                                            || dataNetworkType.equalsIgnoreCase("CDMA2000"))
                                        nType = "3g";
                                    else
                                        nType = "gprs";
                            }
                            // Sent on every mobile broadcast; it is up to the listener to skip
                            // repeats.
                            listener.onNetworkTypeChanged(nType);
                        }
                    } else {
                        listener.onNetworkTypeChanged("unknow");
                    }
                }
            } else if (wifiNetInfo != null && mobileNetInfo != null
                    && NetworkInfo.State.CONNECTED == wifiNetInfo.getState()
                    && NetworkInfo.State.CONNECTED != mobileNetInfo.getState()) {
                if (listener != null)
                    listener.onWifiConnected();
                // WiFi connected with mobile down always reports "wifi".
                if (listener != null && reportState)
                    listener.onNetworkTypeChanged("wifi");
            } else if (wifiNetInfo != null && mobileNetInfo != null
                    && NetworkInfo.State.CONNECTED != wifiNetInfo.getState()
                    && NetworkInfo.State.CONNECTED != mobileNetInfo.getState()) {
                // Neither network is connected, so disconnect is reported with the "unknow" label.
                if (listener != null)
                    listener.onDisconnected();
                if (listener != null && reportState)
                    listener.onNetworkTypeChanged("unknow");
            }
        }
    }

    /**
     * Every method is empty, so a subclass overrides only the callbacks it needs.
     */
    public static class ListenerAdapter implements NetworkChangeListener {

        @Override
        public void onMobileConnected() {
        }

        @Override
        public void onWifiConnected() {
        }

        @Override
        public void onDisconnected() {
        }

        @Override
        public void onNetworkTypeChanged(String networkType) {
        }
    }

    /**
     * For each broadcast the connection callback fires first and onNetworkTypeChanged second, and
     * the second only when reportState is true.
     */
    public interface NetworkChangeListener {
        void onMobileConnected();

        void onWifiConnected();

        void onDisconnected();

        void onNetworkTypeChanged(String networkType);
    }
}
