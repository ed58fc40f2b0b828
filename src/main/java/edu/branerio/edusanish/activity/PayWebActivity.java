/*
 * Shows a payment page inside a WebView and can then carry the paid order on to course selection.
 * onCreate reads the payment URL and the user and order details from the launching intent, then
 * initView loads that URL. courseBtnClick posts the order id to a course endpoint, sending a
 * cookie built from the user id, local IP and username. On a "0" state it stores the returned
 * courses and calls send(), which hands courses, user and order data to CourseActivity; any other
 * state shows a dialog from the shared builder.
 */
package edu.branerio.edusanish.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import edu.branerio.edusanish.R;
import edu.branerio.edusanish.utils.NetWorkUtils;
import edu.branerio.edusanish.utils.encrypt;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayWebActivity extends TitleActivity {
	private WebView webView;
	private String url;
	private String orderId;
	private String userId;
	private String courses;
	private String username;
	private String trainingId;
	/**
	 * Created in onCreate and reused by the course-request callback, so it must exist before any
	 * response can arrive.
	 */
	private AlertDialog.Builder builder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payweb);

		setTitle("扫码支付成功后请登录选课");
		showForwardView(true,"ceshi");
		showBackwardView(true);
		builder = new AlertDialog.Builder(this);
		
		// Extras are read before initView because initView loads url at once.
		Intent intent = getIntent();
		url = intent.getStringExtra("payUrl");
		userId = intent.getStringExtra("userId");
		username = intent.getStringExtra("username");
		orderId = intent.getStringExtra("orderId");
		trainingId = intent.getStringExtra("trainingId");
		initView();
	}

	@Override
	protected void onForward(View v) {
		
		Intent i = new Intent(this, MainActivity.class);
		startActivity(i);
	}

	private void initView() {
		webView = (WebView) findViewById(R.id.payweb);
		// 设置支持js
		webView.getSettings().setJavaScriptEnabled(true);
		// 设置可以支持缩放
		webView.getSettings().setSupportZoom(true);
		// 设置出现缩放工具
		webView.getSettings().setBuiltInZoomControls(true);
		// 扩大比例缩放
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setLoadWithOverviewMode(true);

		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true tells the WebView the link is handled, so any non-http(s) scheme
				// a payment page opens is silently dropped. http and https links fall through to
				// the default, which lets the WebView load them itself.
				if(!url.startsWith("http:") && !url.startsWith("https:")) {
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		webView.loadUrl(url);

	}
	
	private void courseBtnClick() {
		//创建一个请求队列
		RequestQueue requestQueue = Volley.newRequestQueue(PayWebActivity.this);
		Map<String,String> params=new HashMap<>();
		params.put("oId", orderId);

		// The body is the JSON object {"oId": orderId}.
		JSONObject mJSONObject=new JSONObject(params);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "http://pay.example/c/accshanghai/shanghaicourse.jsp", mJSONObject, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// A "0" state means payment is confirmed; any other state, including a missing one
				// (optString gives ""), shows the dialog instead.
				if("0".equals(response.optString("state"))) {
					courses = response.optString("courses");
					send();
				}else {
					builder.setTitle("提示").setMessage("未收到支付成功提示，请去PC端查询").setPositiveButton("关闭", null).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("ContentValues", error.getMessage(), error);
			}
		}){
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> headers=new HashMap<>();
				headers.put("Accept", "application/json");
				headers.put("Content-Type", "application/json; charset=UTF-8");
				String localIpAddress = NetWorkUtils.getLocalIpAddress();
				Map<String,String> cookies = new HashMap<>();
				// The cookie value is userId, local IP and username joined by "--", encrypted,
				// with every line break removed so the header stays on one line.
				cookies.put("esnaiCookie", encrypt.Encrypt(userId+"--"+localIpAddress+"--"+username).replaceAll("(\\\r\\\n|\\\r|\\\n|\\\n\\\r)", ""));
				// Joining the entry set uses each entry's key=value form, giving
				// "esnaiCookie=<value>"; with a single entry no "; " separator appears.
				headers.put("cookie", TextUtils.join("; ", cookies.entrySet()));
				return headers;
			}
		};
		//添加到队列
		requestQueue.add(jsonObjectRequest);
	}
	/**
	 * Forwards courses as the response held it, which is "" if the response had no courses field.
	 */
	private void send() {
		Intent intent = new Intent(PayWebActivity.this, CourseActivity.class);
		intent.putExtra("courses",courses );
		intent.putExtra("userId", userId );
		intent.putExtra("username",username );
		intent.putExtra("orderId",orderId );
		intent.putExtra("trainingId",trainingId );
		startActivity(intent);
	}

}
