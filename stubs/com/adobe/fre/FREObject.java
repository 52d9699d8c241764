// Stand-in for the AIR runtime's Java API (com.adobe.fre): an ActionScript value, here only a
// string, created on the runtime's (main) thread.
package com.adobe.fre;

import android.os.Looper;

public class FREObject {
    private final String value;

    private FREObject(String value) {
        this.value = value;
    }

    public static FREObject newObject(String value) throws FREWrongThreadException {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new FREWrongThreadException();
        }
        return new FREObject(value);
    }

    public String getAsString() {
        return value;
    }
}
