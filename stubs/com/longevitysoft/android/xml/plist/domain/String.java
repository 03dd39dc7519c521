// Stand-in for the longevitysoft plist library: a <string> node (other scalar nodes are kept
// here too, as their text).
package com.longevitysoft.android.xml.plist.domain;

public class String implements PListObject {

	public String(java.lang.String value) {
		this.value = value;
	}

	public java.lang.String getValue() {
		return value;
	}

	private java.lang.String value;
}
