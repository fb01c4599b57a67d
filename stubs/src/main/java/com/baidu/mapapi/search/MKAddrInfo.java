// Stand-in for the Baidu map SDK: the result of a reverse-geocode search.
package com.baidu.mapapi.search;

public class MKAddrInfo {

	/** The full address text. */
	public String strAddr;
}
