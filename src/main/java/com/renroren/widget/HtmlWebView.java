/*
 * WebView for showing HTML strings. Long presses are consumed so no selection or context menu
 * appears, haptic feedback is off, and pages load against a settable base URL.
 */
package com.renroren.widget;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

public class HtmlWebView extends WebView {
	private String baseUrl = null;	
	
	public HtmlWebView(Context context) {
		super(context);
		configure();
	}
	
	private void configure() {
		setOnLongClickListener(new OnLongClickListener() {			
	        @Override 
	        public boolean onLongClick(View v) { 
	          return true; 
	        } 
	    });
		
		setHapticFeedbackEnabled(false);
	}
	
	public String getBaseUrl() {
		return baseUrl;
	}
	
	public void setBaseUrl(String url) {
		baseUrl = url;
	}
	
	public void setHtmlText(String html) {
		// Relative links in the HTML resolve against baseUrl; a null base falls back to
		// about:blank.
		loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);
		
	}
	
	public void setTextSize(float size) {
		getSettings().setDefaultFontSize((int)size);
	}
}
