package com.mayisdk.msdk.api.listener;

import android.os.Bundle;

/**
 * Stand-in for the channel SDK's result callback.
 */
public interface ZSResultListener {
    void onFailture(String message);

    void onSuccess(Bundle bundle);
}
