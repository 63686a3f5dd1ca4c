/*
 * Holds two status flags, two link strings, start text and time values, and a nested LoginPage.
 * LoginPage has a match number, a dot type, a title image, a type and a list of image strings.
 * Fields are reached through plain getters and setters. loginPage stays null until set, so callers
 * must check it before reading its values.
 */
package com.fenrora.hongniang.response.shortResponse;

import java.util.ArrayList;

public class TestConfigResponse {

    private int error;
    private boolean testStatus;
    private boolean toastStatus;
    private String privacyUrl;
    private String serviceUrl;
    private String startHead;
    private String startTail;
    /**
     * startTime is an int, and the class attaches no unit to it.
     */
    private int startTime;

    //登录页面显示
    private LoginPage loginPage;

    /**
     * Static nested class, so it can be built as new TestConfigResponse.LoginPage() without an
     * enclosing response.
     */
    public static class LoginPage {

        private int matchNum;
        /**
         * dotType is a String while type is an int; the class gives neither a fixed set of values.
         */
        private String dotType;
        private String titleImg;
        private int type;
        /**
         * Null until set, and the getter returns this same list rather than a copy.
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

    /**
     * Prints only testStatus and toastStatus. With testStatus true and toastStatus false the text
     * is TestConfigResponse{testStatus=true, toastStatus=false}; the URLs, start values and
     * loginPage never appear.
     */
    @Override
    public String toString() {
        return "TestConfigResponse{" +
                "testStatus=" + testStatus +
                ", toastStatus=" + toastStatus +
                '}';
    }
}
