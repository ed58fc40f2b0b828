/*
 * Lets the logged-in user pick an open training year and enrol in it. onCreate reads the user's id
 * and name from the MyApplication login model and calls DataClick, which fetches the open years
 * and fills the list. Tapping a row stores its position in index and calls send to place an order
 * for that year. An order reply with state 0 triggers loginsend, which logs in again, stores the
 * returned LoginModel in MyApplication, broadcasts "action.refreshFriend" and confirms in a
 * dialog. The calls therefore run in the order DataClick, send, loginsend, and send depends on the
 * yearList that DataClick set.
 */
package edu.branerio.edusanish.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import edu.branerio.edusanish.MyApplication;
import edu.branerio.edusanish.R;
import edu.branerio.edusanish.adapter.YearChoiceAdapter;
import edu.branerio.edusanish.pojo.LoginModel;
import edu.branerio.edusanish.pojo.UNYear;
import edu.branerio.edusanish.pojo.Year;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class YearChoiceActivity extends TitleActivity {

    private Spinner mySpinner;
    private ArrayAdapter<String> adapter;
    /**
     * Shared by every dialog here, and each use sets the title, message and button again before
     * show().
     */
    private AlertDialog.Builder builder;
    /**
     * Set only after DataClick gets a success reply with non-empty data. The row click listener
     * that reads it is attached in that same step.
     */
    private List<Year> yearList;
    private String username;
    private String userId;
    LoginModel loginModel;
    private List<String> list = new ArrayList<String>();
    /**
     * The 0-based row position of the chosen year, set on each tap just before send reads it.
     */
    private Integer index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yearchoice);
        setTitle("选择学习年度");
        showBackwardView(true);
        builder = new AlertDialog.Builder(this);
        loginModel = ((MyApplication) getApplication()).getLoginUser();
        username = loginModel.getData().getUserName();
        userId = loginModel.getData().getUserId() + "";
        DataClick();
    }

    /**
     * Logs in with the given credentials. On code "001000" it replaces the user stored in
     * MyApplication, broadcasts and shows a confirmation. Other codes do nothing, and network
     * errors are only logged.
     */
    private void loginsend(final String userName, String passWord) {
        final RequestQueue mQueue = Volley.newRequestQueue(this);
        Map<String, String> params = new HashMap<>();
        params.put("groupCode", "accshanghai");
        params.put("loginType", "1");
        params.put("userName", userName);
        params.put("passWord", passWord);
        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "https://ce2.training.example/api/accshanghaimobile/new/shanghailogin.jsp", jsonObject,
                new Response.Listener<JSONObject>() {
                    //请求成功
                    @Override
                    public void onResponse(JSONObject response) {
                        // The org.json reply is re-serialized and parsed with fastjson so that
                        // JSON.toJavaObject can map it onto LoginModel.
                        com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(response.toString());
                        // This local model shadows the field, so the field keeps the model read in
                        // onCreate.
                        LoginModel loginModel = JSON.toJavaObject(json, LoginModel.class);
                        if ("001000".equals(loginModel.getCode())) {
                            //保存登录用户信息
                            ((MyApplication) getApplication()).userLogin(loginModel);
                            // The broadcast carries only the action string and no extras.
                            Intent i = new Intent();
                            i.setAction("action.refreshFriend");
                            sendBroadcast(i);
                            builder.setTitle("提示")
                                    .setMessage("选择培训成功！").setPositiveButton("关闭", null).show();

                        }
                    }
                }, new Response.ErrorListener() {
            //请求出错
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("ContentValues", error.getMessage(), error);
            }
        }) {
            //设置请求头
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        mQueue.add(jsonObjectRequest);
    }


    /**
     * Orders yearList[index] with the user id, the training name and the training id. The reply's
     * integer "state" decides what happens: 0 logs in again, 1 shows stateDesc, and any other
     * value is ignored.
     */
    private void send(final String userId, final String username) {
        final RequestQueue mQueue = Volley.newRequestQueue(this);
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("trainingName", yearList.get(index).getTrainingName());
        // The training id is sent as a string via + "", for example 15 becomes "15".
        params.put("trainingId", yearList.get(index).getTrainingID() + "");
        params.put("groupCode", "accshanghai");
        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "http://ce2.training.example/api/accshanghaimobile/shanghaiorder3.jsp", jsonObject,
                new Response.Listener<JSONObject>() {
                    //请求成功
                    @Override
                    public void onResponse(JSONObject response) {

                        // optInt returns 0 when "state" is missing or not numeric, so such a reply
                        // takes the state-0 branch.
                        Integer state = response.optInt("state");

                        if (state == 0) {
                            // Logs in again with the current model's realName as userName and idNo
                            // as passWord, so the stored user is replaced by the server's reply
                            // after ordering.
                            loginsend(loginModel.getData().getRealName(), loginModel.getData().getIdNo());

                        } else if (1 == state) {
                            String msg = response.optString("stateDesc");
                            builder.setTitle("提示").setMessage(msg).setPositiveButton("关闭", null).show();
                        }
                    }
                }, new Response.ErrorListener() {
            //请求出错
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("ContentValues", error.getMessage(), error);
            }
        }) {
            //设置请求头
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        mQueue.add(jsonObjectRequest);
    }

    /**
     * Requests the years this user can still choose. On code "001000" with non-empty data it binds
     * them to the list and wires row taps; otherwise it shows that no training is available.
     */
    private void DataClick() {
        final RequestQueue mQueue = Volley.newRequestQueue(this);
        Map<String, String> params = new HashMap<>();
        params.put("groupCode", "accshanghai");
        params.put("userId", userId);
        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "http://ce2.training.example/api/accshanghaimobile/new/unyearlist.jsp", jsonObject,
                new Response.Listener<JSONObject>() {
                    //请求成功
                    @Override
                    public void onResponse(JSONObject response) {
                        com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(response.toString());
                        // The code check runs first, so data is read only after code equals
                        // "001000". A data value whose text is "[]" means there are no years.
                        if ("001000".equals(json.get("code")) && !"[]".equals(json.get("data").toString())) {
                            // The whole reply maps onto UNYear, whose data list becomes yearList
                            // for both the adapter and send.
                            UNYear year = JSON.toJavaObject(json, UNYear.class);
                            yearList = year.getData();
                            //把获得的value设置到ListView中去。
                            ListView lv = (ListView) findViewById(R.id.choice_year);
                            lv.setAdapter(new YearChoiceAdapter(YearChoiceActivity.this, R.layout.activity_newsitem,
                                    yearList));
                            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                    // Stored before send, because send reads the tapped year
                                    // through index rather than through a parameter.
                                    index = position;
                                    send(userId, username);
                                }
                            });
                        } else {
                            builder.setTitle("提示").setMessage("没有可选的培训！").setPositiveButton("关闭", null).show();
                        }
                    }
                }, new Response.ErrorListener() {
            //请求出错
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("ContentValues", error.getMessage(), error);
                // Errors from this request show Volley's message in a dialog, while the order and
                // login requests only log theirs.
                builder.setTitle("提示").setMessage(error.getMessage()).setPositiveButton("关闭", null).show();
            }
        }) {
            //设置请求头
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        mQueue.add(jsonObjectRequest);
    }
}
