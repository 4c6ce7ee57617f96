/* Stand-in for the Baidu map SDK's UiSettings: which touch gestures move the map. */
package com.baidu.mapapi.map;

public final class UiSettings {
	private boolean allGesturesEnabled = true;

	UiSettings() {
	}

	public void setAllGesturesEnabled(boolean enabled) {
		allGesturesEnabled = enabled;
	}

	public boolean isAllGesturesEnabled() {
		return allGesturesEnabled;
	}
}
