/*
 * Finds a title bar's views by fixed ids in an Activity or a View, then sets its title, swaps the
 * right-side image, replaces the left button with text, and slides the bar in or out. init keeps
 * one controller per owner through weak references, so repeated calls with the same owner reuse
 * the views already looked up. When the owner is an Activity, the left button finishes it. Hiding
 * slides the bar upward, and the animation listener then sets it GONE once the slide ends.
 */
package com.privelix.entertainmentassistant.dance;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import com.belderia.kuaishi.R;

public class TitleControler implements Animation.AnimationListener, View.OnClickListener {
	private ImageButton left;
	private ImageView right;
	private TextView title;
	/**
	 * Held weakly so the cache keeps no old screen alive; instance and owner are always replaced
	 * together.
	 */
	private static WeakReference<TitleControler> instance;
	private static WeakReference<Object> owner;
	private TextView textview_right;
	private TextView text_cancle;
	private Activity mAct;
	LinearLayout layout;// 修改头布局的颜色
	private RelativeLayout relativelayout_sbar;
	/**
	 * Reuses the cached controller only while it is still reachable and was built for this very
	 * object, compared by identity rather than equals. Any other owner, or a collected controller,
	 * causes a fresh lookup of all views.
	 */
	public static TitleControler init(Object obj) {
		TitleControler current = instance == null ? null : instance.get();
		if (current == null || owner.get() != obj) {
			current = new TitleControler(obj);
			instance = new WeakReference<TitleControler>(current);
			owner = new WeakReference<Object>(obj);
		}
		return current;
	}
	public ImageButton getLeft(){
		return left;
	}
	
	public ImageView getRight(){
		 return right;
	}
	
	public TextView getTextviewRight(){
		return textview_right;
	}
	
	public TextView getleftTextView(){
		return text_cancle;
	}
	public RelativeLayout getRelativeLayout(){
		return relativelayout_sbar;
		
	}

	/**
	 * The owner must be an Activity or a View, because the view lookups and the layout used after
	 * the branches are filled in only for those two types.
	 */
	public TitleControler(Object obj) {
		if (obj instanceof Activity) {
			mAct = (Activity) obj;
			text_cancle = (TextView) mAct.findViewById(R.id.left_cancle);
			title = (TextView) mAct.findViewById(R.id.title);
			left = (ImageButton) mAct.findViewById(R.id.left);
			right = (ImageView) mAct.findViewById(R.id.right);
			textview_right = (TextView) mAct.findViewById(R.id.textview_right);
			relativelayout_sbar = (RelativeLayout)mAct.findViewById(R.id.include_title);
			layout = (LinearLayout) mAct.findViewById(R.id.layout);
			layout.setBackgroundColor(mAct.getResources().getColor(R.color.right_button_background));
			// Only the Activity case gets the back behaviour; for a View owner mAct stays null and
			// onClick does nothing.
			left.setOnClickListener(this);
		} else if (obj instanceof View) {
			View view = (View) obj;
			text_cancle = (TextView) view.findViewById(R.id.left_cancle);
			title = (TextView) view.findViewById(R.id.title);
			left = (ImageButton) view.findViewById(R.id.left);
			right = (ImageView) view.findViewById(R.id.right);
			textview_right = (TextView) view.findViewById(R.id.textview_right);
			relativelayout_sbar = (RelativeLayout)view.findViewById(R.id.include_title);
			layout = (LinearLayout) view.findViewById(R.id.layout);
			layout.setBackgroundColor(view.getResources().getColor(R.color.right_button_background));
		}
		// The title bar holds the controller, so it lives as long as its owner's views.
		layout.setTag(R.id.layout, this);
		// The right button starts hidden; each show method below reveals it and then sets its
		// drawable.
		hideRightButton();
	}

	public void setTitle(String titleStr) {
		if (titleStr != null)
			title.setText(titleStr);
	}

	public void hideLeftButton() {
		left.setVisibility(View.INVISIBLE);
	}

	public void hideRightButton() {
		right.setVisibility(View.INVISIBLE);
	}

	public void showBackButton() {
		left.setVisibility(View.VISIBLE);
	}

	public void showAddButton(){
		right.setVisibility(View.VISIBLE);
		right.setBackgroundResource(R.drawable.selector_title_right);
	}
	
	public void showImageButton(int resId){
		right.setVisibility(View.VISIBLE);
		right.setBackgroundResource(resId);
	}
	
	public void showShareButton(){
		right.setVisibility(View.VISIBLE);
		right.setBackgroundResource(R.drawable.selector_share);
		
	}
	public void showDarftButton(){
		right.setVisibility(View.VISIBLE);
		right.setBackgroundResource(R.drawable.selector_graft);
	}
	public void showMembersButton(){
		right.setVisibility(View.VISIBLE);
		right.setBackgroundResource(R.drawable.selector_members);
	}
	public void showEditButton(){
		right.setVisibility(View.VISIBLE);
		right.setBackgroundResource(R.drawable.selector_edit_title);
	}
	public void showMoreButton(){
		right.setVisibility(View.VISIBLE);
		right.setBackgroundResource(R.drawable.reply_more_selector);
	}
	public void showMusicButton(){
		right.setVisibility(View.VISIBLE);
		right.setBackgroundResource(R.drawable.music_play_clicked);
	}
	public void showMusicLikeButton(){
		right.setVisibility(View.VISIBLE);
		right.setBackgroundResource(R.drawable.music_like_clicked);
	}
	
	public void showTopicEditButton(Context context){
		right.setVisibility(View.VISIBLE);
		right.setBackgroundResource(R.drawable.video_edit);
	}
	
	/**
	 * The text and the image share the right-hand slot, so the image is taken out of the layout
	 * before the text appears.
	 */
	public void showTextview(String str){
		right.setVisibility(8);
		textview_right.setVisibility(View.VISIBLE);
		textview_right.setText(str);
	}
	
	public void setTextSize(float textSize){
		textview_right.setTextSize(textSize);
	}
	
	/**
	 * Slides the bar up by its full current height, e.g. a 120 px bar moves from 0 to -120 over
	 * 500 ms; fillAfter holds it there until onAnimationEnd sets it GONE.
	 */
	public void hideAll() {
		TranslateAnimation translate = new TranslateAnimation(0, 0, 0,
				-layout.getHeight());
		translate.setDuration(500);
		translate.setFillAfter(true);
		translate.setAnimationListener(this);
		layout.startAnimation(translate);
	}

	/**
	 * No listener is attached here, so onAnimationEnd, which hides the bar, runs only after
	 * hideAll; visibility is restored before the slide down starts.
	 */
	public void showAll() {
		TranslateAnimation translate = new TranslateAnimation(0, 0,
				-layout.getHeight(), 0);
		translate.setDuration(500);
		translate.setFillAfter(true);
		layout.setVisibility(View.VISIBLE);
		layout.startAnimation(translate);
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		layout.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onClick(View v) {
		// The transition is overridden right after finish, so the closing screen slides out to the
		// right.
		if (mAct != null) {
			mAct.finish();
			mAct.overridePendingTransition(R.anim.activity_slide_left_in,
					R.anim.activity_slide_right_out);
		}
	}
	public void setsbrheight(Context context){
	}
	
	public void setBackground(int color){
		layout.setBackgroundColor(color);
	}
	
	/**
	 * Swaps the left image button for a text label; GONE also frees the space the button took.
	 */
	public void setLefText(String text){
		text_cancle.setText(text);
		text_cancle.setVisibility(View.VISIBLE);
		left.setVisibility(View.GONE);
	}
}
