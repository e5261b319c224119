/*
 * Shows the about page in a WebView and reports the "About" screen to analytics on every resume.
 * Device.onActivityCreate is given the layout first, so findViewById afterwards searches the
 * inflated fragment_about layout.
 */
package com.zalvonex.files.settings;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalvonex.android.Analytics;
import com.zalvonex.android.core.ui.SinglePageWebViewClient;
import com.zalvonex.files.Device;
import com.zalvonex.files.R;

public class AboutActivity extends Activity {

	private FirebaseAnalytics firebaseAnalytics;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Device.onActivityCreate(this, R.layout.fragment_about);
		final WebView webView = (WebView) findViewById(R.id.webView);
		// The client receives the same host that the page below is loaded from; how it treats
		// other links is decided inside SinglePageWebViewClient.
		webView.setWebViewClient(new SinglePageWebViewClient(this, "appmaker.example"));
		webView.loadUrl("http://appmaker.example/files-about.html");
		this.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Analytics.onResume("About");
	}
}
