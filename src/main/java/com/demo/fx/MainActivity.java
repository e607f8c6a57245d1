/*
 * Demo screen that drives the ZSwanCore SDK singleton. onCreate inflates a button layout, makes
 * this activity the click listener for its buttons, and initializes the SDK with a listener whose
 * callbacks log each result. onClick maps each button id to one SDK call: login, account change,
 * payment, zhuxiao, exit, or a game-info report built from fixed sample values. Every lifecycle,
 * result, permission, configuration and focus method calls the Activity superclass first and then
 * forwards the same arguments to the SDK. A successful init sets isexit, which gates the exit
 * button.
 */
package com.demo.fx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.fxyx.zhzzj.mi.R;
import com.mayisdk.means.OutilTool;
import com.mayisdk.msdk.ZSwanCore;
import com.mayisdk.msdk.api.listener.TgPlatFormListener;

import java.util.HashMap;

public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * Root of the inflated layout; it is set in onCreate and not read anywhere else in this class.
	 */
	View main;
	/**
	 * Set only by a successful InitCallback, from the bundle's isexit flag. It stays false until
	 * then, so the exit button does nothing before init succeeds or if the SDK reports false.
	 */
	private boolean isexit=false;

	/**
	 * Builds a new map of fixed sample role data on each call. The report buttons share it, so
	 * each of them sends the same payload under a different event name.
	 */
	private HashMap<String, String> sendinfo() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("serverId", "1");
		map.put("serverName", "风云再起");
		map.put("roleid", "3");
		map.put("rolename", "啦啦");
		map.put("roleLevel", "2");
		map.put("roleCTime", "1477895887");
		map.put("roleLevelMTime", "1477895887");
		map.put("vip", "1");
		return map;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded after super so the SDK receives every activity result delivered to this
		// screen.
		ZSwanCore.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Dispatches on the clicked view's id. An id with no case leaves the switch without making any
	 * SDK call.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		// 登录按钮
		case R.id.submitStatisticsInfo:
			// The view with id submitStatisticsInfo starts SDK login, and the outcome arrives in
			// LoginCallback.
			ZSwanCore.getInstance().login(this);
			break;
		case R.id.logoutBtn:
			ZSwanCore.getInstance().changeAccount(this);
			break;
		// 支付
		case R.id.loginserver: {
			// A new payment map is built on each click, using the same keys that SdkTool.pay fills
			// from a game order.
			HashMap<String, String> info = new HashMap<String, String>();
			// The current time in milliseconds, as a string, gives each click its own order
			// number; for example, a clock reading of 1234567890123 becomes "1234567890123".
			info.put("gameOrder", System.currentTimeMillis() + "");
			info.put("server", "1");
			info.put("money", "1");
			info.put("goodsId", "1");
			info.put("goodName", "钻石");
			info.put("gooddescribe", "钻石");
			info.put("goodsNum", "1");
			info.put("roleLevel", "1");
			info.put("rolename", "小李");
			info.put("roleid", "1");
			info.put("serverName", "1");
			// pext is sent as an empty string rather than being left out.
			info.put("pext", "");
			info.put("vipLevel", "1");
			ZSwanCore.getInstance().pay(this, info);
			break;
		}
		case R.id.logincreate:
			ZSwanCore.getInstance().zhuxiao(this);
			break;
		case R.id.loginRoleInfo:
			System.out.println("logoutBtnlogoutBtn");
				// The SDK is asked to exit only when init reported isexit as true; otherwise the
				// click only prints.
				if(isexit){
					ZSwanCore.getInstance().exitGame(this);	
				}
			break;
			// 上报
		case R.id.loginServerBefore:
			// The three buttons below share sendinfo's payload and differ only in the event name
			// passed to the SDK.
			ZSwanCore.getInstance().sendInfoAboutGame("loginServer", sendinfo());
			break;
		case R.id.entryGameView:
			ZSwanCore.getInstance().sendInfoAboutGame("createRoleInfo", sendinfo());
			break;
		case R.id.tg_other:
			ZSwanCore.getInstance().sendInfoAboutGame("postRoleLevel", sendinfo());
			break;
		case R.id.huouniongame_center_dialog_active_submit: {
			// This report carries only serverId, not the full role map.
			HashMap<String, String> info = new HashMap<String, String>();
			info.put("serverId", "1");
			ZSwanCore.getInstance().sendInfoAboutGame("loginServerBefore", info);
			break;
		}
		case R.id.huouniongame_center_dialog_active_url:
			ZSwanCore.getInstance().sendInfoAboutGame("enterGameView",
					sendinfo());
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ZSwanCore.getInstance().onConfigurationChanged(newConfig);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		main = LayoutInflater.from(this).inflate(R.layout.huouniongame_center_dialog_active, null);
		setContentView(main);
		// 登录游戏
		findViewById(OutilTool.getIdByName("submitStatisticsInfo", "id", getPackageName(),this)).setOnClickListener(this);// 登录
		// The login button's id is resolved at runtime by name through OutilTool against this
		// package, while the others use compile-time R ids. Every registered view routes its
		// clicks to onClick.
		findViewById(R.id.loginserver).setOnClickListener(this);// 支付
		findViewById(R.id.loginRoleInfo).setOnClickListener(this);
		findViewById(R.id.loginServerBefore).setOnClickListener(this);
		findViewById(R.id.entryGameView).setOnClickListener(this);
		findViewById(R.id.tg_other).setOnClickListener(this);
		findViewById(R.id.huouniongame_center_dialog_active_code).setOnClickListener(this);
		findViewById(R.id.logoutBtn).setOnClickListener(this);
		findViewById(R.id.huouniongame_center_dialog_active_submit).setOnClickListener(this);
		findViewById(R.id.huouniongame_center_dialog_active_url).setOnClickListener(this);
		findViewById(R.id.logincreate).setOnClickListener(this);

		// Each callback treats code 1 as success and any other code as failure.
		ZSwanCore.getInstance().init(this, "", new TgPlatFormListener() {
				@Override
				public void ChangeAccountCallback(int code, Bundle bundle) {
					if (code == 1) {
						// showFolatcent is called after a successful account change, just as it is
						// after login.
						ZSwanCore.getInstance().showFolatcent();
						System.out.println("切换账号成功");
					}else{
						System.out.println("切换账号失败");
					}
				}

				@Override
				public void ExitCallback(int code, Bundle bundle) {
					if (code == 1) {
						System.out.println("退出成功?");
						
					}else{
						System.out.println("退出失败?");
					}
				}

				@Override
				public void InitCallback(int code, Bundle bundle) {
					if (code == 1) {
						System.out.println("初始化成功?");
						// Bundle.getBoolean returns false when the key is absent, so a missing
						// flag leaves exit disabled.
						isexit=bundle.getBoolean("isexit");
					}else{
						System.out.println("初始化失败?");
					}
				}

				@Override
				public void LoginCallback(int code, Bundle bundle) {
					if (code == 1) {
						System.out.println("登陆成功");
						ZSwanCore.getInstance().showFolatcent();
					}else{
						System.out.println("登陆失败");
					}
				}

				@Override
				public void LoginOutCallback(int code, Bundle bundle) {
					if (code == 1) {
						System.out.println("注销成功");
						// A successful logout closes this activity.
						MainActivity.this.finish();
					}else{
						System.out.println("注销失败");
					}
				}

				@Override
				public void payCallback(int code, Bundle bundle) {
					if (code == 1) {
						System.out.println("支付成功");
					}else{
						System.out.println("支付失败");
					}
				}
		});
	}

	public void onDestroy() {
		super.onDestroy();
		// Like every forwarding method below, this runs super before the SDK hook.
		ZSwanCore.getInstance().onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unlike the exit button, this path enters the SDK's exit flow without checking isexit.
		// Other keys and repeated Back events go to the default handler, and its return value is
		// passed on.
		boolean handled = true;
		// Only the first Back press is handled, not repeats; it is passed to the SDK's exit flow
		// and reported as consumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			ZSwanCore.getInstance().exitGame(this);
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ZSwanCore.getInstance().onNewIntent(intent);
	}

	public void onPause() {
		super.onPause();
		ZSwanCore.getInstance().onPause();
	}

	@SuppressLint("NewApi")
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		ZSwanCore.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public void onRestart() {
		super.onRestart();
		ZSwanCore.getInstance().onRestart();
	}

	public void onResume() {
		super.onResume();
		ZSwanCore.getInstance().onResume();
	}

	public void onStart() {
		super.onStart();
		ZSwanCore.getInstance().onStart();
	}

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
