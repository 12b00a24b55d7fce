/*
 * showWeb packs the URL and title into extras that onCreate reads back under the same keys "url"
 * and "title"; the page loads inside this activity's WebView, and the back button finishes the
 * screen.
 */
package com.talrovik.fiveonenumber.yn.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.talrovik.android.lib.annotation.view.ViewAnnotation;
import com.talrovik.fiveonenumber.yn.R;
import com.talrovik.fiveonenumber.yn.activity.BaseActivity;

/**
 * Shows one web page under a title.
 */
public class WebActivity extends BaseActivity {
	/**
	 * Clicks go to the method named onBack that takes one View.
	 */
	@ViewAnnotation(id = R.id.btn_webview_back, onClick = "onBack")
	private Button mbtnBack;
	@ViewAnnotation(id = R.id.tv_webview_name)
	private TextView mtvTitle;
	@ViewAnnotation(id = R.id.webView)
	private WebView mWebView;

	public static void showWeb(Context context, String url, String title) {
		context.startActivity(new Intent(context, WebActivity.class).putExtra("url", url).putExtra("title", title));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_webview);
		mtvTitle.setText(getIntent().getStringExtra("title"));
		// A plain WebViewClient keeps link taps inside this WebView instead of handing them to a
		// browser.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}

	void onBack(View v) {
		finish();
	}
}
