package com.ij.gdt.net;

// Access to the ad-config server. Its base URL is the system property ij.gdt.api (ending in "/").
public class ApiService {
    private static final ApiService instance = new ApiService();

    private ApiService() {
    }

    public static ApiService getInstance() {
        return instance;
    }

    public String getBaseUrl() {
        // Read on every call, so a property set after class load still applies. The fallback is
        // used only when the property is unset.
        return System.getProperty("ij.gdt.api", "http://127.0.0.1:8700/");
    }

    // POSTs the device JSON to {base}Device on a new thread; the callback runs on that thread.
    public void postDeviceInfo(final String json, final HttpCallback callback) {
        // The caller never waits. Any HTTP status, 2xx or not, arrives through onComplete; only a
        // thrown exception reaches onError, and never both.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Response response;
                try {
                    response = Request.newRequest(new Request.Builder()
                            .url(getBaseUrl() + "Device")
                            .method(HttpMethod.POST)
                            .headers("Content-Type", "application/json; charset=UTF-8")
                            .body(json)).execute();
                } catch (Exception e) {
                    callback.onError(e);
                    return;
                }
                callback.onComplete(response);
            }
        }).start();
    }
}
