// Stand-in for Google Maps (Play services): a camera move. The stand-in map draws nothing, so it
// keeps nothing of the move.
package com.google.android.gms.maps;

public final class CameraUpdate {

	CameraUpdate() {
	}
}
