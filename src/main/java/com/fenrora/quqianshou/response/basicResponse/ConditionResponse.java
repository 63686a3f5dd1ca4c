/*
 * Plain holder for progress values, each with a getter and setter and no logic: counts and times,
 * exam results with their urls, and boolean flags. Three fields end in Tg and pair by name with
 * speakerTime, inviteCount and fifthScore. The class never compares a value with its Tg partner,
 * so any such check is left to callers. Missing fields read as 0 for ints, false for booleans and
 * null for strings.
 */
package com.fenrora.quqianshou.response.basicResponse;

public class ConditionResponse {


    /**
     * Counterparts of speakerTime, inviteCount and fifthScore; they are only stored here.
     */
    private int speakerTimeTg;
    private int inviteCountTg;
    private int fifthScoreTg;

    /**
     * error is stored like the other fields, and nothing here ties its value to the rest of the
     * data.
     */
    private int error;
    private int income;
    private int hostTime;
    private int inviteCount;
    /**
     * examResult, talkExam and behaveExam are plain ints whose codes are not interpreted in this
     * class.
     */
    private int examResult;
    private int talkExam;
    private int behaveExam;
    /**
     * Boolean flags that default to false when absent.
     */
    private boolean lockLover;
    private int speakerTime;
    private int fifthScore;
    /**
     * Url strings that stay null when absent, so callers check them before use.
     */
    private String talkExamUrl;
    private String behaveExamUrl;
    private boolean realName;
    private String realNameUrl;
    private String examUrl;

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
