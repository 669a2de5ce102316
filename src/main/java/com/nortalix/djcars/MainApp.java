/*
 * Application object that sets up process-wide state and third-party services at startup and then
 * serves as a singleton hub for login, location, settings, filter words and activity tracking.
 * attachBaseContext installs MultiDex and then starts hot-patch loading; onCreate publishes the
 * instance, builds AppSettings, restores the stored user and starts remote URI setup, and only in
 * the main process goes on to initServices. One shared LocationClient feeds the city and
 * lastLocation fields: each locate call adds a one-shot listener that updates them, persists the
 * city and then removes itself. Current and last activities are held weakly.
 */
package com.nortalix.djcars;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mobstat.StatService;
import com.squareup.picasso.LruCache;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.nortalix.djcars.settings.AppSettings;
import com.nortalix.djcars.storage.FileStorage;
import com.nortalix.djcars.db.dao.CarSeriesDao;
import com.nortalix.djcars.db.dao.PostDao;
import com.nortalix.djcars.db.dao.SystemInfoDao;
import com.nortalix.djcars.db.dao.UserInfoDao;
import com.nortalix.djcars.db.model.CarSeries;
import com.nortalix.djcars.db.model.FilterWord;
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.remote.UriRegistry;
import com.nortalix.djcars.service.NetworkChangeReceiver;
import com.nortalix.djcars.util.AdTracker;
import com.nortalix.djcars.util.FileCacheUtil;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.ThreadUtil;
import com.nortalix.djcars.util.easeui.EaseChatHelper;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.youzan.sdk.YouzanSDK;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.litepal.LitePalApplication;
import org.litepal.crud.DataSupport;

public class MainApp extends LitePalApplication {

    public static final boolean DEBUG = false;
    public static final long BUILD_TIMESTAMP = 1515036726723L;
    public static final int VERSION_CODE = 1;
    /**
     * Static so it lives with the process; initServices registers a receiver only while this is
     * null, so repeated calls register just one.
     */
    public static NetworkChangeReceiver connectivityReceiver;
    /**
     * Assigned in onCreate under instanceLock; getInstance returns null before that point.
     */
    private static MainApp instance;
    private static final Object instanceLock = new Object();

    /**
     * Set by initFilePaths to the parent of the app's files directory plus FileStorage.dirSuffix.
     */
    public String filesPath;
    /**
     * Null means logged out; isLoggedIn checks only this, and logout sets it back to null.
     */
    UserInfo userInfo;
    AppSettings dataManager;
    /**
     * Both activity references start null, so their getters need the matching setter to have run
     * first; the weak references do not keep a finished activity alive.
     */
    private WeakReference<Activity> currentActivity;
    private WeakReference<Activity> lastActivity;
    /**
     * Overwritten by every location result with getCity(), which may be null; getters map null to
     * "".
     */
    private String city = "";//定位到的城市
    private LocationClient locationClient;
    /**
     * Last raw location result, null until the first one arrives; supplies city code and province.
     */
    private BDLocation lastLocation;
    /**
     * 是否可用
     */
    private boolean enabled = true;
    private boolean appVisible;
    /**
     * 屏蔽词列表
     */
    private CopyOnWriteArrayList<FilterWord> filterWords = new CopyOnWriteArrayList<>();

    /**
     * Synchronized on the class and also on instanceLock, so it waits while onCreate holds the
     * lock and sees the assigned instance afterwards.
     */
    public static synchronized MainApp getInstance() {
        synchronized (instanceLock) {
            return instance;
        }
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }


    public boolean isLoggedIn() {
        return userInfo != null;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Instance and dataManager are set before anything else so that callbacks such as the
        // location listener, which write through dataManager, find them ready.
        synchronized (instanceLock) {
            instance = this;
            dataManager = new AppSettings(this);
            loadUserInfo();
            initRemote();
        }
        // Every process of the app runs onCreate; initServices only runs when the process name
        // equals the package name.
        String processName = getProcessName(android.os.Process.myPid());//只在主进程中初始化以下内容
        // A null name (pid not found, or lookup failed) is treated as a non-main process.
        if (processName != null && processName.equalsIgnoreCase(getPackageName())) {
            synchronized (instanceLock) {
                initServices();
                Logger.debug("main app init complete");
            }
        } else {
            Logger.error("enter the service process!");
        }
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed before initSophix so classes outside the primary dex can be loaded
        // while patching is set up.
        android.support.multidex.MultiDex.install(this);
        initSophix();
    }

    private void initSophix() {
        // Same value as AppConstants.VERSION_NAME but written out separately, so both must be
        // changed together.
        String appVersion = "3.2.2";
        final SophixManager instance = SophixManager.getInstance();
        instance.setContext(this)
                .setAppVersion(appVersion)
                .setAesKey(null)
                .setEnableDebug(AppConstants.DEBUG)
                .setPatchLoadStatusStub(new PatchLoadStatusListener() {
                    @Override
                    public void onLoad(final int mode, final int code, final String info, final int handlePatchVersion) {
                        switch (code) {
                            case 1:
                                // 补丁加载成功
                                break;
                            case 12:
                                // 新补丁需要重启才能生效
                                MainApp.getInstance().getDataManager().snapshot().isHotFixSuccess().put(true).apply();
                                break;
                            case 13:
                                // 补丁加载失败
                                instance.cleanPatches();
                                break;
                            default:
                                break;
                        }
                    }
                })
                .initialize();
    }

    private void initServices() {
        // Logs true when no receiver has been registered yet in this process.
        Logger.debug("sMConnChangeReceiver:" + (connectivityReceiver == null));
        if (connectivityReceiver == null) {
            connectivityReceiver = new NetworkChangeReceiver();
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(connectivityReceiver, filter);
        }
        // Stored words are appended to the list, which starts empty, so this must run only once
        // per process to avoid duplicates.
        List<FilterWord> storedWords = DataSupport.findAll(FilterWord.class);
        filterWords.addAll(storedWords);
        // The client must exist before startLocation, since locate uses locationClient directly.
        initLocationClient();//初始化位置扫描器
        startLocation();   //开始扫描位置
        initFilePaths();
        EaseChatHelper.getInstance().init(this);

        // Memory cache of 20 * 1024 * 1024 = 20971520 bytes; downloads go through OkHttp with
        // FileCacheUtil's cache directory, and each failed load is logged with its URI.
        Picasso picasso = new Picasso.Builder(getContext())
                .memoryCache(new LruCache(20 * 1024 * 1024))
                .downloader(new OkHttp3Downloader(FileCacheUtil.getCacheDir()))
                .listener(new Picasso.Listener() {
                    @Override
                    public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
                        com.umeng.socialize.utils.Log.e("PICASSO", uri.toString(), exception);
                    }
                })
                .build();
        // An IllegalStateException from Picasso.setSingletonInstance is logged, and startup carries on.
        try {
            Picasso.setSingletonInstance(picasso);
        } catch (IllegalStateException e) {
            Logger.debug(e.getMessage());
        }


        // Ad tracking is handed to ThreadUtil.post instead of running inline; an encoding failure
        // is only logged.
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                try {
                    new AdTracker().track(MainApp.this, "YOUR_AD_TRACK_APP_ID");
                } catch (UnsupportedEncodingException e) {
                    Logger.error("ad track error:" + e.getMessage());
                }
            }
        });

        // Share SDK logging is off and its toast tips follow AppConstants.DEBUG.
        com.umeng.socialize.utils.Log.LOG = false;
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");
        Config.IsToastTip = AppConstants.DEBUG;
        Config.dialogSwitch = true;
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        YouzanSDK.init(this, "YOUR_YOUZAN_CLIENT_ID");
        StatService.start(this);//百度移动统计
        StatService.setDebugOn(AppConstants.DEBUG);
        // On API 24 and above the VM policy is replaced by an empty one, so no VM violations (such
        // as exposed file URIs) are detected.
        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
    }

    /**
     * 根据Pid得到进程名
     */
    private String getProcessName(int pid) {
        // Scans running processes for the given pid and returns that process's name.
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == pid) {
                try {
                    PackageManager pm = getPackageManager();
                    // The process name is looked up as a package name; for a process named like
                    // "package:service" this throws, the error is logged, the loop goes on and the
                    // method returns null.
                    ApplicationInfo ai = pm.getApplicationInfo(process.processName, PackageManager.GET_META_DATA);
                    pm.getApplicationLabel(ai);
                    return process.processName;
                } catch (Exception e) {
                    Logger.error("get app name error:" + e.getMessage());
                }
            }
        }
        return null;
    }

    public void setFilterWords(CopyOnWriteArrayList<FilterWord> filterWords) {
        // Clears and refills the same list object so holders of getFilterWords see the new words;
        // readers between the two steps see an empty list, and passing the list from
        // getFilterWords itself leaves it empty.
        this.filterWords.clear();
        this.filterWords.addAll(filterWords);
    }

    /**
     * Returns the live shared list, not a copy.
     */
    public CopyOnWriteArrayList<FilterWord> getFilterWords() {
        return this.filterWords;
    }


    private void initLocationClient() {
        locationClient = new LocationClient(getApplicationContext());
    }

    /**
     * 开始定位操作，定位到的城市名存入到city变量中
     */
    private void startLocation() {
        // The wrapper in locate sets city before this listener runs; this only turns a null city
        // into "".
        LocationClient loc = locate(null, new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                city = city == null ? "" : city;
            }
        });
        // locate only registers; start then requestLocation asks the client for a fix.
        loc.start();
        loc.requestLocation();
    }

    /**
     * Each call registers one more listener on the shared client, and it is unregistered after
     * its first result. listener must not be null.
     */
    public LocationClient locate(LocationClientOption option,
                                        final BDLocationListener listener) {
        synchronized (instanceLock) {
            // Default options: GPS on, high-accuracy mode, bd09ll coordinates, address needed so
            // getCity has a value, scan span 500.
            if (option == null) {
                option = new LocationClientOption();
                option.setOpenGps(true);//是否打开gps
                option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                option.setCoorType("bd09ll");
                option.setIsNeedAddress(true);
                option.setScanSpan(500);
                locationClient.setLocOption(option);
            } else {
                locationClient.setLocOption(option);
            }
            // Wrapper listener: records city and lastLocation, persists a non-empty city, calls
            // the caller's listener, stops the client, then posts its own removal to the main
            // looper instead of removing itself during the callback.
            locationClient.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    city = bdLocation.getCity();
                    lastLocation = bdLocation;
                    if (city != null && !TextUtils.isEmpty(city)) {
                        dataManager.snapshot().getMLbsCity().put(city).apply();
                    }
                    listener.onReceiveLocation(bdLocation);
                    // Stopping after the first result makes each start give one fix; every
                    // listener registered at that moment gets the same result and removes itself.
                    locationClient.stop();
                    final BDLocationListener self = this;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            locationClient.unRegisterLocationListener(self);
                        }
                    });
                }
            });
        }
        // Returns the shared client unstarted; callers must call start and requestLocation
        // themselves.
        return locationClient;
    }

    /**
     * Told the located city's name and code once a location arrives.
     */
    public interface OnLocationListener {
        void onLocated(String cityName, String cityCode);
    }

    /**
     * Locates once more and tells the listener the city found.
     */
    public void startLocation(final OnLocationListener listener) {
        LocationClient loc = locate(null, new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Reads the fields the wrapper has just updated; the code is "" when the location
                // has none.
                listener.onLocated(getLocationCityName(), getLocationCityId());
            }
        });
        loc.start();
        loc.requestLocation();
    }

    /**
     * The located city, "" before a location with a city arrived.
     */
    public String getLocationCityName() {
        return city == null ? "" : city;
    }

    public String getLocationCityId() {
        return lastLocation != null && lastLocation.getCityCode() != null ? lastLocation.getCityCode() : "";
    }

    public BDLocation getLastLocation() {
        return lastLocation;
    }

    /**
     * 得到定位到的城市名称，没有时返回保存的城市
     */
    public String getCityName() {
        // Falls back to the city saved in settings when no non-empty city was located in this run.
        return city != null && !TextUtils.isEmpty(city) ? city : (String) dataManager.getMLbsCity().get();
    }

    public String getProvince() {
        // "" when there is no location or its province is empty.
        return lastLocation != null && !TextUtils.isEmpty(lastLocation.getProvince()) ? lastLocation.getProvince() : "";
    }


    public void initFilePaths() {
        filesPath = getFilesDir().getParent() + File.separator + FileStorage.dirSuffix;
        // With external storage mounted, FileStorage uses its base directory and the internal
        // directory is deleted; otherwise the internal path becomes the root through
        // grantAccessAndUseDir.
        if ((Environment.getExternalStorageState()).equals(Environment.MEDIA_MOUNTED)) {
            FileStorage.rootDir = FileStorage.baseDir;
            FileStorage.deleteIfExists(filesPath);
        } else {
            FileStorage.rootDir = FileStorage.grantAccessAndUseDir(filesPath);
        }
    }

    private void initRemote() {
        // UriRegistry.init runs through ThreadUtil.execute, so onCreate does not wait for it and
        // the registry may not be ready right after startup.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                UriRegistry.init(MainApp.this);
            }
        });
    }

    public AppSettings getDataManager() {
        return dataManager;
    }


    private void loadUserInfo() {
        // Skipped when a user is already set; a null user from the DAO leaves the app logged out.
        if (!isLoggedIn()) {
            UserInfo user = UserInfoDao.findOnlineUser();
            List<CarSeries> concernCars = CarSeriesDao.findAllSeries();
            // Followed car series are attached only when both the online user and the series list
            // were found.
            if (user != null && concernCars != null) {
                user.setConcernCars(concernCars);
            }
            setUserInfo(user);
        }
    }

    public void logout() {
        // Marks the stored user offline with empty sid and nickname, saves it, then drops the
        // in-memory user.
        if (userInfo != null) {
            userInfo.setIsOnline(0);
            userInfo.setSid("");
            userInfo.setNickName("");
            UserInfoDao.updateUserInfo(userInfo);
            userInfo = null;
        }
        // Runs whether or not a user was logged in, as does the UUID reset after it.
        PostDao.updatePublishStatusIfPublished(2);
        SystemInfoDao.resetUuid();
    }


    /**
     * 检测一个标记是否未设置
     */
    public boolean isFlagUnset(int value) {
        // True when none of the bits in value is set. With stored flags 5 (0b101), isFlagUnset(2) is
        // true, and setFlag(2) stores 7 (0b111).
        return (dataManager.getAllGuideStore().get() & value) == 0;
    }


    /**
     * 设置一个标记
     */
    public void setFlag(int value) {
        // ORs value into the stored bits so flags already set stay set; a value with several bits
        // sets all of them.
        int allFlag = dataManager.getAllGuideStore().get();
        dataManager.snapshot().getAllGuideStore().put(allFlag | value).apply();
    }


    public Activity getCurrentActivity() {
        // Returns null once the activity is collected or cleared by removeCurrentActivity.
        return currentActivity.get();
    }

    public void setCurrentActivity(Activity activity) {
        this.currentActivity = new WeakReference<>(activity);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }


    public Activity getLastActivity() {
        return lastActivity.get();
    }

    /**
     * Forgets the current activity when it is this one.
     */
    public void removeCurrentActivity(Activity activity) {
        // Clears only when the given activity is the current one, so an older activity finishing
        // late does not wipe a newer one's reference.
        if (currentActivity != null && currentActivity.get() == activity) {
            currentActivity.clear();
        }
    }

    public void setLastActivity(Activity lastActivity) {
        this.lastActivity = new WeakReference<Activity>(lastActivity);
    }

    public void setAppVisible(boolean visible) {
        appVisible = visible;
    }

    public boolean isAppVisible() {
        return appVisible;
    }

    @Override
    public void onTerminate() {
        // Applies the same publish-status update as logout before the process ends.
        PostDao.updatePublishStatusIfPublished(2);
        super.onTerminate();
    }
}
