/*
 * Opens a site page in a WebView for the logged-in user. It signs in to the site by setting an
 * esnaiCookie for the page's host before loading. Subclasses change only pageTitle and pageUrl,
 * which onCreate calls, so the title and address come from the subclass. Unless the user's code is
 * 001000, the page is not loaded and a dialog asks the user to log in.
 */
package edu.branerio.edusanish.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import edu.branerio.edusanish.MyApplication;
import edu.branerio.edusanish.R;
import edu.branerio.edusanish.base.MyWebViewClient;
import edu.branerio.edusanish.pojo.LoginModel;
import edu.branerio.edusanish.utils.encrypt;

/**
 * A page of the site for the logged-in user (the Q&A forum here); QuestionnaireActivity and InvoiceActivity
 * show their pages the same way.
 */
public class QuestionActivity extends TitleActivity {
    LoginModel loginModel;
    private AlertDialog.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        setTitle(pageTitle());
        showBackwardView(true);
        builder = new AlertDialog.Builder(this);
        MyApplication myApplication = (MyApplication) getApplication();
        loginModel = myApplication.getLoginUser();
        if ("001000".equals(loginModel.getCode())) {
            WebView myWebView = (WebView) findViewById(R.id.question);
            myWebView.setWebViewClient(new MyWebViewClient());
            myWebView.getSettings().setJavaScriptEnabled(true);
            String webURL = pageUrl();
            // The cookie holds the user id, a fixed 0 and the user name joined by "--", then
            // encrypted; TestOnlineActivity builds the same form.
            String cookie = "esnaiCookie=" + encrypt.Encrypt(loginModel.getData().getUserId() + "--0--" + loginModel.getData().getUserName());
            CookieManager.getInstance().setCookie(getDomain(webURL), cookie);
            // The cookie is set and synced before loadUrl so the page's first request already
            // carries it.
            CookieSyncManager.createInstance(this);
            CookieSyncManager.getInstance().sync();
            //webview加载url
            myWebView.loadUrl(webURL);
        } else {
            builder.setTitle("提示").setMessage("请登录！").setPositiveButton("关闭", null).show();
        }
    }

    protected String pageTitle() {
        return "答疑";
    }

    protected String pageUrl() {
        return "http://weixin.training-portal.example/default.aspx?controller=Topic&action=Index&groupcode=accshanghai&isApp=true";
    }

    private String getDomain(String webURL) {
        webURL = webURL.replace("http://", "").replace("https://", "");
        if (webURL.contains("/")) {
            int index = webURL.indexOf('/');
            webURL = webURL.substring(0, index);
        }
        return webURL;
    }
}
