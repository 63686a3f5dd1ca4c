// Stand-in for the Tencent face verification SDK com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError.
package com.tencent.cloud.huiyansdkface.facelight.api.result;

/**
 * The SDK class also has a domain and a getter for each field; this stub has neither, so its
 * values show only through toString.
 */
public class WbFaceError {
    private final String code, desc, reason;

    public WbFaceError(String code, String desc, String reason) {
        this.code = code;
        this.desc = desc;
        this.reason = reason;
    }


    @Override
    public String toString() {
        return "WbFaceError{code=" + code + ", desc=" + desc + ", reason=" + reason + "}";
    }
}
