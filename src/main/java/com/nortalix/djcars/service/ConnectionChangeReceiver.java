/*
 * Turns connectivity broadcasts into listener calls by reading the Wi-Fi and mobile NetworkInfo.
 * It handles three cases: mobile connected without Wi-Fi, Wi-Fi connected without mobile, and
 * neither connected. Each case calls its own listener method and, when reportNetworkType is true,
 * also calls onNetworkTypeChanged with a label. The label is "wifi", "unknow", or for mobile one
 * of "2g", "3g", "4g" or "gprs". Nothing is called when both networks are connected or either
 * NetworkInfo is null. With the no-argument constructor, the label is logged and stored in
 * CommonParams.
 */
package com.nortalix.djcars.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.nortalix.djcars.remote.params.CommonParams;
import com.nortalix.djcars.util.Logger;

public class ConnectionChangeReceiver extends BroadcastReceiver {

	/** 网络变化广播 */
	public static final String CONNECTIVITY_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

	public interface NetworkChangeListener {
		void onDisconnected();

		void onNetworkTypeChanged(String nw);

		void onMobileConnected();

		void onWifiConnected();
	}

	/**
	 * Empty implementations let a subclass override only the callbacks it needs, as the default
	 * constructor does.
	 */
	public static class NoOpNetworkChangeListener implements NetworkChangeListener {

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
	 * Can be null through the other constructors, so every call below is guarded.
	 */
	private NetworkChangeListener listener;

	private boolean reportNetworkType;

	/**
	 * By default the type is only logged and stored in CommonParams. The other callbacks do nothing.
	 */
	public ConnectionChangeReceiver() {
		listener = new NoOpNetworkChangeListener() {

			@Override
			public void onNetworkTypeChanged(String nw) {
				Logger.log("network change to " + nw);
				CommonParams.getIns().nw = nw;
			}
		};
		reportNetworkType = true;
	}

	/**
	 * reportNetworkType keeps its default of false, so onNetworkTypeChanged is never called with
	 * this constructor.
	 */
	public ConnectionChangeReceiver(NetworkChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * @param reportType
	 *            if report network type.
	 */
	public ConnectionChangeReceiver(NetworkChangeListener listener, boolean reportType) {
		this.listener = listener;
		reportNetworkType = reportType;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts with any other action are ignored.
		if (CONNECTIVITY_ACTION.equals(intent.getAction())) {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo gprsInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			// Mobile-only case.
			if (wifiInfo != null && gprsInfo != null // 如果对象不存在，则观察不到网络变化
					&& NetworkInfo.State.CONNECTED != wifiInfo.getState() // 没有wifi连接
					&& NetworkInfo.State.CONNECTED == gprsInfo.getState()) { // 移动网络连接
				if (listener != null) {
					listener.onMobileConnected();
				}

				if (listener != null && reportNetworkType) {
					NetworkInfo activeInfo = manager.getActiveNetworkInfo();
					// No active network, or one that is not available, is reported as "unknow" and
					// the subtype is not checked.
					if (activeInfo == null || !activeInfo.isAvailable()) {
						listener.onNetworkTypeChanged("unknow");
					} else {
						NetworkInfo.State state = gprsInfo.getState();
						String subtypeName = gprsInfo.getSubtypeName();
						// The conditional operator binds more loosely than ||, so this reads state
						// == null ? false : (CONNECTED || CONNECTING). The outer test already
						// requires CONNECTED, so this passes whenever state is non-null.
						if (state == null ? false : NetworkInfo.State.CONNECTED == state
								|| NetworkInfo.State.CONNECTING == state) {
							String nt = "gprs";
							// The switch reads the active network's subtype, while the default
							// case reads the mobile info's subtype name. For example,
							// NETWORK_TYPE_LTE gives "4g", and an unlisted subtype named "WCDMA"
							// gives "3g".
							switch (activeInfo.getSubtype()) {
							case TelephonyManager.NETWORK_TYPE_GPRS: // 联通2g
							case TelephonyManager.NETWORK_TYPE_CDMA: // 电信2g
							case TelephonyManager.NETWORK_TYPE_EDGE: // 移动2g
							case TelephonyManager.NETWORK_TYPE_1xRTT:
							case TelephonyManager.NETWORK_TYPE_IDEN:
								nt = "2g";
								break;
							case TelephonyManager.NETWORK_TYPE_EVDO_A: // 电信3g
							case TelephonyManager.NETWORK_TYPE_UMTS:
							case TelephonyManager.NETWORK_TYPE_EVDO_0:
							case TelephonyManager.NETWORK_TYPE_HSDPA:
							case TelephonyManager.NETWORK_TYPE_HSUPA:
							case TelephonyManager.NETWORK_TYPE_HSPA:
							case TelephonyManager.NETWORK_TYPE_EVDO_B: // api 9
							case TelephonyManager.NETWORK_TYPE_EHRPD: // api 11
							case TelephonyManager.NETWORK_TYPE_HSPAP: // api 13
								nt = "3g";
								break;
							case TelephonyManager.NETWORK_TYPE_LTE: // api11
								nt = "4g";
								break;
							default:
								if (subtypeName.equalsIgnoreCase("TD-SCDMA")
										|| subtypeName.equalsIgnoreCase("WCDMA")
										|| subtypeName.equalsIgnoreCase("CDMA2000")) {
									nt = "3g";
								} else {
									nt = "gprs";
								}
							}
							listener.onNetworkTypeChanged(nt);
						}
					}
				}
			} else if (wifiInfo != null && gprsInfo != null
					&& (NetworkInfo.State.CONNECTED == wifiInfo.getState())
					&& (NetworkInfo.State.CONNECTED != gprsInfo.getState())) {
				if (listener != null) {
					listener.onWifiConnected();
				}
				if (listener != null && reportNetworkType) {
					listener.onNetworkTypeChanged("wifi");
				}
			} else if (wifiInfo != null && gprsInfo != null
					&& NetworkInfo.State.CONNECTED != wifiInfo.getState()
					&& NetworkInfo.State.CONNECTED != gprsInfo.getState()) {// 没有网络
				if (listener != null) {
					listener.onDisconnected();
				}
				if (listener != null && reportNetworkType) {
					listener.onNetworkTypeChanged("unknow");
				}
			}
		}
	}
}
