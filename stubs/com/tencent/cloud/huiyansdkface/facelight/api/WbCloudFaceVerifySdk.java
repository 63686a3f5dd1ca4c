// Stand-in for the Tencent face verification SDK com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk
// (plain stand-in: no camera or liveness check can be made here). Login succeeds when input data is given; the
// verification then ends failed, with an error and no user image. Callbacks come on the main thread.
package com.tencent.cloud.huiyansdkface.facelight.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {
    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    /**
     * The stub never reads the context or any InputData field: only whether "inputData" holds an
     * InputData decides the callback, whereas the real SDK logs in with those values.
     */
    public void initSdk(Context context, Bundle data, WbCloudFaceVerifyLoginListener listener) {
        boolean hasInput = data != null && data.getSerializable("inputData") instanceof InputData;
        main.post(() -> {
            if (hasInput) listener.onLoginSuccess();
            else listener.onLoginFailed(new WbFaceError("11000", "传入参数有误", "inputData missing"));
        });
    }

    /**
     * The context is ignored and no earlier successful initSdk is needed here, unlike the real
     * SDK, which needs a successful login first.
     */
    public void startWbFaceVerifySdk(Context context, WbCloudFaceVerifyResultListener listener) {
        main.post(() -> listener.onFinish(new WbFaceVerifyResult(false,
                new WbFaceError("41000", "无法进行人脸检测", "no camera / face check available"), null)));
    }

    public static class InputData implements Serializable {
        public final String faceId, agreementNo, openApiAppId, openApiAppVersion, openApiNonce, openApiUserId, openApiSign, licence;
        public final FaceVerifyStatus.Mode verifyMode;

        public InputData(String faceId, String agreementNo, String openApiAppId, String openApiAppVersion, String openApiNonce,
                         String openApiUserId, String openApiSign, FaceVerifyStatus.Mode verifyMode, String licence) {
            this.faceId = faceId;
            this.agreementNo = agreementNo;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
            this.verifyMode = verifyMode;
            this.licence = licence;
        }
    }
}
