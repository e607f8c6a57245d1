package com.tellaza.zgh5.sdk;

import org.json.JSONObject;

/**
 * What the game asks of a channel SDK.
 */
public interface ISdk {
    void initSDK();

    void login();

    void pay(JSONObject order);

    void onPause();

    void onResume();
}
