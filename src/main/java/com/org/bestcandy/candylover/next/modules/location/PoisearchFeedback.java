package com.org.bestcandy.candylover.next.modules.location;

import java.util.ArrayList;

/**
 * Receives one page of a nearby search.
 */
public interface PoisearchFeedback {
	public void onPoisearchResults(ArrayList<PPPLocation> locs, int totalPagenum, int pageIndex);
}
