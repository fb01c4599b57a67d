// Stand-in for the Baidu map SDK: receives the results of an MKSearch.
package com.baidu.mapapi.search;

public interface MKSearchListener {

	/** The address of a reverse-geocode search; on an error result is null and error is an MKEvent code. */
	public void onGetAddrResult(MKAddrInfo result, int error);
}
