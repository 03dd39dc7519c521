/*
 * Checks the Info tab: it loads a page from the cache, lists the info pages by title with an icon,
 * and opens a tapped page in BrowserActivity with that page's asset HTML. The English and Italian
 * runs differ only in the locale qualifier, which picks both the titles and the file loaded.
 */
package com.lorrator.hbookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrabex.hiv.utils.StreamUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class InfoTest extends AppTestSupport {

	/** The Info tab's own screen, started from the intent its tab holds. */
	private static InfoActivity infoTab() {
		// Offline (AppTestSupport), so the start only copies the bundled pages into the cache.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		return Robolectric.buildActivity(InfoActivity.class, new Intent(main, InfoActivity.class)).setup().get();
	}

	private static String title(ListView list, int i) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void infoTabListsCachedPagesAndOpensThemInTheBrowser() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		InfoActivity info = infoTab();

		File cache = app.getCacheDir();
		// The web view loads a page straight from the cache by file URL.
		assertEquals("file://" + new File(cache, "sponsor-credits.html").getPath(),
				shadowOf((WebView) info.findViewById(R.id.iperWeb)).getLastLoadedUrl());
		ListView list = (ListView) info.findViewById(R.id.listview);
		String[] titles = { "About HIV", "Prevention" };
		assertEquals(titles.length, list.getCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], title(list, i));
			assertNotNull(((ImageView) list.getAdapter().getView(i, null, list).findViewById(R.id.icon)).getDrawable());
		}

		shadowOf(list).performItemClick(1);
		BrowserActivity browser = next(info, BrowserActivity.class);
		assertEquals("Prevention", ((TextView) browser.findViewById(R.id.navbarTitle)).getText().toString());
		// The page is loaded as data, with the cache folder as base URL, so its relative links to
		// images and styles resolve against the cached copies.
		ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadDataWithBaseURL();
		assertEquals(StreamUtils.convertStreamToString(app.getAssets().open("html/info_prevention_en.html")), page.data);
		assertEquals("file://" + cache.getPath() + "/", page.baseUrl);
	}

	@Test
	@Config(qualifiers = "it-rIT")
	public void infoTabInItalianListsAndOpensTheItalianPages() throws Exception {
		InfoActivity info = infoTab();
		ListView list = (ListView) info.findViewById(R.id.listview);
		assertEquals("L'HIV", title(list, 0));
		assertEquals("Prevenzione", title(list, 1));

		shadowOf(list).performItemClick(0);
		ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) next(info, BrowserActivity.class).findViewById(R.id.webview)).getLastLoadDataWithBaseURL();
		assertEquals(StreamUtils.convertStreamToString(info.getAssets().open("html/info_hiv_it.html")), page.data);
	}
}
