package com.melvivik.powerschool.android.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class PowerSchoolWebView extends WebView {

	/**
	 * Set once the height has been capped, so the cap is applied only once.
	 */
	private boolean isWebViewLoaded = false;
	private static final int maxContentHeightForScroll = 250;
	
	public PowerSchoolWebView(Context context) {
		super(context);
	}

	public PowerSchoolWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PowerSchoolWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void invalidate() {
		super.invalidate();
		
		// Cap the view height once, the first time the content grows past the limit
		if(isWebViewLoaded == false && this.getContentHeight() > maxContentHeightForScroll){
			isWebViewLoaded = true;
			// This height is in pixels, and the same number is the content-height threshold.
			this.getLayoutParams().height = maxContentHeightForScroll;
		}
	}
	
	@Override
    public boolean onTouchEvent(final MotionEvent event) {
		
        // Keep parent views from intercepting touches so the content scrolls here
        this.requestDisallowInterceptTouchEvent(true);
        // The WebView still handles the event, so its own scrolling keeps working.
        return super.onTouchEvent(event);
        
	}

}
