/*
 * Receives string values as a ValueCallback and writes each one to the debug log under the tag
 * JniTools.
 */
package com.tellaza.zgh5.jni;

import android.util.Log;

import com.tencent.smtt.sdk.ValueCallback;

class JniToolLogCallback implements ValueCallback<String> {
	final JniToolPageCall outer;

	JniToolLogCallback(JniToolPageCall outer) {
		super();
		this.outer = outer;
	}

	public void onReceiveValue(String value) {
		Log.d("JniTools", value);
	}
}
