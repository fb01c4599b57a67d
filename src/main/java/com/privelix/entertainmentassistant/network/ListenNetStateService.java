/*
 * A started background service that watches connectivity broadcasts and refreshes the app's server
 * configuration whenever a usable network appears. The receiver is registered in onCreate and
 * unregistered in onDestroy. Each broadcast either shows a network-down toast, or hands this
 * service to Protocol.Configuration as its NetAccessListener with the flag "configuration".
 * onAccessComplete chooses the configuration JSON in this order: a fresh response, the copy cached
 * in shared preferences, then a built-in default. It then passes the parsed fields to
 * Constant.initnetAdress. The netUnavailable flag carries state between broadcasts so the restored
 * message is shown only once per outage.
 */
package com.privelix.entertainmentassistant.network;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.util.MyDialog;
import com.privelix.entertainmentassistant.util.ShowMessage;

public class ListenNetStateService extends Service implements MyDialog.MyDialogListener,NetAccess.NetAccessListener{
    
    private ConnectivityManager connectivityManager;
    private NetworkInfo networkInfo;
    /**
     * Set when a broadcast finds no usable network; the next broadcast that finds one shows the
     * restored toast and clears it.
     */
    boolean netUnavailable = false;
    
    /**
     * Opened in onCreate, so onAccessComplete depends on onCreate having run before any
     * configuration response arrives.
     */
    private SharedPreferences sp;
    
    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means clients cannot bind; the service only runs when started.
        return null;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        
        Log.e("onCreate-->", "create");
        
        sp = getSharedPreferences("user_data",
                MODE_PRIVATE);
        
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onDestroy, so broadcasts reach the receiver only
        // while the service is alive.
        registerReceiver(mReceiver, mFilter);
        
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }
    
    private MyDialog dialog;
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    ConnectivityManager.CONNECTIVITY_ACTION)) {
                connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                networkInfo = connectivityManager.getActiveNetworkInfo();
                // getActiveNetworkInfo returns null when there is no default network, so a null
                // result and a network that is not available both take the down branch.
                if (networkInfo != null && networkInfo.isAvailable()) {
                    String name = networkInfo.getTypeName();
                    Log.e("networkname-->",name);
                    if(netUnavailable){
                        ShowMessage.show(context, "网络已恢复");
                        netUnavailable = false;
                    }
                    // Runs on every broadcast that finds a usable network, not only after an
                    // outage, so a switch such as mobile to Wi-Fi also refetches the
                    // configuration.
                    Protocol.Configuration(context,ListenNetStateService.this,"configuration");
                   
                } else {
                    ShowMessage.show(context, "网络不可用，请检查网络是否连接");
                    netUnavailable = true;
                }
            }
        }
    };
    
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.button1:
                dialog.dismiss();
                break;
                
            default:
                break;
        }
    }

    @Override
    public void onAccessComplete(String url, String object, AjaxStatus status,String flag) {
        // A null body means the request produced no content. In that case the last cached response
        // is used, and the hard-coded default is used only when nothing was ever cached.
        if(object==null){
            object = sp.getString("SplashActivityData", "");
            if(object.equals("")){
                object = "{\"androidUpdateDescription\": \"\",\"result\": 0,\"pictrueUrl\": \"http://media.example:8080/picServer\",\"diskUrl\": \"http://disk.example/\",\"serverUrl\": \"http://203.0.113.10:8084/dance\",\"versionCode\": \"\",\"accountUrl\": \"http://203.0.113.10:8182/account/api\",\"updateUrl\": \"http://disk.example/app/client.apk\",\"splashScreen\": \"/upload/file/1/app/20140821141820_4847.png\",\"inviteFriendWords\": \"亲爱的朋友们，一起进入《舞动全城》音乐跳舞游戏里玩吧。现在去玩游戏还拿到新的限定版衣服呢！\",\"occupation\": \"机构组织,信息产业,机械电子,食品服装,医药卫生,农林牧渔,建筑建材,冶金矿产,化工环保,水利水电,交通运输,旅游文化,家居用品,其它\",\"share_url\": \"http://www.share.example/app/\"}";
            }
        }else{
            // Only a real response overwrites the cache; commit writes synchronously before
            // parsing continues.
            SharedPreferences.Editor meditor = sp.edit();
            meditor.putString("SplashActivityData", object);
            meditor.commit();
        }
        // getString yields null for keys the JSON lacks. The built-in default has no "interest" or
        // share_weixin_* keys, so those reach Constant as null.
        JSONObject json = JSONObject.parseObject(object);
        String pictrueUrl = json.getString("pictrueUrl");
        String diskUrl = json.getString("diskUrl");
        String serverUrl = json.getString("serverUrl");
        String accountUrl = json.getString("accountUrl");
        String updateUrl = json.getString("updateUrl");
        String splashScreen = json.getString("splashScreen");
        String c_androidUpdateDescription = json.getString("androidUpdateDescription");
        String c_versionCode = json.getString("versionCode");
        String c_inviteFriendWords = json.getString("inviteFriendWords");
        String c_occupation = json.getString("occupation");
        String c_interest = json.getString("interest");
        String c_share_url = json.getString("share_url");
        String share_weixin_video_content = json.getString("share_weixin_video_content");
        String share_weixin_activity_content = json.getString("share_weixin_activity_content");
        String share_weixin_news_content = json.getString("share_weixin_news_content");
        // 缺少该字段时（如默认配置）取0
        int appRecommendSwitch=json.getIntValue("appRecommendSwitch");
        // serverUrl is supplied as both the first and the fourth argument.
        Constant.initnetAdress(serverUrl, pictrueUrl, diskUrl, serverUrl, accountUrl, updateUrl, splashScreen,c_androidUpdateDescription, c_versionCode, c_inviteFriendWords, c_occupation, c_interest,c_share_url,share_weixin_video_content,share_weixin_activity_content,share_weixin_news_content,appRecommendSwitch);
    }
}
