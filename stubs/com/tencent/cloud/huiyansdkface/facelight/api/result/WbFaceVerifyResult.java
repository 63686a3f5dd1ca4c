// Stand-in for the Tencent face verification SDK com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult.
package com.tencent.cloud.huiyansdkface.facelight.api.result;

/**
 * The SDK's result carries more fields, such as sign, liveRate and similarity; this stub keeps
 * only success, error and the image string.
 */
public class WbFaceVerifyResult {
    private final boolean success;
    private final WbFaceError error;
    private final String userImageString;

    public WbFaceVerifyResult(boolean success, WbFaceError error, String userImageString) {
        this.success = success;
        this.error = error;
        this.userImageString = userImageString;
    }

    public boolean isSuccess() { return success; }
    public WbFaceError getError() { return error; }
    public String getUserImageString() { return userImageString; }
}
