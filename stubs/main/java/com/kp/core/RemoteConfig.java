/*
 * Stand-in for the SDK's remote-config service (com.kp.core.RemoteConfig), which can't be had: it
 * fetches nothing and answers from the section that SdkManager loads from the stored settings.
 */
package com.kp.core;

import org.json.JSONObject;

public class RemoteConfig {
    private static final RemoteConfig INSTANCE = new RemoteConfig();
    private JSONObject values = new JSONObject();

    public static RemoteConfig getInstance() {
        return INSTANCE;
    }

    public void load(JSONObject values) {
        this.values = values;
    }

    /** False when the key was not loaded. */
    public boolean getBoolean(String key) {
        return values.optBoolean(key, false);
    }
}
