/*
 * Displays the page named by the "url" extra in a WebView with JavaScript enabled, under a fixed
 * title with a back control.
 */
package edu.branerio.edusanish.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import edu.branerio.edusanish.R;
import edu.branerio.edusanish.base.MyWebViewClient;

public class WebNewsActivity extends TitleActivity  {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webnews);
        setTitle("内容");
        showBackwardView(true);
        Intent i = getIntent();
        String url = i.getStringExtra("url");
        WebView web = (WebView) findViewById(R.id.webnews);
        // The client is set before loadUrl, so it is already in place for the first load.
        web.setWebViewClient(new MyWebViewClient());
        WebSettings webSettings = web.getSettings();
        webSettings.setJavaScriptEnabled(true);
        web.loadUrl(url);
    }
}
