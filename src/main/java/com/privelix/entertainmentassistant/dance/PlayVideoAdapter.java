/*
 * Binds a list of video comments to rows of avatar, text and time. The text is the reply name, a
 * colon, a carriage return and the reply content, and MyStyleSpan draws the name part bold in the
 * nickname colour. Tapping an avatar stores that commenter's id in the static query_id. It then
 * opens that user's page when a user id is saved in the "user_data" preferences, and otherwise
 * sets Constant.WhereEnterLogin and opens the login screen.
 */
package com.privelix.entertainmentassistant.dance;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcel;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.data.SeeVideoReviewData;
import com.privelix.entertainmentassistant.my.MyNewsActivity;
import com.privelix.entertainmentassistant.user.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class PlayVideoAdapter extends BaseAdapter {

	private List<SeeVideoReviewData> list = new ArrayList<SeeVideoReviewData>();
	private Context mcontext;
	/**
	 * Static, so it is shared by every adapter instance and holds the id of the last commenter
	 * whose avatar was tapped.
	 */
	public static int query_id = 0;
	private boolean[] LoadFirst;

	public PlayVideoAdapter(Context context, List<SeeVideoReviewData> list) {
		this.mcontext = context;
		// The list must be non-null, since the constructor and getCount call size on it directly.
		this.list = list;
		LoadFirst = new boolean[this.list.size()];
		for (int i = 0; i < this.list.size(); i++) {
			LoadFirst[i] = true;
		}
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.listview_comment,
					null);
			viewholder = new ViewHolder();
			viewholder.imageview = (ImageView) convertView.findViewById(R.id.imageView1);
			viewholder.textdetail = (EmojiconEditText) convertView.findViewById(R.id.text_pop_menu_top_name);
			viewholder.textdate = (TextView) convertView.findViewById(R.id.text_pop_menu_bottom_name);
			convertView.setTag(viewholder);
		} else
			viewholder = (ViewHolder) convertView.getTag();

		AQuery aq = new AQuery(viewholder.imageview);
		// Loads the avatar with memory and file caching, downsampled to a 300-pixel target width,
		// falling back to the head drawable.
		aq.id(viewholder.imageview)
				.image(Constant.URL_ImageLoad
						+ list.get(position).getReply_icon(), true, true, 300,
						R.drawable.head);

		// The click handler is replaced on every bind, so a recycled row always opens the
		// commenter at its current position.
		aq.clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences mSharedPreferencesPoint = mcontext
						.getSharedPreferences("user_data",
								Context.MODE_PRIVATE);
				// A stored user id of 0, or no stored id, is treated as not logged in.
				int user_id = mSharedPreferencesPoint
						.getInt("user_id", 0);
				query_id = list.get(position).getUser_id();
				if (user_id != 0) {
					Intent intent = new Intent(mcontext, MyNewsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("type", "others");
					bundle.putInt("query_id", query_id);
					intent.putExtras(bundle);
					mcontext.startActivity(intent);
				} else {
					Constant.WhereEnterLogin = "PlayVideoActivity:icon";
					Intent intent = new Intent(mcontext, LoginActivity.class);
					mcontext.startActivity(intent);
				}
			}
		});
		// A reply name of "Ann" with content "hi" gives "Ann:\rhi", and the span below covers
		// indices 0 to 4, which is "Ann:". The span ends at the first colon, so a name containing
		// a colon is only styled up to that colon.
		String temp = new StringBuilder()
				.append(list.get(position).getReply_name()).append(":")
				.append("\r").append(list.get(position).getReply_content())
				.toString();
		SpannableStringBuilder ssb = new SpannableStringBuilder(temp);
		ssb.setSpan(new MyStyleSpan(Typeface.NORMAL), 0,
				temp.indexOf(":") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		viewholder.textdetail.setText(ssb);
		viewholder.textdetail.setMovementMethod(LinkMovementMethod
				.getInstance());
		String str_time = list.get(position).getCreate_time();
		if (str_time != null && !str_time.equals("")) {
			// The value must contain a colon, or substring throws. For a value shaped
			// year-month-day hour:minute:second, this keeps month-day hour:minute.
			String time = str_time.substring(str_time.indexOf("-") + 1,
					str_time.lastIndexOf(":"));
			viewholder.textdate.setText(time);
			viewholder.textdate.setTextColor(mcontext.getResources().getColor(
					R.color.recomment_content));
		} else {
			viewholder.textdate.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		EmojiconEditText textdetail;
		TextView textdate;
		ImageView imageview;
	}

	/**
	 * Inner rather than static so that updateDrawState can read mcontext for the nickname colour.
	 */
	public class MyStyleSpan extends StyleSpan {

		public MyStyleSpan(int style) {
			super(style);
		}

		@Override
		public int describeContents() {
			return super.describeContents();
		}

		@Override
		public int getSpanTypeId() {
			return super.getSpanTypeId();
		}

		@Override
		public int getStyle() {
			return super.getStyle();
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Colour and fake bold are set before super, which then applies the NORMAL style.
			ds.setColor(mcontext.getResources().getColor(
					R.color.nickname_color));
			ds.setFakeBoldText(true);
			super.updateDrawState(ds);
		}

		@Override
		public void updateMeasureState(TextPaint paint) {
			// Fake bold is also applied while measuring, so the measured width matches the bold
			// text that is drawn.
			paint.setFakeBoldText(true);
			super.updateMeasureState(paint);
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
		}
	}
}
