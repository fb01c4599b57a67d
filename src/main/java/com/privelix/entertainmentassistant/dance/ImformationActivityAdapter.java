/*
 * Binds a list of MoreData items to rows of the listview_imformation layout. Each row shows an
 * icon fetched from Constant.URL_ImageLoad plus the item's icon path, the item's title, and a
 * short form of its creation time. A row view passed back in by the list is reused rather than
 * inflated again. The adapter reads the caller's list directly, so the count and the rows follow
 * that list's current contents.
 */
package com.privelix.entertainmentassistant.dance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.data.MoreData;

import java.util.ArrayList;
import java.util.List;

public class ImformationActivityAdapter extends BaseAdapter {

	private List<MoreData> list = new ArrayList<MoreData>();
	private boolean[] LoadFirst;
	private Context mcontext;
	
	public ImformationActivityAdapter(Context con,List<MoreData> list1) {
		this.mcontext = con;
		// Keeps the caller's list reference, replacing the empty list set at the field, so
		// getCount and getView both depend on a non-null list here.
		this.list = list1;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
        if(view == null){
            view = LayoutInflater.from(mcontext).inflate(R.layout.listview_imformation, null);
        }
        
        // AQuery is wrapped around this row, so each following id(...) call finds the child inside
        // this row and not elsewhere.
        AQuery aq = new AQuery(view);
        Bitmap CacheBitmap = BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.loadimage_fail_background); 
        // The icon is cached in memory and on file and loaded at a target width of 300, with the
        // decoded drawable shown while it loads and the same drawable as fallback.
        aq.id(R.id.imageView1).image(Constant.URL_ImageLoad + list.get(position).getIcon(), true, true, 300, R.drawable.loadimage_fail_background,CacheBitmap, -2);
        Log.e("e-->", "aaa");
        aq.id(R.id.text_pop_menu_top_name).text(list.get(position).getTitle());
        String str_time = list.get(position).getCreate_time();
        // A non-empty time without a space is shown from after its first "-" to its end.
        // "2015-03-08 10:20" shows as "03-08". A null or empty time clears the text view.
        if(str_time != null && !str_time.equals("")){
        	// 取日期中第一个"-"之后到空格之前的部分
        	int end = str_time.indexOf(" ");
        	String time = str_time.substring(str_time.indexOf("-")+1, end < 0 ? str_time.length() : end);
        	aq.id(R.id.text_pop_menu_bottom_name).text(time);
            // Only the non-empty branch sets a colour, so a reused row with an empty time keeps
            // whatever colour it had before.
            aq.id(R.id.text_pop_menu_bottom_name).textColor(mcontext.getResources().getColor(R.color.program_content));
        } else {
            aq.id(R.id.text_pop_menu_bottom_name).text("");
        }
        return view;
	}
}
