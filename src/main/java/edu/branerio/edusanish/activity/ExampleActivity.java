/*
 * Opens the exercise centre in a WebView for one training year. The year is chosen by the "index"
 * extra, and the URL query is built from that year's orderId, the user id and the user name from
 * the stored login.
 */
package edu.branerio.edusanish.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.webkit.WebView;

import edu.branerio.edusanish.MyApplication;
import edu.branerio.edusanish.R;
import edu.branerio.edusanish.base.MyWebViewClient;
import edu.branerio.edusanish.pojo.LoginModel;

public class ExampleActivity extends TitleActivity {
    private AlertDialog.Builder builder;
    LoginModel loginModel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_example);
        setTitle("习题中心");
        showBackwardView(true);
        builder = new AlertDialog.Builder(this);
        MyApplication myApplication = (MyApplication) getApplication();
        loginModel = myApplication.getLoginUser();
        //获取上一个活动传递过来的index，根据index可知是哪一年的培训
        Integer index=Integer.valueOf(getIntent().getStringExtra("index"));

        WebView myWebView = (WebView) findViewById(R.id.example);
        myWebView.setWebViewClient(new MyWebViewClient());
        myWebView.getSettings().setJavaScriptEnabled(true);
        // Same object as the field set above, read again into a local variable.
        LoginModel loginModel = myApplication.getLoginUser();
        // Concatenating with "" turns the id into text whatever type getOrderId returns.
        String orderId = ""+loginModel.getData().getYears().get(index).getOrderId();
        String userid = ""+loginModel.getData().getUserId();
        //webview加载url
        myWebView.loadUrl("http://exercise.course-portal.example/default.aspx?controller=WeiXin&action=Exercise&groupcode=accshanghai&isApp=true" +"&orderId=" + orderId + "&userid="+userid  +"&username="+ loginModel.getData().getUserName());
    }
}
