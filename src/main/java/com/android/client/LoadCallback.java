package com.android.client;

/**
 * Handed on to the optional payment module when it is set up.
 */
public interface LoadCallback {
}
