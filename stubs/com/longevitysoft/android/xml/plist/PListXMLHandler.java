// Stand-in for the longevitysoft plist library: receives the result of PListXMLParser.parse().
package com.longevitysoft.android.xml.plist;

import com.longevitysoft.android.xml.plist.domain.PList;

public class PListXMLHandler {

	public PList getPlist() {
		return plist;
	}

	void setPlist(PList plist) {
		this.plist = plist;
	}

	private PList plist;
}
