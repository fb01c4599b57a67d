// Stand-in for the Umeng social SDK: the result codes a share reports.
package com.umeng.socialize.bean;

public class StatusCode {

	public static final int ST_CODE_SUCCESSED = 200;
	/** The outside platform's app is not installed. */
	public static final int ST_CODE_NOT_INSTALLED = 40002;
}
