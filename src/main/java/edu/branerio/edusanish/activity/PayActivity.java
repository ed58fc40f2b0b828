/*
 * Shows a course's name and fee, sends the user to the payment web page, then asks the server
 * whether the order was paid. The ids and names from the Intent are kept in fields because both
 * the payment page's extras and the status request's cookie need them. Once the payment page
 * returns with request code 0, payStateClick posts the order id. State "0" sets RESULT_OK and
 * closes this screen; any other state shows a dialog asking the user to check on a PC.
 */
package edu.branerio.edusanish.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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

public class PayActivity extends TitleActivity {
	private String userId;
	private String username;
	private String orderId;
	private String trainingId;
	private AlertDialog.Builder builder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		setTitle("缴费");
		showBackwardView(true);
		builder = new AlertDialog.Builder(this);

		Intent intent = getIntent();
		userId = intent.getStringExtra("userId");
		username = intent.getStringExtra("username");
		orderId = intent.getStringExtra("orderId");
		trainingId = intent.getStringExtra("trainingId");

		TextView pay_name = (TextView) findViewById(R.id.pay_name);// 课程名称
		pay_name.setText(intent.getStringExtra("trainingName"));
		TextView pay_money = (TextView) findViewById(R.id.pay_money);// 金额
		pay_money.setText("￥" + intent.getStringExtra("money"));

		Button pay_btn = (Button) findViewById(R.id.pay_btn);
		pay_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PayActivity.this, PayWebActivity.class);
				intent.putExtra("payUrl", "http://pay.example/c/accshanghai/shanghaipay.jsp?oId=" + orderId);// 订单的支付页面
				intent.putExtra("userId", userId);
				intent.putExtra("username", username);
				intent.putExtra("orderId", orderId);
				intent.putExtra("trainingId", trainingId);
				// Request code 0 is the one onActivityResult checks. The result code is not looked
				// at there, so the status is queried even when the page was simply closed.
				startActivityForResult(intent, 0);// PayWebActivity支付页面
			}
		});
	}

	// 从支付页面返回后查询是否已付款
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0) {
			payStateClick();
		}
	}

	private void payStateClick() {
		RequestQueue requestQueue = Volley.newRequestQueue(PayActivity.this);
		Map<String,String> params=new HashMap<>();
		params.put("oId", orderId);

		JSONObject mJSONObject=new JSONObject(params);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "http://pay.example/c/accshanghai/shanghaicourse.jsp", mJSONObject, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// state is read as text, so a numeric 0 in the JSON also matches, since optString
				// turns it into "0".
				if("0".equals(response.optString("state"))) {
					setResult(RESULT_OK);// 已付款,StudyOnlineActivity隐藏缴费按钮
					finish();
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
				// The cookie value joins userId, the device's local IP and username with "--"
				// before encrypt.Encrypt. Every CR and LF is then stripped so the header stays on
				// one line.
				cookies.put("esnaiCookie", encrypt.Encrypt(userId+"--"+localIpAddress+"--"+username).replaceAll("(\\\r\\\n|\\\r|\\\n|\\\n\\\r)", ""));
				// TextUtils.join writes each map entry as key=value, so the single entry gives
				// "esnaiCookie=<value>".
				headers.put("cookie", TextUtils.join("; ", cookies.entrySet()));
				return headers;
			}
		};
		requestQueue.add(jsonObjectRequest);
	}
}
