// Stand-in for the longevitysoft plist library: an <array> node.
package com.longevitysoft.android.xml.plist.domain;

import java.util.List;

public class Array implements PListObject {

	public Array(List<PListObject> items) {
		this.items = items;
	}

	public int size() {
		return items.size();
	}

	public PListObject get(int index) {
		return items.get(index);
	}

	private List<PListObject> items;
}
