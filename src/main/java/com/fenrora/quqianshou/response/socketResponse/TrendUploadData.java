/*
 * Response fields for an upload: an authorization string, a security token, the cosKey and cosHost
 * values and an expiry time, on top of whatever BaseResponse carries. Each getter returns exactly
 * what its setter stored, with no checks or derived values.
 */
package com.fenrora.quqianshou.response.socketResponse;

public class TrendUploadData extends BaseResponse {

    private String authorization;
    private String cosKey;
    private String cosHost;
    private String securityToken;
    /**
     * A long with no unit stated here; it reads 0 until set.
     */
    private long expiredTime;

    public String getAuthorization() {
        return authorization;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public String getCosKey() {
        return cosKey;
    }

    public void setCosKey(String cosKey) {
        this.cosKey = cosKey;
    }

    public String getCosHost() {
        return cosHost;
    }

    public void setCosHost(String cosHost) {
        this.cosHost = cosHost;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }
}
