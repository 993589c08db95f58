package com.org.bestcandy.candylover.next.modules.location;

import java.util.ArrayList;

/**
 * Receives the places found around a point; null when there are none.
 */
public interface GeoFeedback {
	public void onGeoResult(ArrayList<PPPLocation> locations);
}
