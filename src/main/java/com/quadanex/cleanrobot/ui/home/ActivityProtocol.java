/*
 * Shows the protocol page in a WebView, loading a bundled HTML asset picked by the current
 * language type, and takes the WebView apart when the activity is destroyed.
 */
package com.quadanex.cleanrobot.ui.home;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.config.app.LanguageConfig;
import com.quadanex.cleanrobot.ui.base.MBaseActivity;

public class ActivityProtocol extends MBaseActivity {

    private WebView mWebView;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_protocol);

        setTitleName(getString(R.string.login_protocol));

        mWebView = findViewById(R.id.protocol_web_view);

        // The URL points to a local asset, so no network access is needed.
        mWebView.loadUrl(getUrl());
    }

    @Override
    protected void setListeners() {
        super.setListeners();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    private String getUrl(){
        String locale;
        String url = "en";
        switch (LanguageConfig.getLanguageType()){
            case 3:
                url = "es";
                break;
            case 4:
                url = "de";
                break;
            case 5:
                url = "fr";
                break;
            case 6:
                url = "pt";
                break;
            case 7:
                url = "it";
                break;
        }
        locale = "file:///android_asset/protocol/" + url + ".html";

        return locale;
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // The WebView is detached from its parent before it is destroyed.
            if (mWebView.getParent() != null) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.setWebViewClient(null);
            mWebView.clearCache(true);
            mWebView.freeMemory();
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        // The field is cleared even when it was already null, before super.onDestroy runs.
        mWebView = null;
        super.onDestroy();
    }
}
