/*
 * Gets the outcome of an asynchronous request: a Response of any status, or the error thrown.
 */
package com.ij.gdt.net;

public interface HttpCallback {
    void onComplete(Response response);

    void onError(Throwable throwable);
}
