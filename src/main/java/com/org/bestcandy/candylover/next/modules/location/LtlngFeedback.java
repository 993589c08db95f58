/*
 * Outside receiver for a location fix as a PPPLocation, or for an error message.
 */
package com.org.bestcandy.candylover.next.modules.location;

public interface LtlngFeedback {
	public void onLtlngFeed(PPPLocation location);
	public void onLtlngError(String msg);
}
