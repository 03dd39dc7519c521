/*
 * Shows an HTML page in a WebView, picked by the URL and title extras of the launching intent.
 * onCreate passes a non-empty URL to loadAsset and a non-empty title to the navbar. loadAsset
 * reads the whole page into a string and gives it to the WebView with a base URL, so relative
 * links and images resolve against the page's folder.
 */
package com.lorrator.hbookmark;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.webkit.WebView;

import com.calrabex.hiv.utils.StreamUtils;
import com.calrabex.hiv.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class BrowserActivity extends NavbarActivity {
	public static final String DATA_TITLE = "TITLE";
	public static final String DATA_URL = "URL";
	
	public static final String INFO_PATH = "info/";
	
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		setContentView(R.layout.browser);
		
		mWebView = (WebView) findViewById(R.id.webview);
		
		String url = getIntent().getStringExtra(DATA_URL);
		String title = getIntent().getStringExtra(DATA_TITLE);
		
		if (!StringUtils.isNullOrEmpty(url))
			loadAsset(url);
		
		if(!StringUtils.isNullOrEmpty(title))
			setNavbarTitle(title);
	}
	
	private void loadAsset(String url) {
		AssetManager mgr = getAssets();
		
		try {
			if (url.indexOf("file://") != -1) {
				URL pageUrl = new URL(url);
				
				URLConnection connection = pageUrl.openConnection();
				
				InputStream is = new BufferedInputStream(connection.getInputStream());
				
				String result = StreamUtils.convertStreamToString(is);
				
				int from = url.lastIndexOf('/');
				String base = url.substring(0, from) + "/";
				
				mWebView.loadDataWithBaseURL(base, result, "text/html", "UTF-8", "");
			} else {
				String filename = String.format("%s%s", INFO_PATH, url);
				
				InputStream is = mgr.open(filename);
				String result = StreamUtils.convertStreamToString(is);
				mWebView.loadDataWithBaseURL("file:///android_asset/" + INFO_PATH , result, "text/html", "UTF-8", "");
			}	
		} catch (Exception e) {
			// Any exception in either branch, such as a missing asset, puts the error_loading_data
			// text in place of the page.
			mWebView.loadData(getString(R.string.error_loading_data), "text/html", null);
		}
		
	}
}
