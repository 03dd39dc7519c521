// Stand-in for the longevitysoft plist library: parses a plist with dd-plist and hands the tree,
// converted to the domain classes, to the handler.
package com.longevitysoft.android.xml.plist;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;
import com.dd.plist.PropertyListParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PListXMLParser {

	public void setHandler(PListXMLHandler handler) {
		this.handler = handler;
	}

	public void parse(InputStream is) throws IllegalStateException, IOException {
		if (handler == null)
			throw new IllegalStateException("handler is not set");
		if (is == null)
			throw new IllegalArgumentException("input stream is null");
		NSObject root;
		try {
			root = PropertyListParser.parse(is);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("cannot parse plist: " + e.getMessage(), e);
		}
		if (root == null)
			throw new IOException("cannot parse plist: empty document");
		handler.setPlist(new PList(convert(root)));
	}

	private static PListObject convert(NSObject o) {
		if (o instanceof NSDictionary) {
			Map<String, PListObject> map = new LinkedHashMap<String, PListObject>();
			for (Map.Entry<String, NSObject> e : ((NSDictionary) o).entrySet())
				map.put(e.getKey(), convert(e.getValue()));
			return new Dict(map);
		}
		if (o instanceof NSArray) {
			List<PListObject> list = new ArrayList<PListObject>();
			for (NSObject item : ((NSArray) o).getArray())
				list.add(convert(item));
			return new Array(list);
		}
		if (o instanceof NSString)
			return new com.longevitysoft.android.xml.plist.domain.String(((NSString) o).getContent());
		// Non-string scalars such as integers, reals, booleans and dates become String nodes
		// holding their text in this stub, while the longevitysoft library gives them their own
		// node types.
		return new com.longevitysoft.android.xml.plist.domain.String(o == null ? null : o.toString());
	}

	private PListXMLHandler handler;
}
