/*
 * Gives typed access to the app's preferences, stored in the private file AppSettingPrefs. Each
 * reader method binds a key to a default and returns an AndroidAnnotations field that reads the
 * stored value, falling back to that default when the key is absent. Writes go through snapshot(),
 * which returns an AppSettingsKeys editor over the same preferences. The editor's methods repeat
 * the key names, so a key renamed in one list must be renamed in the other, or reads and writes
 * will address different entries.
 */
package com.nortalix.djcars.settings;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

/**
 * Holds no state besides the preferences handed to the superclass; each getter only names a key
 * and its default.
 */
public final class AppSettings extends SharedPreferencesHelper {

    /**
     * Every instance built from any Context of the app opens the same AppSettingPrefs file in
     * private mode, so all instances see the same values.
     */
    public AppSettings(Context context) {
        super(context.getSharedPreferences("AppSettingPrefs",
                Context.MODE_PRIVATE));
    }

    /**
     * Despite the name, this copies nothing: it returns an editor over the live preferences, and
     * edits take effect only once the editor's apply is called.
     */
    public AppSettingsKeys snapshot() {
        return new AppSettingsKeys(getSharedPreferences());
    }

    /**
     * An empty-string default means a missing uuid reads as an empty string, not null.
     */
    public StringPrefField getUuid() {
        return stringField("uuid", "");
    }

    public StringPrefField getSplashImagePath() {
        return stringField("splashImagePath", "");
    }

    /**
     * The splash times default to 0, so a start, expire or last-request time that was never
     * written reads as 0.
     */
    public LongPrefField getSplashStartTime() {
        return longField("splashStartTime", 0L);
    }

    public LongPrefField getSplashExpireTime() {
        return longField("splashExpireTime", 0L);
    }

    public LongPrefField getSplashLastRequestTime() {
        return longField("splashLastRequestTime", 0L);
    }

    public StringPrefField getSplashJumpUrl() {
        return stringField("splashJumpUrl", "");
    }

    /**
     * Reads 0 until a splash version has been stored.
     */
    public IntPrefField getSplashLocalVersion() {
        return intField("splashLocalVersion", 0);
    }

    public IntPrefField getAllGuideStore() {
        return intField("allGuideStore", 0);
    }

    /**
     * Defaults to false, so on a fresh install it reads false until something writes true.
     */
    public BooleanPrefField existShortcut() {
        return booleanField("existShortcut", false);
    }

    public LongPrefField getBuildDate() {
        return longField("buildDate", 0L);
    }

    /**
     * The four cache counters (webview, apk, image, tem) default to 0 and are stored as long.
     */
    public LongPrefField getWebviewCacheCount() {
        return longField("webviewCacheCount", 0L);
    }

    public LongPrefField getApkCacheCount() {
        return longField("apkCacheCount", 0L);
    }

    public LongPrefField getImageCacheCount() {
        return longField("imageCacheCount", 0L);
    }

    public LongPrefField getTemCacheCount() {
        return longField("temCacheCount", 0L);
    }

    /**
     * One of the two boolean fields here that default to true, the other being isShowPauseTip.
     */
    public BooleanPrefField notifyGprsType() {
        return booleanField("notifyGprsType", true);
    }

    public BooleanPrefField notifySummaryType() {
        return booleanField("notifySummaryType", false);
    }

    public IntPrefField getNotify20Plus() {
        return intField("notify20Plus", 0);
    }

    /**
     * The last-update times default to 0, except lastUpdateWaterTime below.
     */
    public LongPrefField getLastUpdateTime() {
        return longField("lastUpdateTime", 0L);
    }

    public LongPrefField getLastUpdateWebTime() {
        return longField("lastUpdateWebTime", 0L);
    }

    /**
     * The only long field with a non-zero default, so reading it before any write yields
     * 1434433278000 rather than 0.
     */
    public LongPrefField getLastUpdateWaterTime() {
        return longField("lastUpdateWaterTime", 1434433278000L);
    }

    /**
     * Reads as an empty string until a city is stored.
     */
    public StringPrefField getMLbsCity() {
        return stringField("mLbsCity", "");
    }

    /**
     * The IsNormalExit values are ints defaulting to 0, with one key per content kind: post,
     * comment, readily post, readily comment, activity post, vote post, shot post and others post.
     */
    public IntPrefField getAddPostIsNormalExit() {
        return intField("addPostIsNormalExit", 0);
    }

    public IntPrefField getAddCommentIsNormalExit() {
        return intField("addCommentIsNormalExit", 0);
    }

    public IntPrefField getAddReadilyPostIsNormalExit() {
        return intField("addReadilyPostIsNormalExit", 0);
    }

    public IntPrefField getAddReadilyCommentIsNormalExit() {
        return intField("addReadilyCommentIsNormalExit", 0);
    }

    public IntPrefField getAddActivityPostIsNormalExit() {
        return intField("addActivityPostIsNormalExit", 0);
    }

    public IntPrefField getAddVotePostIsNormalExit() {
        return intField("addVotePostIsNormalExit", 0);
    }

    public IntPrefField getAddShotPostIsNormalExit() {
        return intField("addShotPostIsNormalExit", 0);
    }

    public IntPrefField getAddOthersPostIsNormalExit() {
        return intField("addOthersPostIsNormalExit", 0);
    }

    /**
     * These tip markers are ints defaulting to 0, unlike the boolean isShowPauseTip that follows.
     */
    public IntPrefField getIsShowSaveDraftTip() {
        return intField("isShowSaveDraftTip", 0);
    }

    public IntPrefField getIsShowAtUserTip() {
        return intField("isShowAtUserTip", 0);
    }

    /**
     * Defaults to true, the second boolean here that does.
     */
    public BooleanPrefField isShowPauseTip() {
        return booleanField("isShowPauseTip", true);
    }

    /**
     * Timestamps such as lastGetCarBrandsTime, lastSyncFilterWordTime and answerLastNoticeTime
     * default to 0 and are stored as long.
     */
    public LongPrefField getLastGetCarBrandsTime() {
        return longField("lastGetCarBrandsTime", 0L);
    }

    public BooleanPrefField isShowActivityNotice() {
        return booleanField("isShowActivityNotice", false);
    }

    public LongPrefField getLastSyncFilterWordTime() {
        return longField("lastSyncFilterWordTime", 0L);
    }

    /**
     * Stored as an int defaulting to 0, so a missing value and a stored 0 read the same.
     */
    public IntPrefField getIsFirstAsk() {
        return intField("isFirstAsk", 0);
    }

    public LongPrefField getAnswerLastNoticeTime() {
        return longField("answerLastNoticeTime", 0L);
    }

    public BooleanPrefField isSubscribeTipEver() {
        return booleanField("isSubscribeTipEver", false);
    }

    /**
     * The isShowed guide flags default to false, so each reads false until it is written.
     */
    public BooleanPrefField isShowedViewFloorGuide() {
        return booleanField("isShowedViewFloorGuide", false);
    }

    public BooleanPrefField isShowedAddTopicTip() {
        return booleanField("isShowedAddTopicTip", false);
    }

    public BooleanPrefField isShowedZoneGuide() {
        return booleanField("isShowedZoneGuide", false);
    }

    /**
     * Unlike the guide booleans around it, this is stored as an int defaulting to 0.
     */
    public IntPrefField getGuideVersion() {
        return intField("guideVersion", 0);
    }

    public BooleanPrefField isShowedCircleGuide() {
        return booleanField("isShowedCircleGuide", false);
    }

    public BooleanPrefField isShowedMallGuide() {
        return booleanField("isShowedMallGuide", false);
    }

    /**
     * Defaults to false; the value is whatever was last stored, not a live check of the system.
     */
    public BooleanPrefField isMIUI() {
        return booleanField("isMIUI", false);
    }

    /**
     * Non-empty string defaults: reading taobaoUrl or youzanUrl before any write yields these URLs
     * instead of an empty string.
     */
    public StringPrefField getTaobaoUrl() {
        return stringField("taobaoUrl", "https://shop.example");
    }

    public StringPrefField getYouzanUrl() {
        return stringField("youzanUrl", "https://store.example/feature");
    }

    public BooleanPrefField isHotFixSuccess() {
        return booleanField("isHotFixSuccess", false);
    }

    public BooleanPrefField isScrollTopTip() {
        return booleanField("isScrollTopTip", false);
    }

    public BooleanPrefField isSpecialTip() {
        return booleanField("isSpecialTip", false);
    }

    /**
     * Pairs with indexTabs below; both have a value before any write (0 and a JSON string).
     */
    public LongPrefField getIndexTabsUpdateTime() {
        return longField("indexTabsUpdateTime", 0L);
    }

    /**
     * The default is a JSON object whose orders and titles arrays have six entries each, matched
     * by position, plus an updateTime number; a parser of this value sees that default until a
     * write replaces it.
     */
    public StringPrefField getIndexTabs() {
        return stringField("indexTabs",
                "{\"orders\":[20,21,22,23,24,25],\"titles\":[\"小视频\",\"问答\",\"社区\",\"大咖频道\",\"大家车言论\",\"专题\"],\"updateTime\":1502692478048}");
    }

    public BooleanPrefField isAnswerDetailTip() {
        return booleanField("isAnswerDetailTip", false);
    }

    /**
     * Stored as an int defaulting to 0, so a missing value and a stored 0 read the same.
     */
    public IntPrefField getUserLoginBy() {
        return intField("userLoginBy", 0);
    }

    /**
     * Writer side: each method returns an editor field for the key named like its reader
     * counterpart. Each field's put or remove returns this helper, so calls can be chained, and
     * changes reach the file only when apply is called on the helper.
     */
    public static final class AppSettingsKeys extends EditorHelper<AppSettingsKeys> {
        /**
         * Package-private, so code outside this package gets an instance only through
         * AppSettings.snapshot().
         */
        AppSettingsKeys(SharedPreferences preferences) {
            super(preferences);
        }

        /**
         * Editor keys carry no defaults; defaults apply only when reading through AppSettings.
         */
        public StringPrefEditorField<AppSettingsKeys> getUuid() {
            return stringField("uuid");
        }

        public StringPrefEditorField<AppSettingsKeys> getSplashImagePath() {
            return stringField("splashImagePath");
        }

        public LongPrefEditorField<AppSettingsKeys> getSplashStartTime() {
            return longField("splashStartTime");
        }

        public LongPrefEditorField<AppSettingsKeys> getSplashExpireTime() {
            return longField("splashExpireTime");
        }

        public LongPrefEditorField<AppSettingsKeys> getSplashLastRequestTime() {
            return longField("splashLastRequestTime");
        }

        public StringPrefEditorField<AppSettingsKeys> getSplashJumpUrl() {
            return stringField("splashJumpUrl");
        }

        public IntPrefEditorField<AppSettingsKeys> getSplashLocalVersion() {
            return intField("splashLocalVersion");
        }

        public IntPrefEditorField<AppSettingsKeys> getAllGuideStore() {
            return intField("allGuideStore");
        }

        /**
         * Putting true here is what makes existShortcut read true afterwards, since the reader's
         * default is false.
         */
        public BooleanPrefEditorField<AppSettingsKeys> existShortcut() {
            return booleanField("existShortcut");
        }

        public LongPrefEditorField<AppSettingsKeys> getBuildDate() {
            return longField("buildDate");
        }

        public LongPrefEditorField<AppSettingsKeys> getWebviewCacheCount() {
            return longField("webviewCacheCount");
        }

        public LongPrefEditorField<AppSettingsKeys> getApkCacheCount() {
            return longField("apkCacheCount");
        }

        public LongPrefEditorField<AppSettingsKeys> getImageCacheCount() {
            return longField("imageCacheCount");
        }

        public LongPrefEditorField<AppSettingsKeys> getTemCacheCount() {
            return longField("temCacheCount");
        }

        /**
         * Writing false here is the only way readers see false, since the reader's default is
         * true.
         */
        public BooleanPrefEditorField<AppSettingsKeys> notifyGprsType() {
            return booleanField("notifyGprsType");
        }

        public BooleanPrefEditorField<AppSettingsKeys> notifySummaryType() {
            return booleanField("notifySummaryType");
        }

        public IntPrefEditorField<AppSettingsKeys> getNotify20Plus() {
            return intField("notify20Plus");
        }

        public LongPrefEditorField<AppSettingsKeys> getLastUpdateTime() {
            return longField("lastUpdateTime");
        }

        public LongPrefEditorField<AppSettingsKeys> getLastUpdateWebTime() {
            return longField("lastUpdateWebTime");
        }

        /**
         * Writing this key replaces the non-zero default that readers otherwise see.
         */
        public LongPrefEditorField<AppSettingsKeys> getLastUpdateWaterTime() {
            return longField("lastUpdateWaterTime");
        }

        public StringPrefEditorField<AppSettingsKeys> getMLbsCity() {
            return stringField("mLbsCity");
        }

        public IntPrefEditorField<AppSettingsKeys> getAddPostIsNormalExit() {
            return intField("addPostIsNormalExit");
        }

        public IntPrefEditorField<AppSettingsKeys> getAddCommentIsNormalExit() {
            return intField("addCommentIsNormalExit");
        }

        public IntPrefEditorField<AppSettingsKeys> getAddReadilyPostIsNormalExit() {
            return intField("addReadilyPostIsNormalExit");
        }

        public IntPrefEditorField<AppSettingsKeys> getAddReadilyCommentIsNormalExit() {
            return intField("addReadilyCommentIsNormalExit");
        }

        public IntPrefEditorField<AppSettingsKeys> getAddActivityPostIsNormalExit() {
            return intField("addActivityPostIsNormalExit");
        }

        public IntPrefEditorField<AppSettingsKeys> getAddVotePostIsNormalExit() {
            return intField("addVotePostIsNormalExit");
        }

        public IntPrefEditorField<AppSettingsKeys> getAddShotPostIsNormalExit() {
            return intField("addShotPostIsNormalExit");
        }

        public IntPrefEditorField<AppSettingsKeys> getAddOthersPostIsNormalExit() {
            return intField("addOthersPostIsNormalExit");
        }

        public IntPrefEditorField<AppSettingsKeys> getIsShowSaveDraftTip() {
            return intField("isShowSaveDraftTip");
        }

        public IntPrefEditorField<AppSettingsKeys> getIsShowAtUserTip() {
            return intField("isShowAtUserTip");
        }

        public BooleanPrefEditorField<AppSettingsKeys> isShowPauseTip() {
            return booleanField("isShowPauseTip");
        }

        public LongPrefEditorField<AppSettingsKeys> getLastGetCarBrandsTime() {
            return longField("lastGetCarBrandsTime");
        }

        public BooleanPrefEditorField<AppSettingsKeys> isShowActivityNotice() {
            return booleanField("isShowActivityNotice");
        }

        public LongPrefEditorField<AppSettingsKeys> getLastSyncFilterWordTime() {
            return longField("lastSyncFilterWordTime");
        }

        public IntPrefEditorField<AppSettingsKeys> getIsFirstAsk() {
            return intField("isFirstAsk");
        }

        public LongPrefEditorField<AppSettingsKeys> getAnswerLastNoticeTime() {
            return longField("answerLastNoticeTime");
        }

        public BooleanPrefEditorField<AppSettingsKeys> isSubscribeTipEver() {
            return booleanField("isSubscribeTipEver");
        }

        public BooleanPrefEditorField<AppSettingsKeys> isShowedViewFloorGuide() {
            return booleanField("isShowedViewFloorGuide");
        }

        public BooleanPrefEditorField<AppSettingsKeys> isShowedAddTopicTip() {
            return booleanField("isShowedAddTopicTip");
        }

        public BooleanPrefEditorField<AppSettingsKeys> isShowedZoneGuide() {
            return booleanField("isShowedZoneGuide");
        }

        public IntPrefEditorField<AppSettingsKeys> getGuideVersion() {
            return intField("guideVersion");
        }

        public BooleanPrefEditorField<AppSettingsKeys> isShowedCircleGuide() {
            return booleanField("isShowedCircleGuide");
        }

        public BooleanPrefEditorField<AppSettingsKeys> isShowedMallGuide() {
            return booleanField("isShowedMallGuide");
        }

        public BooleanPrefEditorField<AppSettingsKeys> isMIUI() {
            return booleanField("isMIUI");
        }

        public StringPrefEditorField<AppSettingsKeys> getTaobaoUrl() {
            return stringField("taobaoUrl");
        }

        public StringPrefEditorField<AppSettingsKeys> getYouzanUrl() {
            return stringField("youzanUrl");
        }

        public BooleanPrefEditorField<AppSettingsKeys> isHotFixSuccess() {
            return booleanField("isHotFixSuccess");
        }

        public BooleanPrefEditorField<AppSettingsKeys> isScrollTopTip() {
            return booleanField("isScrollTopTip");
        }

        public BooleanPrefEditorField<AppSettingsKeys> isSpecialTip() {
            return booleanField("isSpecialTip");
        }

        public LongPrefEditorField<AppSettingsKeys> getIndexTabsUpdateTime() {
            return longField("indexTabsUpdateTime");
        }

        /**
         * Storing a new tabs string here overrides the built-in JSON default; removing the key
         * brings the default back for readers.
         */
        public StringPrefEditorField<AppSettingsKeys> getIndexTabs() {
            return stringField("indexTabs");
        }

        public BooleanPrefEditorField<AppSettingsKeys> isAnswerDetailTip() {
            return booleanField("isAnswerDetailTip");
        }

        /**
         * Last editor field; any key added to AppSettings needs a matching method here to be
         * written through this helper.
         */
        public IntPrefEditorField<AppSettingsKeys> getUserLoginBy() {
            return intField("userLoginBy");
        }

    }
}
