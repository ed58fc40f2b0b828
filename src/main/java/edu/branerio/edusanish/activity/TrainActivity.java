/*
 * Shows a two-row menu for one training year of the logged-in user and sends each tap either to
 * payment or to a server request for course data. onCreate picks the year from the LoginModel held
 * by MyApplication, using the 1-based "index" extra, and copies its ids, names and fee into
 * fields. The later methods build their requests and Intent extras from those fields. The course,
 * study and exam handlers first call a server through Volley. On a success reply they pass the
 * payload, together with the stored fields, to the next activity. Failures are either shown in a
 * dialog from the shared builder or only logged.
 */
package edu.branerio.edusanish.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import edu.branerio.edusanish.MyApplication;
import edu.branerio.edusanish.R;
import edu.branerio.edusanish.adapter.CommonFrameFragmentAdapter;
import edu.branerio.edusanish.pojo.LoginModel;
import edu.branerio.edusanish.utils.encrypt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 付费、各种选课界面
 */
public class TrainActivity extends TitleActivity {
    String userName;
    /**
     * Copied in onCreate from the selected year and the user's login data. Numeric ids are turned
     * into strings with + "" because they travel as JSON string params and String Intent extras.
     */
    String money, orderId, trainingName, userId, trainingId, idno, realName;
    LoginModel loginModel;
    String title;
    /**
     * One builder is reused for every dialog, and each use sets the title, message and button
     * again before show().
     */
    private AlertDialog.Builder builder;
    /**
     * The 1-based position of the training year, parsed from the "index" extra. getYears() is read
     * at index - 1, so "1" selects the first year.
     */
    Integer index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_train);
        builder = new AlertDialog.Builder(this);

        loginModel = ((MyApplication) getApplication()).getLoginUser();
        Intent i = getIntent();
        // parseInt throws NumberFormatException if the extra is missing or not numeric, so callers
        // must put index as a numeric String extra.
        index = Integer.parseInt(i.getStringExtra("index"));
        title = i.getStringExtra("title");
        setTitle(title);
        showBackwardView(true);
        // Every per-year value comes from the same element, years[index - 1]. An index of 0, or
        // one above the list size, throws IndexOutOfBoundsException.
        trainingId = loginModel.getData().getYears().get(index - 1).getTrainingId() + "";
        orderId = loginModel.getData().getYears().get(index - 1).getOrderId() + "";
        userId = loginModel.getData().getUserId() + "";
        userName = loginModel.getData().getUserName();
        idno = loginModel.getData().getIdNo();
        realName = loginModel.getData().getRealName();
        money = loginModel.getData().getYears().get(index - 1).getMoney();
        trainingName = loginModel.getData().getYears().get(index - 1).getTrainingShortName();
        // Row order matters because send() maps position 0 to payment and position 1 to course
        // choice.
        List<String> list = new ArrayList<String>();
        list.add("付费");
        list.add("选课");
        ListView lv = (ListView) findViewById(R.id.act_train);
        lv.setAdapter(new CommonFrameFragmentAdapter(TrainActivity.this, list));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                send(position);
            }
        });
    }

    /**
     * Dispatches a row tap by its position. Positions 2 and 3 go to the study and exam requests.
     */
    private void send(int position) {
        if (position == 0) {
            // A year that is already paid only gets a notice, while an unpaid one opens
            // PayActivity.
            if (loginModel.getData().getYears().get(index - 1).getIsPayed()) {
                builder.setTitle("提示").setMessage("您已经付费用了！").setPositiveButton("关闭", null).show();
            } else {
                sendpay();
            }
        } else if (position == 1) {

            choicebtnClick();
        } else if (position == 2) {
            studybtnClick();
        } else if (position == 3) {
            testbtnClick();
        }
    }

    /**
     * Posts orderId and userId as JSON to the course-list endpoint. On code "001000" it forwards
     * the "courses" text to CourseActivity; otherwise it shows a failure dialog.
     */
    private void choicebtnClick() {
        // Volley.newRequestQueue creates and starts a new queue on each call.
        final RequestQueue mQueue = Volley.newRequestQueue(this);
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("userId", userId);
        // new JSONObject(Map) builds a body such as {"orderId":"7","userId":"42"}.
        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "http://ce2.training.example/api/accshanghaimobile/new/shanghaicourse.jsp", jsonObject,
                new Response.Listener<JSONObject>() {
                    //请求成功
                    @Override
                    public void onResponse(JSONObject response) {
                        // optString returns an empty string when "code" is absent, so such a reply
                        // takes the failure branch.
                        if ("001000".equals(response.optString("code"))) {
                            // optString turns a nested array or object into its JSON text, so
                            // CourseActivity receives the courses unparsed.
                            String courses = response.optString("courses");
                            Intent intent = new Intent(TrainActivity.this, CourseActivity.class);
                            intent.putExtra("courses", courses);
                            intent.putExtra("userId", userId);
                            intent.putExtra("username", userName);
                            intent.putExtra("orderId", orderId);
                            intent.putExtra("trainingId", trainingId);
                            startActivity(intent);

                        } else {
                            builder.setTitle("提示").setMessage("选课请求失败")
                                    .setPositiveButton("关闭", null).show();
                        }

                    }
                }, new Response.ErrorListener() {
            //请求出错
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("ContentValues", error.getMessage(), error);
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

    /**
     * Opens payment without any network call, using only the fields set in onCreate.
     */
    private void sendpay() {
        Intent intent = new Intent(TrainActivity.this, PayActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("username", userName);
        intent.putExtra("money", money);
        intent.putExtra("orderId", orderId);
        intent.putExtra("trainingName", trainingName);
        intent.putExtra("trainingId", trainingId);
        startActivity(intent);
    }

    /**
     * Fetches the exam by GET, with the training and order ids in the query string. A reply whose
     * "Msg" is "OK" is passed whole, as text, to TestOnlineActivity.
     */
    private void testbtnClick() {
        RequestQueue mQueue = Volley.newRequestQueue(this);
        // rnd appends a random number, as in ...&rnd=0.4213, so each URL differs and a cache keyed
        // by URL cannot reuse an older exam reply.
        String url = "https://onlineexam.training.example/hb/api/getexam.aspx?trainingid=" + trainingId + "&orderid=" + orderId + "&rnd=" + Math.random();
        Map params = new HashMap();
        // The empty map gives the body {}.
        JSONObject jsonObject = new JSONObject(params);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    //请求成功
                    @Override
                    public void onResponse(JSONObject response) {

                        String msg = response.optString("Msg");

                        if ("OK".equals(msg)) {
                            // response + "" is the reply's JSON text, which is handed on as the
                            // "str" extra.
                            sendtest(response + "");
                        } else {
                            // Any other Msg becomes the dialog message, including an empty string
                            // when the key is absent.
                            builder.setTitle("提示").setMessage(msg).setPositiveButton("关闭", null).show();
                        }
                    }
                }, new Response.ErrorListener() {
            //请求出错
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors from this request are only logged, and no dialog is shown.
                Log.e("ContentValues", error.getMessage(), error);
            }
        }) {
            //设置请求头
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                // The cookie value is encrypt.Encrypt applied to userId, "--0--" and userName
                // joined together, for example "42--0--user1" for id 42.
                headers.put("Cookie", "esnaiCookie=" + encrypt.Encrypt(userId + "--0--" + userName));
                return headers;
            }
        };
        mQueue.add(jsonObjectRequest);
    }

    /**
     * Starts the online exam with the exam reply text plus the user's identity fields.
     */
    private void sendtest(String str) {
        Intent i = new Intent(TrainActivity.this, TestOnlineActivity.class);
        i.putExtra("orderId", orderId);
        i.putExtra("trainingId", trainingId);
        i.putExtra("userId", userId);
        i.putExtra("userName", userName);
        i.putExtra("realName", realName);
        i.putExtra("idno", idno);
        i.putExtra("str", str);
        startActivity(i);
    }

    /**
     * Sends the same request body as choicebtnClick but to the study endpoint. On code "001000" it
     * forwards "courses" to StudyOnlineActivity, and any other code leaves the screen unchanged.
     */
    private void studybtnClick() {
        final RequestQueue mQueue = Volley.newRequestQueue(this);
        Map params = new HashMap();
        params.put("orderId", orderId);
        params.put("userId", userId);
        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "http://ce2.training.example/api/accshanghaimobile/new/shanghaistudy.jsp", jsonObject,
                new Response.Listener<JSONObject>() {
                    //请求成功
                    @Override
                    public void onResponse(JSONObject response) {
                        if ("001000".equals(response.optString("code"))) {
                            String courses = response.optString("courses");
                            sendstudy(courses);
                        }
                    }
                }, new Response.ErrorListener() {
            //请求出错
            @Override
            public void onErrorResponse(VolleyError error) {
                builder.setTitle("提示").setMessage(error.getMessage())
                        .setPositiveButton("关闭", null).show();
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
     * This screen receives the key "userName", while CourseActivity and PayActivity receive
     * "username". Receivers must read the key they are given.
     */
    private void sendstudy(String courses) {
        Intent intent = new Intent(TrainActivity.this, StudyOnlineActivity.class);
        intent.putExtra("courses", courses);
        intent.putExtra("orderId", orderId);
        intent.putExtra("userId", userId);
        intent.putExtra("userName", userName);
        startActivity(intent);
    }
}
