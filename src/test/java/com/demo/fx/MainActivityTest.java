/*
 * Robolectric tests that click the demo activity's buttons and check two results: the calls the
 * stubbed ZSwanCore logs under its tag, and the text the activity prints, caught by pointing
 * System.out at a buffer. Each test sets up a fresh activity and idles the main looper after each
 * click, since the SDK's answers reach the activity through posted callbacks.
 */
package com.demo.fx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.fxyx.zhzzj.mi.R;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final PrintStream out = System.out;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        // Autoflush, so every print is in the buffer before it is read; restoreOut puts the real
        // stream back for later tests and the runner.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs what the stub posted during setup, so the activity has those answers before any
        // click.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void restoreOut() {
        System.setOut(out);
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private List<String> sdkCalls() {
        // The stub logs one line per call, so this lists the calls in order; messages carry their
        // arguments, as the pay and sendInfoAboutGame lines do.
        return ShadowLog.getLogsForTag("ZSwanCore").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    private String printed() {
        return printed.toString(StandardCharsets.UTF_8);
    }

    @Test
    public void exitGoesToTheSdkOnlyOnceInitHasSetIsexit() {
        // Only created, never started or idled: a click on this activity must not reach the SDK's
        // exit.
        MainActivity early = Robolectric.buildActivity(MainActivity.class).create().get();
        early.findViewById(R.id.loginRoleInfo).performClick();
        assertFalse(sdkCalls().contains("exitGame"));

        tap(R.id.loginRoleInfo);
        // The set-up activity's click does reach it, and the printed success comes from the stub's
        // answer once the looper runs.
        assertEquals("exitGame", sdkCalls().get(sdkCalls().size() - 1));
        assertTrue(printed().contains("退出成功"));

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key sends a second exitGame, counted over all logged calls.
        assertEquals(2, sdkCalls().stream().filter("exitGame"::equals).count());
    }

    @Test
    public void loginButtonSignsIn() {
        tap(R.id.submitStatisticsInfo);
        assertTrue(printed().contains("登陆成功"));
        assertTrue(sdkCalls().contains("showFolatcent"));
    }

    @Test
    public void switchAccountButtonSwitches() {
        tap(R.id.logoutBtn);
        assertTrue(printed().contains("切换账号成功"));
    }

    @Test
    public void payButtonSendsTheOrderAndHearsUnpaid() {
        tap(R.id.loginserver);
        String pay = sdkCalls().get(sdkCalls().size() - 1);
        // The stub logs the HashMap as {key=value, ...}, so pext=, means pext is sent empty and is
        // not the last entry printed.
        assertTrue(pay.startsWith("pay {") && pay.contains("goodName=钻石") && pay.contains("pext=,"));
        // The stub answers pay with code 0, which the activity prints as a failure.
        assertTrue(printed().contains("支付失败"));
    }

    @Test
    public void logoutButtonSignsOutAndFinishes() {
        tap(R.id.logincreate);
        assertTrue(printed().contains("注销成功"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reportButtonsSendTheirEvents() {
        int[] buttons = {R.id.loginServerBefore, R.id.entryGameView, R.id.tg_other,
                R.id.huouniongame_center_dialog_active_submit, R.id.huouniongame_center_dialog_active_url};
        String[] events = {"loginServer", "createRoleInfo", "postRoleLevel", "loginServerBefore", "enterGameView"};
        for (int i = 0; i < buttons.length; i++) {
            tap(buttons[i]);
            String sent = sdkCalls().get(sdkCalls().size() - 1);
            assertTrue(sent, sent.startsWith("sendInfoAboutGame " + events[i] + " {"));
            // Counting '=' counts the map's entries: eight pairs split into nine parts. The fourth
            // button sends one pair, the others eight.
            assertEquals(i == 3 ? 1 : 8, sent.split("=").length - 1);
        }
    }

    @Test
    public void lifecycleIsHandedToTheSdk() {
        controller.pause().stop().restart().start().resume().pause().stop().destroy();
        // containsAll checks presence only, not order or count.
        assertTrue(sdkCalls().containsAll(List.of("onPause", "onStop", "onRestart", "onStart", "onResume", "onDestroy")));
    }
}
