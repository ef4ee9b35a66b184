/*
 * Two notifications: onInit carries a message, and onReady carries no data.
 */
package com.android.client;

/**
 * Told by SdkManager.init when the ads are set up and ready.
 */
public interface AdCallback {
    void onInit(String message);

    void onReady();
}
