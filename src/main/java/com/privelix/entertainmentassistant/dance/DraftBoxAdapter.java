/*
 * Feeds a ListView with draft entries held in a fastjson JSONArray, showing each entry's "time"
 * and "content". The state value shows or hides the dot on every row. Tapping a dot reveals that
 * row's delete button in place of its time and hides the button revealed before. Deleting removes
 * the entry, refreshes the list and saves the array under storage keys chosen by flag. The fields
 * currentitem, lastitem and isShow carry the reveal state across taps and rows.
 */
package com.privelix.entertainmentassistant.dance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.util.SaveData;

/**
 * 草稿箱listview的适配器
 */
public class DraftBoxAdapter extends BaseAdapter {

	private Context mcontext;
	private JSONArray array;
	private int currentitem = -1;// 当前点击的item
	private int lastitem = -1;// 上一次点击的item
	/**
	 * Whether the delete button of the last tapped row is showing; it decides whether a repeat tap
	 * on the same row hides or shows.
	 */
	private boolean isShow = true;
	private ListView list;
	private String flag = "";
	/**
	 * 0 hides each row's dot and 1 shows it; other values leave the layout's default.
	 */
	private int state ;

	public DraftBoxAdapter(Context context, JSONArray array,String flag,int state,ListView listview) {
		this.array = array;
		this.mcontext = context;
		this.flag = flag;
		this.state = state;
		this.list = listview;
	}

	@Override
	public int getCount() {
		return array.size();
	}

	@Override
	public Object getItem(int position) {
		// No item object or id is given; rows read the array directly by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so visibility changes made by the dot taps last
		// only until the row is drawn again.
		View vi = LayoutInflater.from(mcontext).inflate(
				R.layout.listview_draftbox_item, null);
		TextView textview_time = (TextView) vi.findViewById(R.id.textView_time);
		TextView textview_content = (TextView) vi
				.findViewById(R.id.textView_content);
		ImageView imageview_dog = (ImageView) vi
				.findViewById(R.id.imageView_dot);
		if (state == 0) {
			imageview_dog.setVisibility(View.GONE);
		} else if (state == 1) {
			imageview_dog.setVisibility(View.VISIBLE);
		}
		// The row's position is stored on the dot, so the click handler knows which row was
		// tapped.
		imageview_dog.setTag(position);
		final Button button_delete = (Button) vi.findViewById(R.id.button_delete);

		textview_time.setText(array.getJSONObject(position).getString("time"));
		textview_content.setText(array.getJSONObject(position).getString(
				"content"));
		imageview_dog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lastitem = currentitem;
				currentitem = (Integer) v.getTag();
				// The same row tapped again toggles its button. For example, with row 2 showing, a
				// tap hides it and clears isShow, and the next tap shows it again. A different row
				// is shown and the previous one hidden.
				if (lastitem == currentitem) {
					if (!isShow) {
						ShowButtonDelete(currentitem);
					} else {
						hiddenButtonDelete(currentitem);
						isShow = false;
					}
				} else {
					ShowButtonDelete(currentitem);
					if (lastitem != -1) {
						hiddenButtonDelete(lastitem);
					}
				}
			}
		});

		button_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes the index captured when this row was drawn. currentitem is reset so that
				// the next dot tap counts as a new row.
				array = SaveData.removeoneOjectToJsonArray(array, position);
				currentitem = -1;
				// Once the list is empty, the title's right text reads "编辑" and stops responding
				// to clicks.
				if(array.size() == 0)
				{
					TitleControler.init(mcontext).showTextview("编辑");
					TitleControler.init(mcontext).getTextviewRight().setClickable(false);
				}
				
				notifyDataSetChanged();
				// The "my_bbs" flag saves under "my_bbs_data" and "my_bbs"; any other flag saves
				// under "my_dynamic_data" and "my_dynamic".
				if(flag.equals("my_bbs"))
				{
					SaveData.SaveStringData(array.toString(), mcontext,"my_bbs_data","my_bbs");
				}else
				{
					SaveData.SaveStringData(array.toString(), mcontext,"my_dynamic_data","my_dynamic");
				}

			}
		});
		return vi;
	}

	// 显示删除按钮
	private void ShowButtonDelete(int position) {
		// The ListView's children are the laid-out rows, counted from the first visible one.
		View item = list.getChildAt(position - list.getFirstVisiblePosition());
		Button btn_delete = (Button) item.findViewById(R.id.button_delete);
		TextView textView_time = (TextView) item.findViewById(R.id.textView_time);
		btn_delete.setVisibility(View.VISIBLE);
		textView_time.setVisibility(View.INVISIBLE);
		// Set here, so the next tap on the same row takes the hide path.
		isShow = true;
	}

	// 隐藏删除按钮
	private void hiddenButtonDelete(int position) {
		// For example, position 7 with first visible position 5 gives child 2.
		View item = list.getChildAt(position - list.getFirstVisiblePosition());
		// A row scrolled out of sight has no view left to hide.
		if (item == null) {
			return;
		}
		Button btn_delete = (Button) item.findViewById(R.id.button_delete);
		TextView textView_time = (TextView) item.findViewById(R.id.textView_time);
		btn_delete.setVisibility(View.INVISIBLE);
		textView_time.setVisibility(View.VISIBLE);
	}
}
