/*
 * Shows the user's props in a list with an icon, name, remaining count and description, and lets
 * the user spend one from each row. A row's button opens a confirmation dialog, and confirming
 * sends a useTool request with this adapter as the listener. When the reply reports success, the
 * adapter asks for the prop list again through seeTool, with the owning fragment as the listener,
 * so the counts can be redrawn. If the reply also carries a tip message, the adapter shows it in a
 * popup that the handler closes one second later. A failed reply shows a short retry message
 * instead.
 */
package com.privelix.entertainmentassistant.my;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.data.PropFragmentData;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.util.MyDialog;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.util.ArrayList;
import java.util.List;

/**设置道具界面ListView适配器*/
public class PropFragmentAdapter extends BaseAdapter implements NetAccess.NetAccessListener,MyDialog.MyDialogListener{
	/**
	 * The constructor replaces this with the caller's list, so the rows read that list directly.
	 * getCount treats a null list as empty.
	 */
	private List<PropFragmentData> data = new ArrayList<PropFragmentData>();
	private Context mcontext;
	private int user_id;
	/**
	 * Set each time a reward popup is built. The delayed runnable dismisses whatever dialog this
	 * field holds when it runs.
	 */
	private MyDialog dialog;
	/**
	 * Used as the listener for the seeTool refresh that follows a successful use.
	 */
	private PropFragment propfragment;
	public PropFragmentAdapter(Context context,List<PropFragmentData> list,int user_id,PropFragment propfragment) {
		this.mcontext=context;
		this.data=list;
		this.user_id = user_id;
		this.propfragment = propfragment;
	}

	@Override
	public int getCount() {
		return data==null?0:data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; the rows read their data from the list field instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row inflates the layout once and caches its views in a ViewHolder tag. A recycled
		// row reuses those cached views.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.listview_item, null);
			holder.imageview_icon=(ImageView) convertView.findViewById(R.id.imageView_icon);
			holder.textview_propname=(TextView) convertView.findViewById(R.id.textView_prop_name);
			holder.textview_propnum=(TextView) convertView.findViewById(R.id.textView_prop_num);
			holder.textview_explain=(TextView) convertView.findViewById(R.id.textView_expain);
			holder.button_useprop = (Button) convertView.findViewById(R.id.button_isuse);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Recycled views keep their button, so the position is stored on the button on every bind.
		// The click reads it back at click time, so a view first built for row 0 and later bound
		// to row 5 acts on row 5.
		holder.button_useprop.setTag(position);
		holder.button_useprop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				final String propName = data.get(position).getTool_name();
				final int tool_id = data.get(position).getTool_id();
				AlertDialog.Builder buider=new AlertDialog.Builder(mcontext)
				.setTitle("温馨提示")
				.setMessage("是否使用"+propName+"道具？")
				.setPositiveButton("使用", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Passing this adapter as the listener sends the reply to onAccessComplete
						// below.
						Protocol.useTool(mcontext, PropFragmentAdapter.this, user_id, 1, tool_id, "");
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					// The builder dismisses the dialog on its own, so cancelling needs no further
					// action.
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				buider.create().show();
				
			}
		});
		String propName = data.get(position).getTool_name();
		// A missing name or description is shown as blank text.
		if (propName==null) {
			propName="";
		}
		String explain = data.get(position).getTool_desc();
		if (explain == null) {
			explain="";
		}
		int propNum = data.get(position).getTool_remain();
		// AQuery loads the icon from the image base URL with memory and file caching at a target
		// width of 300. The decoded fail background is shown while loading and kept if the fetch
		// fails, and the image fades in only when it comes from the network.
		AQuery aq=new AQuery(mcontext).id(holder.imageview_icon);
		Bitmap bit=BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.loadimage_fail_background);
		aq.image(Constant.URL_ImageLoad+ data.get(position).getTool_icon(),
				true, true, 300 , R.drawable.loadimage_fail_background,
				bit,
				AQuery.FADE_IN_NETWORK);
		holder.textview_explain.setText(explain);
		holder.textview_propname.setText(propName);
		// Concatenating with "" turns the count into text. Passing the int directly to setText
		// would treat it as a string resource id.
		holder.textview_propnum.setText(propNum+"");
		return convertView;
	}
	public class ViewHolder {
		ImageView imageview_icon;
		TextView textview_propname;
		TextView textview_propnum;
		TextView textview_explain;
		Button button_useprop;
		
	}
	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status,
			String flag) {
		// A null reply is ignored, and the user gets no message.
		if (object != null) {
			JSONObject json = JSONObject.parseObject(object);
			// fastjson's getIntValue gives 0 for a missing key, so a reply without "result" takes
			// the success branch.
			int result = json.getIntValue("result");
			String message = json.getString("tip_message");
			if (result==0) {
				// Reloads the props through the fragment's listener so the remaining counts
				// reflect the prop just used.
				Protocol.seeTool(mcontext, propfragment, user_id, "");
				if (message!=null) {
					View v = LayoutInflater.from(mcontext).inflate(R.layout.reward_dialog, null);
					dialog = new MyDialog(mcontext,R.style.reward_dialog, this,v);
					dialog.setCancelable(true);
					dialog.show();
					TextView textview_reward=(TextView) v.findViewById(R.id.text_pop_menu_top_name);
					textview_reward.setText(message);
					// Posts r to dismiss this popup after 1000 ms.
					handler.postDelayed(r, 1000);
				}
			}else{
				ShowMessage.show(mcontext, "使用道具失败，请重试");
			}
		}
		
	}
	/**
	 * The dialog's click callback does nothing, so the popup closes through the timer or by
	 * cancelling.
	 */
	@Override
	public void onClick(View view) {
		
	}
	/**
	 * The handler is bound to the looper of the thread that constructs the adapter, and r runs on
	 * that thread.
	 */
	Handler handler = new Handler();
	 Runnable r = new Runnable() {
		 
	      public void run() {
	    	  dialog.dismiss();
	      }
	};
}
