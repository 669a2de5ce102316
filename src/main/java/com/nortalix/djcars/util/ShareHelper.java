/*
 * Configures and runs a share of text, link and image to WeChat, WeChat Moments, QQ, QZone or Sina
 * Weibo through the UMeng social SDK, and reports successful shares to the server. The caller sets
 * the activity and content fields, then calls shareTo. shareTo checks that the platform app is
 * installed, picks title, text and url for that platform, and starts a ShareAction with
 * shareListener as its callback. When counting is enabled, a successful result sends the post or
 * question share-count request; each successful request then posts the optional JsCallback task
 * through ThreadUtil.
 */
package com.nortalix.djcars.util;

import android.Manifest;
import android.app.Activity;

import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.api.UpdatePostShareCountApi;
import com.nortalix.djcars.remote.api.UpdateShareCountApi;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

public class ShareHelper {
    /**
     * 分享内容
     */
    private String content;
    /**
     * 分享标题
     */
    private String title = "";
    /**
     * 分享链接
     */
    private String targetUrl;
    /**
     * 分享图片
     */
    private com.umeng.socialize.media.UMImage image;

    /**
     * 分享图片资源ID
     */
    private int imageResourceId = -1;

    /**
     * 是否统计分享
     */
    private boolean countEnabled;

    private int postBarId;
    private long postId;

    protected long questionId;
    protected long answererId;
    protected long qaId;
    protected long questionerId;
    /**
     * 是否自动统计
     */
    private boolean autoCount = false;
    /**
     * 替代参数
     */
    private boolean useAlternate;
    private String alternateUrl;
    private String alternateLink;

    private Activity activity;

    private com.jsbridge.core.JsCallback task;

    public ShareHelper() {

    }

    /**
     * Requests a fixed set of runtime permissions through Acp for the activity field, which must
     * be set first. Both callbacks are empty, so the outcome changes nothing here.
     */
    public void requestPermissions() {
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.GET_ACCOUNTS};
        Acp.getInstance(getActivity()).request(
                new AcpOptions.Builder().setPermissions(permissions).build(),
                new AcpListener() {

                    @Override
                    public void onGranted() {

                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions) {

                    }
                });
    }

    /**
     * Reports a post share with postBarId, postId and the platform key. Only a successful response
     * runs the JS task; a failure is just logged.
     */
    public void countShare(final String sharePlace) {
        UpdatePostShareCountApi api = new UpdatePostShareCountApi();
        api.getTypedParam().setPostBarId(postBarId);
        api.getTypedParam().setPostId(postId);
        api.getTypedParam().setSharePlace(sharePlace);
        api.send(new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                Logger.info("count share " + sharePlace + "success");
                runCountTask();
            }

            @Override
            public void onFailure(Exception ex) {
                Logger.info("count share " + sharePlace + "fail");
            }
        });

    }

    /**
     * The question counterpart of countShare: it sends all four question-related ids with the same
     * success and failure handling.
     */
    public void countQuestionShare(final String sharePlace) {
        UpdateShareCountApi api = new UpdateShareCountApi();
        api.getParams().setQuestionerId(questionerId);
        api.getParams().setQuestionId(questionId);
        api.getParams().setQaId(qaId);
        api.getParams().setAnswererId(answererId);
        api.getParams().setSharePlace(sharePlace);
        api.send(new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                Logger.info("count share " + sharePlace + "success");
                runCountTask();
            }

            @Override
            public void onFailure(Exception ex) {
                Logger.info("count share " + sharePlace + "fail");
            }
        });

    }

    /**
     * The task is posted through ThreadUtil rather than run on the callback's thread, and a
     * JsCallbackException is printed and swallowed. Each successful count request runs it once.
     */
    public void runCountTask() {
        if (task != null) {
            ThreadUtil.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        task.apply();
                    } catch (com.jsbridge.core.JsCallback.JsCallbackException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Error and cancel are ignored; only onResult can trigger counting.
     */
    private UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Logger.info("share success=====" + share_media.toString());
            if (countEnabled) {
                // Both counts can fire for one share. If postId and qaId are both positive, two
                // requests are sent and the task can run twice.
                if (postId > 0) {
                    countShare(getPlatformKey(share_media));
                }
                if(qaId > 0 || questionId > 0){
                    countQuestionShare(getPlatformKey(share_media));
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
        }

    };

    /**
     * The key is sent to the server as sharePlace; any platform not listed gives an empty string.
     */
    public String getPlatformKey(SHARE_MEDIA platform) {
        String platformKey = "";
        switch (platform) {
            case WEIXIN:
                platformKey = "wxsession";
                break;
            case WEIXIN_CIRCLE:
                platformKey = "wxtimeline";
                break;
            case QZONE:
                platformKey = "qzone";
                break;
            case QQ:
                platformKey = "qq";
                break;
            case SINA:
                platformKey = "sina";
                break;
        }
        return platformKey;
    }

    public void shareTo(SHARE_MEDIA platform) {
        UMShareAPI umShareAPI = UMShareAPI.get(activity);
        // WeChat and Moments both require the WeChat app, and QQ and QZone both require QQ. Weibo
        // is not checked, and any other platform counts as unavailable, so only these five
        // platforms get past the check below.
        boolean isWechatAvailable = (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE)
                && umShareAPI.isInstall(activity, SHARE_MEDIA.WEIXIN);
        boolean isQqAvailable = (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE)
                && umShareAPI.isInstall(activity, SHARE_MEDIA.QQ);
        boolean isWeiboAvailable = platform == SHARE_MEDIA.SINA;
        boolean isAvailable = isWechatAvailable || isQqAvailable
                || isWeiboAvailable;
        if (!isAvailable) {
            ToastUtils.showToast(
                    activity,
                    activity.getString(R.string.state_share_uninstall_tip,
                            getPlatformLabel(platform)));
            return;
        }

        ShareAction action = new ShareAction(getActivity())
                .setPlatform(platform)
                .setCallback(shareListener);

        // By default the SDK title comes from the content field and the SDK text from the title
        // field; the cases below adjust these per platform.
        String title = this.content;
        String text = this.title;
        String url = this.targetUrl;
        switch (platform) {
            // Because of the availability check above, only WEIXIN actually reaches this shared
            // branch.
            default:
            case WEIXIN:
                if (useAlternate) {
                    title = this.content;
                    text = this.title;
                    url = alternateUrl;
                }
                break;

            case WEIXIN_CIRCLE:
                title = this.content;
                text = this.content;
                if (useAlternate) {
                    url = alternateUrl;
                }
                break;

            // For QZone the link is appended directly to the text. For example, title "Hi" and
            // targetUrl "u" give the text "Hiu". The url becomes alternateLink only in alternate
            // mode.
            case QZONE:
                if (useAlternate) {
                    title = this.content;
                    text = this.title + alternateLink;
                    url = alternateLink;
                } else {
                    title = this.content;
                    text = this.title + this.targetUrl;
                }
                break;

            // For QQ the follow link is set to alternateLink or targetUrl, and the url changes
            // only in alternate mode.
            case QQ:
                if (useAlternate) {
                    title = this.content;
                    text = this.title;
                    url = alternateLink;
                    action.withFollow(alternateLink);
                } else {
                    title = this.content;
                    action.withFollow(targetUrl);
                }
                break;

            // Weibo is the only case that uses the title field as the SDK title; its text is the
            // content plus a newline.
            case SINA:
                title = this.title;
                text = this.content + "\n";
                if (useAlternate) {
                    url = alternateLink;
                }
                break;
        }

        // A resource id set through setImageResourceId replaces any image from setImage. The
        // default of -1 keeps the current image, which may be null.
        if (imageResourceId != -1) {
            image = new com.umeng.socialize.media.UMImage(getActivity(),
                    imageResourceId);
        }
        action.withTitle(title)
                .withText(text)
                .withTargetUrl(url)
                .withMedia(image)
                .share();
    }

    private String getPlatformLabel(SHARE_MEDIA platform) {
        String result = "";
        if (platform == SHARE_MEDIA.QQ
                || platform == SHARE_MEDIA.QZONE) {
            result = activity.getString(R.string.share_item_qq);
        } else if (platform == SHARE_MEDIA.SINA) {
            result = activity.getString(R.string.info_weibo);
        } else {
            result = activity.getString(R.string.share_item_we_chat);
        }
        return result;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        // Null becomes an empty string, so appending to it in the QZone case never yields the text
        // "null".
        this.title = title == null ? "" : title;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

    public void setImageResourceId(int imageResourceId) {
        this.imageResourceId = imageResourceId;
    }

    public com.umeng.socialize.media.UMImage getImage() {
        return image;
    }

    public void setImage(com.umeng.socialize.media.UMImage image) {
        this.image = image;
    }

    public boolean isCountEnabled() {
        return countEnabled;
    }

    public void setCountEnabled(boolean countEnabled) {
        this.countEnabled = countEnabled;
    }

    public int getPostBarId() {
        return postBarId;
    }

    public void setPostBarId(int postBarId) {
        this.postBarId = postBarId;
    }

    public long getPostId() {
        return postId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public long getQuestionerId() {
        return questionerId;
    }

    public void setQuestionerId(long questionerId) {
        this.questionerId = questionerId;
    }

    public long getAnswererId() {
        return answererId;
    }

    public void setAnswererId(long answererId) {
        this.answererId = answererId;
    }

    public long getQaId() {
        return qaId;
    }

    public void setQaId(long qaId) {
        this.qaId = qaId;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public boolean isAutoCount() {
        return autoCount;
    }

    public void setAutoCount(boolean autoCount) {
        this.autoCount = autoCount;
    }

    public String getAlternateUrl() {
        return alternateUrl;
    }

    public void setAlternateUrl(String alternateUrl) {
        this.alternateUrl = alternateUrl;
    }

    public String getAlternateLink() {
        return alternateLink;
    }

    public void setAlternateLink(String alternateLink) {
        this.alternateLink = alternateLink;
    }

    public boolean isUseAlternate() {
        return useAlternate;
    }

    public void setUseAlternate(boolean useAlternate) {
        this.useAlternate = useAlternate;
    }

    public com.jsbridge.core.JsCallback getTask() {
        return task;
    }

    public void setTask(com.jsbridge.core.JsCallback task) {
        this.task = task;
    }

    public UMShareListener getShareListener() {
        return shareListener;
    }

    /**
     * shareTo reads this field at call time, so a listener set beforehand replaces the built-in
     * counting entirely.
     */
    public void setShareListener(UMShareListener shareListener) {
        this.shareListener = shareListener;
    }

}
