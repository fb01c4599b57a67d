/*
 * Wraps a Baidu LocationClient to report a position fix to a caller-supplied Listener. The
 * constructor builds and configures the client, RequestLocation starts it, and onReceiveLocation
 * passes longitude, latitude and city to the listener. It then posts message 0 to mhandler, whose
 * handler calls stopgetLocation to stop the client and drop it. Once mLocationClient is null,
 * RequestLocation and stopgetLocation do nothing until initlocation builds a new client.
 */
package com.privelix.entertainmentassistant.location;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class MyLocationListener implements BDLocationListener {

	public LocationClient mLocationClient = null;
	public Context mcontext;
	public Listener listener;
	public  BDLocation location;
	public MyLocationListener(Context context, Listener listenner)
	{
		mcontext = context;
		listener = listenner;
		initlocation();
	}
	
	
	 /**
	  * Builds a client only when none exists, so repeated calls keep the current one. Registering
	  * this object routes fixes to onReceiveLocation. The 1000 ms scan span asks for repeated
	  * fixes until the client is stopped, and an address is requested so getCity can carry a city.
	  */
	 public void initlocation(){			                    
         if (mLocationClient == null) {  
             mLocationClient = new LocationClient(mcontext);
             mLocationClient.registerLocationListener(this);    
            LocationClientOption option = new LocationClientOption();
 			option.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);
 			option.setCoorType("bd09ll");
 			option.setScanSpan(1000);
 			option.setIsNeedAddress(true);
 			option.setNeedDeviceDirect(true);
 			mLocationClient.setLocOption(option);
         }              
		
	 }
	 public void RequestLocation()
	 {
		 if (mLocationClient != null) {
	            // A client that is already running is not started again, so repeated requests do
	            // not restart it.
	            if(!mLocationClient.isStarted()){
	              mLocationClient.start();
	            }
	        } 
	 }
	@Override
	public void onReceiveLocation(BDLocation arg0) {
		
		if(arg0 == null)
		{
			 Log.d("LocSDK3", "arg0 is null");
		}else
		{
				
			Double longitude = arg0.getLongitude();
			Double latitude = arg0.getLatitude();
			String city = arg0.getCity();
			
			listener.getLocation(longitude, latitude, city);
			
			// stop further updates once a location has been delivered
			mhandler.sendEmptyMessage(0);
			Log.e("mhandler-->", "handle");
			
		}
		
	}

	@Override
	public void onReceivePoi(BDLocation arg0) {
		
	}

	/**
	 * Built with the no-argument constructor, so it handles messages on the looper of the thread
	 * that created this object.
	 */
	Handler mhandler = new Handler()
    {
    	@Override
    	public void handleMessage(Message msg)
    	{
    		if(msg.what == 0)
    		{
    			stopgetLocation();
    		}
    	}
    };
	public void stopgetLocation()
	{
	
		if (mLocationClient != null) {
            // Stop and release happen only while the client is started; a client that was never
            // started stays assigned.
            if(mLocationClient.isStarted()){
            	mLocationClient.stop();
            	mLocationClient = null;
            }
        }
	}


	public interface Listener
	{
		public abstract void getLocation(Double longitude, Double latitude, 
				String city);
	}

	

}
