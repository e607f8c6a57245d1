package com.fxyx.zhzzj.mi;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Not a test: starts one activity from the manifest in Robolectric, lets it run for five seconds,
 * and prints its log and the texts on its screen. mvn -q test -Dtest=StartApp#game (or #demo)
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void game() throws Exception {
        start(com.tellaza.zgh5.tanggu.MainActivity.class);
    }

    @Test
    public void demo() throws Exception {
        start(com.demo.fx.MainActivity.class);
    }

    private void start(Class<? extends Activity> type) throws Exception {
        // Log output is printed to the console as well as kept.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(type).setup().get();
        // 100 rounds of 50 ms is about five seconds of real time. Idling after each round lets
        // timer posts take effect.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        printTexts(activity.getWindow().getDecorView());
    }

    private void printTexts(View view) {
        // isShown is false when the view or any parent is hidden.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("screen: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
