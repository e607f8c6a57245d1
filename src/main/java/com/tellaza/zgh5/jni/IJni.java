package com.tellaza.zgh5.jni;

import org.json.JSONObject;

/**
 * The calls the game page makes through JniTool, each with the page's JSON.
 */
public interface IJni {
    /**
     * obj is null when the page sent text that is not valid JSON.
     */
    void enterGame(JSONObject obj);

    void login(JSONObject obj);

    void loginState(JSONObject obj);

    void pay(JSONObject obj);

    void report(JSONObject obj);
}
