/*
 * Inflates the about layout and loads the about page into its WebView. Navigation is handed to a
 * SinglePageWebViewClient built with this fragment and the page's host name.
 */
package com.zalvonex.files.settings;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zalvonex.android.core.ui.SinglePageWebViewClient;
import com.zalvonex.files.R;

/**
 * The about section of SettingsActivity: the same page as AboutActivity.
 */
public class AboutFragment extends Fragment {

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		final View view = inflater.inflate(R.layout.fragment_about, container, false);
		final WebView webView = (WebView) view.findViewById(R.id.webView);
		webView.setWebViewClient(new SinglePageWebViewClient(this, "appmaker.example"));
		webView.loadUrl("http://appmaker.example/files-about.html");
		return view;
	}
}
