/*
 * Bridges the game's web layer to the ZSwanCore SDK through one lazily created instance. initSDK
 * registers a listener with the SDK. After a successful init the listener parses the SDK config,
 * stores platform and aid, and starts login; a successful login then builds loginInfo, calls
 * initX5 on MainActivity, and pushes the result to JniTool if it was already requested.
 * getLoginInfo either delivers the stored result at once or marks it as awaited. pay and report
 * turn JSON from the game into the string maps the SDK expects, payment outcomes flow back through
 * JniTool.payResult, and init, config or exit outcomes can end the process through exitApp.
 */
package com.tellaza.zgh5.sdk;

import android.os.Bundle;
import android.util.Log;

import com.mayisdk.msdk.ZSwanCore;
import com.mayisdk.msdk.api.ZsConfig;
import com.mayisdk.msdk.api.listener.TgPlatFormListener;
import com.mayisdk.msdk.api.listener.ZSResultListener;
import com.tellaza.zgh5.jni.JniTool;
import com.tellaza.zgh5.tanggu.MainActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkTool implements ISdk {
    private static final String TAG = "SdkTool";
    /**
     * Created by the first getInstance call and returned by every later one.
     */
    public static SdkTool instance = null;
    /**
     * Filled from the parsed config's platform key and empty until then. It is copied into
     * loginInfo under the key plantform.
     */
    public String platform = "";
    /**
     * Filled from the config's kpid key; it is not read anywhere else in this class.
     */
    public String aid = "";

    /**
     * True from a successful LoginCallback until the next reLogin. getLoginInfo uses it to decide
     * whether loginInfo can be sent now.
     */
    private boolean isLogin;
    /**
     * Set when getLoginInfo runs before login has succeeded. No code here clears it, so every
     * later successful login also pushes loginInfo through JniTool.loginResult.
     */
    private boolean isWaitLogin;

    /**
     * JSON holding uid, token and plantform from the latest successful login; it is null before
     * the first one.
     */
    public JSONObject loginInfo;

    /**
     * Finishes the activity, then ends the whole process with status 0, so System.exit does not
     * return to the calling callback.
     */
    private void exitApp() {
        MainActivity.instance.finish();
        System.exit(0);
    }

    public static SdkTool getInstance() {
        if (instance == null) {
            instance = new SdkTool();
        }
        return instance;
    }

    private void init() {
        // MainActivity.instance must already be set before initSDK, since it is passed to the SDK
        // here and used again by login and pay. Each callback treats code 1 as success.
        ZSwanCore.getInstance().init(MainActivity.instance, "", new TgPlatFormListener() {
            @Override
            public void ChangeAccountCallback(int code, Bundle bundle) {
                if (code == 1) {
                    ZSwanCore.getInstance().showFolatcent();
                    System.out.println("切换账号成功");
                    System.out.println("返回数据数据" + bundle.getString("uid"));
                    // A successful account change drops the old login state and starts a new
                    // login.
                    reLogin();
                } else {
                    System.out.println("切换账号失败");
                }
            }

            @Override
            public void ExitCallback(int code, Bundle bundle) {
                if (code == 1) {
                    System.out.println("退出成功");
                    exitApp();
                } else {
                    System.out.println("退出失败");
                }
            }

            @Override
            public void InitCallback(int code, Bundle bundle) {
                if (code == 1) {
                    System.out.println("初始化成功  ");
                    // Config parsing runs only after init succeeds, and only its success starts
                    // login, so the nesting enforces the order init, then config, then login.
                    new ZsConfig(MainActivity.instance, new ZSResultListener() {
                        @Override
                        public void onFailture(String message) {
                            System.out.println("配置文件解析失败");
                            // If the config fails to parse, the process ends through exitApp.
                            exitApp();
                        }

                        @Override
                        public void onSuccess(Bundle bundle) {
                            // platform is stored before login is called, because LoginCallback
                            // copies it into loginInfo.
                            platform = bundle.getString("platform");
                            aid = bundle.getString("kpid");
                            login();
                        }

                    });
                } else {
                    System.out.println("初始化失败");
                    exitApp();
                }
            }

            @Override
            public void LoginCallback(int code, Bundle bundle) {
                if (code == 1) {
                    System.out.println("登陆成功");
                    ZSwanCore.getInstance().showFolatcent();
                    System.out.println("返回数据数据" + bundle.getString("uid"));
                    isLogin = true;
                    // Bundle.getString returns null for a missing key, and JSONObject.put with a
                    // null value leaves that key out, so a missing uid or token is omitted rather
                    // than failing.
                    JSONObject user = new JSONObject();
                    Log.d(TAG, "userResult.playerId = " + bundle.getString("uid"));
                    try {
                        user.put("uid", bundle.getString("uid"));
                        user.put("token", bundle.getString("token"));
                        user.put("plantform", platform);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    loginInfo = user;
                    // initX5 runs on every successful login, including logins started by reLogin.
                    MainActivity.instance.initX5();
                    // The result is pushed only if the web layer already asked through
                    // getLoginInfo; otherwise it gets loginInfo when it asks.
                    if (isWaitLogin) {
                        JniTool.loginResult(loginInfo);
                    }
                } else {
                    System.out.println("登陆失败");
                    // A failed login starts another login at once, with no limit on retries.
                    login();
                }
            }

            @Override
            public void LoginOutCallback(int code, Bundle bundle) {
                if (code == 1) {
                    System.out.println("注销成功");
                    // A successful logout is handled the same way as an account change.
                    reLogin();
                } else {
                    System.out.println("注销失败");
                }
            }

            @Override
            public void payCallback(int code, Bundle bundle) {
                System.out.println("code = " + code);
                // The web layer always gets a result: 1 for code 1 and 0 for any other code.
                JSONObject result = new JSONObject();
                if (code == 1) {
                    System.out.println("支付成功");
                    try {
                        result.put("result", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    System.out.println("支付失败");
                    try {
                        result.put("result", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                JniTool.payResult(result);
            }
        });
    }

    private void reLogin() {
        // Clearing isLogin first means a getLoginInfo call made during the new login waits,
        // instead of receiving the previous account's data.
        isLogin = false;
        login();
        // mWebView may be null; when it is set, it is reloaded alongside the new login.
        if (MainActivity.instance.mWebView != null) {
            MainActivity.instance.mWebView.reload();
        }
    }

    /**
     * Called when the web layer wants the login result. It delivers loginInfo at once if logged
     * in, and otherwise leaves delivery to LoginCallback.
     */
    public void getLoginInfo() {
        Log.d(TAG, "getLoginInfo");
        Log.d(TAG, "isLogin = " + isLogin);
        if (isLogin) {
            JniTool.loginResult(loginInfo);
        } else {
            isWaitLogin = true;
        }
    }

    @Override
    public void initSDK() {
        init();
    }

    @Override
    public void login() {
        ZSwanCore.getInstance().login(MainActivity.instance);
    }

    @Override
    public void pay(JSONObject order) {
        String serverID = "";
        String rmb = "";
        String chargeId = "";
        String buyTitle = "";
        String buyName = "";
        String goodNum = "";
        String roleLevel = "";
        String roleName = "";
        String roleID = "";
        String serverName = "";
        String vipLevel = "";
        String gameorder = "";
        String ext1 = "";
        HashMap<String, String> info = new HashMap<String, String>();
        // The fields are read in order. If one is missing, the read throws and no payment is
        // sent. objJson must itself be a JSON string holding gameorder and ext1.
        try {
            Log.d(TAG, order.getString("serverID"));
            Log.d(TAG, order.getString("rmb"));
            Log.d(TAG, order.getString("chargeId"));
            Log.d(TAG, order.getString("buyTitle"));
            Log.d(TAG, order.getString("buyName"));
            Log.d(TAG, order.getString("goodNum"));
            Log.d(TAG, order.getString("roleLevel"));
            Log.d(TAG, order.getString("roleName"));
            Log.d(TAG, order.getString("roleID"));
            Log.d(TAG, order.getString("serverName"));
            Log.d(TAG, order.getString("objJson"));
            Log.d(TAG, order.getString("vipLevel"));

            serverID = order.getString("serverID");
            rmb = order.getString("rmb");
            chargeId = order.getString("chargeId");
            buyTitle = order.getString("buyTitle");
            buyName = order.getString("buyName");
            goodNum = order.getString("goodNum");
            roleLevel = order.getString("roleLevel");
            roleName = order.getString("roleName");
            roleID = order.getString("roleID");
            serverName = order.getString("serverName");
            String objJson = order.getString("objJson");
            vipLevel = order.getString("vipLevel");

            // For example, objJson {"gameorder":"A1","ext1":"x"} gives gameOrder A1 and pext x. A
            // string that is not JSON throws here and cancels the payment.
            JSONObject objJsonO = new JSONObject(objJson);
            gameorder = objJsonO.getString("gameorder");
            ext1 = objJsonO.getString("ext1");

            Log.d(TAG, "---- " + ext1);

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        info.put("gameOrder", gameorder);
        info.put("server", serverID);
        info.put("money", rmb);
        info.put("goodsId", chargeId);
        info.put("goodName", buyTitle);
        info.put("gooddescribe", buyName);
        info.put("goodsNum", goodNum);
        info.put("roleLevel", roleLevel);
        info.put("rolename", roleName);
        info.put("roleid", roleID);
        info.put("serverName", serverName);
        info.put("pext", ext1);
        info.put("vipLevel", vipLevel);
        ZSwanCore.getInstance().pay(MainActivity.instance, info);
    }

    /**
     * Maps the game's role data to the SDK's report keys and sends it under an event name chosen
     * by the type field.
     */
    public void report(JSONObject roleData) {
        String serverID = "";
        String roleID = "";
        String roleName = "";
        String roleLevel = "";
        String roleCreatTime = "";
        String roleLevelChangeTime = "";
        String vipLevel = "";
        String serverName = "";
        int type = 0;
        HashMap<String, String> info = new HashMap<String, String>();
        // The Log.d lines read every key, type included, before any assignment. One missing key
        // therefore throws early, leaving all fields empty and type at 0, so nothing is sent.
        // Unlike pay, this method does not return on the exception.
        try {
            Log.d(TAG, roleData.getString("serverID"));
            Log.d(TAG, roleData.getString("serverName"));
            Log.d(TAG, roleData.getString("roleID"));
            Log.d(TAG, roleData.getString("roleName"));
            Log.d(TAG, roleData.getString("roleLevel"));
            Log.d(TAG, roleData.getString("roleCreatTime"));
            Log.d(TAG, roleData.getString("roleLevelChangeTime"));
            Log.d(TAG, roleData.getString("vipLevel"));
            Log.d(TAG, roleData.getString("type"));

            serverID = roleData.getString("serverID");
            serverName = roleData.getString("serverName");
            roleID = roleData.getString("roleID");
            roleName = roleData.getString("roleName");
            roleLevel = roleData.getString("roleLevel");
            roleCreatTime = roleData.getString("roleCreatTime");
            roleLevelChangeTime = roleData.getString("roleLevelChangeTime");
            vipLevel = roleData.getString("vipLevel");
            type = roleData.getInt("type");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        info.put("serverId", serverID);
        info.put("serverName", serverName);
        info.put("roleid", roleID);
        info.put("rolename", roleName);
        info.put("roleLevel", roleLevel);
        info.put("roleCTime", roleCreatTime);
        info.put("roleLevelMTime", roleLevelChangeTime);
        info.put("vip", vipLevel);

        String name = null;
        // 上传类型：1、登录后第一次到区服信息界面，2、进入游戏人物角色加载完成（进入游戏的时候）,3、创建角色（第一次创建的时候）
        switch (type) {
            case 1:
                name = "loginServerBefore";
                break;
            case 2:
                name = "loginServer";
                break;
            case 3:
                name = "createRoleInfo";
                break;
            case 4:
                name = "postRoleLevel";
                break;
            case 5:
                name = "enterGameView";
                break;
        }
        Log.d(TAG, "report:serverID:" + serverID);
        Log.d(TAG, "report:serverName:" + serverName);
        Log.d(TAG, "report:roleID:" + roleID);
        Log.d(TAG, "report:roleName:" + roleName);
        Log.d(TAG, "report:roleLevel:" + roleLevel);
        Log.d(TAG, "report:roleCreatTime:" + roleCreatTime);
        Log.d(TAG, "report:roleLevelChangeTime:" + roleLevelChangeTime);
        Log.d(TAG, "report:vipLevel:" + vipLevel);
        Log.d(TAG, "report:" + info.toString());
        // Sends only for types 1 to 5; for any other type the method just logs.
        if (name != null) {
            ZSwanCore.getInstance().sendInfoAboutGame(name, info);
        }
    }

    /**
     * Declared by ISdk; both of these lifecycle hooks do nothing here.
     */
    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
