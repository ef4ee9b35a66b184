/*
 * Stand-in for the SDK's payment interface (com.kp.core.PaymentProvider), which can't be had. The
 * payment module that implements it (com.kp.checkout.Payment) is optional and stays absent.
 */
package com.kp.core;

import android.content.Context;

import com.android.client.LoadCallback;

import org.json.JSONObject;

public interface PaymentProvider {
    void init(Context context, JSONObject config, LoadCallback callback);
}
