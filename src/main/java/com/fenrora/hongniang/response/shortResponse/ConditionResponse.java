/*
 * Carries a flat set of counters, flags and link strings with no logic of its own. Each of the
 * eighteen fields has one getter and one setter that read or write it directly, with no checks,
 * defaults or derived values. Nothing here relates one field to another, so any rule tying a count
 * to its target or a flag to its link is outside this class.
 */
package com.fenrora.hongniang.response.shortResponse;

public class ConditionResponse {

    /**
     * Fields have no initializers, so ints start at 0, booleans at false and Strings at null until
     * a setter or a reflective mapper assigns them. A 0 here cannot be told apart from a value
     * that was never set.
     */
    private int error;
    private int income;
    private int hostTime;
    private int speakerTime;
    private int fifthScore;
    private boolean lockLover;
    private int behaveExam;
    //跳转地址
    private String talkExamUrl;
    /**
     * behaveExamUrl goes with behaveExam, as talkExamUrl goes with talkExam and realNameUrl with
     * realName; the class keeps each pair separate and checks neither side.
     */
    private String behaveExamUrl;

    private int inviteCount;
    private int examResult;

    private boolean realName;
    private String realNameUrl;
    private String examUrl;

    /**
     * Each Tg field has a same-named partner without the suffix (inviteCount, fifthScore,
     * speakerTime); this class compares none of them.
     */
    private int inviteCountTg;
    private int fifthScoreTg;
    private int speakerTimeTg;

    private int talkExam;

    public int getSpeakerTimeTg() {
        return speakerTimeTg;
    }

    public void setSpeakerTimeTg(int speakerTimeTg) {
        this.speakerTimeTg = speakerTimeTg;
    }

    public int getInviteCountTg() {
        return inviteCountTg;
    }

    public void setInviteCountTg(int inviteCountTg) {
        this.inviteCountTg = inviteCountTg;
    }

    public int getFifthScoreTg() {
        return fifthScoreTg;
    }

    public void setFifthScoreTg(int fifthScoreTg) {
        this.fifthScoreTg = fifthScoreTg;
    }

    public String getExamUrl() {
        return examUrl;
    }

    public void setExamUrl(String examUrl) {
        this.examUrl = examUrl;
    }

    public String getRealNameUrl() {
        return realNameUrl;
    }

    public void setRealNameUrl(String realNameUrl) {
        this.realNameUrl = realNameUrl;
    }

    /**
     * The boolean getters use the is prefix, so bean-style readers see the properties as realName
     * and lockLover.
     */
    public boolean isRealName() {
        return realName;
    }

    public void setRealName(boolean realName) {
        this.realName = realName;
    }

    public int getTalkExam() {
        return talkExam;
    }

    public void setTalkExam(int talkExam) {
        this.talkExam = talkExam;
    }

    public int getBehaveExam() {
        return behaveExam;
    }

    public void setBehaveExam(int behaveExam) {
        this.behaveExam = behaveExam;
    }

    public int getSpeakerTime() {
        return speakerTime;
    }

    public void setSpeakerTime(int speakerTime) {
        this.speakerTime = speakerTime;
    }

    public int getFifthScore() {
        return fifthScore;
    }

    public void setFifthScore(int fifthScore) {
        this.fifthScore = fifthScore;
    }

    public boolean isLockLover() {
        return lockLover;
    }

    public void setLockLover(boolean lockLover) {
        this.lockLover = lockLover;
    }

    public String getTalkExamUrl() {
        return talkExamUrl;
    }

    public void setTalkExamUrl(String talkExamUrl) {
        this.talkExamUrl = talkExamUrl;
    }

    public String getBehaveExamUrl() {
        return behaveExamUrl;
    }

    public void setBehaveExamUrl(String behaveExamUrl) {
        this.behaveExamUrl = behaveExamUrl;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getIncome() {
        return income;
    }

    public void setIncome(int income) {
        this.income = income;
    }

    public int getHostTime() {
        return hostTime;
    }

    public void setHostTime(int hostTime) {
        this.hostTime = hostTime;
    }

    public int getInviteCount() {
        return inviteCount;
    }

    public void setInviteCount(int inviteCount) {
        this.inviteCount = inviteCount;
    }

    public int getExamResult() {
        return examResult;
    }

    public void setExamResult(int examResult) {
        this.examResult = examResult;
    }
}
