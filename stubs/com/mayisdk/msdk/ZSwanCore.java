/*
 * Keeps one lazily made instance that logs each call by name under the tag ZSwanCore, which the
 * tests read back, and posts every listener answer to the main looper, so answers run only when
 * that looper does; init must come first, as it sets the listener.
 */
package com.mayisdk.msdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mayisdk.msdk.api.listener.TgPlatFormListener;

import java.util.HashMap;
import java.util.UUID;

/**
 * Stand-in for the channel SDK's core, a sign-in and billing service that is not rebuilt here.
 * It answers each call on the main thread, as a real SDK answers after its own screens, through the
 * listener given to init: sign-in with a local account number, payment unpaid, and logs the rest.
 */
public class ZSwanCore {
    private static final String TAG = "ZSwanCore";
    private static ZSwanCore instance;

    /**
     * The code pay answers with: unpaid, unless a test's own call sets it to 1.
     */
    public int payCode = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TgPlatFormListener listener;
    private int account = 1;

    public static ZSwanCore getInstance() {
        if (instance == null) {
            instance = new ZSwanCore();
        }
        return instance;
    }

    private Bundle account() {
        Bundle bundle = new Bundle();
        bundle.putString("uid", String.valueOf(account));
        bundle.putString("token", UUID.randomUUID().toString());
        return bundle;
    }

    private void log(String event) {
        Log.d(TAG, event);
    }

    public void init(Activity activity, String appKey, TgPlatFormListener listener) {
        this.listener = listener;
        Bundle bundle = new Bundle();
        bundle.putBoolean("isexit", true);
        handler.post(() -> listener.InitCallback(1, bundle));
    }

    public void login(Activity activity) {
        log("login");
        Bundle bundle = account();
        handler.post(() -> listener.LoginCallback(1, bundle));
    }

    public void changeAccount(Activity activity) {
        log("changeAccount");
        account++;
        Bundle bundle = account();
        handler.post(() -> listener.ChangeAccountCallback(1, bundle));
    }

    public void zhuxiao(Activity activity) {
        log("zhuxiao");
        handler.post(() -> listener.LoginOutCallback(1, new Bundle()));
    }

    public void pay(Activity activity, HashMap<String, String> info) {
        log("pay " + info);
        int code = payCode;
        handler.post(() -> listener.payCallback(code, new Bundle()));
    }

    public void exitGame(Activity activity) {
        log("exitGame");
        handler.post(() -> listener.ExitCallback(1, new Bundle()));
    }

    public void sendInfoAboutGame(String name, HashMap<String, String> info) {
        log("sendInfoAboutGame " + name + " " + info);
    }

    public void showFolatcent() {
        log("showFolatcent");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log("onActivityResult");
    }

    public void onConfigurationChanged(Configuration newConfig) {
        log("onConfigurationChanged");
    }

    public void onDestroy() {
        log("onDestroy");
    }

    public void onNewIntent(Intent intent) {
        log("onNewIntent");
    }

    public void onPause() {
        log("onPause");
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        log("onRequestPermissionsResult");
    }

    public void onRestart() {
        log("onRestart");
    }

    public void onResume() {
        log("onResume");
    }

    public void onStart() {
        log("onStart");
    }

    public void onStop() {
        log("onStop");
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        log("onWindowFocusChanged");
    }
}
