/*
 * Hosts a web game in an X5 web view behind a native splash screen. onCreate stores the static
 * instance, goes fullscreen, builds the splash and starts two timers: one creeps the progress bar
 * toward half and one rotates loading tips. When the X5 view initialisation callback from initX5
 * fires, new_init takes the bar past half, creates a hidden web view and loads the game URL.
 * enterGame then fills the bar, shows the web view and removes the splash. mTimer is replaced at
 * each of these phases, and lifecycle events are forwarded to ZSwanCore.
 */
package com.tellaza.zgh5.tanggu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mayisdk.msdk.ZSwanCore;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.smtt.utils.TbsLog;
import com.tellaza.zgh5.jni.IJni;
import com.tellaza.zgh5.jni.JniTool;
import com.tellaza.zgh5.net.PhoneUtils;
import com.tellaza.zgh5.sdk.SdkTool;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements IJni {
    /**
     * Looks up a resource id by name at run time, so the layout and views are found without
     * compiled R constants. Returns 0 when the name is not found or the lookup throws.
     */
    public static int getIdByName(String resName, String resType, String packgeName, Context context) {
        int id = 0;
        try {
            id = context.getResources().getIdentifier(resName, resType, packgeName);
        } catch (Exception E) {
            E.printStackTrace();
            System.out.println(" TYPE:" + resType + ",RES:" + resName + " NOT FOUND!");
        }
        return id;
    }

    private final static String TAG = "MainActivity";

    /**
     * Shared by the three progress phases. Its max is set to 1000, so progress values below are in
     * tenths of a percent.
     */
    private ProgressBar mPageLoadingProgressBar = null;
    private TextView mTextView =null;


    public TextView mTips =null;

    public ImageView imageView;

    /**
     * Created only in new_init, so it stays null until the X5 view initialisation callback has
     * run.
     */
    public X5WebView mWebView = null;

    /**
     * Holds whichever progress task is current: the slow creep from initAndroidUI, the faster one
     * from new_init, or the finishing one from enterGame. Each phase cancels the old timer before
     * replacing it.
     */
    public Timer mTimer;
    public Timer tipsTimer;
    /**
     * Set in onCreate and used by the timer tasks to post work with runOnUiThread. The X5 callback
     * also uses it to tell whether an activity exists yet.
     */
    public static MainActivity instance = null;
    /**
     * Set when the X5 view initialisation finishes before any activity has stored itself in
     * instance, so that run cannot call new_init.
     */
    public static boolean isLoadX5 = false;
    /**
     * Static, so it keeps its value for the life of the process, not just this activity. It turns
     * false on the first enterGame, and from then on onPause and onResume report page visibility.
     */
    public static boolean isFirstEnterGame = true;

    /**
     * Step added to the progress on each 100 ms tick in new_init. It starts at 10 and drops by one
     * per tick once progress passes 900, down to 1.
     */
    public int pressAddSpeed = 10;

    /**
     * Tick counter for the tips timer. Its value mod 3 selects which list, if any, supplies the
     * tip.
     */
    public int tipsIndex =0;

    public String tipsText = "游戏初始化中,请稍后...";

    public String tipsTextDian = "";

    public int loadSection = 0;

    /**
     * Last picked tip name. It starts empty, so no tip is shown until the first pick.
     */
    public String randStr = "";

    /**
     * Display-only names for the rotating loading tip. They must hold 15 entries, because the
     * index is taken mod 15.
     */
    public String[] resNamelist ={
            "PVP/1fengyang_1.tmx",
            "Pve/family_2yi.tmx",
            "pve1.tmx",
            "3_a3.png",
            "73434_c11.tmx",
            "72_c4.tmx",
            "76_c5.tmx",
            "5754_c8.tmx",
            "656_c483.tmx",
            "1fengyang_13232.tmx",
            "PVP/1feng_1021.png",
            "Pve/family_201.png",
            "pve1.png",
            "3dfd_ad3.png",
            "1ff_add2.png",
    };

    /**
     * Same role as resNamelist for module-style names, and also indexed mod 15, so it needs 15
     * entries.
     */
    public String[] codeNamelist ={
            "module.activitys",
            "module.arena",
            "module.army",
            "module.armyfight",
            "module.bag",
            "module.equiptraining",
            "module.fenxiang",
            "module.guide",
            "module.fulika",
            "common.assets",
            "common.cdmgr",
            "common.layers",
            "common.net",
            "common.scene",
            "common.sound",
    };

    /**
     * Loaded once by new_init after the web view and its settings are ready.
     */
    private String gameUrl = "https://game-cdn.example/app/index.html";


    /**
     * Builds the splash from the activity_main layout. The view ids are resolved by name, so a
     * renamed view yields id 0 and a null view here.
     */
    private void initAndroidUI() {
        int layout_id = MainActivity.getIdByName("activity_main", "layout", getPackageName(), this);
        setContentView(layout_id);
        int img_id = MainActivity.getIdByName("imageView1", "id", getPackageName(), this);
        imageView = findViewById(img_id);
        int id = MainActivity.getIdByName("progressBar1", "id", getPackageName(), this);
        mPageLoadingProgressBar = findViewById(id);
        int textview2_id = MainActivity.getIdByName("textView2", "id", getPackageName(), this);
        mTextView = findViewById(textview2_id);
        mTextView.setTextColor(Color.parseColor("#000000"));

        int t_id = MainActivity.getIdByName("tips", "id", getPackageName(), this);
        mTips = findViewById(t_id);

        // Using 1000 steps lets the timers below add fractions of a percent per tick.
        mPageLoadingProgressBar.setMax(1000);

        // The bar starts at 100 of 1000, shown as 10.0%.
        setProgressBar(mPageLoadingProgressBar.getMax() / 10);

        this.mTimer = new Timer();
        // After 1 s, adds 1 every 600 ms while below 500. From 100 that takes 400 ticks, about 240
        // s, unless new_init jumps it to 500 first.
        this.mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                int progress = mPageLoadingProgressBar.getProgress();
                if (progress < mPageLoadingProgressBar.getMax() / 2) {
                    setProgressBar(progress +1);
                    Log.d(TAG, "mTimer:progress = " + (progress + 1));
                }
            }
        }, 1000, 600);

        // 随机显示一个模块名或资源名作为加载提示
        tipsTimer = new Timer();
        tipsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                tipsTextDian ="";
                Random random = new Random();
                // Index 0 to 14, one pick every 100 ms, starting after 1 s.
                int s = Math.abs(random.nextInt())%15;
                // The list depends on tipsIndex mod 3: 1 shows a module name, 2 a resource name,
                // and 0 leaves randStr as it was, so nothing new appears on that tick.
                if(tipsIndex%3 == 1){
                    randStr =codeNamelist[s];
                }else if(tipsIndex%3 == 2){
                    randStr =resNamelist[s];
                }

                // The pick runs on the timer thread, but the TextView may only be changed on the
                // UI thread, so the update is posted.
                instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(randStr !="") {
                            mTips.setGravity(Gravity.START);
                            mTips.setText(""+tipsText+":"+randStr);
                        }

                    }
                });

                tipsIndex++;
            }
        }, 1000, 100);

    }

    /**
     * Sets the bar on the calling thread, which may be a timer thread, and posts the percentage
     * text to the UI thread.
     */
    private void setProgressBar(final int value) {
        mPageLoadingProgressBar.setProgress(value);
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                int max = mPageLoadingProgressBar.getMax();

                // Integer division runs before the float cast. With value 100 and max 1000:
                // 100*100/1000 = 10, shown as "10.0%". A value of 5 gives 500/1000 = 0, shown as
                // "0.0%".
                String p = (float) (value * 100 / max) + "%";
                mTextView.setText(p);
            }
        });
    }

    /**
     * Runs only on its first call. It stops the tips and the current progress timer, then starts a
     * 100 ms task that completes the splash.
     */
    @Override
    public void enterGame(JSONObject obj) {
        if (isFirstEnterGame) {
            isFirstEnterGame = false;

            tipsTimer.cancel();
            mTimer.cancel();
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The first tick sets the bar to max. The next tick, now at max, stops this
                    // task so that only one post follows, which cancels the timer on the UI
                    // thread, shows the web view and removes the splash.
                    if (mPageLoadingProgressBar.getProgress() < mPageLoadingProgressBar.getMax()) {
                        setProgressBar(mPageLoadingProgressBar.getMax());
                        Log.d(TAG, "mTimer:progress = " + mPageLoadingProgressBar.getMax());
                    } else {
                        cancel();
                        instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Cancels the whole timer as well as the task, then reveals the
                                // web view. The next line removes the image's parent from its own
                                // parent, taking the splash container off the screen.
                                mTimer.cancel();
                                mWebView.setVisibility(View.VISIBLE);
                                ((ViewGroup) imageView.getParent().getParent()).removeView((View) imageView.getParent());
                            }
                        });
                    }
                }
            }, 0, 100);
        }
    }

    /**
     * Collects device and network details from PhoneUtils into a JSON string. If a put throws, the
     * entries added before it are still returned.
     */
    public String getPhoneInfo() {
        JSONObject map = new JSONObject();
        try {
            map.put("UA", PhoneUtils.getUA(instance));
            map.put("IMSI", PhoneUtils.getIMSI(instance));
            map.put("IMEI", PhoneUtils.getIMEI(instance));
            map.put("OperatorName", PhoneUtils.getOperatorName(instance));
            map.put("NetworkState", PhoneUtils.getNetworkState(instance));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map.toString();
    }

    /**
     * Starts X5 kernel setup. The view initialisation callback is what starts new_init.
     */
    public void initX5(){
        // Lets the X5 core download over mobile data as well as Wi-Fi.
        QbSdk.setDownloadWithoutWifi(true);

        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onCoreInitFinished() {
                Log.d("TBSX5","onCoreInitFinished");
            }

            @Override
            public void onViewInitFinished(boolean isX5Core) {
                // x5內核初始化完成的回调
                Log.d("TBSX5"," onViewInitFinished is " + isX5Core);
                // new_init needs the splash views and mTimer from initAndroidUI, so it runs only
                // once an activity has stored itself in instance.
                if(instance != null) {
                    instance.new_init();
                }else{
                    isLoadX5 = true;
                    Log.d("TBSX5","set isLoadX5 = true");
                }

            }
        };
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int code) {
                Log.d("TBSX5","onDownloadFinish");
            }

            @Override
            public void onInstallFinish(int code) {
                Log.d("TBSX5","onInstallFinish");
            }

            @Override
            public void onDownloadProgress(int progress) {
                Log.d("TBSX5","onDownloadProgress:"+progress);
            }
        });
        Log.d("TBSX5","initX5Environment");
        QbSdk.initX5Environment(getApplicationContext(),  cb);
    }

    /**
     * Joins several Build fields, lowercases them, and matches substrings common to emulator or
     * test builds. For example, a fingerprint containing "generic" or "test-keys" gives true. The
     * result is also logged.
     */
    public boolean isEmulator(){
        boolean res = false;
        String tmp="";
        tmp +=Build.FINGERPRINT;
        tmp +=Build.DEVICE;
        tmp +=Build.MODEL;
        tmp +=Build.BRAND;
        tmp +=Build.PRODUCT;
        tmp +=Build.MANUFACTURER;
        tmp +=Build.HARDWARE;
        tmp = tmp.toLowerCase();
        // One match is enough. Broad terms such as "unknown" and "sdk" can also match some real
        // devices.
        if (tmp.contains("keyshlteatt")
                || tmp.contains("kot49h")
                || tmp.contains("generic")
                || tmp.contains("unknown")
                || tmp.contains("emulator")
                || tmp.contains("sdk")
                || tmp.contains("genymotion")
                || tmp.contains("x86")
                || tmp.contains("goldfish")
                || tmp.contains("test-keys")){
            res = true;
        }
        Log.d("MainActivity","isEmulator:buildDetails = "+tmp);
        Log.d("MainActivity","isEmulator:res = "+res);
        return res;
    }

    /**
     * Asks the SDK for login info. Any result comes back through the SDK, not as a return value.
     */
    @Override
    public void login(JSONObject obj){
        SdkTool.getInstance().getLoginInfo();
    }

    @Override
    public void loginState(JSONObject obj){

    }

    /**
     * Logs a null order but still forwards it.
     */
    @Override
    public void pay(final JSONObject obj){
        Log.d("MainActivity","-------pay---"+obj);
        if(obj == null)
            Log.d("MainActivity","null--------------");
        // The SDK payment call is made on the UI thread, since this method can be called from
        // another thread.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkTool.getInstance().pay(obj);
            }
        });
    }

    @Override
    public void report(JSONObject obj){
        SdkTool.instance.report(obj);
    }

    /**
     * Second loading phase. It jumps the bar to half, swaps in a faster timer, then builds,
     * configures and loads the game web view.
     */
    public void new_init() {
        Log.d(TAG, "new_init");
        // Jumps straight to 500 (50.0%), whatever the slow creep had reached.
        setProgressBar(mPageLoadingProgressBar.getMax() / 2);
        mTimer.cancel();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                int progress = mPageLoadingProgressBar.getProgress();

                // Stops adding once progress reaches 990, so the bar only fills in enterGame.
                // Trace: 900 gives 910, then with steps of 9, 8, 7 and so on it goes 919, 927,
                // 934, 940, 945, 949, 952, 954, 955, then rises by 1 per tick.
                if (progress < mPageLoadingProgressBar.getMax() * 0.99) {
                    if(pressAddSpeed >1){
                        if (progress > mPageLoadingProgressBar.getMax() *0.9){
                            pressAddSpeed = pressAddSpeed -1;
                        }
                    }
                    setProgressBar(progress + pressAddSpeed);
                    Log.d(TAG, "mTimer:progress = " + (progress + 1));
                }
            }
        }, 1000, 100);

        // Added over the splash layout at full size, but kept invisible so the splash stays in
        // view until enterGame.
        this.mWebView = new X5WebView(this, null);
        this.addContentView(mWebView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        this.mWebView.setVisibility(View.INVISIBLE);
        this.mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView webView, String url) {
                super.onLoadResource(webView, url);
            }

            // Returning false lets the web view load every navigated URL itself, instead of
            // handing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }
        });


        this.mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
            }

            @Override
            public boolean onJsAlert(com.tencent.smtt.sdk.WebView webView, String url, String message, JsResult jsResult) {
                return super.onJsAlert(null, url, message, jsResult);
            }

            @Override
            public boolean onJsConfirm(com.tencent.smtt.sdk.WebView webView, String url, String message, JsResult jsResult) {
                return super.onJsConfirm(webView, url, message, jsResult);
            }

            @Override
            public void onHideCustomView() {
            }

        });


        this.mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimeType, long contentLength) {
            }
        });


        WebSettings webseting = this.mWebView.getSettings();
        // JavaScript, DOM storage and app cache are on so the web game can run and keep data.
        // Cache and database paths point to private app directories.
        webseting.setAllowFileAccess(true);
        webseting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webseting.setSupportZoom(true);
        webseting.setBuiltInZoomControls(true);
        webseting.setUseWideViewPort(true);
        webseting.setSupportMultipleWindows(false);
        webseting.setAppCacheEnabled(true);
        webseting.setDomStorageEnabled(true);
        webseting.setJavaScriptEnabled(true);
        webseting.setGeolocationEnabled(true);
        // Sets no practical size cap on the app cache.
        webseting.setAppCacheMaxSize(Long.MAX_VALUE);
        webseting.setAppCachePath(this.getDir("appcache", MODE_PRIVATE).getPath());
        Log.d(TAG, "---------path-----" + this.getDir("appcache", MODE_PRIVATE).getPath());
        webseting.setDatabasePath(this.getDir("databases", MODE_PRIVATE).getPath());
        Log.d(TAG, "---------path-----" + this.getDir("databases", MODE_PRIVATE).getPath());
        webseting.setGeolocationDatabasePath(this.getDir("geolocation", MODE_PRIVATE).getPath());
        webseting.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // The JavaScript bridge is set up before the first page load.
        JniTool.initJSCallAndroid(mWebView);

        // loadUrl returns without waiting for the page, so the logged cost covers only the call
        // itself.
        long time = System.currentTimeMillis();

        mWebView.loadUrl(gameUrl);

        TbsLog.d("time-cost", "cost time: " + (System.currentTimeMillis() - time));
        // Creates the cookie sync manager before syncing, since getInstance follows
        // createInstance.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ZSwanCore.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * super is not called, so Back does not finish the activity. The SDK's exit flow handles it
     * instead.
     */
    @Override
    public void onBackPressed() {
        ZSwanCore.getInstance().exitGame(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ZSwanCore.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before initAndroidUI, because its timers post through instance.
        instance = this;

        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The return value is discarded, so the check only logs its result.
        isEmulator();

        initAndroidUI();

        SdkTool.getInstance().initSDK();
    }

    /**
     * Cancels the current progress timer and the tips timer so no task runs after the views are
     * gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ZSwanCore.getInstance().onDestroy();
        mTimer.cancel();
        tipsTimer.cancel();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ZSwanCore.getInstance().onNewIntent(intent);
    }

    /**
     * Once the game has been entered, tells the page that it is hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
        ZSwanCore.getInstance().onPause();
        if (!isFirstEnterGame) {
            Log.d(TAG, "onPause");
            JSONObject obj = new JSONObject();
            try {
                obj.put("visible", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JniTool.pageVisibility(obj);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        ZSwanCore.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        ZSwanCore.getInstance().onRestart();
    }

    /**
     * Mirrors onPause: after enterGame, tells the page it is visible again.
     */
    @Override
    public void onResume() {
        super.onResume();
        ZSwanCore.getInstance().onResume();
        if (!isFirstEnterGame) {
            Log.d(TAG, "onResume");
            JSONObject obj = new JSONObject();
            try {
                obj.put("visible", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JniTool.pageVisibility(obj);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        ZSwanCore.getInstance().onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ZSwanCore.getInstance().onWindowFocusChanged(hasFocus);
    }
}
