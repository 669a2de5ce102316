/*
 * Declares the app settings as an AndroidAnnotations shared-preferences interface, using the same
 * method names that AppSettings uses for its readers. Each setting's default comes from an
 * annotation or, where none is given, from the library's default for the type. AndroidAnnotations
 * generates the class that implements this interface; nothing here stores data by itself.
 */
package com.nortalix.djcars.settings;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.DefaultLong;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * UNIQUE scope makes the generated preferences shared across the whole application rather than
 * kept per activity.
 */
@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface SettingsSnapshot {
    @DefaultInt(value = 0)
    int getAddVotePostIsNormalExit();

    @DefaultInt(value = 0)
    int getAddShotPostIsNormalExit();

    @DefaultInt(value = 0)
    int getAddOthersPostIsNormalExit();

    @DefaultInt(value = 0)
    int getIsShowSaveDraftTip();

    @DefaultInt(value = 0)
    int getIsShowAtUserTip();

    /**
     * Defaults to true, matching the reader default in AppSettings.
     */
    @DefaultBoolean(value = true)
    boolean isShowPauseTip();

    @DefaultLong(value = 0L)
    long getLastGetCarBrandsTime();

    @DefaultBoolean(value = false)
    boolean isShowActivityNotice();

    @DefaultLong(value = 0L)
    long getLastSyncFilterWordTime();

    @DefaultInt(value = 0)
    int getIsFirstAsk();

    @DefaultLong(value = 0L)
    long getAnswerLastNoticeTime();

    @DefaultBoolean(value = false)
    boolean isSubscribeTipEver();

    @DefaultBoolean(value = false)
    boolean isShowedViewFloorGuide();

    @DefaultBoolean(value = false)
    boolean isShowedAddTopicTip();

    @DefaultBoolean(value = false)
    boolean isShowedZoneGuide();

    @DefaultInt(value = 0)
    int getGuideVersion();

    @DefaultBoolean(value = false)
    boolean isShowedCircleGuide();

    @DefaultBoolean(value = false)
    boolean isShowedMallGuide();

    @DefaultBoolean(value = false)
    boolean isMIUI();

    /**
     * Non-empty default URL, the same string that AppSettings gives this key.
     */
    @DefaultString(value = "https://shop.example")
    String getTaobaoUrl();

    @DefaultString(value = "https://store.example/feature")
    String getYouzanUrl();

    @DefaultBoolean(value = false)
    boolean isHotFixSuccess();

    @DefaultBoolean(value = false)
    boolean isScrollTopTip();

    @DefaultBoolean(value = false)
    boolean isSpecialTip();

    @DefaultLong(value = 0L)
    long getIndexTabsUpdateTime();

    /**
     * Same six-tab JSON default as AppSettings.getIndexTabs, so both report the same tabs before
     * any write.
     */
    @DefaultString(value = "{\"orders\":[20,21,22,23,24,25],\"titles\":[\"小视频\",\"问答\",\"社区\",\"大咖频道\",\"大家车言论\",\"专题\"],\"updateTime\":1502692478048}")
    String getIndexTabs();

    /**
     * No default annotation, so a missing value takes the library's default for String.
     */
    String getUuid();

    @DefaultBoolean(value = false)
    boolean isAnswerDetailTip();

    @DefaultInt(value = 0)
    int getUserLoginBy();

    /**
     * The splash methods from here through getSplashJumpUrl carry no default annotation either.
     */
    String getSplashImagePath();

    long getSplashStartTime();

    long getSplashExpireTime();

    long getSplashLastRequestTime();

    String getSplashJumpUrl();

    @DefaultInt(value = 0)
    int getSplashLocalVersion();

    @DefaultInt(value = 0)
    int getAllGuideStore();

    /**
     * 是否已经存在快捷方式
     *
     * @return true:已存在 false:不存在
     */
    boolean existShortcut();

    @DefaultLong(value = 0L)
    long getBuildDate();

    @DefaultLong(value = 0L)
    long getWebviewCacheCount();

    @DefaultLong(value = 0L)
    long getApkCacheCount();

    @DefaultLong(value = 0L)
    long getImageCacheCount();

    @DefaultLong(value = 0L)
    long getTemCacheCount();

    /**
     * Defaults to true, matching notifyGprsType in AppSettings.
     */
    @DefaultBoolean(value = true)
    boolean notifyGprsType();

    @DefaultBoolean(value = false)
    boolean notifySummaryType();

    @DefaultInt(value = 0)
    int getNotify20Plus();

    @DefaultLong(value = 0L)
    long getLastUpdateTime();

    @DefaultLong(value = 0L)
    long getLastUpdateWebTime();

    /**
     * Non-zero default, the same number that AppSettings uses, so reads before any write return it
     * instead of 0.
     */
    @DefaultLong(value = 1434433278000L)
    long getLastUpdateWaterTime();

    /**
     * Unannotated, like getUuid.
     */
    String getMLbsCity();

    /**
     * The IsNormalExit ints are split: vote, shot and others are declared at the top of the
     * interface and the rest here, all defaulting to 0.
     */
    @DefaultInt(value = 0)
    int getAddPostIsNormalExit();

    @DefaultInt(value = 0)
    int getAddCommentIsNormalExit();

    @DefaultInt(value = 0)
    int getAddReadilyPostIsNormalExit();

    @DefaultInt(value = 0)
    int getAddReadilyCommentIsNormalExit();

    @DefaultInt(value = 0)
    int getAddActivityPostIsNormalExit();
}
