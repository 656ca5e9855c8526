/*
 * Holds the signed-in user's profile and account state: identity and display fields, third-party
 * login identifiers, teacher and login-type codes, and flags for gifts and checks. It is
 * Serializable with serialVersionUID 1, so a stored form stays readable while the field layout
 * stays compatible.
 */
package net.ralrivel.wepass.entity;

import java.io.Serializable;

/**
 * 登录用户（登录接口返回，存于偏好设置 userLoginInfo）
 */
public class User implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Several fields hold personal data such as phone number and birthday, so anything that stores
     * or logs a User stores or logs those as well.
     */
    private String id;
    private String nickname;
    private String name;
    private String headimage;
    private String bgImage;
    private String birthday;
    private String phonenum;
    private String openId;
    /**
     * accessToken and the card fields have setters but no getters, so they can be filled and
     * serialized but not read back through this class.
     */
    private String accessToken;
    private String qqNickName;
    private String qqHeadimage;
    private String wechatUid;
    private String wechatNickName;
    private String teacherId;
    /**
     * isTeacher, loginType and hasQk are int codes that this class does not interpret; each
     * defaults to 0.
     */
    private int isTeacher;
    private int loginType;
    private int hasQk;
    /**
     * needCheckHasQk is separate from hasQk; setHasQk does not clear it, so callers must reset it
     * themselves.
     */
    private boolean needCheckHasQk;
    private boolean hasGetGift;
    private boolean hasGetPerfectData;
    private boolean hasGetScoreGift;
    private boolean isTarget;
    /**
     * card_id keeps its underscore, unlike examCardNum; under field-based mapping its key is
     * card_id as written.
     */
    private String card_id;
    private String examCardNum;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public void setPhonenum(String phonenum) {
        this.phonenum = phonenum;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getQqNickName() {
        return qqNickName;
    }

    public void setQqNickName(String qqNickName) {
        this.qqNickName = qqNickName;
    }

    public void setQqHeadimage(String qqHeadimage) {
        this.qqHeadimage = qqHeadimage;
    }

    public String getWechatUid() {
        return wechatUid;
    }

    public void setWechatUid(String wechatUid) {
        this.wechatUid = wechatUid;
    }

    public String getWechatNickName() {
        return wechatNickName;
    }

    public void setWechatNickName(String wechatNickName) {
        this.wechatNickName = wechatNickName;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public int getIsTeacher() {
        return isTeacher;
    }

    public int getLoginType() {
        return loginType;
    }

    public int getHasQk() {
        return hasQk;
    }

    public void setHasQk(int hasQk) {
        this.hasQk = hasQk;
    }

    public boolean isNeedCheckHasQk() {
        return needCheckHasQk;
    }

    public void setNeedCheckHasQk(boolean needCheckHasQk) {
        this.needCheckHasQk = needCheckHasQk;
    }

    public boolean getHasGetGift() {
        return hasGetGift;
    }

    public void setHasGetGift(boolean hasGetGift) {
        this.hasGetGift = hasGetGift;
    }

    public boolean isHasGetPerfectData() {
        return hasGetPerfectData;
    }

    public void setHasGetPerfectData(boolean hasGetPerfectData) {
        this.hasGetPerfectData = hasGetPerfectData;
    }

    public boolean isHasGetScoreGift() {
        return hasGetScoreGift;
    }

    public void setHasGetScoreGift(boolean hasGetScoreGift) {
        this.hasGetScoreGift = hasGetScoreGift;
    }

    /**
     * The field is isTarget, the getter isTarget() and the setter setIsTarget, so bean-style
     * introspection sees two properties, target and isTarget, whereas field-based mapping uses the
     * field name isTarget.
     */
    public boolean isTarget() {
        return isTarget;
    }

    public void setIsTarget(boolean isTarget) {
        this.isTarget = isTarget;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public void setExamCardNum(String examCardNum) {
        this.examCardNum = examCardNum;
    }
}
