/*
 * Builds a list of information pages from a plist file in the cache directory and opens the tapped
 * page in BrowserActivity. The plist root holds a pages array, and each page dictionary gives a
 * title, an HTML file name and an icon name, all resolved against the cache directory. Entries
 * titled Credits, in any letter case, are left out of the list. An optional WebView shows
 * sponsor-credits.html from the same directory.
 */
package com.lorrator.hbookmark;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calrabex.hiv.adapters.Info;
import com.calrabex.hiv.adapters.InfosAdapter;
import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PListObject;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

public class InfoActivity extends NavbarActivity implements AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.info);

		mIperWeb = (WebView) this.findViewById(R.id.iperWeb);

		// The layout may not contain this WebView. In that case findViewById returns null and the
		// credits page is not loaded.
		if (mIperWeb != null) {
			File htmlFile = new File(getCacheDir(), "sponsor-credits.html");
			Uri puri = Uri.fromFile(htmlFile);
			mIperWeb.loadUrl(puri.toString());
		}

		ListView listview = (ListView) findViewById(R.id.listview);

		try {
			PListXMLParser parser = new PListXMLParser();
			PListXMLHandler handler = new PListXMLHandler();
			parser.setHandler(handler);

			File dir = getCacheDir();
			File versionFile = new File(dir, "html_versioning.plist");

			// The plist file is read through a file URL stream, which is closed after parsing.
			InputStream in = new URL(Uri.fromFile(versionFile).toString()).openStream();
			parser.parse(in);
			in.close();

			// The root is cast to a dictionary and pages to an array. Any other structure throws a
			// ClassCastException, which the catch below handles by printing the stack trace,
			// leaving the list without an adapter.
			Dict dictRoot = (Dict) handler.getPlist().getRootElement();
			Map<String, PListObject> rootConfig = dictRoot.getConfigMap();

			Array pages = (Array) rootConfig.get("pages");
			com.longevitysoft.android.xml.plist.domain.String domain = (com.longevitysoft.android.xml.plist.domain.String) rootConfig.get("domain");

			// The first pass counts the pages that will be shown so the array can be sized
			// exactly: titles A, Credits, B give k = 2. The title key itself comes from the
			// title_html string resource.
			int k = 0;

			for (int i = 0; i < pages.size(); i++) {
				Dict dict = (Dict) pages.get(i);
				Map<String, PListObject> pageConfig = dict.getConfigMap();
				String title_html = getString(R.string.title_html);
				String file_html = getString(R.string.file_html);
				String title = ((com.longevitysoft.android.xml.plist.domain.String) pageConfig.get(title_html)).getValue();
				if (!(title.equalsIgnoreCase("Credits")))
					k++;
			}
			Info item[] = new Info[k];

			// Position in the list, which skips the "Credits" page
			int index = 0;
			// The second pass repeats the same test, and index advances only for kept pages. With
			// A, Credits, B the array becomes item[0] = A and item[1] = B, with no gaps.
			for (int i = 0; i < pages.size(); i++) {

				Dict dict = (Dict) pages.get(i);
				Map<String, PListObject> pageConfig = dict.getConfigMap();
				String title_html = getString(R.string.title_html);
				String file_html = getString(R.string.file_html);
				String title = ((com.longevitysoft.android.xml.plist.domain.String) pageConfig.get(title_html)).getValue();
				if (!(title.equalsIgnoreCase("Credits"))) {
					String url = ((com.longevitysoft.android.xml.plist.domain.String) pageConfig.get(file_html))
							.getValue();
					String icon = ((com.longevitysoft.android.xml.plist.domain.String) pageConfig.get("icon")).getValue();
					File htmlFile = new File(dir, url);
					String urlFile = Uri.fromFile(htmlFile).toString();
					// The icon path is built by plain string concatenation with the cache
					// directory, while the page itself is passed as a file URI.
					item[index++] = new Info(title, getCacheDir() + "/" + icon,
							urlFile);
				}
			}
			InfosAdapter adapter = new InfosAdapter(this, item);
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(this);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The adapter's items are Info objects, so the tapped entry's url and title can be
		// forwarded to BrowserActivity.
		Info currentItem = (Info) parent.getItemAtPosition(position);
		Intent intent = new Intent(this, BrowserActivity.class);
		intent.putExtra("URL", currentItem.url);
		intent.putExtra("TITLE", currentItem.title);
		startActivity(intent);

	}

	private WebView mIperWeb;
}
