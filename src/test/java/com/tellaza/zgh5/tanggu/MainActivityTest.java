/*
 * Robolectric tests that drive the game activity as the page does, through the JniTool object
 * registered on the web view, and check the ZSwanCore log lines and the scripts the shadow web
 * view last evaluated. Loading moves on timer ticks posted to the main looper, so setup waits in
 * real time, and posted SDK answers and page calls need the looper idled before asserting.
 */
package com.tellaza.zgh5.tanggu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mayisdk.msdk.ZSwanCore;
import com.tellaza.zgh5.jni.JniTool;
import com.tellaza.zgh5.sdk.SdkTool;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(MainActivityTest.NewProcessEachTest.class)
public class MainActivityTest {
    /** Starts each test in a new process, as X5 and the app's static state expect of a start. */
    public static class NewProcessEachTest extends RobolectricTestRunner {
        public NewProcessEachTest(Class<?> test) throws InitializationError {
            super(test);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // Adds the test method's name, which no class bears, to the classes not to acquire; it
            // changes nothing else, but each method's configuration now differs, and Robolectric
            // shares a sandbox only between equal configurations, so every test gets new class
            // loaders and new static fields.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquireClass(method.getName()).build();
        }
    }

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private JniTool page;
    private String percentAtStart;

    @Before
    public void start() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        percentAtStart = text("textView2").getText().toString();
        // The web view is not there yet when setup returns; the wait lets time pass and the looper
        // run until it is made, and only then can the bridge be fetched from it.
        waitUntil(() -> activity.mWebView != null);
        page = (JniTool) web().getJavascriptInterface("JniTool");
    }

    @After
    public void stopTimers() {
        activity.mTimer.cancel();
        activity.tipsTimer.cancel();
    }

    /** Lets real time pass for the timers while the main looper runs what they post. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 20 ms, about ten seconds; the assert after the loop makes a
        // condition never met fail the test.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    private ShadowWebView web() {
        // Shadow of the system web view that getView returns; it records loaded URLs, evaluated
        // scripts, reloads and added interfaces.
        return Shadows.shadowOf((android.webkit.WebView) activity.mWebView.getView());
    }

    private TextView text(String name) {
        // findViewById gives null when no view in the activity's hierarchy has the id, so a
        // removed view reads as null.
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    private String lastSdkEvent() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ZSwanCore");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void startSignsInAndLoadsTheGamePageInAHiddenWebView() {
        assertEquals("10.0%", percentAtStart);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        List<String> sdk = ShadowLog.getLogsForTag("ZSwanCore").stream().map(l -> l.msg).collect(Collectors.toList());
        assertTrue(sdk.containsAll(Arrays.asList("login", "showFolatcent")));
        assertEquals("zswan", SdkTool.getInstance().loginInfo.optString("plantform"));
        // The page loads while the web view stays invisible; entering the game is what shows it.
        assertEquals(View.INVISIBLE, activity.mWebView.getVisibility());
        assertEquals("https://game-cdn.example/app/index.html", web().getLastLoadedUrl());
        // The wait for the web view in start lets enough ticks run for loading to pass half.
        assertTrue(Float.parseFloat(text("textView2").getText().toString().replace("%", "")) >= 50);
    }

    @Test
    public void tipsShowANameFromTheListsWhileLoading() throws Exception {
        String prefix = "游戏初始化中,请稍后...:";
        waitUntil(() -> text("tips").getText().toString().startsWith(prefix));
        String name = text("tips").getText().toString().substring(prefix.length());
        assertTrue(Arrays.asList(activity.codeNamelist).contains(name) || Arrays.asList(activity.resNamelist).contains(name));
    }

    @Test
    public void pageLoginGetsTheSignedInAccount() throws Exception {
        page.login("{}");
        // The stub answers sign-in through a posted callback, so loginResult is only sent once the
        // looper runs.
        ShadowLooper.idleMainLooper();
        JSONObject info = SdkTool.getInstance().loginInfo;
        assertFalse(info.optString("uid").isEmpty() || info.optString("token").isEmpty());
        // The page receives the same object SdkTool holds, written as JSON in the call.
        assertEquals("loginResult(" + info + ")", web().getLastEvaluatedJavascript());
    }

    @Test
    public void pagePayGoesToTheSdkAndGetsItsResult() throws Exception {
        // org.json accepts single quotes and unquoted keys; objJson is itself JSON text, read for
        // the order number and the extra field.
        page.pay("{serverID:'s1',rmb:'6',chargeId:'c1',buyTitle:'t',buyName:'n',goodNum:'2',roleLevel:'3',"
                + "roleName:'r',roleID:'r1',serverName:'sn',objJson:'{gameorder:\"o1\",ext1:\"e1\"}',vipLevel:'4'}");
        ShadowLooper.idleMainLooper();
        String pay = lastSdkEvent();
        // Each page field reaches the SDK under its own key: serverID as server, rmb as money,
        // chargeId as goodsId, buyTitle as goodName, buyName as gooddescribe, goodNum as goodsNum,
        // and ext1 inside objJson as pext.
        for (String field : new String[] {"gameOrder=o1", "server=s1", "money=6", "goodsId=c1", "goodName=t",
                "gooddescribe=n", "goodsNum=2", "roleLevel=3", "rolename=r", "roleid=r1", "serverName=sn",
                "pext=e1", "vipLevel=4"}) {
            assertTrue(field, pay.contains(field));
        }
        assertEquals("payResult({\"result\":0})", web().getLastEvaluatedJavascript());

        // An order with missing fields is not sent, so no paid answer comes back.
        ZSwanCore.getInstance().payCode = 1;
        page.pay("{serverID:'s2'}");
        ShadowLooper.idleMainLooper();
        // Had this order been sent, the code now set to 1 would have given a different script; the
        // unchanged one shows no answer came.
        assertEquals("payResult({\"result\":0})", web().getLastEvaluatedJavascript());
    }

    @Test
    public void pageReportIsSentUnderTheEventOfItsType() {
        String[] events = {"loginServerBefore", "loginServer", "createRoleInfo", "postRoleLevel", "enterGameView"};
        String role = "{serverID:'1',serverName:'s',roleID:'2',roleName:'r',roleLevel:'3',roleCreatTime:'4',"
                + "roleLevelChangeTime:'5',vipLevel:'6',type:";
        // Types 1 to 5 pick the events in array order; report logs at once, so no looper run is
        // needed.
        for (int type = 1; type <= 5; type++) {
            page.report(role + type + "}");
            assertTrue(lastSdkEvent().startsWith("sendInfoAboutGame " + events[type - 1] + " {"));
            assertTrue(lastSdkEvent().contains("roleid=2"));
        }
        int sent = ShadowLog.getLogsForTag("ZSwanCore").size();
        // An unknown type, here 9, logs nothing, so the log keeps its size.
        page.report(role + "9}");
        assertEquals(sent, ShadowLog.getLogsForTag("ZSwanCore").size());
    }

    @Test
    public void enterGameShowsThePageAndThenReportsItsVisibility() throws Exception {
        controller.pause().resume();
        // Pausing and resuming before enterGame evaluates no script: visibility goes to the page
        // only once the game has been entered.
        assertNull(web().getLastEvaluatedJavascript());

        TextView percent = text("textView2");
        page.enterGame("{}");
        // The UI thread is busy while the timer ticks several times.
        Thread.sleep(400);
        waitUntil(() -> activity.mWebView.getVisibility() == View.VISIBLE);
        assertEquals("100.0%", percent.getText().toString());
        assertNull(text("imageView1"));

        controller.pause();
        // After entering, each pause and resume sends pageVisibility with its flag.
        assertEquals("pageVisibility({\"visible\":false})", web().getLastEvaluatedJavascript());
        controller.resume();
        assertEquals("pageVisibility({\"visible\":true})", web().getLastEvaluatedJavascript());
    }

    @Test
    public void phoneInfoHasItsFiveKeys() throws Exception {
        JSONObject info = new JSONObject(page.getPhoneInfo());
        for (String key : new String[] {"UA", "IMSI", "IMEI", "OperatorName", "NetworkState"}) {
            assertTrue(key, info.has(key));
        }
    }

    @Test
    public void accountSwitchReloadsThePageAndItsNextLoginGetsTheNewAccount() throws Exception {
        String uid = SdkTool.getInstance().loginInfo.getString("uid");
        // With the timers stopped and their posted ticks run, the queue holds only the stub's
        // account-change callback, which runOneTask then runs alone.
        stopTimers();
        ShadowLooper.idleMainLooper();
        ZSwanCore.getInstance().changeAccount(activity);
        Shadows.shadowOf(activity.getMainLooper()).runOneTask();
        assertEquals(1, web().getReloadInvocations());

        page.login("{}");
        // The new login's answer is still waiting on the looper, and no script has been evaluated
        // yet in this test.
        assertNull(web().getLastEvaluatedJavascript());
        ShadowLooper.idleMainLooper();
        JSONObject info = SdkTool.getInstance().loginInfo;
        // The stub numbers accounts from 1 and adds one on each switch, so the new uid differs.
        assertFalse(uid.equals(info.getString("uid")));
        assertEquals("loginResult(" + info + ")", web().getLastEvaluatedJavascript());
    }

    @Test
    public void lifecycleAndBackAreHandedToTheSdk() throws Exception {
        controller.pause().stop().restart().destroy();
        List<String> sdk = ShadowLog.getLogsForTag("ZSwanCore").stream().map(l -> l.msg).collect(Collectors.toList());
        assertTrue(sdk.containsAll(Arrays.asList("onPause", "onStop", "onRestart", "onDestroy")));
        // The loading timers stop with the screen.
        ShadowLooper.idleMainLooper();
        Thread.sleep(300);
        // After 300 ms of real time without idling, an empty queue shows no timer posted a tick
        // once the activity was destroyed.
        assertTrue(Shadows.shadowOf(activity.getMainLooper()).isIdle());
        // The exit answer is left unrun: it ends the process.
        activity.onBackPressed();
        assertEquals("exitGame", lastSdkEvent());
    }
}
