// Stand-in for the Baidu location SDK: the request options; only the scan span changes what the client does here.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	/** Milliseconds between fixes while started; below 1000 a single fix is given. */
	int scanSpan;

	public void setLocationMode(LocationMode mode) {
	}

	/** Fixes are handed on as the device gives them (WGS84), whatever type is asked for. */
	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
	}
}
