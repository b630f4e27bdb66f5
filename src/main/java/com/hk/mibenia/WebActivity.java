/*
 * Shows a URL from the launching intent in a full-screen WebView with JavaScript enabled and keeps
 * link navigation inside that view. When back is pressed and there is no page history, it sends a
 * completion callback with the caller's calling_id and then closes.
 */
package com.hk.mibenia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebActivity extends Activity {
    private WebView webview;
    private String calling_id = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webview = new WebView(this);
		setContentView(webview);
		init();
	}
	
	private void init() {
		Intent intent = getIntent();
		String url = intent.getStringExtra("URL");
		// Null if the intent lacks this extra, and it is then passed into the callback as it is.
		calling_id = intent.getStringExtra("calling_id");
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		webview.loadUrl(url);
		webview.setWebViewClient(new WebViewClient() {
			// Loading the URL in this view and returning true keeps every link inside the
			// activity.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webview.canGoBack()) {
                webview.goBack();//返回上个页面
				return true;
			}
			// Reached only when there is no page history. It reports success with the web call
			// type and this caller's id, then finishes the activity.
			JsonJava.
				stObject().
				setKey("call_tp").setValue(GameActivity.TP_WEB).
				setKey("suc").setValue(true).
				setKey("calling_id").setValue(calling_id).
				edObject().CallBackToUnity();
			finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
