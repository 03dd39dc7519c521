// Stand-in for the longevitysoft plist library: common type of the nodes of a parsed plist.
package com.longevitysoft.android.xml.plist.domain;

public interface PListObject {
}
