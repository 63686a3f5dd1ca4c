// Stand-in for FingerprintJS Android (com.fingerprintjs.android.fingerprint, not served): the device id is the
// SHA-256 of ANDROID_ID ("" when the device has none), handed to the listener.
package com.fingerprintjs.android.fingerprint;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class Fingerprinter {
    public enum Version {
        V_5
    }

    private final Context context;

    Fingerprinter(Context context) {
        this.context = context;
    }

    public void getDeviceId(Version version, Function1<? super DeviceIdResult, Unit> listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String id = "";
        if (androidId != null && !androidId.isEmpty()) {
            try {
                StringBuilder hex = new StringBuilder();
                for (byte b : MessageDigest.getInstance("SHA-256").digest(androidId.getBytes(StandardCharsets.UTF_8))) {
                    hex.append(String.format("%02x", b));
                }
                id = hex.toString();
            } catch (Exception ignored) {
            }
        }
        // Calls the listener at once on the calling thread, whereas FingerprintJS works out the id
        // on a worker thread first.
        listener.invoke(new DeviceIdResult(id));
    }
}
