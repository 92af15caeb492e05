/*
 * Shows one news item in an embedded web view with close, share, location, reload and font-size
 * controls. The news object arrives as a serializable intent extra. It decides the page address,
 * whether the location button shows, and what the share screen receives. A looping loading
 * animation runs until the page reports full progress, then a reload button replaces it; tapping
 * reload swaps them back. Text zoom is read from shared preferences at start and written back on
 * each font-size choice, so it carries over to later news pages.
 */
package com.dorlaria.city.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.ShareBean;
import com.dorlaria.city.R;
import com.dorlaria.city.bean.NewsBean;
import com.dorlaria.city.bean.RequestBean;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.widget.ActionSheet;

public class NewsDetailActivity extends BaseActivity implements View.OnClickListener, ActionSheet.ActionSheetListener {

	private WebView webView;
	private ImageView progressView, refresh;
	private ImageView share;
	private NewsBean mNewsBean;
	private String url;
	// 新闻位置
	private double newsLatitude;
	private double newsLongtitude;
	private int textSize;
	private AnimationDrawable animationDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because window features cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_newsdetail);

		ImageView shareBtn = (ImageView) findViewById(R.id.share);
		findViewById(R.id.close).setOnClickListener(this);
		ImageView local = (ImageView) findViewById(R.id.local);
		findViewById(R.id.more).setOnClickListener(this);
		refresh = (ImageView) findViewById(R.id.refresh);
		refresh.setOnClickListener(this);
		progressView = (ImageView) findViewById(R.id.loading);
		animationDrawable = (AnimationDrawable) progressView.getDrawable();
		animationDrawable.start();

		// GUEST用户没有分享功能
		if (BaseApp.getInstance().getCurrentUser() != null && !"GUEST".equals(BaseApp.getInstance().getCurrentUser().authStatus)) {
			shareBtn.setVisibility(View.VISIBLE);
			shareBtn.setOnClickListener(this);
		} else {
			shareBtn.setVisibility(View.GONE);
		}

		newsLatitude = 0d;
		newsLongtitude = 0d;
		mNewsBean = (NewsBean) getIntent().getSerializableExtra("news");
		// Without the extra, the activity shows an error toast and closes before any setup that
		// reads the news item.
		if (mNewsBean == null) {
			Toast.makeText(NewsDetailActivity.this, getString(R.string.news_detail_request_error), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		if (mNewsBean.getContentLink() != null && !mNewsBean.getContentLink().equals("")) {
			url = mNewsBean.getContentLink();
		} else {
			// With no direct content link, the page is built from the dispatch address plus the
			// message id.
			url = RequestBean.NEWS_DISPATCH_PAGE + "?msgId=" + mNewsBean.getServiceMessageId() + "&msgType=MESSAGE";
		}

		String latitudeStr = mNewsBean.getNewsLatitude();
		String longtitudeStr = mNewsBean.getNewsLongtitude();
		if (latitudeStr != null && !latitudeStr.equals("") && longtitudeStr != null && !longtitudeStr.equals("")) {
			// If only the longitude fails to parse, the latitude keeps its parsed value while the
			// longitude stays 0, so the zero check below still hides the button.
			try {
				newsLatitude = Double.valueOf(latitudeStr);
				newsLongtitude = Double.valueOf(longtitudeStr);
			} catch (NumberFormatException e) {
				// invalid coordinates: the location button stays hidden
			}
		}

		if (newsLatitude != 0 && newsLongtitude != 0) {
			local.setVisibility(View.VISIBLE);
			local.setOnClickListener(this);
		} else {
			// INVISIBLE keeps the button's space in the layout. The listener is still set, but
			// onClick ignores the tap because it repeats the zero check.
			local.setVisibility(View.INVISIBLE);
			local.setOnClickListener(this);
		}

		// Text zoom is a percentage, and 100 is used when nothing has been saved.
		textSize = SharedPreferencesUtils.getInt("textSize", 100);
		webView = (WebView) findViewById(R.id.webview);
		WebSettings setting = webView.getSettings();
		setting.setLoadWithOverviewMode(true);
		setting.setSupportZoom(true);
		setting.setBuiltInZoomControls(true);
		setting.setJavaScriptEnabled(true);
		setting.setUseWideViewPort(true);
		setting.setTextZoom(textSize);// 设置文字大小

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Only the final progress report swaps the loading animation for the reload
				// button. The refresh click reverses this.
				if (newProgress == 100) {
					progressView.setVisibility(View.GONE);
					animationDrawable.stop();
					refresh.setVisibility(View.VISIBLE);
				}
			}
		});

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Followed links open inside this same web view instead of being handed to another
				// app.
				view.loadUrl(url);
				return true;
			}
		});
		if (url != null && !url.equals("")) {
			webView.loadUrl(url);
		} else {
			finish();
		}
	}

	/**
	 * 注册返回数据的处理事件
	 */
	@Override
	protected void registerRequestHandler() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.close:
			finish();
			break;
		case R.id.share:
			// 显示分享菜单
			ShareBean share = new ShareBean();
			share.setTitle(mNewsBean.getMsgTitle());
			share.setContent(mNewsBean.getMsgSummary());
			share.setLink(url);
			share.setImgUrl(mNewsBean.getMsgCover());
			share.setBitmap(null);
			share.setContentType(10);
			Intent intent = new Intent(this, CityShareActivity.class);
			intent.putExtra("share", share);
			intent.putExtra("news", mNewsBean);
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		case R.id.local:
			if (newsLatitude != 0 && newsLongtitude != 0) {
				toActivity(NewsLocationActivity.class, 0, "newsLatitude", newsLatitude, "newsLongtitude", newsLongtitude);
				// This screen closes after the location screen is opened.
				finish();
			}
			break;

		case R.id.refresh:
			progressView.setVisibility(View.VISIBLE);
			refresh.setVisibility(View.GONE);
			animationDrawable.start();
			webView.reload();
			break;
		case R.id.more:
			showFontActionSheet();
			break;
		default:
			break;
		}
	}

	protected void showFontActionSheet() {
		ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle(getString(R.string.cancle))
				.setOtherButtonTitles(getString(R.string.news_detail_font_size_default), getString(R.string.news_detail_font_size_larger), getString(R.string.news_detail_font_size_smaller))
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		WebSettings settings = webView.getSettings();
		// The index follows the order of the titles in showFontActionSheet: 0 is default, 1 is
		// larger, 2 is smaller.
		switch (index) {
		case 0:
			textSize = 100;
			break;
		case 1:
			// Starting from 100, "larger" steps through 120, 140 and on up to 200, then only
			// toasts. "Smaller" steps through 80, 60 and 40; at 40 the check fails and it toasts.
			if (textSize < 200) {
				textSize += 20;
			} else {
				toast(getString(R.string.toast_news_detail_font_size_largest));
			}
			break;
		case 2:
			if (textSize >= 60) {
				textSize -= 20;
			} else {
				toast(getString(R.string.toast_news_detail_font_size_smallest));
			}
			break;
		default:
			break;
		}
		// The size is saved and applied even when it did not change, for example after a toast at
		// the limit.
		SharedPreferencesUtils.setInt("textSize", textSize);
		settings.setTextZoom(textSize);
	}
}
