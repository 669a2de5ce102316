/*
 * Holds the string keys and small integer codes used across the app as value keys, broadcast
 * action names and command names, so a value written under one literal can be read back under the
 * same literal elsewhere. Nearly every field is a compile-time constant, and reading one does not
 * initialize this class. The exceptions are webBridgePrefix, which is built from the running app's
 * package name, and the mutable defaultLimit, featureEnabled and featureDisabledDefault. Nested
 * classes group codes by feature, and CarUseType.getLabel is the one method, turning a use-type
 * code into a one-character label. Matching is by exact, case-sensitive text, so equal literals
 * under different names act as one key.
 */
package com.nortalix.djcars;

/**
 *
 * 常量定义类
 * 
 */
public class AppConstants2 {

    /**
     * Each extra* value is a key: a value stored under it is found only by a reader using the
     * identical characters, since String keys compare case-sensitively.
     */
    public static final String extraIsInput = "is_input";
    public static final String extraIsPublic = "is_public";
    public static final String extraAvatarUrl = "avatar_url";
    public static final String extraIsKol = "is_kol";
    public static final String extraIsFamous = "is_famous";
    public static final String extraTitle = "title";
    /**
     * qaUserId, qaUserAvatar and qaId keep camelCase while most neighbours use snake_case, so a
     * reader must copy the literal rather than derive it from the field name.
     */
    public static final String extraQaUserId = "qaUserId";
    public static final String extraQaUserAvatar = "qaUserAvatar";
    public static final String extraQaId = "qaId";
    public static final String extraQuoteAnswerId = "quote_answer_id";
    public static final String extraQuoteAnswerTitle = "quote_answer_title";
    public static final String extraQuestionCount = "question_count";
    public static final String extraRemainQuestionCount = "remain_question_count";
    public static final String extraStartMode = "start_mode";
    public static final String extraIsStart = "is_start";
    public static final String extraCircleList = "circle_list";
    public static final String extraToChatEaseId = "to_chat_ease_id";
    public static final String extraToChatNickName = "to_chat_nick_name";
    public static final String extraShowTabIndex = "show_tab_index";
    public static final String extraUserId = "userId";
    /**
     * extraAnswerer further down holds the same "mAnswererId" literal, so either name reads what
     * the other wrote.
     */
    public static final String extraAnswererId = "mAnswererId";

    /**
     * typeZero to typeFour are 0 to 4; ModeType declares its own typeZero to typeTwo with equal
     * values, and inside ModeType those nested names hide these.
     */
    public static final int typeZero = 0;
    public static final int typeOne = 1;
    public static final int typeTwo = 2;
    public static final int typeThree = 3;
    public static final int typeFour = 4;

    /** 发送控制下载广播的action */
    public static final String actionControlDownload = "com.nortalix.djcars.action.CONTROL_DOWNLOAD";
    public static final String extraProductId = "productId";

    public static final String extraUserStatus = "userStatus";
    public static final String extraAskContentKey = "ask_content";
    public static final String extraAmonys = "amonys";
    public  static final String extraDateTime = "dateTime";
    public   static  final  String extraNoticeName ="noticeName";
    public  static  final  String extraJoinCondition="joinCondition";
    public  static  final  String extraInviteFriends="invite_friends";
    public  static  final  String extraSelectedFriend="selected_friend";
    public  static  final  String extraIsForResult="is_for_result";

    /**
     * extraIsNeedAudit is "is_need_audit" while keyIsNeedAudit is "isNeedAudit", so the two are
     * separate keys and a value put under one is not found under the other.
     */
    public  static  final  String  extraIsNeedAudit="is_need_audit";
    public  static  final  String extraIsHost="is_host";

    public  static  final  String extraMsgId="msg_id";

    public static final String extraIsApply = "isApply";

    public static final String extraTypeId = "typeId";
    public static final String extraIsCreateCircle = "is_create_circle";



    /**
     * ShowPage pairs the key "showPage" with the values 1 to 3; all four are constants, so reading
     * them initializes neither ShowPage nor AppConstants2.
     */
    public static class ShowPage {
        public static final String keyShowPage = "showPage";
        public static final int valueOne = 1;
        public static final int valueTwo = 2;
        public static final int valueThree = 3;
    }

    /**
     * 专栏页面
     */

    public static final String extraSort = "sort";
    public static final String extraSortType = "sortType";
    public static final String extraColumnName = "columnName";
    public static final String extraColumnId = "columnId";

    public static final String extraSelectedAtUsers = "selected_at_users";

    public static final String extraIsCarLabel="isCarLabel";

    /**
     * Same "sort" literal as extraSort, so both names address one slot and cannot hold two
     * different values at once.
     */
    public static final String extraSortOrder = "sort";
    /**
     * extraIdKey further down is also "id", so the two names are one key.
     */
    public static final String extraId = "id";

    public static final String extraQuestionId = "questionId";

    public static final String extraQuestionerId = "questionerId";
    public static final String extraNotice = "notice";
    public static final String extraVc = "vc";
    public static final String extraStartTime = "start_time";
    public static final String extraKolName = "kol_name";
    public static final String extraActivityName = "activity_name";
    public static final String extraIntro = "intro";
    public static final String extraBannerUrl = "banner_url";

    /** 是否需要重置通知消息数量 */
    public static final String extraResetNotificationCount = "reset_notification_count";
    /** 提问状态 */
    public static final String extraAskState = "ask_state";
    public static final String extraOpenTimeTip = "open_time_tip";
    /** 提问内容 */
    public static final String extraQuestion = "question";
    public static final String extraIsNewQuestion = "is_new_question";

    /**
     * 在线问答
     */
    public static final String extraQaStartTime = "qa_start_time";
    public static final String extraQaDay = "qa_day";
    public static final String extraTopicId = "topicId";
    public static final String extraTopicName = "topic_name";
    public static final String extraCollectName = "collect_name";
    public static final String extraCanHostActivity = "can_host_activity";
    public static final String extraCanAnswer = "can_answer";

    /**
     * 浏览图片
     */
    public static final String extraInitialIndex = "initial_index";
    public static final String extraViewImageType = "view_image_type";

    /**
     * 多选
     */
    public static final String extraSelectedTags = "selected_tags";

    /**
     * 圈子
     */
    public static final String extraCircleName = "circleName";
    public static final String extraCircleId = "circleId";
    public static final String extraCirclePrivacyState="circlePrivacyState";
    public static final String extraCircleUrl = "circleUrl";

    /**
     * 广播
     */
    public static final String actionBroadcastDeleted = "com.nortalix.djcars.action.BROADCAST_DELETED_ACTION";
    /**
     * This prefix reads "com.penke", not "com.nortalix". An IntentFilter must copy the literal
     * exactly rather than rebuild it from the package name.
     */
    public static final String actionMyNewsChange = "com.penke.djcars.MY_NEWS_CHANGE_ACTION";
    /**
     * actionMyNewsKolOpen and actionUpdateUi share that com.penke prefix, so the exact-copy rule
     * holds for them too.
     */
    public static final String actionMyNewsKolOpen = "com.penke.djcars.MY_NEWS_KOL_OPEN_ACTION";
    /**
     * actionUpgradeApp and actionCommentSuccessCallback begin with "local." rather than a package
     * name; an action matches only on the whole string, so a filter must use these literals as
     * written.
     */
    public static final String actionUpgradeApp = "local.UPGRADE_APP_ACTION";
    public static final String actionUpdateUi = "com.penke.djcars.action.UPDATE_UI_ACTION";
    public static final String actionCommentSuccessCallback = "local.COMMENT_SUCCESS_CALLBACK";



    /**
     * 论坛页面跳转关键词
     */
    public static final String extraForumName = "forumName";
    public static final String extraPostBarInfo = "post_bar_info";
    public static final String extraReadAuthor = "readAuthor";
    public static final String extraPostType = "postType";
    public static final String extraAnswerer = "mAnswererId";
    public static final String extraPrice = "price";

    public static final String extraClassifyId = "classifyId";
    public static final String extraClassifyTwoId = "classifyTwoId";

    public static final String extraCircleInfoPojo = "mCircleInfoPojo";
    public static final String extraKeyWordId = "keyWordId";
    public static final String extraLabelName = "labelName";
    public static final String extraSelectedLabelNames = "selected_labelNames";
    public static final String extraSelectedLabelIds = "selected_labelIds";
    /**
     * selected_labelIds_options extends the selected_labelIds literal, but the two are distinct
     * keys because matching is on the whole string.
     */
    public static final String extraSelectedLabelIdsOptions="selected_labelIds_options";

    /**
     * 帖子页面跳转关键词
     */
    public static final String extraIdKey = "id";
    public static final String extraContentId = "contentId";
    public static final String extraPostBarId = "postBarId";

    /** 举报页面 */
    public static final String extraReportType = "report_type";
    // 错误码提示

    public static final String messageSidInvalid = "sid is invalid";

    // 第三方库用到的参数键值对
    /** 友盟分享的包名 */
    public static final String umengSharePackage = "com.umeng.share";
    /** QQ分享id */
    public static final String qqShareId = "YOUR_QQ_APP_ID";
    /** QQ分享key */
    public static final String qqShareKey = "YOUR_QQ_APP_KEY";
    /** 微信分享id */
    public static final String wxShareId = "YOUR_WX_APP_ID";
    /** 微信分享key */
    public static final String wxShareKey = "YOUR_WX_APP_SECRET";
    /** 微博分享id */
    public static final String sinaShareId = "YOUR_SINA_APP_KEY";
    /** 微博分享key */
    public static final String sinaShareKey = "YOUR_SINA_APP_SECRET";
    /**
     * 列表页面的关键字
     */
    public static final String extraCategoryId = "categoryId";
    public static final String extraCategoryTwoId = "categoryTwoId";
    public static final String extraCategoryOneId = "categoryOneId";
    public static final String extraClassId = "classId";
    public static final String extraCarClassifyName = "carClassifyName";
    public static final String extraLabelType = "label_type";
    /**
     * 品牌id
     */
    public static final String extraBrandId = "brandId";
    public static final String extraFromPage = "fromPage";
    public static final String extraTab = "tab";
    public static final String extraAuditType = "audit_type";
    public static final String extraModeId = "modeId";


    public static final String extraCommentId = "commentId";
    public static final String extraCommentCount = "commentCount";

    public static final String extraIsShowViewPostBtn = "isShowViewPostBtn";

    /**
     * 搜索
     */
    public static final String extraKeyword = "keyword";



    /**
     * 登录
     */
    public static final String extraShouldDetectBindWx = "shouldDetectBindWx";
    public static final String extraPhone = "phone";
    public static final String extraVerificationCode = "verification_code";
    public static final String extraPwd = "pwd";

    /**
     * 统计字段
     */
    public static final String extraStatisticsName = "statisticsName";
    public static final String extraMagic = "magic";
    public static final String extraFloor = "floor";

    /**
     * This key is "nickName" with a capital N, while extraNickname and keyNickname are "nickname";
     * since keys compare case-sensitively, these are two different keys.
     */
    public static final String extraUserNickName = "nickName";
    public static final String extraClickReply = "clickReply";
    public static final String extraPostId = "postId";
    public static final String extraForumId = "forumId";

    /**
     * Uses the com.nortalix prefix, as actionControlDownload and actionBroadcastDeleted do, not
     * the com.penke prefix of the news and UI actions above.
     */
    public static final String actionNoticePush = "com.nortalix.djcars.action.NOTICE_PUSH_ACTION";

    /**
     * Web交互
     */
    public static final String webBridgePrefix = MainApp.getContext().getPackageName() + ".ui.webview.bridge.";

    public static final String extraSelectedCarModel = "selected_car_model";
    public static final String extraClassifyTwo = "classifyTwo";
    /**
     * Snake case "classify_id" is a separate key from extraClassifyId's "classifyId"; a value put
     * under one is not read by the other.
     */
    public static final String extraClassifyIdSnake = "classify_id";


    public static final int valueOne = 1;

    public static final String extraSelectedCity = "selected_city";

    public static final String extraCarSeriesList = "car_series_list";

    public static final int valueHundred = 100;

    public static final int valueHundredTen = 110;

    public static final int valueHundredTwenty = 120;

    public static final int valueHundredThirty = 130;


    //视频录制返回
    public static final String extraRecorderResultData = "recorder_result_data";
    public static final String extraRecorderResultLength = "recorder_result_length";
    public static final String extraRecorderResultWidth = "recorder_result_width";
    public static final String extraRecorderResultHeight = "recorder_result_height";
    public static final String extraRecorderResultForSmallVideo = "recorder_result_for_small_video";

    public static final String extraRecorderResultUri = "recorder_result_uri";

    public static final int valueNine = 9;
    /**
     * extraModifyMode is "modify", and no other key in this class uses that literal.
     */
    public static final String extraModifyMode = "modify";

    /**
     * stageZero to stageFive run 0 to 5 with no gaps; defaultZero, modeZero, stateZero and
     * flagZero also equal 0, so an int alone does not tell which group it came from.
     */
    public static final int stageZero = 0;
    public static final int stageOne = 1;
    public static final int stageTwo = 2;
    public static final int stageThree = 3;
    public static final int stageFour = 4;
    public static final int stageFive = 5;
    public static final int defaultZero = 0;
    public static final int rankOne = 1;
    public static final int rankTwo = 2;
    public static final int rankThree = 3;
    public static final int rankFour = 4;
    public static final int modeZero = 0;
    public static final int modeOne = 1;
    public static final int modeTwo = 2;

    /**分享相关**/
    //分享渠道
    public static final String shareChannelQq = "qq";
    public static final String shareChannelSina = "sina";
    public static final String shareChannelWxSession = "wxsession";
    public static final String shareChannelWxTimeline = "wxtimeline";
    public static final String shareChannelQzone = "qzone";
    public static final String shareChannelTencent = "tencent";

    public static final String tencentShareKeyA = "YOUR_TENCENT_KEY_A";
    public static final String tencentShareKeyB = "YOUR_TENCENT_KEY_B";
    public static final String tencentShareId =  "YOUR_TENCENT_APP_ID";

    /**
     * This is a one-character String, not a char. "&" has no special meaning in Java regular
     * expressions outside a character class, so String.split(paramSeparator) splits on it
     * literally.
     */
    public static final String paramSeparator = "&";
    public static final int countTwo = 2;
    public static final String  opaqueLookupKey = "nopuqfuhaq";

    public static final int countFour = 4;

    public static final int sizeOneTwenty = 120;

    public static final int countTwelve = 12;

    public static final int sizeOneFifty = 150;

    public static final int countFourteen = 14;
    /**
     * The L suffix is required: this value is larger than Integer.MAX_VALUE (2147483647), so as an
     * int literal it would not compile.
     */
    public static final long releaseTimestamp = 1434433278000L;
    public static final int countTen = 10;

    public static final int sizeEightHundred = 800;
    /**
     * Non-final, so any code can change it at run time and every later reader in the process sees
     * the new value. Reading or writing it initializes AppConstants2, which evaluates
     * webBridgePrefix through MainApp.getContext().getPackageName(); a null context at that moment
     * makes initialization fail with ExceptionInInitializerError.
     */
    public static int defaultLimit = 100;



    /**
     * 搜索模块
     */
    public static class SearchParams {
        /**
         * Inside SearchParams these hide the outer typeOne to typeThree, with equal values; the
         * codes then skip 4 and 5 and go on from typeSix to typeNine.
         */
        public static final int typeOne = 1;
        public static final int typeTwo = 2;
        public static final int typeThree = 3;
        public static final int typeSix = 6;
        public static final int typeSeven = 7;
        public static final int typeEight = 8;
        public static final int typeNine = 9;

        /** 进入搜索页面传入bundle关键字 */
        public static final String keyTypeId = "typeId";
        /** 搜索关键字 */
        public static final String keyKeyword = "keyword";
    }
    //开关状态
    public static boolean featureEnabled = true;
    /**
     * Like featureEnabled above, this is a non-final static: a write is seen by every reader in
     * the process, and the first read or write initializes AppConstants2 as defaultLimit does.
     */
    public static boolean featureDisabledDefault = false;
    public static final int countNine = 9;
    /**
     * These codes are constants, which is what lets getLabel use them as case labels; a non-final
     * one could not appear in the switch.
     */
    public static class CarUseType {
        public static final int typeRaise = 1;
        public static final int typeDrive = 2;
        public static final int typePlay = 3;
        public static final int typeSelect = 4;

        /**
         * 根据类型获取关键字
         * @param type
         * @return
         */
        public static String getLabel(int type){
            // Starts as the empty string so any code other than 1 to 4 returns "" and never null.
            // For example, getLabel(2) matches typeDrive and returns "驾", while getLabel(0) or
            // getLabel(5) matches no case and returns "".
            String label = "";
            // Each case ends in break, so exactly one assignment runs for a matching code.
            switch (type){
                case typeRaise:
                    label = "养";
                    break;
                case typeDrive:
                    label = "驾";
                    break;
                case typePlay:
                    label = "玩";
                    break;
                case typeSelect:
                    label = "选";
                    break;
            }
            return label;
        }
    }

    public static class CodeRange {
        /**
         * codeOne to codeFourteen cover 1 to 14 with no gaps, so for any n from 1 to 14 the field
         * named for n holds n.
         */
        public static final int codeOne = 1;
        public static final int codeTwo = 2;
        public static final int codeThree = 3;
        public static final int codeFour = 4;
        public static final int codeFive = 5;
        public static final int codeSix = 6;
        public static final int codeSeven = 7;
        public static final int codeEight = 8;
        public static final int codeNine = 9;
        public static final int codeTen = 10;
        public static final int codeEleven = 11;
        public static final int codeTwelve = 12;
        public static final int codeThirteen = 13;
        public static final int codeFourteen = 14;
    }

    public static class ReplyStatus {
        /**
         * keyStatus names a key, and replyZero to replyThree are 0 to 3; they are declared out of
         * numeric order, but no value repeats.
         */
        public static final String keyStatus = "status";
        public static final int replyOne = 1;
        public static final int replyTwo = 2;
        public static final int replyZero = 0;
        public static final int replyThree = 3;
    }
    /**
     * 模式类型
     */
    public static class ModeType {
        public static final int typeZero = 0;
        public static final int typeOne = 1;
        public static final int typeTwo = 2;
    }

    public static class ToggleState {
        /**
         * ToggleState has two values, 0 and 1, equal to the outer stateZero, stateOne, flagZero
         * and flagOne; inside this class the simple names stateZero and stateOne mean these.
         */
        public static final int stateZero = 0;
        public static final int stateOne = 1;
    }

    /**
     * 图片展示界面的使用来源类型
     *
     */
    public static class ImageViewType {
        /**
         * viewZero to viewTwo are 0 to 2, the same range as SourceType and ModeType, so values
         * from these groups cannot be told apart by number.
         */
        public static final int viewZero = 0;
        public static final int viewOne = 1;
        public static final int viewTwo = 2;
    }

    public static class SourceType {
        public static final int sourceZero = 0;
        public static final int sourceOne = 1;
        public static final int sourceTwo = 2;
    }

    public static class SlotType {
        /**
         * slotZero to slotSeven run 0 to 7 with no gaps, eight codes in all.
         */
        public static final int slotZero = 0;
        public static final int slotOne = 1;
        public static final int slotTwo = 2;
        public static final int slotThree = 3;
        public static final int slotFour = 4;
        public static final int slotFive = 5;
        public static final int slotSix = 6;
        public static final int slotSeven = 7;
    }

    public static class SelectParams {
        /**
         * The select types start at 1, so an int field left at Java's default of 0 matches none of
         * them.
         */
        public static final int selectTypeOne = 1;
        public static final int selectTypeTwo = 2;
        public static final int selectTypeThree = 3;
        public static final int selectTypeFour = 4;
        public static final String keySelectType = "select_type";
        public static final String keySelectUser = "select_user";
    }

    /**
     * Same "title" literal as extraTitle, so both names read and write one key.
     */
    public static final String extraTitleKey = "title";
    public static final String extraVideoPath = "videoPath";
    public static final String extraFlexibleUrl = "flexible_url";
    public static final String extraFlexibleUri = "flexible_uri";

    //NoticePushMsgReceiver 跳转字段
    public static final String extraNoticeIntent = "notice_intent";
    /**
     * extraType and keyType are both "type", and extraUid "uid" is a different key from
     * extraUserId "userId".
     */
    public static final String extraType = "type";
    public static final String extraTabPos = "tab_pos";
    public static final String extraTabId = "tab_id";
    public static final String extraOrderInfo = "orderInfo";
    public static final String extraIsAnonymous = "isAnonymous";
    public static final String extraAskContent = "askContent";
    public static final String extraQaType = "qaType";
    public static final String extraRoomId = "room_id";
    public static final String extraVid = "vid";
    public static final String extraUid = "uid";
    public static final String extraNickname = "nickname";
    public static final String extraRankName = "rankname";


    //本地Hybrid框架
    public static final String webApiCoreName = "WebApiCore";
    public static final String goRouteName = "go2";

    //行为统计字段
    public static final String extraEventId = "eventId";

    /**
     * The key* strings are camelCase. keyEventId equals extraEventId, keyCircleId equals
     * extraCircleId and keyCircleName equals extraCircleName, so each of those pairs is one key.
     */
    public static final String keyAtName = "atName";
    public static final String keyAtUserId = "atUserId";
    public static final String keyAvatarUrl = "avatarUrl";
    public static final String keyNickname = "nickname";
    /**
     * "iskol" is all lowercase, so neither "isKol" nor extraIsKol's "is_kol" matches it.
     */
    public static final String keyIsKol = "iskol";
    public static final String keyMsgType = "msgType";
    /**
     * msgTypeOne to msgTypeFour are 1 to 4 and have no zero value, so 0 matches none of them.
     */
    public static final int msgTypeOne = 1;
    public static final int msgTypeTwo = 2;
    public static final int msgTypeThree = 3;
    public static final int msgTypeFour = 4;
    public static final String keyEventId = "eventId";
    public static final String keyContent = "content";
    public static final String keyType = "type";
    public static final String keyProgress = "progress";
    public static final String keyUids = "uids";
    public static final String keyState = "state";
    public static final String keyCircleId = "circleId";
    public static final String keyCircleAvatarUrl = "circleAvatarUrl";
    public static final String keyCircleName = "circleName";
    public static final String keyIsInviteByHost = "isInviteByHost";
    public static final String keyIsNeedAudit = "isNeedAudit";
    public static final String keyIsAccept = "isAccept";
    public static final String keyChatId = "chatId";
    public static final String keyChatType = "chatType";
    public static final int valueThree = 3;
    public static final int valueTwelve = 12;

    /**
     * Command names are lowercase snake_case literals; String.equals is case-sensitive, so "Mute"
     * or "pause-video" matches none of them.
     */
    public static final String cmdAnnounce = "announce";
    public static final String cmdKolAttent = "kol_attent";
    public static final String cmdStartActivity = "start_activity";
    public static final String cmdStopActivity = "stop_activity";
    public static final String cmdPauseVideo = "pause_video";
    public static final String cmdPlayVideo = "play_video";
    public static final String cmdSeekVideo = "seek_video";
    public static final String cmdMute = "mute";
    public static final String cmdKolState = "kol_state";
    public static final String cmdHeartbeat = "heartbeat";

    /**
     * stateZero to stateFour are 0 to 4; ToggleState's stateZero and stateOne repeat the first two
     * values under the same names.
     */
    public static final int stateZero = 0;
    public static final int stateOne = 1;
    public static final int stateTwo = 2;
    public static final int stateThree = 3;
    public static final int stateFour = 4;
    public static final int flagZero = 0;
    public static final int flagOne = 1;
    /**
     * statusMinusOne is the only negative constant in this class, so -1 never collides with any
     * other status, state, flag or code declared here.
     */
    public static final int statusMinusOne = -1;
    public static final int statusZero = 0;
    public static final int statusOne = 1;
    public static final int statusTwo = 2;

}
