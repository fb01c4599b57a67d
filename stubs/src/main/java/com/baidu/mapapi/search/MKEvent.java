// Stand-in for the Baidu map SDK: error codes of search results.
package com.baidu.mapapi.search;

public class MKEvent {

	public static final int ERROR_RESULT_NOT_FOUND = 100;
}
