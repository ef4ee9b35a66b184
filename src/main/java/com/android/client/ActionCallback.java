/*
 * A one-method listener: implementers react when no ad is available.
 */
package com.android.client;

/**
 * Told when an ad that was asked for cannot be shown.
 */
public interface ActionCallback {
    void onUnavailable();
}
