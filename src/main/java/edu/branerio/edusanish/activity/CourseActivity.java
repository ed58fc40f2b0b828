/*
 * Shows the courses handed over in the "courses" JSON extra in two tabs, lets the user pick a
 * course, and lets them filter the list from a drawer on the right. onCreate reads the intent
 * extras and the stored login, parses the JSON into courseList, and calls initData to split it by
 * category, put selected courses first and bind one ChoiceAdapter per tab. Tapping an unselected
 * row asks for confirmation and then calls coursebtnClick, which posts the choice; on success it
 * calls loginsend to refresh the stored login and broadcast the change, and it marks the row once
 * the user presses OK. searchClick posts the drawer's filters and, on success, replaces courseList
 * and runs initData again.
 */
package edu.branerio.edusanish.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import edu.branerio.edusanish.MyApplication;
import edu.branerio.edusanish.R;
import edu.branerio.edusanish.adapter.ChoiceAdapter;
import edu.branerio.edusanish.pojo.CommonResult;
import edu.branerio.edusanish.pojo.Courses;
import edu.branerio.edusanish.pojo.LoginModel;
import edu.branerio.edusanish.pojo.Years;
import edu.branerio.edusanish.utils.NetWorkUtils;
import edu.branerio.edusanish.utils.encrypt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CourseActivity extends TitleActivity {
    /**
     * Backs the first tab: courses whose category contains the first tab's label.
     */
    private ListView lv1;
    private ListView lv2;
    //两个列表对应的adapter
    private ChoiceAdapter myadapter1;
    private ChoiceAdapter myadapter2;
    /**
     * Full parsed course list, replaced by each successful search; initData always rebuilds both
     * tab lists from it.
     */
    private List<Courses> courseList;
    /**
     * First-tab rows with selected courses first; list positions from the click handlers index
     * into this list, and the same list object is given to myadapter1.
     */
    private List<Courses> courseList1;
    private List<Courses> courseList2;
    private TextView choice_text;
    /**
     * Raw JSON array text from the intent, parsed once in onCreate.
     */
    private String courses;
    private String userId;
    private String orderId;
    private String username;
    private String trainingId;
    /**
     * Shared builder used for the message dialogs; each use sets the title, message and button
     * again before show, so earlier settings do not carry over.
     */
    private AlertDialog.Builder builder;

    Button search_btn;
    EditText search_text1;
    EditText search_text2;
    EditText search_text3;
    EditText search_text4;
    DrawerLayout drawerLayout;
    /**
     * Last tapped position, written by both lists' click handlers and read by the confirm button's
     * callback when it is pressed.
     */
    int pos;
    String index;
    boolean drawerClosed;
    AlertDialog dialog2;
    String report;
    Years y;
    String trainingReq;
    String realname;
    String idno;
    LoginModel loginModel;

    @Override
    protected void onForward(View view) {
        // Toggles the drawer that slides in from the end edge; the title bar's forward button
        // calls this.
        if (!drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.openDrawer(Gravity.END);
            drawerClosed = false;
        } else {
            drawerLayout.closeDrawer(Gravity.END);
            drawerClosed = true;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_drawerlayout);
        setTitle("课程选择");
        showBackwardView(true);
        drawerLayout = findViewById(R.id.dl_left2);
        drawerClosed = true;
        // The forward button in the title bar is labelled as search and opens the filter drawer
        // through onForward.
        showForwardView(true, "搜索", this);
        search_text1 = findViewById(R.id.search_text1);
        search_text2 = findViewById(R.id.search_text2);
        search_text3 = findViewById(R.id.search_text3);
        search_text4 = findViewById(R.id.search_text4);
        search_btn = findViewById(R.id.search_btn);
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the drawer before searching so the refreshed lists are visible when the
                // response arrives.
                drawerLayout.closeDrawer(Gravity.END);
                drawerClosed = true;
                searchClick();
            }
        });
        // Expects a login to be stored already; realname and idno are sent again later by
        // loginsend.
        loginModel = ((MyApplication) getApplication()).getLoginUser();
        realname = loginModel.getData().getRealName();
        idno = loginModel.getData().getIdNo();
        final TabHost tabHost = (TabHost) findViewById(R.id.tabhost);
        // setup must run before addTab when the TabHost is found by id rather than hosted by a
        // TabActivity.
        tabHost.setup();
        tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("专业课").setContent(R.id.tab01));
        tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator("公需课").setContent(R.id.tab02));
        builder = new AlertDialog.Builder(this);
        //获取传进来的数据
        Intent intent = getIntent();
        courses = intent.getStringExtra("courses");
        userId = intent.getStringExtra("userId");
        username = intent.getStringExtra("username");
        orderId = intent.getStringExtra("orderId");
        trainingId = intent.getStringExtra("trainingId");
        index = intent.getStringExtra("index");
        //将json格式的courses转换成list格式的courseList
        courseList = JSON.parseArray(courses, Courses.class);
        initData();
    }

    /**
     * Can run more than once, because searchClick calls it after replacing courseList; each call
     * builds new lists and new adapters. Example: A (first-tab category, selected), B (first-tab
     * category, not selected) and C (other category, selected) give courseList1 = [A, B] and
     * courseList2 = [C].
     */
    private void initData() {
        //list1用来存放专业课，list2用来存放公需课
        List<Courses> list1 = new ArrayList<>();
        List<Courses> list2 = new ArrayList<>();
        //遍历courseList
        for (int i = 0; i < courseList.size(); i++) {
            //如果取出来的课程其cate字段（课程所属类别）中包含专业课则判定为专业课否者为公需课
            if (courseList.get(i).getCate().contains("专业课"))
                list1.add(courseList.get(i));
            else
                list2.add(courseList.get(i));
        }
        //将专业课放进courseList1
        List<Courses> list3 = new ArrayList<>();
        List<Courses> list4 = new ArrayList<>();
        for (int i = 0; i < list1.size(); i++) {
            if (list1.get(i).getSelect() == true) {
                list3.add(list1.get(i));
            } else {
                list4.add(list1.get(i));
            }
        }
        // Selected courses first, then unselected ones, each group keeping its order from the
        // server.
        courseList1 = new ArrayList<>();
        courseList1.addAll(list3);
        courseList1.addAll(list4);
        //将公需课放进courseList2
        List<Courses> list5 = new ArrayList<>();
        List<Courses> list6 = new ArrayList<>();
        for (int i = 0; i < list2.size(); i++) {
            if (list2.get(i).getSelect() == true) {
                list5.add(list2.get(i));
            } else {
                list6.add(list2.get(i));
            }
        }

        courseList2 = new ArrayList<>();
        courseList2.addAll(list5);
        courseList2.addAll(list6);
        lv1 = (ListView) findViewById(R.id.choice_course1);
        // Besides the rows, the adapter receives the order, training, user id and real name.
        myadapter1 = new ChoiceAdapter(this, R.layout.course_item, courseList1, orderId, trainingId, userId, realname);
        //将adapter添加到对应的ListView中
        lv1.setAdapter(myadapter1);
        //为每个ListView添加点击事件的监听器
        //此处为第一个ListView添加点击事件
        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // The confirm callback reads pos, not position, at the moment OK is pressed.
                pos = position;
                // Courses already selected only get a notice; no request is sent.
                if (courseList1.get(position).getSelect() == true) {
                    //若当前课程的select字段为true，说明之前选过此课程，无法再去选修
                    builder.setTitle("提示").setMessage("您已经选过了").setPositiveButton("关闭", null).show();
                } else {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(CourseActivity.this);
                    dialog.setTitle("提示").setMessage("确定要选这门课吗？").setNegativeButton("取消", null).setPositiveButton("确定", new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            //选课请求
                            coursebtnClick(courseList1.get(pos).getCourseCode(), pos, "one");
                        }
                    }).show();
                }


            }
        });


        //此处为第二个ListView添加点击事件
        lv2 =
                (ListView) findViewById(R.id.choice_course2);
        myadapter2 = new ChoiceAdapter(this, R.layout.course_item, courseList2, orderId, trainingId, userId, realname);
        lv2.setAdapter(myadapter2);

        lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // Same flow as the first list, but for second-tab rows.
                pos = position;

                if (courseList2.get(position).getSelect() == true) {

                    builder.setTitle("提示").setMessage("您已经选过了").setPositiveButton("关闭", null).show();
                } else {
                    //click courselist2
                    AlertDialog.Builder dialog = new AlertDialog.Builder(CourseActivity.this);
                    dialog.setTitle("提示").setMessage("确定要选这门课吗？").setNegativeButton("关闭", null).setPositiveButton("确定", new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //选课请求
                            coursebtnClick(courseList2.get(pos).getCourseCode(), pos, "two");
                        }
                    }).show();
                }


            }
        });
    }

    /**
     * Posts orderId, trainingId, userId and courseCode as a JSON body, using a new RequestQueue on
     * each call. type and position are captured so the success dialog can flag the right row.
     */
    private void coursebtnClick(String courseCode, final int position, final String type) {

        RequestQueue requestQueue = Volley.newRequestQueue(CourseActivity.this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        params.put("trainingId", trainingId);
        params.put("userId", userId);
        params.put("courseCode", courseCode);
        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "http://api.course-portal.example/api/accshanghaimobile/new/shanghaicourseselectjson.jsp", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String responseStr = response.toString();
                // The org.json reply is turned back into text so fastjson can map it onto
                // CommonResult.
                CommonResult result = JSON.toJavaObject(com.alibaba.fastjson.JSONObject.parseObject(responseStr), CommonResult.class);
                if ("000000".equals(result.getCode())) {
                    // Runs the re-login in parallel with the success dialog; it does not wait for
                    // the user.
                    loginsend();
                    // The row is marked selected and redrawn only from this OK button, so if the
                    // dialog is closed another way the row stays unmarked until the list is
                    // rebuilt.
                    builder.setTitle("提示").setMessage("提交成功").setPositiveButton("确定", new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if ("one".equals(type)) {
                                courseList1.get(position).setSelect(true);
                                myadapter1.notifyDataSetChanged();
                            } else {
                                courseList2.get(position).setSelect(true);
                                myadapter2.notifyDataSetChanged();
                            }
                        }
                    }).show();

                } else {
                    // Any other code shows the server's codeDesc text.
                    builder.setTitle("提示").setMessage(result.getCodeDesc()).setPositiveButton("关闭", null).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                builder.setTitle("提示").setMessage(error.getMessage()).setPositiveButton("关闭", null).show();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                String ip = NetWorkUtils.getLocalIpAddress();
                HashMap<String, String> cookies = new HashMap<String, String>();
                // Line breaks are stripped because an HTTP header value cannot contain CR or LF.
                cookies.put("esnaiCookie", encrypt.Encrypt(userId + "--" + ip + "--" + username).replaceAll("(\\\r\\\n|\\\r|\\\n|\\\n\\\r)", ""));
                // A HashMap entry prints as key=value, so the one entry becomes
                // "esnaiCookie=<value>".
                headers.put("cookie", TextUtils.join("; ", cookies.entrySet()));
                return headers;
            }
        };
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Posts the login again with a fixed groupCode and loginType, sending realname as userName and
     * idno as passWord. On code 001000 it stores the new LoginModel in MyApplication and
     * broadcasts action.refreshFriend, which EvaluateWebActivity uses to rewrite its WebView
     * cookie. Failures are only logged.
     */
    private void loginsend() {

        RequestQueue requestQueue = Volley.newRequestQueue(CourseActivity.this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("groupCode", "accshanghai");
        params.put("loginType", "1");
        params.put("userName", realname);
        params.put("passWord", idno);
        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.course-portal.example/api/accshanghaimobile/new/shanghailoginandimgwithvote.jsp", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String responseStr = response.toString();
                // This local variable hides the field of the same name; only the application-wide
                // copy is updated.
                LoginModel loginModel = JSON.toJavaObject(com.alibaba.fastjson.JSONObject.parseObject(responseStr), LoginModel.class);
                if ("001000".equals(loginModel.getCode())) {
                    MyApplication myApplication = (MyApplication) getApplication();
                    // 保存用户信息
                    myApplication.userLogin(loginModel);
                    //发送广播，加载cookie到webview
                    Intent intent = new Intent();
                    intent.setAction("action.refreshFriend");
                    sendBroadcast(intent);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("ContentValues", error.getMessage(), error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Examples: "12" returns true, while "1.5" and "-3" return false because a dot or a sign is
     * not a digit.
     */
    public static boolean isNumeric(String str) {
        // 仅由数字组成（包括空串）时返回true，matcher是全匹配
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * Reads the four drawer fields. The selection filter is kept only if it is exactly one of the
     * two allowed words, and the minimum credit only if it is all digits, so "2.5" is sent as
     * empty. On code 001000 the lists are rebuilt from the returned courses; any other code is
     * ignored without a message.
     */
    private void searchClick() {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String titleKeyWord = search_text1.getText().toString();
        String teacherName = search_text2.getText().toString();
        String select = search_text3.getText().toString();
        if (!"已选".equals(search_text3.getText().toString()) && !"未选".equals(search_text3.getText().toString())) {
            select = "";
        }
        String creditMin = search_text4.getText().toString();
        if (!isNumeric(search_text4.getText().toString())) {
            creditMin = "";
        }

        Map<String, String> params = new HashMap<String, String>();

        params.put("userId", userId);
        params.put("orderId", orderId);
        params.put("titleKeyWord", titleKeyWord);
        params.put("teacherName", teacherName);
        params.put("isSelected", select);
        params.put("creditMin", creditMin);
        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "http://api.course-portal.example/api/accshanghaimobile/new/coursescreen.jsp", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Reads the code straight from the org.json object rather than mapping it to
                // CommonResult.
                String code = response.optString("code");
                if ("001000".equals(code)) {
                    String courses = response.optString("courses");
                    courseList = JSON.parseArray(courses, Courses.class);
                    //listView需重新赋值，否则数据源一直是原来的数据源
                    initData();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Messages containing "ok" are not shown; the rest have the JSONException wording
                // removed, leaving mostly the value that failed to parse.
                if (error.getMessage() != null && !error.getMessage().contains("ok")) {
                    String errorMessage = error.getMessage().replace("org.json.JSONException: Value", "").replace("of type java.lang.String cannot be converted to JSONObject", "");
                    builder.setTitle("提示").setMessage(errorMessage).setPositiveButton("关闭", null).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                //登录后获取cookie信息
                String ip = NetWorkUtils.getLocalIpAddress();
                HashMap<String, String> cookies = new HashMap<String, String>();
                cookies.put("esnaiCookie", encrypt.Encrypt(userId + "--" + ip + "--" + username).replaceAll("(\\\r\\\n|\\\r|\\\n|\\\n\\\r)", ""));
                headers.put("cookie", TextUtils.join("; ", cookies.entrySet()));
                return headers;
            }
        };
        requestQueue.add(jsonObjectRequest);

    }
}
