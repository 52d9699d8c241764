package com.ij.gdt.util;

import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeMediaADData;

// Readable app-download status of a native ad, for the logs.
public class TsUtil {
    /**
     * Both overloads share sts(). A non-app ad gives "not an app ad" whatever its status code.
     */
    public static String getNativeADSts(NativeADDataRef data) {
        return sts(data.isAPP(), data.getAPPStatus());
    }

    public static String getNativeADSts(NativeMediaADData data) {
        return sts(data.isAPP(), data.getAPPStatus());
    }

    // Codes: 0 not installed, 1 installed, 2 update available, 3 downloaded, 4 downloading, 5 failed.
    private static String sts(boolean isApp, int status) {
        if (!isApp) {
            return "not an app ad";
        }
        switch (status) {
            case 0: return "not installed";
            case 1: return "installed";
            case 2: return "update available";
            case 3: return "downloaded";
            case 4: return "downloading";
            case 5: return "failed";
            // Codes outside 0-5 keep their number, e.g. "unknown status 7".
            default: return "unknown status " + status;
        }
    }
}
