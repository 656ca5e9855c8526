/*
 * Holds the fields of one interlocution list item through plain getters and setters, with no
 * validation or logic. CommunityHomePagInterlocutionAdapter reads chName, teachingExperiences,
 * majorProfession, slogan, photoUrl and interactionNum when binding a row, and reads none of the
 * other fields. Numeric fields default to 0 and strings to null until set.
 */
package net.ralrivel.wepass.function.community.communityhome.data;

public class CommunityInterlocutionBean {
    /**
     * The adapter reads this to build the interaction label, so an unset value of 0 shows as a
     * count of 0.
     */
    private int interactionNum;

    private String nickname;

    private int concernType;

    /**
     * The adapter turns this into decimal text and passes it as the argument of its teaching-time
     * string resource.
     */
    private int teachingExperiences;

    private String slogan;

    /**
     * A null or empty value makes the adapter fall back to the bundled default avatar.
     */
    private String photoUrl;

    private String teacherId;

    private String majorProfession;

    private String majorProfessionId;

    private String chName;

    public String getChName() {
        return this.chName;
    }

    public void setChName(String chName) {
        this.chName = chName;
    }


    public int getConcernType() {
        return this.concernType;
    }

    public void setConcernType(int concernType) {
        this.concernType = concernType;
    }


    public String getMajorProfession() {
        return this.majorProfession;
    }

    public void setMajorProfession(String majorProfession) {
        this.majorProfession = majorProfession;
    }

    public String getMajorProfessionId() {
        return this.majorProfessionId;
    }

    public void setMajorProfessionId(String majorProfessionId) {
        this.majorProfessionId = majorProfessionId;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }


    public String getPhotoUrl() {
        return this.photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }


    public String getSlogan() {
        return this.slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }


    public String getTeacherId() {
        return this.teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }


    public int getTeachingExperiences() {
        return this.teachingExperiences;
    }

    public void setTeachingExperiences(int teachingExperiences) {
        this.teachingExperiences = teachingExperiences;
    }

    public int getInteractionNum() {
        return interactionNum;
    }

    public void setInteractionNum(int interactionNum) {
        this.interactionNum = interactionNum;
    }
}
