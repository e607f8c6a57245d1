package com.mayisdk.msdk.api.listener;

import android.os.Bundle;

/**
 * Stand-in for the channel SDK's callback interface: code 1 is success.
 */
public interface TgPlatFormListener {
    void ChangeAccountCallback(int code, Bundle bundle);

    void ExitCallback(int code, Bundle bundle);

    void InitCallback(int code, Bundle bundle);

    void LoginCallback(int code, Bundle bundle);

    void LoginOutCallback(int code, Bundle bundle);

    void payCallback(int code, Bundle bundle);
}
