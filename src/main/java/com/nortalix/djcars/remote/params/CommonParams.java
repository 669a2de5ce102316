package com.nortalix.djcars.remote.params;

import android.content.pm.PackageInfo;
import android.os.Build;

import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.Logger;

/**
 * <code>CommonParams</code> holds app and device values that are formatted into the djcars common header
 */
public class CommonParams {

    /**
     * Holds the single shared instance; it stays null until the first getIns() call.
     */
    static CommonParams gCommonParam;

    // version code
    final public int vc;

    public final long build;

    final public String uuid;
    final public String imei;

    final public String os;

    // version name
    final public String vn;
    final public int osSdk;
    // channel
    final public String ch;
    final public String caller;

    // network type
    public String nw;

    // device model without spaces
    public String md;


    /**
     * singleton
     */
    public static CommonParams getIns(){

        // The outer check skips locking once the instance exists. The inner check stops a second
        // thread that waited on the lock from building another instance.
        if(gCommonParam == null) {
            synchronized (CommonParams.class) {
                if (gCommonParam == null) {
                    gCommonParam = new CommonParams();
                }
            }
        }

        return gCommonParam;
    }



    /**
     * Every value is read once, at first use. Only nw and md are non-final and can be reassigned
     * later.
     */
    private CommonParams(){

        Logger.debug("common params init once");

        PackageInfo pkg = DeviceUtils.getPackageInfo();

        // If package info is null, the header carries "vn/ vc/0", with an empty version name.
        if (pkg != null){
            vc = pkg.versionCode;
            vn = pkg.versionName;
        } else {
            // fallback values
            vc = 0;
            vn = "";

        }

        // This is a fixed literal, not read from the device, and is sent unchanged as "build/" in
        // the header.
        build = 1515036726723L;

        uuid = DeviceUtils.getOrCreateUuid();
        imei = DeviceUtils.getDeviceId();

        os = "android";
        osSdk = Build.VERSION.SDK_INT;

        ch = DeviceUtils.getBaiduChannel();
        caller = MainApp.getInstance().getPackageName();

        nw = DeviceUtils.getNetworkType(MainApp.getInstance());

        // Spaces are removed, so a model of "Pixel 3" is stored as "Pixel3".
        md = Build.MODEL.replace(" ", "");
    }

    /**
     * Generates djcars common headers for all the requests.
     * And it looks like:
     *
     *      djcars-common-value=caller/... vn/... vc/... ch/... imei/... os/... uuid/... build/... osSdk/...
     *
     * @return the header value
     */
    public String genDjcarsHeader(){

        // The header puts keys in a fixed order, with one space between pairs. nw and md are not
        // part of it.
        StringBuilder sb = new StringBuilder();

        sb.append("djcars-common-value=")

                .append("caller/").append(this.caller).append(" ")

                .append("vn/").append(this.vn).append(" ")
                .append("vc/").append(this.vc).append(" ")

                .append("ch/").append(this.ch).append(" ")
                .append("imei/").append(this.imei).append(" ")

                .append("os/").append(this.os).append(" ")
                .append("uuid/").append(this.uuid).append(" ")
                .append("build/").append(this.build).append(" ")
                .append("osSdk/").append(this.osSdk);

        return sb.toString();
    }

}
