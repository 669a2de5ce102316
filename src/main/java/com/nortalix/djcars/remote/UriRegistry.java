/*
 * Loads host settings and page routes from the uris XML resource, then answers URL and storage
 * lookups from them. init must run before any static accessor, because each accessor dereferences
 * the shared instance. Host lookups all go through getValidHost, which returns the key "prod", so
 * every accessor reads that one host entry. getPageUrl joins a page's path and named query
 * arguments onto either the local asset root or that entry's page host. The instance is created,
 * replaced and read only under gLock.
 */
package com.nortalix.djcars.remote;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.nortalix.djcars.R;
import com.nortalix.djcars.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 接入地址注册表
 *
 */
public class UriRegistry {
    /**
     * Held by init while it builds and assigns the registry, and by every accessor while it reads
     * the registry.
     */
    private static final Object gLock = new Object();
    private static UriRegistry instance;
    /**
     * Splits a page item's text: the first piece is the path, and each later piece names one query
     * argument.
     */
    private final String ARGS_SEPARATOR = "`";
    private String mSelectedHost = "prod";

    /**
     * One entry per item in the hosts section; each field is filled from the text of its matching
     * child element, and a field without an element stays null.
     */
    private class HostUriEntry {
        public String name;
        public String showName;

        public String apiHost;//接口主机
        public String uploadImgHost;//上传图片接口主机
        public String uploadVoiceHost;//上传语音接口主机
        public String uploadVideoHost;//上传视频接口主机
        public String publishPostHost;//发表帖子接口主机
        public String publishQuestionHost;//发表问答接口主机
        public String pullNoticeHost;//消息请求接口主机
        public String pageHost;//完整页面主机

        public String ossEndPoint;
        public String imageBucket;
        public String voiceBucket;
        public String videoBucket;
    }

    /**
     * One entry per item in the pages section. host comes from the item's host attribute, where
     * "assets" selects the local asset root, and path and args come from splitting the item's
     * text.
     */
    private class PageUriEntry {
        public String name;
        public String host;

        public String path;
        public String[] args;
    }

    /**
     * Keyed by each item's name attribute; a later item with the same name replaces the earlier
     * one.
     */
    private Map<String, HostUriEntry> mHostUriMap;
    private Map<String, PageUriEntry> mPageUriMap;

    /**
     * Each call parses the XML again and replaces the whole registry rather than updating it.
     */
    public static void init(Context context) {
        synchronized (gLock) {
            instance = new UriRegistry(context);
        }
    }

    /**
     * Every accessor keys its lookup on this value, so the XML needs a hosts item named prod;
     * without one the lookup returns null and the accessor throws NullPointerException.
     */
    public String getValidHost() {
        return "prod";
    }

    /**
     * 构造接口地址
     */
    public static String buildApiUrl(String apiPath) {
        // This is plain concatenation with no separator handling, so exactly one of apiHost and
        // apiPath should carry the joining slash, for example apiHost ending in "/" and apiPath
        // "user/login".
        synchronized (gLock) {
            HostUriEntry ent = instance.mHostUriMap.get(instance.getValidHost());
            return ent.apiHost + apiPath;
        }
    }

    /**
     * 构造上传图片接口
     */
    public static String buildUploadImgUrl(String apiPath) {
        // Same lookup as buildApiUrl but with the image upload host; a host item that lacks this
        // element gives a URL that starts with "null".
        synchronized (gLock) {
            HostUriEntry ent = instance.mHostUriMap.get(instance.getValidHost());
            return ent.uploadImgHost + apiPath;
        }
    }

    /**
     * 构造上传语音接口
     */
    public static String buildUploadVoiceUrl(String apiPath) {
        synchronized (gLock) {
            HostUriEntry ent = instance.mHostUriMap.get(instance.getValidHost());
            return ent.uploadVoiceHost + apiPath;
        }
    }

    /**
     * 构造上传视频接口
     */
    public static String buildUploadVideoUrl(String apiPath) {
        synchronized (gLock) {
            HostUriEntry ent = instance.mHostUriMap.get(instance.getValidHost());
            return ent.uploadVideoHost + apiPath;
        }
    }

    /**
     * 构造发表帖子接口
     */
    public static String buildPublishPostUrl(String apiPath) {
        synchronized (gLock) {
            HostUriEntry ent = instance.mHostUriMap.get(instance.getValidHost());
            return ent.publishPostHost + apiPath;
        }
    }


    /**
     * 构造发表问答接口
     */
    public static String buildPublishQuestionUrl(String apiPath) {
        synchronized (gLock) {
            HostUriEntry ent = instance.mHostUriMap.get(instance.getValidHost());
            return ent.publishQuestionHost + apiPath;
        }
    }

    /**
     * 构造消息请求接口
     */
    public static String buildPullNoticeUrl(String apiPath) {
        // Like the other builders, this reads the prod entry through getValidHost and appends
        // apiPath unchanged.
        synchronized (gLock) {
            HostUriEntry ent = instance.mHostUriMap.get(instance.getValidHost());
            return ent.pullNoticeHost + apiPath;
        }
    }
    /**
     * 取得OSS endpoint
     */
    public static String getOssEndpoint() {
        // Returns the element text as it was trimmed at parse time, or null when the prod host
        // item has no oss-endpoint element.
        synchronized (gLock) {
            HostUriEntry ent = instance.mHostUriMap.get(instance.getValidHost());
            return ent.ossEndPoint;
        }
    }

    /**
     * 取得OSS存储空间
     */
    public static String getImageBucket() {
        synchronized (gLock) {
            HostUriEntry ent = instance.mHostUriMap.get(instance.getValidHost());
            return ent.imageBucket;
        }
    }

    /**
     * 取得OSS音频存储空间
     */
    public static String getVoiceBucket() {
        synchronized (gLock) {
            HostUriEntry ent = instance.mHostUriMap.get(instance.getValidHost());
            return ent.voiceBucket;
        }
    }

    /**
     * 取得OSS视频存储空间
     */
    public static String getVideoBucket() {
        synchronized (gLock) {
            HostUriEntry ent = instance.mHostUriMap.get(instance.getValidHost());
            return ent.videoBucket;
        }
    }

    /**
     * 取得网页主干地址
     */
    public static String getPageHost() {
        synchronized (gLock) {
            HostUriEntry ent = instance.mHostUriMap.get(instance.getValidHost());
            return ent.pageHost;
        }
    }

    public static void setSelectedHost(String hostKey) {
        synchronized (gLock) {
            instance.mSelectedHost = hostKey;
        }
    }

    /**
     * Turns a page name into a URL. A param starting with "file" is returned unchanged. Otherwise
     * the name is looked up: an unknown name logs a warning and gives null. A known name gives the
     * asset root or the page host, then the path, then each argument as name=value from
     * argProvider. For page text "/detail`id`uid" with values 7 and 9, the result ends in
     * "/detail?id=7&uid=9".
     */
    public static String getPageUrl(ArgValueProvider argProvider, String param) {
        String pageUrl = null;

        synchronized (gLock) {
            // The assignment makes param the result in the file case; pageUrl is reset to null
            // before the lookup so that an unknown name returns null.
            if (!(pageUrl = param).startsWith("file")) {
                pageUrl = null;
                PageUriEntry pg = instance.mPageUriMap.get(param);
                if (null == pg) {
                    Logger.warn("xml not found init-uri(" + param + ") in uri build map");
                } else {
                    StringBuilder sb = new StringBuilder();
                    if ("assets".equals(pg.host)) {
                        sb.append("file:///android_asset");
                    } else {
                        sb.append(instance.mHostUriMap.get(instance.getValidHost()).pageHost);
                    }
                    sb.append(pg.path);
                    // args is null when the item text had no separator, and then no query string
                    // is added at all.
                    if (null != pg.args) {
                        final int argsLen = pg.args.length;
                        for (int i = 0; i < argsLen; ++i) {
                            // "?" goes before the first pair and "&" goes between pairs, so the
                            // URL never ends in "&".
                            if (0 == i) {
                                sb.append("?");
                            }

                            sb.append(pg.args[i]);
                            sb.append("=");
                            // argProvider is consulted only when the page has arguments, so it may
                            // be null for pages without any.
                            sb.append(argProvider.getArgValue(pg.args[i]));
                            if (argsLen - 1 != i) {
                                sb.append("&");
                            }
                        }
                    }

                    pageUrl = sb.toString();
                }
            }
        }

        return pageUrl;
    }

    /**
     * Makes a single pass over the parser events. section records whether the parser is inside
     * hosts (1) or pages (2), and tag records the last element started. A text event is routed by
     * those two values into the current entry, and the end of an item stores that entry in its
     * map.
     */
    private UriRegistry(Context ctx) {
        if (null == mHostUriMap || null == mPageUriMap) {
            mHostUriMap = new HashMap<>();
            mPageUriMap = new HashMap<>();

            Logger.debug("parsing uris xml start");
            XmlResourceParser xmlParser = ctx.getResources().getXml(R.xml.uris);
            try {
                int section = 0;
                int tag = 0;
                int event = xmlParser.getEventType();
                HostUriEntry host = null;
                PageUriEntry page = null;
                String val = null;
                String name;
                while (XmlResourceParser.END_DOCUMENT != event) {
                    if (XmlResourceParser.START_TAG == event) {
                        switch (xmlParser.getName()) {
                            case "hosts":
                                section = 1;
                                break;
                            case "pages":
                                section = 2;
                                break;
                            // An item opens a new entry for the current section; outside both
                            // sections no entry is created.
                            case "item":
                                tag = 1;
                                name = xmlParser.getAttributeValue(null, "name");
                                switch (section) {
                                    case 1:
                                        host = new HostUriEntry();
                                        host.name = name;
                                        break;
                                    case 2:
                                        page = new PageUriEntry();
                                        page.name = name;
                                        // A page without a host attribute gets null here, which
                                        // getPageUrl treats like any non-"assets" value and so
                                        // uses the page host.
                                        page.host = xmlParser.getAttributeValue(null, "host");
                                        break;
                                }
                                break;
                            case "show-name":
                                tag = 2;
                                break;
                            case "api-host":
                                tag = 3;
                                break;
                            case "page-host":
                                tag = 5;
                                break;
                            case "api-upload-image-host":
                                tag = 6;
                                break;
                            case "api-upload-voice-host":
                                tag =7;
                                break;
                            case "api-upload-video-host":
                                tag =8;
                                break;
                            case "api-publish-post-host":
                                tag = 9;
                                break;
                            case "api-publish-question-host":
                                tag = 10;
                                break;
                            case "api-pull-notice-host":
                                tag = 11;
                                break;
                            case "oss-endpoint":
                                tag = 12;
                                break;
                            case "image-bucket":
                                tag = 13;
                                break;
                            case "voice-bucket":
                                tag = 15;
                                break;
                            case "video-bucket":
                                tag = 17;
                                break;
                        }
                    } else if (XmlResourceParser.TEXT == event) {
                        // Trimming keeps the indentation around values in the XML out of the
                        // stored URLs and names.
                        val = xmlParser.getText();
                        if (null != val) {
                            val = val.trim();
                        }

                        // tag is not reset at end tags, so a value always goes to the field of the
                        // most recently started element.
                        if (1 == section) {
                            switch (tag) {
                                case 2:
                                    host.showName = val;
                                    break;
                                case 3:
                                    host.apiHost = val;
                                    break;
                                case 13:
                                    host.imageBucket = val;
                                    break;
                                case 15:
                                    host.voiceBucket = val;
                                    break;
                                case 17:
                                    host.videoBucket = val;
                                    break;
                                case 5:
                                    host.pageHost = val;
                                    break;
                                case 6:
                                    host.uploadImgHost = val;
                                    break;
                                case 7:
                                    host.uploadVoiceHost = val;
                                    break;
                                case 8:
                                    host.uploadVideoHost = val;
                                    break;
                                case 9:
                                    host.publishPostHost = val;
                                    break;
                                case 10:
                                    host.publishQuestionHost = val;
                                    break;
                                case 11:
                                    host.pullNoticeHost = val;
                                    break;
                                case 12:
                                    host.ossEndPoint = val;
                                    break;
                            }
                        } else if (2 == section) {
                            // Only text directly inside a pages item counts. page.path takes the
                            // first piece, and page.args is filled only when at least one
                            // separator is present: "/detail`id" gives path "/detail" and args
                            // ["id"].
                            if (1 == tag && null != val) {
                                String[] argsArr = val.split(ARGS_SEPARATOR);
                                page.path = argsArr[0];
                                if (argsArr.length > 1) {
                                    page.args = new String[argsArr.length - 1];
                                    System.arraycopy(argsArr, 1, page.args, 0, argsArr.length - 1);
                                }
                            }
                        }
                    } else if (XmlResourceParser.END_TAG == event) {
                        // An entry is stored only when its item closes, so an item cut off by a
                        // parse error is not added.
                        if (xmlParser.getName().equals("item")) {
                            switch (section) {
                                case 1:
                                    mHostUriMap.put(host.name, host);
                                    break;
                                case 2:
                                    mPageUriMap.put(page.name, page);
                                    break;
                            }
                        }
                    }

                    event = xmlParser.next();
                }

                Logger.debug("parsing uris xml end");
            } catch (Exception ex) {
                Logger.error("parse uris xml error:" + ex.getMessage());
            }
        }
    }
}
