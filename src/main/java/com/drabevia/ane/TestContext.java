package com.drabevia.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * The extension's context: the ActionScript names "splash", "banner" and "video" call the splash,
 * banner and reward video functions.
 */
class TestContext extends FREContext {

    @Override
    public Map<String, FREFunction> getFunctions() {
        // A new map and new function objects are built on every call.
        Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
        functions.put("splash", new TestFunction());
        functions.put("banner", new TestFunction1());
        functions.put("video", new TestFunction2());
        return functions;
    }

    @Override
    public void dispose() {
    }
}
