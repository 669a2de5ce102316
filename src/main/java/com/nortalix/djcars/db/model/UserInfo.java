/*
 * Profile and account state of one user, cached as a LitePal row and mapped to JSON by fastjson.
 * Most members are get/set pairs over int flags, counts and strings. Two JSON keys differ from the
 * field names: inviteText for introduction, and isBindWeiXi for isBindWeiXin. relationState is
 * kept out of the table. isAnswerer is the only derived value, computed from two of the flags.
 * toString prints a subset of the fields.
 */
package com.nortalix.djcars.db.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.nortalix.djcars.remote.pojo.TagPojo;

import java.util.List;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 * 用户信息
 */
public class UserInfo extends DataSupport {

    /**
     * These are the values stored in gender; no constant is defined for 0, which is what an unset
     * gender reads as.
     */
    public static final int GENDER_MALE = 1; // 男
    public static final int GENDER_FEMALE = 2; // 女

    /**
     * A boxed Integer, so it reads null until set, unlike the primitive fields, which read 0.
     */
    private Integer id;
    private long uid;
    private String sid;
    private String hxId;
    private String hxPwd;
    private String nickName;
    // 用户绑定的手机号码
    private String bindPhone;
    private String avatarUrl;
    /**
     * Avatar and background each come as a URL string plus a long id, set separately; nothing here
     * keeps each pair in step.
     */
    private long avatarId;
    private String backgroundUrl;
    private long backgroundId;
    // 1 - 男  2 - 女
    private int gender;
    private int isBindSina;
    private int isBindQQ;
    /**
     * fastjson reads and writes this under the key isBindWeiXi rather than the field name. The
     * getter carries the same annotation, so both paths use that key.
     */
    @JSONField(name = "isBindWeiXi")
    private int isBindWeiXin;
    private int isBindPhone;

    /**
     * Sent and read as inviteText in JSON, although the field and its accessors are named
     * introduction.
     */
    @JSONField(name = "inviteText")
    private String introduction;// 签名

    /**
     * cityId, cityName and provinceName are independent values, and setting one does not update
     * the others.
     */
    private int cityId;
    private String cityName;
    private String provinceName;
    //1-是答题者，0-不是
    private int isKol;
    //0->未开通问答、1->已开通问答
    private int qaState;
    // 问答等级
    private String qaRank;
    private float qaCash; // 现金
    // 是否绑定微信 (0=否，1=是)
    private int isBindWeixinBalance;
    // 绑定微信用户昵称，未绑定时为空
    private String weixinBalanceNickName;
    //1-显示活动标签，0-不显示
    private int activityState;
    //0->不接受提问、1->接受提问
    private int isAcceptAsk;
    //最多提问个数
    private int maxQuestions;
    //剩余提问个数
    private int remainQuestions;

    // 加入的社区数量
    private int joinPostBarCount;
    private String birthday;
    private String registerDate;

    private List<CarSeries> concernCars;
    /**
     * These counters are plain ints stored as given; nothing in this class increments or
     * recomputes them.
     */
    private int fansCount;
    private int friendsCount;
    //关注的用户数量
    private int followUserCount;


    // 用户当前登陆状态  0 - 在线   -1 - 离线
    private int isOnline = -1;
    // 注册状态 1 - 该用户已注册  0 - 该用户未注册
    private int registerState = -1;
    // 我的关注状态，1 - 已关注  0 - 未关注  10 - 我本人
    @Column(ignore = true)
    private int relationState;
    //是否是名人
    private int isFamous;
    // 关注的圈子数
    private int circleCount;


    private List<TagPojo> tags;
    //帖子数量
    private int postCount;
    // 各类通知开关
    private int isOnComment;
    /**
     * Like isOnComment above, these notification switches are plain ints with no initializer, so
     * each reads 0 until set. This class does not link them to SystemInfo's boolean switches.
     */
    private int isOnAt;
    private int isOnPraise;
    private int isOnNewFans;
    private int isOnReminding;
    private int isOnSystem;
    private int isOnInvite;
    //0-不是管理员，1-是
    private int administrator;

    /**
     * The invite code string and the int codeUsed flag are set separately, with no check between
     * them.
     */
    private String inviteCode;
    private int codeUsed;

    public int getIsOnComment() {
        return isOnComment;
    }

    public void setIsOnComment(int isOnComment) {
        this.isOnComment = isOnComment;
    }

    public int getIsOnAt() {
        return isOnAt;
    }

    public void setIsOnAt(int isOnAt) {
        this.isOnAt = isOnAt;
    }

    public int getIsOnPraise() {
        return isOnPraise;
    }

    public void setIsOnPraise(int isOnPraise) {
        this.isOnPraise = isOnPraise;
    }

    public int getIsOnNewFans() {
        return isOnNewFans;
    }

    public void setIsOnNewFans(int isOnNewFans) {
        this.isOnNewFans = isOnNewFans;
    }

    public int getIsOnReminding() {
        return isOnReminding;
    }

    public void setIsOnReminding(int isOnReminding) {
        this.isOnReminding = isOnReminding;
    }

    public int getIsOnSystem() {
        return isOnSystem;
    }

    public void setIsOnSystem(int isOnSystem) {
        this.isOnSystem = isOnSystem;
    }

    public int getIsOnInvite() {
        return isOnInvite;
    }

    public void setIsOnInvite(int isOnInvite) {
        this.isOnInvite = isOnInvite;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public int getCodeUsed() {
        return codeUsed;
    }

    public void setCodeUsed(int codeUsed) {
        this.codeUsed = codeUsed;
    }

    /**
     * This setter sits apart from its getter, getPostCount, which is the last method in the class.
     */
    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public int getIsOpenQa() {
        return isOpenQa;
    }

    public void setIsOpenQa(int isOpenQa) {
        this.isOpenQa = isOpenQa;
    }

    /**
     * Declared after its accessors; where a field is declared in Java does not change how it is
     * read, written or mapped.
     */
    private int isOpenQa;

    public String getQaRank() {
        return qaRank;
    }

    public void setQaRank(String qaRank) {
        this.qaRank = qaRank;
    }

    /**
     * A plain float column; this class does no rounding or currency handling.
     */
    public float getQaCash() {
        return qaCash;
    }

    public void setQaCash(float qaCash) {
        this.qaCash = qaCash;
    }

    public String getWeixinBalanceNickName() {
        return weixinBalanceNickName;
    }

    public void setWeixinBalanceNickName(String weixinBalanceNickName) {
        this.weixinBalanceNickName = weixinBalanceNickName;
    }

    public int getIsBindWeixinBalance() {
        return isBindWeixinBalance;
    }

    public void setIsBindWeixinBalance(int isBindWeixinBalance) {
        this.isBindWeixinBalance = isBindWeixinBalance;
    }

    public int getAdministrator() {
        return administrator;
    }

    public void setAdministrator(int administrator) {
        this.administrator = administrator;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it also change this
     * object.
     */
    public List<TagPojo> getTags() {
        return tags;
    }

    public void setTags(List<TagPojo> tags) {
        this.tags = tags;
    }

    public int getIsFamous() {
        return isFamous;
    }

    public void setIsFamous(int isFamous) {
        this.isFamous = isFamous;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    /**
     * registerState starts at -1, which is neither of the two states its field comment lists, so a
     * fresh object reads as neither registered nor unregistered.
     */
    public int getRegisterState() {
        return registerState;
    }

    public void setRegisterState(int registerState) {
        this.registerState = registerState;
    }

    public int getRelationState() {
        return relationState;
    }

    public void setRelationState(int relationState) {
        this.relationState = relationState;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getHxId() {
        return hxId;
    }

    public void setHxId(String hxId) {
        this.hxId = hxId;
    }

    public String getHxPwd() {
        return hxPwd;
    }

    public void setHxPwd(String hxPwd) {
        this.hxPwd = hxPwd;
    }

    /**
     * qaState is one of the two inputs to isAnswerer.
     */
    public int getQaState() {
        return qaState;
    }

    public void setQaState(int qaState) {
        this.qaState = qaState;
    }

    public int getActivityState() {
        return activityState;
    }

    public void setActivityState(int activityState) {
        this.activityState = activityState;
    }

    /**
     * isOnline starts at -1, the offline value, so a new user object reads as offline until
     * another value is set.
     */
    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    /**
     * isKol is the other input to isAnswerer, together with qaState.
     */
    public int getIsKol() {
        return isKol;
    }

    public void setIsKol(int isKol) {
        this.isKol = isKol;
    }

    /**
     * Returns true when either flag equals 1. For example, isKol=1 with qaState=0 gives true,
     * isKol=0 with qaState=1 gives true, and both 0 gives false; any other value, such as 2,
     * counts as false. fastjson treats this boolean is-method as a getter, so serialized JSON also
     * gains an answerer key.
     */
    public boolean isAnswerer() {
        return isKol == 1 || qaState == 1;
    }

    public int getIsAcceptAsk() {
        return isAcceptAsk;
    }

    public void setIsAcceptAsk(int isAcceptAsk) {
        this.isAcceptAsk = isAcceptAsk;
    }

    /**
     * maxQuestions and remainQuestions are stored as given; nothing here checks that the remaining
     * count stays between 0 and the maximum.
     */
    public int getMaxQuestions() {
        return maxQuestions;
    }

    public void setMaxQuestions(int maxQuestions) {
        this.maxQuestions = maxQuestions;
    }

    public int getRemainQuestions() {
        return remainQuestions;
    }

    public void setRemainQuestions(int remainQuestions) {
        this.remainQuestions = remainQuestions;
    }

    /**
     * Dates are kept as raw strings, with no parsing or format check in this class.
     */
    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getRegisterDate() {
        return registerDate;
    }

    public void setRegisterDate(String registerDate) {
        this.registerDate = registerDate;
    }

    /**
     * The same by-reference rule as tags applies: the list passed in is the list that is kept.
     */
    public List<CarSeries> getConcernCars() {
        return concernCars;
    }

    public void setConcernCars(List<CarSeries> concernCars) {
        this.concernCars = concernCars;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public int getFriendsCount() {
        return friendsCount;
    }

    public void setFriendsCount(int friendsCount) {
        this.friendsCount = friendsCount;
    }

    public int getFollowUserCount() {
        return followUserCount;
    }

    public void setFollowUserCount(int followUserCount) {
        this.followUserCount = followUserCount;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public int getCircleCount() {
        return circleCount;
    }

    public void setCircleCount(int circleCount) {
        this.circleCount = circleCount;
    }

    public long getBackgroundId() {
        return backgroundId;
    }

    public void setBackgroundId(long backgroundId) {
        this.backgroundId = backgroundId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * Compare against GENDER_MALE and GENDER_FEMALE rather than the raw values 1 and 2.
     */
    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getIsBindSina() {
        return isBindSina;
    }

    public void setIsBindSina(int isBindSina) {
        this.isBindSina = isBindSina;
    }

    public int getIsBindQQ() {
        return isBindQQ;
    }

    public void setIsBindQQ(int isBindQQ) {
        this.isBindQQ = isBindQQ;
    }

    public int getIsBindPhone() {
        return isBindPhone;
    }

    public void setIsBindPhone(int isBindPhone) {
        this.isBindPhone = isBindPhone;
    }

    public long getAvatarId() {
        return avatarId;
    }

    public void setAvatarId(long avatarId) {
        this.avatarId = avatarId;
    }

    /**
     * Annotated like the field, so fastjson uses isBindWeiXi whether it goes through the field or
     * this getter.
     */
    @JSONField(name = "isBindWeiXi")
    public int getIsBindWeiXin() {
        return isBindWeiXin;
    }

    public void setIsBindWeiXin(int isBindWeiXin) {
        this.isBindWeiXin = isBindWeiXin;
    }

    public int getJoinPostBarCount() {
        return joinPostBarCount;
    }

    public void setJoinPostBarCount(int joinPostBarCount) {
        this.joinPostBarCount = joinPostBarCount;
    }

    /**
     * Prints most scalar fields and concernCars. It leaves out tags, postCount, isOpenQa, qaRank,
     * qaCash, isBindWeixinBalance, weixinBalanceNickName, administrator, the isOn notification
     * switches, inviteCode and codeUsed.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "id=" + id +
                ", uid=" + uid +
                ", sid='" + sid + '\'' +
                ", hxId='" + hxId + '\'' +
                ", hxPwd='" + hxPwd + '\'' +
                ", nickName='" + nickName + '\'' +
                ", bindPhone='" + bindPhone + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", avatarId=" + avatarId +
                ", backgroundUrl='" + backgroundUrl + '\'' +
                ", backgroundId=" + backgroundId +
                ", gender=" + gender +
                ", isBindSina=" + isBindSina +
                ", isBindQQ=" + isBindQQ +
                ", isBindWeiXin=" + isBindWeiXin +
                ", isBindPhone=" + isBindPhone +
                ", introduction='" + introduction + '\'' +
                ", cityId=" + cityId +
                ", cityName='" + cityName + '\'' +
                ", provinceName='" + provinceName + '\'' +
                ", isKol=" + isKol +
                ", qaState=" + qaState +
                ", activityState=" + activityState +
                ", isAcceptAsk=" + isAcceptAsk +
                ", maxQuestions=" + maxQuestions +
                ", remainQuestions=" + remainQuestions +
                ", fansCount=" + fansCount +
                ", friendsCount=" + friendsCount +
                ", followUserCount=" + followUserCount +
                ", joinPostBarCount=" + joinPostBarCount +
                ", birthday='" + birthday + '\'' +
                ", registerDate='" + registerDate + '\'' +
                ", concernCars=" + concernCars +
                ", isOnline=" + isOnline +
                ", registerState=" + registerState +
                ", relationState=" + relationState +
                ", isFamous=" + isFamous +
                ", circleCount=" + circleCount +
                '}';
    }

    /**
     * postCount has no initializer and reads 0 until it is set.
     */
    public int getPostCount() {
        return postCount;
    }
}
