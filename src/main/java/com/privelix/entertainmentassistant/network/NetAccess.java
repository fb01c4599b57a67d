/*
 * Static helpers that send asynchronous HTTP requests through AQuery: form POST, GET with a query
 * string, and a raw file upload. They also provide a connectivity check. Each request method
 * builds its own AQuery for the given context and an AjaxCallback. Each reports back through
 * NetAccessListener.onAccessComplete, passing the URL, the response body as a String (null when
 * nothing came back), the AjaxStatus and a caller-chosen flag. Because of the flag, one listener
 * can serve several requests and tell their replies apart. POST and GET share a 10-second timeout
 * and the same header loop.
 */
package com.privelix.entertainmentassistant.network;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.FileEntity;

public class NetAccess {
	/**
	 * In milliseconds. It is applied to requestByPost and requestByGet; async_post_entity goes
	 * through AQuery's own ajax overload without it.
	 */
	private static final int TIMEOUT = 10000;// 10s的延时
	private static AQuery aq;
	
	/**
	 * flag is passed back unchanged from the call that started the request, so implementers can
	 * switch on it.
	 */
	public interface NetAccessListener {
		public void onAccessComplete(String url, String object, AjaxStatus status,String flag);
	}

	public static void requestByPost(final Context context, String url,
			final NetAccessListener listener, Map<String, Object> params,
			Map<String, String> head, final String flag) {
		AQuery aq = new AQuery(context);
		AjaxCallback<String> callback = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String object, AjaxStatus status) {
				super.callback(url, object, status);

				Log.e("test", "flag-->::"+flag+"::-->url-->" + object);
				// Of the status messages checked here, only "network error" shows a toast; the
				// others are just printed. Whatever the message, the listener is still called
				// next.
				if(status.getMessage()!=null&&!status.getMessage().equals("")){
				    if(status.getMessage().equals("network error")){
                        System.out.println("network.status:network error");
                        ShowMessage.show(context, "网络异常");
                    }else if(status.getMessage().equals("Bad Request")){
                        System.out.println("network.status:Bad Request");
                    }else if(status.getMessage().equals("Internal Server Error")){
                        System.out.println("network.status:Internal Server Error");
                    }else if(status.getMessage().equals("Not Found")){
                        System.out.println("network.status:Not Found");
                    }
				}
				listener.onAccessComplete(url, object, status, flag);
			}

		};
		callback.url(url).timeout(TIMEOUT).type(String.class).encoding("utf-8");
		// 如果有参数就添加参数
		if (params != null) {
			// The params travel as the POST body. The loop below only builds a log line by
			// appending key=value& pairs straight after the URL, then cutting the last character.
			// For a non-empty map that character is the trailing '&'.
			callback.params(params);
			String request_url = url;
			for(String key:params.keySet()){
			    request_url = request_url+key+"="+params.get(key)+"&";
			}
			request_url = request_url.substring(0,request_url.length()-1);
			Log.e("request_url-->",request_url);
		}
		// 如果要设置head就添加head
		if (head != null) {
			for (String key : head.keySet()) {
				// Every header entry is added to this request only.
				callback.header(key, head.get(key));
			}
		}
		aq.ajax(callback);
	}

	public static void requestByGet(final Context context, String url,
			final NetAccessListener listener, Map<String, Object> params,
			Map<String, String> head, String flag) {
		AQuery aq = new AQuery(context);

		AjaxCallback<String> callback = new AjaxCallback<String>() {

			@Override
			public void callback(String url, String object, AjaxStatus status) {
				// The listener is called before the toast. When the body is null, the status
				// message is shown, and the text "null" appears if the message itself is null.
				Log.e("test", url + "-->" + object);
				super.callback(url, object, status);
				listener.onAccessComplete(url, object, status, flag);
				if (object == null) {
					ShowMessage.show(context, status.getMessage()+"");
				}
			}
		};

		// The URL is set at the end because the query string is appended to it first.
		callback.type(String.class).timeout(TIMEOUT).encoding("UTF-8");
		if (params != null) {
			url +="?";
			for (String key : params.keySet()) {
				url += key+"="+params.get(key)+"&";
			}
			url = url.substring(0,url.length()-1);
			System.out.println("url "+url);
		}
		
		if (head != null) {
			for (String key : head.keySet()) {
				callback.header(key, head.get(key));
			}
		}
		callback.url(url);
		aq.ajax(callback);
	}
	
	/**
	 * 
	 * @describe 以字节流的方式将文件post到服务端
	 * @param context
	 * @param imagePath
	 * @param appId
	 * @param pId
	 * @param dirPath
	 * @param imgFormat
	 * @param fileUrl
	 * @param flag
	 * @param listener
	 * @throws UnsupportedEncodingException
	 */
	
	public static void async_post_entity(final Context context,
	        String imagePath,int appId,int pId,String dirPath,String imgFormat,String fileUrl, final String flag,final NetAccessListener listener) throws UnsupportedEncodingException{
	    // The progress dialog is shown before the upload and cannot be dismissed by the back key
	    // or an outside touch, so it stays until the callback closes it.
	    final Dialog progressdialog = new Dialog(context, R.style.loading_dialog);
        progressdialog.setContentView(R.layout.define_progress_dialog);
        progressdialog.setCancelable(false); // 是否可以按返回键取消
        
        progressdialog.setCanceledOnTouchOutside(false);
        TextView loadingText = (TextView) progressdialog
                .findViewById(R.id.define_progress_msg);
        loadingText.setText("正在上传。。。");
        progressdialog.show();
	    AQuery aq = new AQuery(context);
	    // FileEntity sends the file's bytes as the body with type application/octet-stream.
	    // Putting it under AQuery's "%entity" key makes AQuery post that entity instead of form
	    // fields.
	    HttpEntity entity = new FileEntity(new File(imagePath), "application/octet-stream"); 
        
        Map<String, Object> params = new HashMap<String, Object>();
	    params.put("%entity", entity);
	    // The query pairs are appended directly to Constant.URL_Comutity_ImagePath with no
	    // separator added before "appId", and the values are inserted as given.
	    String url = Constant.URL_Comutity_ImagePath+"appId="+appId+"&pId="+pId+
	            "&dirPath="+dirPath+"&imgFormat="+imgFormat+"&fileUrl="+fileUrl;
	    Log.e("url-->","上传路径为："+url);
	    aq.ajax(url,params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                super.callback(url, object, status);
                // Both branches dismiss the dialog, so it closes on success and on failure; the
                // listener is then told the result either way.
                if(status.getMessage().equals("OK")){
                    progressdialog.dismiss();
                }else{
                    progressdialog.dismiss();
                }
                listener.onAccessComplete(url, object, status,flag);
            }
        });
	
	}
	
	/**
	 * Returns true only when an active network exists and reports isAvailable, the same test
	 * ListenNetStateService applies to each broadcast.
	 */
	public static boolean getIntertnetState(Context context){
        ConnectivityManager cManger = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
        boolean IntertnetState ;
        NetworkInfo info = cManger.getActiveNetworkInfo();  
        if (info != null && info.isAvailable()) {  
            IntertnetState = true ;  
        }  
        else {  
            IntertnetState = false ; }  
        return  IntertnetState;
    }
	
}
