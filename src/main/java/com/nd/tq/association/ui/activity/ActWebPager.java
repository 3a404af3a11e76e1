/*
 * Shows an advert's link inside the app, taking the Advert from the "ad" extra and using its title
 * for the title bar when there is one. The hardware back key first steps back through the web
 * history. The title bar's left button goes straight to handleBack, which closes the screen and
 * first opens the main screen for a launch-screen advert.
 */
package com.nd.tq.association.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nd.tq.association.R;
import com.nd.tq.association.core.advert.Advert;
import com.nd.tq.association.ui.BaseActivity;
import com.nd.tq.association.ui.MainActivity;
import com.nd.tq.association.ui.common.view.TitleBarView;

/**
 * 广告链接网页（extra "ad"：Advert，打开其 href）
 */
public class ActWebPager extends BaseActivity implements View.OnClickListener {

    private WebView mWebView;
    private Advert mAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pager_activity_web);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titlebar);
        titleBar.setView(getString(R.string.title_adviseDetail), this);
        mWebView = (WebView) findViewById(R.id.actWeb_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 链接在本页内打开
        mWebView.setWebViewClient(new WebViewClient());
        Bundle bundle = getIntent().getExtras();
        // With no extras mAd stays null, so the default title remains, nothing loads, and
        // handleBack only finishes.
        mAd = bundle == null ? null : (Advert) bundle.getSerializable("ad");
        if (mAd != null) {
            if (!TextUtils.isEmpty(mAd.getTitle())) {
                titleBar.setTitle(mAd.getTitle());
            }
            // An empty href leaves the WebView blank instead of loading an empty URL.
            if (!TextUtils.isEmpty(mAd.getHref())) {
                mWebView.loadUrl(mAd.getHref());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_title_leftview) {
            handleBack();
        }
    }

    @Override
    public void handleBack() {
        // 从启动广告打开时（启动页已关闭），返回进入主界面
        if (mAd != null && "loading".equals(mAd.getType())) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键先回退网页
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
