package com.tellaza.zgh5.jni;

import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;
import com.tellaza.zgh5.tanggu.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bridge between the game page and Java. The page calls the methods marked
 * JavascriptInterface on window.JniTool with JSON text; Java answers by calling page functions.
 */
public class JniTool {
    /** The name the page reaches the bridge by: window.JniTool. */
    private static final String NAME = "JniTool";

    /**
     * Set only by initJSCallAndroid and read by JniToolPageCall on the UI thread.
     */
    static WebView webView;

    public static void initJSCallAndroid(WebView view) {
        webView = view;
        view.addJavascriptInterface(new JniTool(), NAME);
    }

    /**
     * Text the page sent that is not JSON is handed on as null.
     */
    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Looked up on every call, so page calls reach whatever MainActivity.instance is at that
     * moment.
     */
    private static IJni game() {
        return MainActivity.instance;
    }

    @JavascriptInterface
    public void enterGame(String json) {
        game().enterGame(parse(json));
    }

    @JavascriptInterface
    public void login(String json) {
        game().login(parse(json));
    }

    @JavascriptInterface
    public void loginState(String json) {
        game().loginState(parse(json));
    }

    @JavascriptInterface
    public void pay(String json) {
        game().pay(parse(json));
    }

    @JavascriptInterface
    public void report(String json) {
        game().report(parse(json));
    }

    @JavascriptInterface
    public String getPhoneInfo() {
        return MainActivity.instance.getPhoneInfo();
    }

    /**
     * These answer the page. They may be called from any thread, because callPage moves the script
     * onto the UI thread.
     */
    public static void loginResult(JSONObject obj) {
        callPage("loginResult", obj);
    }

    public static void payResult(JSONObject obj) {
        callPage("payResult", obj);
    }

    public static void pageVisibility(JSONObject obj) {
        callPage("pageVisibility", obj);
    }

    /**
     * Calls the page function of that name with the JSON, on the UI thread.
     */
    private static void callPage(String function, JSONObject obj) {
        // The script is the name with the JSON's text as its argument, e.g.
        // payResult({"result":0}). A null obj gives payResult(null).
        MainActivity.instance.runOnUiThread(new JniToolPageCall(function + "(" + obj + ")"));
    }
}
