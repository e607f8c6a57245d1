package com.tellaza.zgh5.jni;

/**
 * Runs one page function call on the web view that JniTool keeps; its answer is only logged.
 */
class JniToolPageCall implements Runnable {
	private final String script;

	JniToolPageCall(String script) {
		this.script = script;
	}

	public void run() {
		// This must run on the UI thread, which is why JniTool.callPage posts it there.
		JniTool.webView.evaluateJavascript(script, new JniToolLogCallback(this));
	}
}
