package com.privelix.entertainmentassistant.dance;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.RootActivity;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.data.ImformationAcitivityDetailData;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.network.NetAccess;

/**
 * Ad / guessing page (media type 12): a web page in a WebView. The game channel passes the page
 * as extra "url" (the item's guess_url) with a "title"; the other starters pass only media_id and
 * media_type, and the page address is then fetched with the item's detail (guess_url, or
 * web_url when there is none).
 */
public class AdActivity extends RootActivity implements NetAccess.NetAccessListener {
	private WebView webview;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad);
		title = getIntent().getStringExtra("title");
		TitleControler.init(this).setTitle(title);
		webview = (WebView) findViewById(R.id.webview_ad);
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// Links open inside this page rather than in a browser.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		String url = getIntent().getStringExtra("url");
		if (url != null && !url.equals("")) {
			webview.loadUrl(url);
		} else {
			int user_id = getSharedPreferences("user_data", Context.MODE_PRIVATE).getInt("user_id", 0);
			Protocol.RequestSeeSpecific(this, this, "",
					getIntent().getIntExtra("media_id", 0), user_id,
					getIntent().getIntExtra("media_type", 12));
		}
	}

	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status, String flag) {
		if (object == null || object.equals("")) {
			return;
		}
		ImformationAcitivityDetailData imdata = ParseDataWay.ParseSeeSpecific(object, flag);
		if (title == null) {
			TitleControler.init(this).setTitle(imdata.getTitle());
		}
		String page = imdata.getGuess_url();
		if (page == null || page.equals("")) {
			page = imdata.getWeb_url();
		}
		if (page != null && !page.equals("")) {
			webview.loadUrl(page);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the page history first.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
