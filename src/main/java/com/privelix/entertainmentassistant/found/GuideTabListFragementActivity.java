/*
 * Hosts a two-tab screen whose content area holds either the program list fragment, shown on
 * start, or the program comment fragment, chosen by two radio buttons. Each tab click replaces the
 * fragment in the container and pushes that transaction on the back stack. The search entry in the
 * title bar passes its clicks on to a SearchListener that is registered through
 * initSearcheListener. Its visibility is switched by enterActivity, which arrives through the
 * Singleton login listener that is registered when the comment tab is first opened.
 */
package com.privelix.entertainmentassistant.found;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.util.Singleton;

/***
 * 电视指南二级界面
 */
public class GuideTabListFragementActivity extends FragmentActivity implements View.OnClickListener,Singleton.LoginSuccessListener{
	private RadioButton radio_programlist;
	private RadioButton radio_programcomment;
	/**
	 * Set in initview on every creation, so it holds the most recently created instance.
	 */
	public static GuideTabListFragementActivity act;
	private FragmentTransaction Ftransaction;
	private Fragment programlistfragment;
	private Fragment programcommentfragment;
	private ImageButton imagebutton_return;
	private TextView textview_search;
	/**
	 * Stays null until initSearcheListener is called; onClick hands search-text clicks to it.
	 */
	private SearchListener listener;
	/***
	 * 搜索事件接口
	 */
	public interface SearchListener{
		public void searchClick(View view);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_tablist);
		initview();
	}
    /***
     * 控件初始化
     */
	private void initview() {
		act=this;
		Ftransaction =getSupportFragmentManager().beginTransaction();
		if (programlistfragment == null) {
			programlistfragment = new GuideProgramListFragement();
		}
		radio_programlist =(RadioButton) findViewById(R.id.radio_guide_programlist);
		radio_programcomment=(RadioButton) findViewById(R.id.radio_guide_programcomment);
		imagebutton_return=(ImageButton) findViewById(R.id.imagebutton_return);
		textview_search=(TextView) findViewById(R.id.text_pop_menu_top_name);
		radio_programcomment.setOnClickListener(this);
		radio_programlist.setOnClickListener(this);
		imagebutton_return.setOnClickListener(this);
		textview_search.setOnClickListener(this);
		// Adds the list fragment only when the container is empty. After a configuration change
		// the fragment manager restores the fragment it had, and adding again would put a second
		// fragment in the container.
		if (getSupportFragmentManager().findFragmentById(R.id.guide_fragment_container) == null) {
			Ftransaction.add(R.id.guide_fragment_container,programlistfragment);
		}
		Ftransaction.commit();
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.radio_guide_programlist){//节目列表
			// The list tab hides the search entry; enterActivity can show it again.
			textview_search.setVisibility(View.GONE);
			Ftransaction =getSupportFragmentManager().beginTransaction();
			if (programlistfragment == null) {
				programlistfragment = new GuideProgramListFragement();
			}
			Ftransaction = getSupportFragmentManager().beginTransaction();
			Ftransaction.replace(R.id.guide_fragment_container,programlistfragment);
			Ftransaction.addToBackStack(null);
			Ftransaction.commit();
		}
		if(v.getId()==R.id.radio_guide_programcomment){//节目评论
			Ftransaction =getSupportFragmentManager().beginTransaction();
			// The comment fragment is built once and reused on later clicks. The login listener is
			// registered only at that first build, so enterActivity can then switch the search
			// entry.
			if (programcommentfragment == null) {
				programcommentfragment = new GuideProgramCommentFragement();
				Singleton.getInstance().setLoginListener(this);
			}
			Ftransaction = getSupportFragmentManager().beginTransaction();
			Ftransaction.replace(R.id.guide_fragment_container,programcommentfragment);
			Ftransaction.addToBackStack(null);
			Ftransaction.commit();
		}
		if(v.getId()==R.id.imagebutton_return){//关闭界面
			finish();
		}
		if(v.getId()==R.id.text_pop_menu_top_name){//搜索界面
			listener.searchClick(v);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the whole activity, whatever tab transactions are on the back stack.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	/***
	 * 初始化搜索点击事件监听
	 * @param mlistener
	 */
   public void initSearcheListener(SearchListener mlistener){
	   this.listener=mlistener;
   }
/**
 * Called through the Singleton login listener; user_id is not used here, only flag.
 */
@Override
public void enterActivity(int user_id, String flag) {
	// "VISIBLE" shows the search entry and "GONE" hides it. flag must not be null.
	if(flag.equals("VISIBLE")){
		textview_search.setVisibility(View.VISIBLE);
	}else if(flag.equals("GONE")){
		textview_search.setVisibility(View.GONE);
	}
	
}

	
}
