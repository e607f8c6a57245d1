package com.mayisdk.means;

import android.content.Context;

/**
 * Stand-in for the channel SDK's resource helper.
 */
public class OutilTool {
    /**
     * A resource id by name, 0 when there is none.
     */
    public static int getIdByName(String name, String type, String packageName, Context context) {
        return context.getResources().getIdentifier(name, type, packageName);
    }
}
