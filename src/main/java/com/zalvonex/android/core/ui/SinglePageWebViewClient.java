package com.zalvonex.android.core.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvonex.android.core.Check;

/**
 * A web view client that ensures that only page with given base URL
 * will open in the current application.
 */
public class SinglePageWebViewClient extends WebViewClient {

    private final static String SCHEME_HTTP = "http";
    private final static String SCHEME_HTTPS = "https";

    private final Activity activity;
    private final Fragment fragment;
    private final String baseUrl;

    /**
     * Constructor.
     *
     * @param activity owner activity used to start other activities to view links that don't match base URL
     * @param baseUrl  only links with this base URL will be opened in the context of that application;
     *                 all other links will be opened in other activities
     */
    public SinglePageWebViewClient(Activity activity, String baseUrl) {
        Check.notNull(activity);
        Check.notEmpty(baseUrl);

        // Each constructor sets exactly one of activity and fragment.
        this.activity = activity;
        this.fragment = null;
        this.baseUrl = baseUrl;
    }

    /**
     * Constructor.
     *
     * @param fragment owner fragment used to start other activities to view links that don't match base URL
     * @param baseUrl  only links with this base URL will be opened in the context of that application;
     *                 all other links will be opened in other activities
     */
    public SinglePageWebViewClient(Fragment fragment, String baseUrl) {
        Check.notNull(fragment);
        Check.notEmpty(baseUrl);

        this.activity = null;
        this.fragment = fragment;
        this.baseUrl = baseUrl;
    }

    /**
     * Checks given URL, allows only navigation under given base URl and asks the system to navigate
     * to other locations in other activities.
     *
     * @param view view to related to this click.
     * @param href clicked href.
     * @return <code>true</code> if this click was handled by a custom behavior.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String href) {
        return this.handleUri(view, Uri.parse(href));
    }

    /**
     * {@see shouldOverrideUrlLoading(WebView view, String href)}
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Newer overload; both overloads route through handleUri.
        return this.handleUri(view, request.getUrl());
    }

    private boolean handleUri(WebView view, Uri uri) {
        Check.notNull(view);
        Check.notNull(uri);

        // baseUrl is compared with the host only, case-insensitively. It must be a bare host name:
        // one with a scheme or path never matches, and subdomains do not match. Returning false
        // lets the WebView load the page itself.
        if ((SCHEME_HTTP.equalsIgnoreCase(uri.getScheme())
                || SCHEME_HTTPS.equalsIgnoreCase(uri.getScheme()))
                && baseUrl.equalsIgnoreCase(uri.getHost())) {
            return false;
        } else {
            // Every other URI, including non-http schemes, is handed to the system. A link that no
            // app can handle is ignored.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            try {
                if (this.activity != null) {
                    this.activity.startActivity(intent);
                } else if (this.fragment != null) {
                    this.fragment.startActivity(intent);
                } else {
                    // Not reachable through the constructors, which always set one owner.
                    throw new RuntimeException("BUG: either activity or fragment must be set");
                }
            } catch (ActivityNotFoundException e) {
                // Nothing to open it with
            }

            return true;
        }
    }
}
