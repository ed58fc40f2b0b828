/*
 * Shows a signed-in user's study-hour and score totals from a LoginBean passed in the launching
 * Intent, and turns button taps into server requests that open follow-on screens. onCreate reads
 * the Intent extras into fields first, then wires the buttons, because the click handlers and text
 * setup all read those fields. The course, year, exam-place and study buttons each POST a small
 * JSON body with Volley; on a success state in the reply they start the next Activity with extras
 * taken from the reply and the LoginBean. The test button sends a GET instead and forwards the
 * whole reply. One shared AlertDialog.Builder shows every prompt and error, and most requests add
 * an encrypted esnaiCookie header built from the user id, device IP and user name.
 */
package edu.branerio.edusanish.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import edu.branerio.edusanish.MyApplication;
import edu.branerio.edusanish.R;
import edu.branerio.edusanish.pojo.ExamPlace;
import edu.branerio.edusanish.pojo.LoginBean;
import edu.branerio.edusanish.pojo.Years;
import edu.branerio.edusanish.utils.NetWorkUtils;
import edu.branerio.edusanish.utils.StringUtils;
import edu.branerio.edusanish.utils.encrypt;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import static android.content.ContentValues.TAG;

/**
 * Hub screen between login and the study, test, course, year, exam-place and personal-center
 * screens; it keeps no state of its own beyond what initData copies from the Intent.
 */
public class StudyAndTestActivity extends TitleActivity {
    private TextView text1;
    private TextView text2;
    private TextView text3;
    private TextView text4;
    private TextView text5;
    private TextView text6;
    private Button choice;
    /**
     * Set once in initData from the "loginBean" extra; initView and every request method
     * dereference it, so the launching Intent must carry it.
     */
    private LoginBean loginBean;
    /**
     * String copies of LoginBean values made once in initData; sendstudy, testbtnClick and the
     * cookie builders read these, while some request methods re-read LoginBean into locals of the
     * same names instead.
     */
    private String orderId;
    private String userId;
    private String userName;
    private String trainingId;
    private String idno;
    /**
     * Shared by every dialog on this screen; each use sets title, message and a positive button
     * again before calling show().
     */
    private AlertDialog.Builder builder;

    Button testbtn;
    Button appointmentbtn;
    Button personCenterbtn;
    Button yearbtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studyandtest);
        setTitle("选择页面");
        //init
        builder = new AlertDialog.Builder(this);
        // initData must run before initView, because initView reads loginBean and orderId as it
        // sets texts and guards.
        initData();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        loginBean = (LoginBean) intent.getSerializableExtra("loginBean");
        idno = intent.getStringExtra("idno");
        // String.valueOf turns the numeric ids into text so they can be sent as JSON strings and
        // compared with string literals, e.g. an order id of 0 becomes "0".
        orderId = String.valueOf(loginBean.getOrderId());
        userId = String.valueOf(loginBean.getUserId());
        userName = loginBean.getUserName();
        trainingId = String.valueOf(loginBean.getTrainingId());
    }

    private void initView() {
        choice = (Button) findViewById(R.id.choice);
        choice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The course request is sent only when orderId passes the StringUtils check and is
                // neither "" nor "0"; with an order id of 0 the tap does nothing and no dialog
                // appears.
                if(!StringUtils.isStrEmpty(orderId) && !("").equals(orderId) && !("0").equals(orderId)){
                    choicebtnClick();
                }
            }
        });
        yearbtn = (Button) findViewById(R.id.year);
        yearbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yearbtnClick();
            }
        });
        appointmentbtn = (Button) findViewById(R.id.appointmentbtn);
        appointmentbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appointmentClick();
            }
        });
        personCenterbtn = (Button) findViewById(R.id.personCenterbtn);
        personCenterbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the personal center with no extras, unlike the other buttons, which pass
                // ids along.
                startActivity(new Intent(StudyAndTestActivity.this, PersonCenterActivity.class));
            }
        });


        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        text3 = (TextView) findViewById(R.id.text3);
        text4 = (TextView) findViewById(R.id.text4);
        text5 = (TextView) findViewById(R.id.text5);
        text6 = (TextView) findViewById(R.id.text6);

        // Each value is converted with String.valueOf before display, because setText with a bare
        // int would be treated as a string resource id.
        text1.setText(String.valueOf(loginBean.getRequiresumstudytime0()));
        text2.setText(String.valueOf(loginBean.getRequiresumstudytime1()));
        text3.setText(String.valueOf(loginBean.getSumselectedtime0()));
        text4.setText(String.valueOf(loginBean.getSumselectedtime1()));
        text5.setText(String.valueOf(loginBean.getExamScore()));
        text6.setText(String.valueOf(loginBean.getSumScore()));

        Button studybtn = (Button) findViewById(R.id.studybtn);
        studybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Online study is allowed only when the LoginBean flag is true; otherwise a notice
                // dialog is shown and no request is sent.
                if(loginBean.getIsCSed()) {
                    studybtnClick();
                }else{
                    builder.setTitle("提示").setMessage("您还没有选课，暂时不能在线学习！").setPositiveButton("关闭", null).show();
                }
            }
        });

        testbtn = (Button) findViewById(R.id.testbtn);
        testbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The test is gated twice: the LoginBean score flag must be true, and the user
                // must then confirm a dialog; testbtnClick runs only from its positive button.
                if( loginBean.getEnoughScore()) {
                    builder.setTitle("提示").setMessage("测试总共有3次机会，您确定开始吗？").setNegativeButton("关闭",null)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    testbtnClick();
                                }
                            }).show();
                }else{
                    builder.setTitle("提示").setMessage("您的学分不够，暂时不能参加考试！").setPositiveButton("关闭", null).show();
                }
            }
        });



    }
    /**
     * 年度选择
     */
    private void yearbtnClick() {
        // A new RequestQueue is created on each tap; the request runs off the main thread and its
        // listeners are called back on the main thread.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = "https://ce2.learnhub.example/api/accshanghaimobile/shanghaiyeartraining.jsp";
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        // The POST body carries only userId, taken from the cached field.
        JSONObject jsonObject = new JSONObject(map);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The reply is re-parsed with fastjson so state can be read as a string whether
                // the server sends it as a number or as text.
                com.alibaba.fastjson.JSONObject responseResult = JSON.parseObject(response.toString());
                String state = responseResult.getString("state");
                //请求成功
                if ("0".equals(state)) {
                    String userIdback = responseResult.getString("userId");
                    String year =responseResult.getString("year");
                    // The next screen receives the real name from LoginBean as "username", not the
                    // login user name held in the userName field.
                    String username = String.valueOf(loginBean.getRealName()) ;
                    //跳转
                    toYearChoice(userIdback, year, username);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are only logged here; the user sees no dialog.
                Log.e(TAG, error.getMessage(), error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // This endpoint gets only content-type headers, with no esnaiCookie.
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        requestQueue.add(jsonObjectRequest);
    }

    private void toYearChoice(String userIdback, String year, String username) {
        Intent intent = new Intent(this, YearChoiceActivity.class);
        intent.putExtra("userId", userIdback);
        intent.putExtra("year", year);
        intent.putExtra("username", username);
        startActivity(intent);
    }

    /**
     * 预约考场请求
     */
    private void appointmentClick(){
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = "https://ce2.learnhub.example/api/accshanghaimobile/shanghaiexamplace.jsp";
        // These locals shadow the fields of the same name, so getHeaders below qualifies
        // StudyAndTestActivity.this.userId to reach the field.
        String trainingId =String.valueOf(loginBean.getTrainingId());

        String userId = String.valueOf(loginBean.getUserId());
        Map<String, String> map = new HashMap<>();
        map.put("trainingId", trainingId);
        map.put("userId", userId);
        JSONObject jsonObject = new JSONObject(map);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // optInt returns 0 when "state" is missing or not numeric, so a reply
                        // without a state falls into case 0 and shows stateDesc, which optString
                        // turns into "" if it is absent as well.
                        Integer state = response.optInt("state");
                        switch (state){
                            case 1:
                                // examPlace holds a JSON array as text; fastjson maps each element
                                // to an ExamPlace.
                                String examPlaceListJsonStr = response.optString("examPlace");
                                List<ExamPlace> examPlaceList = com.alibaba.fastjson.JSONObject.parseArray(examPlaceListJsonStr, ExamPlace.class);
                                sendexamPlace(examPlaceList);
                                break;
                            // Values other than 1 and 0 match no case, so the tap ends silently.
                            case 0:
                                String stateDesc = response.optString("stateDesc");
                                builder.setTitle("提示").setMessage(stateDesc).setPositiveButton("关闭",null).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                builder.setTitle("提示").setMessage(error.getMessage()).setPositiveButton("关闭",null).show();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                String ip = NetWorkUtils.getLocalIpAddress();
                String unencodeCookie = StudyAndTestActivity.this.userId + "--" + ip + "--" + userName;  // 您的esnaiCookie；
                // The regex strips CR, LF and CRLF from the encrypted text, since an HTTP header
                // value has to stay on one line.
                String cookie = "esnaiCookie=" + encrypt.Encrypt(unencodeCookie).replaceAll("(\\\r\\\n|\\\r|\\\n|\\\n\\\r)", "");
                headers.put("cookie", cookie);
                return headers;
            }
        };
        requestQueue.add(jsonObjectRequest);
    }
    /***
     * 将考场数据传到考场预约页面
     * @param examPlaceList
     */
    private void sendexamPlace(List<ExamPlace> examPlaceList) {
        Intent intent = new Intent(this, ExamPlaceActivity.class);
        // The cast relies on the List returned by parseArray being Serializable at run time;
        // otherwise putExtra's overload cannot be chosen and the cast throws ClassCastException.
        intent.putExtra("examPlaceList", (Serializable) examPlaceList);
        intent.putExtra("loginBean", loginBean);
        startActivity(intent);
    }
    /**
     * 跳转在线学习页面
     */
    private void studybtnClick() {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = "https://ce2.learnhub.example/api/accshanghaimobile/shanghaistudy.jsp";
        String orderId = String.valueOf(loginBean.getOrderId());
        String userId = String.valueOf(loginBean.getUserId());
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("userId", userId);
        JSONObject jsonObject = new JSONObject(map);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Only state "0" opens the study screen; other states are ignored without a
                // message.
                String state = response.optString("state");
                //请求成功
                if ("0".equals(state)) {
                    // The courses value is passed on as raw JSON text for StudyOnlineActivity to
                    // parse.
                    String courses =  response.optString("courses");
                    sendstudy(courses);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                builder.setTitle("提示").setMessage(error.getMessage()).setPositiveButton("关闭", null).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                String ip = NetWorkUtils.getLocalIpAddress();
                String unencodeCookie = StudyAndTestActivity.this.userId + "--" + ip + "--" + userName;
                String cookie = "esnaiCookie=" + encrypt.Encrypt(unencodeCookie).replaceAll("(\\\r\\\n|\\\r|\\\n|\\\n\\\r)", "");
                headers.put("cookie", cookie);
                return headers;
            }
        };
        requestQueue.add(jsonObjectRequest);
    }

    private void sendstudy(String courses) {
        Intent intent = new Intent(this, StudyOnlineActivity.class);
        intent.putExtra("courses", courses);
        intent.putExtra("orderId", orderId);
        intent.putExtra("userId", userId);
        intent.putExtra("userName", userName);
        // Finds the position of the current order in the application's stored login years, e.g.
        // order ids [7, 9] and orderId "9" give index "1"; if nothing matches, no "index" extra is
        // put, and if several match, the last one wins.
        List<Years> years = ((MyApplication) getApplication()).getLoginUser().getData().getYears();
        for (int i = 0; i < years.size(); i++) {
            if (orderId.equals(String.valueOf(years.get(i).getOrderId()))) {
                intent.putExtra("index", String.valueOf(i));
            }
        }
        startActivity(intent);
    }

    /**
     * 跳转在线考试页面
     */
    private void testbtnClick() {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // Training and order ids travel in the query string, and the random rnd value makes each
        // URL differ between taps.
        String url = "https://onlineexam.learnhub.example/hb/api/getexam.aspx?trainingid=" + trainingId + "&orderid=" + orderId + "&rnd=" + Math.random();
        Map<String, String> map = new HashMap<>();
        // An empty JSON object is passed as the body of this GET request.
        JSONObject jsonObject = new JSONObject(map);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // "OK" in Msg means success, and the whole reply text is forwarded; any other Msg,
                // including "" when the key is missing, is shown to the user.
                String  msg =response.optString("Msg");
                if ("OK".equals(msg)) {
                    String str =response.toString();
                    //跳转考试
                    sendtest(str);
                }else{
                    builder.setTitle("提示").setMessage(msg).setPositiveButton("关闭",null).show();
                    }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.getMessage(), error);
                builder.setTitle("提示").setMessage(error.getMessage()).setPositiveButton("关闭", null).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                //获取未进行加密的cookie
                String unencodeCookie = userId + "--" + 0 + "--" + userName;
                headers.put("Cookie", "esnaiCookie=" + encrypt.Encrypt(unencodeCookie));
                return headers;
            }
        };
        requestQueue.add(jsonObjectRequest);
    }

    private void sendtest(String str) {
        Intent intent = new Intent(this, TestOnlineActivity.class);
        // Values are read again from LoginBean rather than from the cached fields; String.valueOf
        // on a null name gives the text "null".
        intent.putExtra("orderId",String.valueOf(loginBean.getOrderId()));
        intent.putExtra("trainingId",String.valueOf(loginBean.getTrainingId()));
        intent.putExtra("userId",String.valueOf(loginBean.getUserId()));
        intent.putExtra("userName",String.valueOf(loginBean.getUserName()));
        intent.putExtra("realName",String.valueOf(loginBean.getRealName()));
        intent.putExtra("idno",idno);
        intent.putExtra("str",str);
        startActivity(intent);
    }

    /**
     * 跳转选课页面
     */
    private void choicebtnClick() {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = "https://ce2.learnhub.example/api/accshanghaimobile/shanghaicourse2.jsp";
        // Locals re-read from LoginBean shadow the fields, as in the other request methods.
        String orderId = String.valueOf(loginBean.getOrderId());
        String userId = String.valueOf(loginBean.getUserId());
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("userId", userId);
        JSONObject jsonObject = new JSONObject(map);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String state = response.optString("state");
                //请求
                if ("0".equals(state)) {
                    // courses is forwarded as raw JSON text together with the ids CourseActivity
                    // needs.
                    String courses = response.optString("courses");
                    //跳转选课
                    Intent intent = new Intent(StudyAndTestActivity.this, CourseActivity.class);
                    intent.putExtra("courses", courses);
                    intent.putExtra("userId",String.valueOf(loginBean.getUserId()));
                    intent.putExtra("username",String.valueOf(loginBean.getUserName()));
                    intent.putExtra("orderId",String.valueOf(loginBean.getOrderId()));
                    intent.putExtra("trainingId",String.valueOf(loginBean.getTrainingId()));
                    startActivity(intent);
                }else{
                    // Any state other than "0" shows a fixed failure message rather than anything
                    // from the server.
                    builder.setTitle("提示").setMessage("选课请求失败").setPositiveButton("关闭",null).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport errors are only logged; no dialog is shown.
                Log.e(TAG, error.getMessage(), error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                String ip = NetWorkUtils.getLocalIpAddress();
                Map<String, Object> cookies = new HashMap<>();
                // Math.random()*9000 lies in [0, 9000), the int cast gives 0 to 8999, and adding
                // 1000 gives a four-digit number from 1000 to 9999.
                cookies.put("randomNumber",(int)(Math.random()*9000.0) + 1000);
                String longCookie = encrypt.Encrypt(StudyAndTestActivity.this.userId + "--" + ip + "--" + userName).replaceAll("(\\\r\\\n|\\\r|\\\n|\\\n\\\r)", "");
                cookies.put("esnaiCookie",longCookie);
                // TextUtils.join calls toString on each HashMap entry, which gives "key=value",
                // e.g. "randomNumber=4821; esnaiCookie=..."; the order of the two pairs follows
                // HashMap iteration and is not fixed.
                headers.put("cookie", TextUtils.join("; ", cookies.entrySet()));
                return headers;
            }
        };
        requestQueue.add(jsonObjectRequest);
    }
}
