/*
 * Holds configuration values: start-screen text, links, images, a nested login page setup, flags
 * and an AdsPublicityBean, each with a getter and setter. Besides the accessors there is a
 * toString that prints only two of the flags, and a nested LoginPage type with its own plain
 * fields.
 */
package com.fenrora.quqianshou.response.basicResponse;

import com.fenrora.commonlibrary.bean.AdsPublicityBean;

import java.util.ArrayList;

public class TestConfigResponse {

    private String startHead;
    private String codeSign;
    private String startTail;
    private String privacyUrl;
    private String swindlePic;
    private LoginPage loginPage;
    /**
     * Reads 0 when never set, like startTime.
     */
    private int error;
    private String indexUI;
    /**
     * An int with no unit fixed here; nothing bounds it, so 0 or negative values pass through.
     */
    private int startTime;
    private String serviceUrl;

    private boolean testStatus;
    private boolean toastStatus;
    /**
     * These three boolean fields already start with is, so their setters drop that prefix
     * (setMainGrayShade, setEnableCSByChannel), and all three read false when never set.
     */
    private boolean isMainGrayShade;
    private boolean isNewMessageList;
    private boolean isEnableCSByChannel;
    private AdsPublicityBean publicity;

    public void setPublicity(AdsPublicityBean publicity) {
        this.publicity = publicity;
    }

    public AdsPublicityBean getPublicity() {
        return publicity;
    }

    public boolean isEnableCSByChannel() {
        return isEnableCSByChannel;
    }

    /**
     * Assigns without this., which works because the parameter name lacks the is prefix and so
     * does not shadow the field.
     */
    public void setEnableCSByChannel(boolean enableCSByChannel) {
        isEnableCSByChannel = enableCSByChannel;
    }

    /**
     * The getter and setter are named isMessageListNew and setMessageListNew while the field is
     * isNewMessageList, so renaming one side does not rename the other.
     */
    public boolean isMessageListNew() {
        return isNewMessageList;
    }

    public void setMessageListNew(boolean messageListNew) {
        isNewMessageList = messageListNew;
    }

    public boolean isMainGrayShade() {
        return isMainGrayShade;
    }

    public void setMainGrayShade(boolean mainGrayShade) {
        isMainGrayShade = mainGrayShade;
    }

    public String getSwindlePic() {
        return swindlePic;
    }

    public void setSwindlePic(String swindlePic) {
        this.swindlePic = swindlePic;
    }

    public String getCodeSign() {
        return codeSign;
    }

    public void setCodeSign(String codeSign) {
        this.codeSign = codeSign;
    }

    public String getIndexUI() {
        return indexUI;
    }

    public void setIndexUI(String indexUI) {
        this.indexUI = indexUI;
    }

    public LoginPage getLoginPage() {
        return loginPage;
    }

    public void setLoginPage(LoginPage loginPage) {
        this.loginPage = loginPage;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public String getStartHead() {
        return startHead;
    }

    public void setStartHead(String startHead) {
        this.startHead = startHead;
    }

    public String getStartTail() {
        return startTail;
    }

    public void setStartTail(String startTail) {
        this.startTail = startTail;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public boolean isTestStatus() {
        return testStatus;
    }

    public void setTestStatus(boolean testStatus) {
        this.testStatus = testStatus;
    }

    public boolean isToastStatus() {
        return toastStatus;
    }

    public void setToastStatus(boolean toastStatus) {
        this.toastStatus = toastStatus;
    }

    @Override
    public String toString() {
        // Prints only testStatus and toastStatus; for example, testStatus true and toastStatus
        // false give TestConfigResponse{testStatus=true, toastStatus=false}, and every other field
        // is left out.
        return "TestConfigResponse{" +
                "testStatus=" + testStatus +
                ", toastStatus=" + toastStatus +
                '}';
    }

    /**
     * Login page settings nested under the response; all its fields are plain values with
     * accessors and no checks.
     */
    public static class LoginPage {

        private String dotType;
        /**
         * matchNum and type are ints that read 0 when never set.
         */
        private int matchNum;
        private String titleImg;
        private int type;
        /**
         * The getter returns this list itself, so changes made through it alter the stored images;
         * it is null until set.
         */
        private ArrayList<String> imgs;

        public int getMatchNum() {
            return matchNum;
        }

        public void setMatchNum(int matchNum) {
            this.matchNum = matchNum;
        }

        public String getDotType() {
            return dotType;
        }

        public void setDotType(String dotType) {
            this.dotType = dotType;
        }

        public String getTitleImg() {
            return titleImg;
        }

        public void setTitleImg(String titleImg) {
            this.titleImg = titleImg;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public ArrayList<String> getImgs() {
            return imgs;
        }

        public void setImgs(ArrayList<String> imgs) {
            this.imgs = imgs;
        }
    }
}
