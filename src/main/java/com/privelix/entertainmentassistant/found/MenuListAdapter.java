/*
 * Turns a list of maps into the rows of a menu list. A map with an "intent" entry becomes a
 * clickable row with icon, title and an optional "new" badge, and a map without one becomes a
 * short divider. Clicking a row flagged "hasLogin" while the stored user_id is 0 registers a
 * one-time Singleton login listener and opens LoginActivity. After login that listener starts the
 * row's intent. mContext must be an Activity, because the click handlers cast it to apply
 * transitions.
 */
package com.privelix.entertainmentassistant.found;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.MainActivity;
import com.privelix.entertainmentassistant.user.LoginActivity;
import com.privelix.entertainmentassistant.util.Singleton;

import java.util.List;
import java.util.Map;

/**
 * ListView的适配器
 * 
 * @package com.privelix.entertainmentassistant.found
 */
public class MenuListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Each entry uses the keys "intent" (Intent), "hasNew" and "hasLogin" (Boolean), "icon"
     * (drawable resource id) and "title" (String).
     */
    private List<Map<String, Object>> list = null;


    /**
     * ListView构造方法
     * 
     * @param mContext
     * @param list
     */
    public MenuListAdapter(Context mContext,
            List<Map<String, Object>> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both count as 0 rows.
        return list != null && list.size()>0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null && list.size()>0 ?list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Child views are looked up once per inflated row and cached in its tag, and recycled rows
        // read them back from there.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_list_found, null);
            holder.img_icon = (ImageView) convertView
                    .findViewById(R.id.img_fragement_found_list_icon);
            holder.tv_title = (TextView) convertView
                    .findViewById(R.id.tv_fragement_found_list_title);
            holder.view_dirver = convertView
                    .findViewById(R.id.view_fragement_found_list_driver);
            holder.rl_item = (RelativeLayout) convertView
                    .findViewById(R.id.rl_fragment_found_list_item);
            holder.img_new = (ImageView) convertView
                    .findViewById(R.id.img_new_listview_fround);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // 没有intent的条目作为分隔线显示
        final Intent intent = (Intent) list.get(position).get("intent");
        // Rows are recycled, so both branches set visibility, clickability and height, and a
        // reused view keeps nothing from the other row type.
        if(intent != null){
            // Rows with an intent must carry "hasNew" and "hasLogin"; unboxing a missing Boolean
            // throws a NullPointerException.
            final boolean hasNew = (Boolean) list.get(position).get("hasNew");
            holder.rl_item.setVisibility(View.VISIBLE);
            holder.view_dirver.setVisibility(View.GONE);
            final boolean hasLogin = (Boolean) list.get(position).get("hasLogin");
            holder.img_icon.setImageResource((Integer) list.get(position).get(
                    "icon"));
            holder.tv_title.setText((String) list.get(position).get("title"));
            convertView.setClickable(true);
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The login state is read at click time, not at binding, so a login made after
                    // the list was drawn is seen. A user_id of 0, the default, means none is
                    // stored.
                    SharedPreferences sp = mContext.getSharedPreferences("user_data",Context.MODE_PRIVATE);
                    int userId = sp.getInt("user_id", 0);
                    if(hasLogin && userId == 0){
                            Singleton.getInstance().setLoginListener(new Singleton.LoginSuccessListener() {
                                
                                @Override
                                public void enterActivity(int user_id, String flag) {
                                    // The listener removes itself first, so a later login does not
                                    // open this row again.
                                    Singleton.getInstance().setLoginListener(null);
                                    // A row of the user's own pages was built before the login, with query_id 0.
                                    if (intent.hasExtra("query_id")) {
                                        intent.putExtra("query_id", user_id);
                                    }
                                    mContext.startActivity(intent);
                                    ((Activity)mContext).overridePendingTransition(R.anim.right_in, R.anim.left_out);
                                }
                            });
                            // This local intent hides the row intent captured above; only the
                            // login screen gets these extras.
                            Intent intent = new Intent(mContext,LoginActivity.class);
                            intent.putExtra("isCallback", true);
                            intent.putExtra("flag", "");
                            mContext.startActivity(intent);
                        // Returns so that the row is opened only by the login listener.
                        return;
                    }
                    mContext.startActivity(intent);
                    ((Activity)mContext).overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }

            });
            holder.rl_item.setVisibility(View.VISIBLE);
            holder.view_dirver.setVisibility(View.GONE);
            holder.img_new.setVisibility(hasNew ? View.VISIBLE : View.GONE);
            // Row height is 70/960 of the screen height: a height of 1920 gives 140 px. Dividers
            // use 20/960, which gives 40 px.
            convertView.setLayoutParams(new AbsListView.LayoutParams(MainActivity.width,
                    MainActivity.height*70/960));
        }else{
            holder.rl_item.setVisibility(View.GONE);
            holder.view_dirver.setVisibility(View.VISIBLE);
            convertView.setClickable(false);
            convertView.setLayoutParams(new AbsListView.LayoutParams(MainActivity.width,
                    MainActivity.height*20/960));
        }
        return convertView;
    }
}
