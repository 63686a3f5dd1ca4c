// Stand-in for FingerprintJS Android (com.fingerprintjs.android.fingerprint, not served): a device id result.
package com.fingerprintjs.android.fingerprint;

public class DeviceIdResult {
    private final String deviceId;

    DeviceIdResult(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
