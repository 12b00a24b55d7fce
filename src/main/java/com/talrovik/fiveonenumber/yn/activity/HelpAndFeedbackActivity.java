/*
 * Shows the help page in a WebView and opens the feedback form on top of it.
 */
package com.talrovik.fiveonenumber.yn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.talrovik.android.lib.annotation.view.ViewAnnotation;
import com.talrovik.fiveonenumber.yn.R;

/**
 * 帮助与反馈: the help page, and the way into the feedback form.
 */
public class HelpAndFeedbackActivity extends BaseActivity {
	@ViewAnnotation(id = R.id.personal_setting_btn_help_back, onClick = "onClick")
	private Button mbtnBack;
	@ViewAnnotation(id = R.id.personal_setting_wv_help)
	private WebView mWebView;
	@ViewAnnotation(id = R.id.personal_setting_btn_feedback, onClick = "onClick")
	private Button mbtnFeedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_help_feedback);
		// With a WebViewClient set, links tapped on the page load in this WebView instead of going
		// to an outside browser.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl("http://www.service.example/protocol/android/help.html");
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_setting_btn_help_back:
			finish();
			break;
		case R.id.personal_setting_btn_feedback:
			// This screen is not finished, so going back from the feedback form returns to the
			// help page.
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		}
	}
}
