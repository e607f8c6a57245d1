package com.tellaza.zgh5.tanggu;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The game's web view: Tencent's X5 web view.
 */
public class X5WebView extends WebView {
    /**
     * The layout inflater needs this two-argument constructor to build the view from XML.
     */
    public X5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
