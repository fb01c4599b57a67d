/*
 * Package-private holder of view references for one row: two images, a title text, a container
 * layout and a divider view.
 */
package com.privelix.entertainmentassistant.found;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder {

	ImageView img_new;

	ImageView img_icon;

	TextView tv_title;

	RelativeLayout rl_item;
	View view_dirver;

}
