/*
 * Holds one cached response: the url it is keyed by, its data and a date.
 */
package com.org.bestcandy.candylover.next.common.netcaches;

public class NetCache {
    public String url;
    public String data;
    public String date;
}
