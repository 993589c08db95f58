/*
 * Package-private bridge that passes converted nearby search results and page numbers to
 * LocationUtils.
 */
package com.org.bestcandy.candylover.next.modules.location;

import java.util.ArrayList;

interface PoiFeedback {
	public void onPoisearchArchieved(ArrayList<PPPLocation> locs,int totalPagenum,int pageIndex);
}
