/*
 * Carries a response with two int codes, error and code, a message, and a set of string
 * parameters: order number, app id, face id, version, nonce, uid, sign and licence. Nothing here
 * checks or combines them; each getter returns its field as stored.
 */
package com.fenrora.quqianshou.response.basicResponse;

public class TencentFaceInfo {
    private int error;
    private int code;
    private String msg;
    private String orderNo;
    private String appId;
    private String faceId;
    private String version;
    private String nonce;
    private String uid;
    private String sign;
    private String licence;

    public int getError() { return error; }
    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public String getOrderNo() { return orderNo; }
    public String getAppId() { return appId; }
    public String getFaceId() { return faceId; }
    public String getVersion() { return version; }
    public String getNonce() { return nonce; }
    public String getUid() { return uid; }
    public String getSign() { return sign; }
    public String getLicence() { return licence; }
}
