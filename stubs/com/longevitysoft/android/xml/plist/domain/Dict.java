// Stand-in for the longevitysoft plist library: a <dict> node, keys in document order.
package com.longevitysoft.android.xml.plist.domain;

import java.util.Map;

public class Dict implements PListObject {

	public Dict(Map<java.lang.String, PListObject> configMap) {
		this.configMap = configMap;
	}

	public Map<java.lang.String, PListObject> getConfigMap() {
		return configMap;
	}

	private Map<java.lang.String, PListObject> configMap;
}
