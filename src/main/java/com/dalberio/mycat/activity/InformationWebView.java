/*
 * Shows a title and loads a web page. Both are read from the launching intent under keys taken
 * from the same string resources that InformationActivity uses, and JavaScript is enabled before
 * loading.
 */
package com.dalberio.mycat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalberio.mycat.R;

public class InformationWebView extends Activity {

	private WebView webView;
	private TextView titleText;
	private String url_key;
	private String titleKey;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_webview);
		
		url_key = getString(R.string.intent_information_url_key);
		titleKey = getString(R.string.intent_information_title_key);
		webView = (WebView) findViewById(R.id.info_webView);
		webView.getSettings().setJavaScriptEnabled(true);
		
		titleText = (TextView) findViewById(R.id.top_title);
		
		// Missing extras throw here and are caught, which leaves the title empty and the page
		// blank.
		try {
			titleText.setText(getIntent().getExtras().getString(titleKey));
			webView.loadUrl(getIntent().getExtras().getString(url_key));
		} catch(Exception e) {
		}
	}
	
}
