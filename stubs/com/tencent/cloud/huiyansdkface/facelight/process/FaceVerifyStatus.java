// Stand-in for the Tencent face verification SDK com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus.
package com.tencent.cloud.huiyansdkface.facelight.process;

public class FaceVerifyStatus {
    public enum Mode { GRADE }
}
