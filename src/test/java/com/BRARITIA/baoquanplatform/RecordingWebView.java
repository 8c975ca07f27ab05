package com.BRARITIA.baoquanplatform;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** A web view shadow that keeps every URL the app loads, javascript: calls included. */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {
    public static final List<String> URLS = new ArrayList<>();

    @Implementation
    @Override
    protected void loadUrl(String url) {
        URLS.add(url);
        super.loadUrl(url);
    }
}
