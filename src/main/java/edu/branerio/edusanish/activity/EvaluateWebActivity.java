/*
 * Opens the vote page for the voteId extra in a WebView, after setting an esnaiCookie for that
 * page's host. It does this only when the stored login code is 001000; otherwise it shows a login
 * prompt. Its receiver listens for action.refreshFriend, sent by CourseActivity after a re-login,
 * to rebuild the cookie from the current login, and for action.loginexit, to set the cookie to the
 * literal text "null". onDestroy unregisters under the same condition, so registering and
 * unregistering stay paired.
 */
package edu.branerio.edusanish.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import edu.branerio.edusanish.MyApplication;
import edu.branerio.edusanish.R;
import edu.branerio.edusanish.base.MyWebViewClient;
import edu.branerio.edusanish.pojo.LoginModel;
import edu.branerio.edusanish.utils.encrypt;

public class EvaluateWebActivity extends TitleActivity {
    String voteId;
    LoginModel loginModel;
    private AlertDialog.Builder builder;

    /**
     * The cookie here uses "--0--" where the request headers elsewhere put the local IP address.
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Uses the voteId captured in onCreate, so the host is the same as that of the page
            // already loaded.
            String webURL = "http://vote.course-portal.example/votep/"+voteId;
            if (action.equals("action.refreshFriend")) {
                LoginModel loginModel = ((MyApplication) getApplication()).getLoginUser();
                String cookie = "esnaiCookie=" + encrypt.Encrypt(loginModel.getData().getUserId()+"--0--"+loginModel.getData().getUserName());
                CookieManager.getInstance().setCookie(getDomain(webURL), cookie);
            } else if (action.equals("action.loginexit")) {
                CookieManager.getInstance().setCookie(getDomain(webURL), "esnaiCookie=null");
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        setTitle("课程评价");
        showBackwardView( true);
        voteId=getIntent().getStringExtra("voteId");
        builder = new AlertDialog.Builder(this);
        MyApplication myApplication = (MyApplication) getApplication();
        loginModel = myApplication.getLoginUser();
        // The receiver, cookie and page load all depend on this check; without it, only the prompt
        // is shown.
        if ("001000".equals(loginModel.getCode())) {
            IntentFilter filter = new IntentFilter();
            //登录状态变化时更新cookie
            filter.addAction("action.refreshFriend");
            filter.addAction("action.loginexit");
            registerReceiver(mRefreshBroadcastReceiver, filter);
            WebView myWebView = (WebView) findViewById(R.id.question);
            myWebView.setWebViewClient(new MyWebViewClient());
            myWebView.getSettings().setJavaScriptEnabled(true);
            String webURL = "http://vote.course-portal.example/votep/"+voteId;
            String cookie = "esnaiCookie=" + encrypt.Encrypt(loginModel.getData().getUserId() + "--0--" + loginModel.getData().getUserName());
            CookieManager.getInstance().setCookie(getDomain(webURL), cookie);
            // createInstance must come before getInstance, which otherwise throws
            // IllegalStateException; sync writes the cookie to storage on older platform levels.
            CookieSyncManager.createInstance(this);
            CookieSyncManager.getInstance().sync();
            //webview加载url
            myWebView.loadUrl("http://vote.course-portal.example/votep/"+voteId);
        } else {
            builder.setTitle("提示").setMessage("请登录！").setPositiveButton("关闭", null).show();
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reads the same field that was set once in onCreate, so this matches whether the receiver
        // was registered.
        if ("001000".equals(loginModel.getCode())) {
            unregisterReceiver(mRefreshBroadcastReceiver);
        }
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
