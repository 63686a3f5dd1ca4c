// Stand-in for FingerprintJS Android (com.fingerprintjs.android.fingerprint, not served): makes a Fingerprinter.
package com.fingerprintjs.android.fingerprint;

import android.content.Context;

public final class FingerprinterFactory {
    private FingerprinterFactory() {
    }

    public static Fingerprinter create(Context context) {
        return new Fingerprinter(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
