// Stand-in for the longevitysoft plist library: a parsed plist document.
package com.longevitysoft.android.xml.plist.domain;

public class PList {

	public PList(PListObject rootElement) {
		this.rootElement = rootElement;
	}

	public PListObject getRootElement() {
		return rootElement;
	}

	private PListObject rootElement;
}
