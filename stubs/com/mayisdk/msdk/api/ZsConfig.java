package com.mayisdk.msdk.api;

import android.app.Activity;
import android.os.Bundle;

import com.mayisdk.msdk.api.listener.ZSResultListener;

import java.io.IOException;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the channel SDK's config reader: reads the app's channel config, the asset
 * zsconfig.json, and answers its platform and kpid, or the reason it could not.
 */
public class ZsConfig {
    public ZsConfig(Activity activity, ZSResultListener listener) {
        Bundle bundle = new Bundle();
        try (Scanner scanner = new Scanner(activity.getAssets().open("zsconfig.json"), "UTF-8")) {
            JSONObject config = new JSONObject(scanner.useDelimiter("\\A").next());
            bundle.putString("platform", config.getString("platform"));
            bundle.putString("kpid", config.getString("kpid"));
        } catch (IOException | JSONException e) {
            listener.onFailture(e.toString());
            return;
        }
        listener.onSuccess(bundle);
    }
}
