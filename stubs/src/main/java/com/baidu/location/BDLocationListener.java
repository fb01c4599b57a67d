// Stand-in for the Baidu location SDK: receives the fixes of a LocationClient.
package com.baidu.location;

public interface BDLocationListener {

	public void onReceiveLocation(BDLocation location);

	public void onReceivePoi(BDLocation location);
}
