/*
 * Shows the logged-in user's profile and training years, and drives enrolment and study through
 * Volley JSON requests. createData reads the login model from MyApplication, masks the ID number,
 * wires the buttons and lists the user's years. Tapping a year goes through send(int) and
 * studybtnClick and opens StudyOnlineActivity. The enrol button calls DataClick, whose
 * single-choice dialog stores myindex and calls send(); when that succeeds, loginsend fetches a
 * fresh login model, stores it, broadcasts a refresh and rebuilds the screen. The fields index,
 * myindex and yearList carry the user's choices between these asynchronous steps.
 */
package edu.branerio.edusanish.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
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
import edu.branerio.edusanish.activity.Question2Activity;
import edu.branerio.edusanish.activity.QuestionActivity;
import edu.branerio.edusanish.activity.StudyOnlineActivity;
import edu.branerio.edusanish.adapter.FirstAdapter;
import edu.branerio.edusanish.base.BaseFragment;
import edu.branerio.edusanish.pojo.LoginModel;
import edu.branerio.edusanish.pojo.UNYear;
import edu.branerio.edusanish.pojo.Year;
import edu.branerio.edusanish.pojo.Years;
import edu.branerio.edusanish.utils.NetWorkUtils;
import edu.branerio.edusanish.utils.StringUtils;
import edu.branerio.edusanish.utils.encrypt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every view lookup goes through the view field, so initView must have run before createData or
 * any click handler touches it.
 */
public class CustomFragment extends BaseFragment{
    private View view;
    private static final String TAG = CustomFragment.class.getSimpleName();
    /**
     * Copy of the login user, taken again from MyApplication on each createData call; every
     * request reads the user id, name or ID number from it.
     */
    LoginModel loginModel;
    private List<Year> yearList;
    /**
     * Position in the login model's years list picked by the last list tap; send(int) sets it and
     * studybtnClick and sendstudy read it, so it stays null until a year is tapped.
     */
    Integer index;
    /**
     * Row checked in the enrol dialog, used as an index into yearList when send() builds its
     * request.
     */
    Integer myindex = 0;
    /**
     * Enrol dialog built in DataClick; its two buttons dismiss it through this field.
     */
    private AlertDialog alertDialog2;
    /**
     * Shared builder for the notice dialogs; each use sets title, message and positive button
     * again before show().
     */
    private AlertDialog.Builder builder;
    private AlertDialog.Builder alertBuilder;
    @Override
    protected View initView() {
        view = View.inflate(getActivity(), R.layout.activity_first,null);
        return view;
    }
    @Override
    protected void initData() {
        super.initData();
        builder = new AlertDialog.Builder(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.refreshFriend");
        intentFilter.addAction("action.loginexit");
        intentFilter.addAction("action.refreshhead");
        // Registered on the host activity and removed in onDestroy; the action strings must match
        // those compared in onReceive.
        getActivity().registerReceiver(mRefreshBroadcastReceiver, intentFilter);
        // Fills the screen once at start; later refreshes arrive through the receiver.
        createData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the same activity that registered in initData, so the receiver does not
        // outlive the fragment.
        getActivity().unregisterReceiver(mRefreshBroadcastReceiver);
    }

    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // refreshFriend and loginexit both just rebuild the screen from the stored login
            // model; loginsend sends refreshFriend itself, so a successful re-login rebuilds the
            // screen twice.
            if(action.equals("action.refreshFriend")){
                createData();
            }else if(action.equals("action.loginexit")) {
                createData();
            }else if(action.equals("action.refreshhead")){
                // The success notice appears before loginsend's request is queued, not after its
                // response.
                builder.setTitle("提示").setMessage("刷新成功！").setPositiveButton("关闭", null).show();
                loginsend();
            }
        }
    };

    private void createData() {
        // An empty code in the stored login means no one is logged in; then only a prompt is shown
        // and no view is filled.
        loginModel = ((MyApplication) getActivity().getApplication()).getLoginUser();
        if (StringUtils.isStrEmpty(loginModel.getCode())) {
            builder.setTitle("提示").setMessage("请先去登录！").setPositiveButton("关闭", null).show();
        } else {
            /**
             *姓名
             */
            TextView nameText = (TextView) view.findViewById(R.id.frist_name);
            nameText.setText(loginModel.getData().getRealName());
            /**
             * 身份证号
             */
            TextView idNoText = (TextView) view.findViewById(R.id.frist_idno);
            String idNo = loginModel.getData().getIdNo() + "";
            // Keeps the first six characters and everything from index 14 on, with eight stars
            // between: 18 characters give 6 digits, 8 stars and the last 4; 10 characters give the
            // first 6 and the stars, because substring(10) is empty; a null number becomes the
            // text null.
            idNoText.setText(idNo.substring(0, Math.min(6, idNo.length())) + "********" + idNo.substring(Math.min(14, idNo.length())));//身份证中间八位数字记星号表示
            /**
             * 选择可参加的年度培训
             */
            Button jhBtn = (Button) view.findViewById(R.id.frist_jh);
            jhBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the fragment's root view, not the clicked button;
                    // showSingleAlertDialog does not use its argument.
                    showSingleAlertDialog(CustomFragment.this.view);
                }
            });
            /**
             * 读一读
             */
            Button dyBtn = (Button) view.findViewById(R.id.frist_dy);
            dyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(),QuestionActivity.class);
                    startActivity(intent);
                }
            });
            /**
             * 刷新用户信息
             */
            Button firstfresh = (Button) view.findViewById(R.id.frist_fresh);
            firstfresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // loginsend only queues the request, so this notice shows before the login
                    // result is known.
                    loginsend();
                    builder.setTitle("提示").setMessage("刷新成功！").setPositiveButton("关闭", null).show();
                }
            });
            // The years list and its click handler are set only when the login model carries data.
            if (loginModel.getData() != null) {
                ListView listView = (ListView) view.findViewById(R.id.act_frist);
                FirstAdapter firstAdapter = new FirstAdapter(getActivity(), R.layout.activity_first_item, loginModel.getData().getYears());
                listView.setAdapter(firstAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position indexes getData().getYears(), the same list the adapter was
                        // given.
                        send(position);
                    }
                });
            }
        }
    }

    /**
     * 继续教育所有文章
     */
    private void loadMoreDate(){
        // Each call builds a new request queue, as every request method here does.
        RequestQueue mQueue= Volley.newRequestQueue(getActivity());
        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject(params);
        // GET with an empty JSON body; the topiclist field goes unparsed, as a string extra, to
        // Question2Activity, and errors are only logged.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,"http://weixin.training-portal.example/default.aspx?controller=WeiXin&action=topicInterface&groupcode=accshanghai&page=1",
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String topiclist = response.optString("topiclist");
                Intent intent = new Intent(getActivity(),Question2Activity.class);
                intent.putExtra("topiclist",topiclist);
                startActivity(intent);
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, error.getMessage(), error);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();

                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        mQueue.add(jsonObjectRequest);
    }
    private void send(int i) {
        // Stores the tapped position for studybtnClick and sendstudy. For four fixed training ids
        // a confirmation dialog comes first and study starts only on confirm; any other id starts
        // it at once.
        index = i;
        Years tempyear = loginModel.getData().getYears().get(i);
        if (tempyear.getTrainingId() == 3448|| tempyear.getTrainingId() == 3445) {
            builder.setTitle("提示").setMessage("在已有学分抵免等情况下，选择该培训！").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    studybtnClick();
                }
            }).show();
        } else if(tempyear.getTrainingId() == 3447 || tempyear.getTrainingId() == 3444){
            builder.setTitle("提示").setMessage("在已有学分抵免等情况下，选择该培训！").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    studybtnClick();
                }
            }).show();
        } else {
            studybtnClick();
        }
    }

    /**
     * Fetches the trainings the user can still enrol in and offers them in a single-choice dialog;
     * the body carries the fixed group code and the user id.
     */
    private void DataClick(String userId) {
        RequestQueue mQueue= Volley.newRequestQueue(getActivity());
        Map<String, String> params = new HashMap<>();
        params.put("groupCode","accshanghai");
        params.put("userId", userId);
        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,"http://ce2.training-portal.example/api/accshanghaimobile/new/unyearlist.jsp",
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                com.alibaba.fastjson.JSONObject myobject = com.alibaba.fastjson.JSONObject.parseObject(response.toString());
                // Needs success code 001000 and a data value whose text is not [], so an empty
                // array falls through to the no-trainings notice.
                if ("001000".equals(myobject.get("code")) && !"[]".equals(myobject.get("data").toString())) {
                    // Maps the whole response onto UNYear; its data list becomes yearList, which
                    // send() indexes with myindex.
                    UNYear un = JSON.toJavaObject(myobject, UNYear.class);
                    yearList = un.getData();
                    List<String> strList = new ArrayList<String>();
                    for (int i = 0; i < yearList.size(); i++) {
                        strList.add(yearList.get(i).getTrainingName());
                    }
                    String[] dialogList = strList.toArray(new String[strList.size()]);
                    // Local builder that hides the field, so the shared notice builder keeps its
                    // own settings.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("可参加的年度培训");
                    // 与默认选中的第一项保持一致
                    myindex = 0;
                    builder.setSingleChoiceItems(dialogList, 0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            myindex = which;
                        }
                    });
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // send() reads yearList and myindex, so the row checked here is the
                            // one ordered.
                            send();
                            alertDialog2.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog2.dismiss();
                        }
                    });
                    alertDialog2 = builder.create();
                    alertDialog2.show();
                }else{
                    builder.setTitle("提示").setMessage("没有可选的培训！").setPositiveButton("关闭", null).show();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, error.getMessage(), error);
                        // Network or parse failures show the Volley error message in a notice.
                        builder.setTitle("提示").setMessage(error.getMessage()).setPositiveButton("关闭", null).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();

                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        mQueue.add(jsonObjectRequest);
    }
    /**
     * Orders the training at yearList[myindex] for the user; it must run only after DataClick has
     * filled yearList.
     */
    private void send(){
        RequestQueue mQueue= Volley.newRequestQueue(getActivity());
        Map<String, String> params = new HashMap<>();
        params.put("userId",loginModel.getData().getUserId()+"");
        params.put("trainingName", yearList.get(myindex).getTrainingName());
        params.put("trainingId",yearList.get(myindex).getTrainingID()+"");
        params.put("groupCode","accshanghai");
        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,"http://ce2.training-portal.example/api/accshanghaimobile/shanghaiorder3.jsp",
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // optInt gives 0 when state is missing, so that case is treated as success and
                // triggers a re-login; state 1 shows stateDesc, and any other value does nothing.
                Integer state = response.optInt("state");
                if(state==0){
                    loginsend();
                }else if(1==state){
                    String msg = response.optString("stateDesc");
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                    dialog.setTitle("提示").setMessage(msg).setPositiveButton("关闭", null).show();
                }
            }
        },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, error.getMessage(), error);
                        builder.setTitle("提示").setMessage(error.getMessage()).setPositiveButton("关闭", null).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();

                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        mQueue.add(jsonObjectRequest);
    }

    public void showSingleAlertDialog(View view) {
        // Appending an empty string turns the numeric user id into text for the request body.
        String userId = loginModel.getData().getUserId()+"";
        DataClick(userId);
    }

    /**
     * Asks the server for the course list of the order at the tapped position. On code 001000 it
     * opens the study screen; other codes are ignored without a message, and network errors show
     * their message in a notice.
     */
    private void studybtnClick() {
        RequestQueue mQueue= Volley.newRequestQueue(getActivity());
        final String url = "http://ce2.training-portal.example/api/accshanghaimobile/new/shanghaistudypolyvwithvote.jsp";

        // index is null until send(int) runs, so this path must start from a list tap.
        Years temp = loginModel.getData().getYears().get(index);

        Map<String, String> params = new HashMap<>();
        params.put("orderId",temp.getOrderId()+"");
        params.put("userId", loginModel.getData().getUserId()+"");
        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,url,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String code = response.optString("code");
                if("001000".equals(code)){
                    String courses = response.optString("courses");
                    sendstudy(courses);
                }
            }
        },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        builder.setTitle("提示").setMessage(error.getMessage()).setPositiveButton("关闭", null).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();

                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        mQueue.add(jsonObjectRequest);
    }

    /**
     * Empty courses become the literal text null, so the study screen always gets a value. The
     * order id, user id and index are sent as text.
     */
    private void sendstudy(String courses){
        Intent intent = new Intent(getActivity(), StudyOnlineActivity.class);
        Years temp = loginModel.getData().getYears().get(index);
        if(StringUtils.isStrEmpty(courses)){
            intent.putExtra("courses", "null");
        }else{
            intent.putExtra("courses", courses);
        }
        intent.putExtra("orderId", temp.getOrderId()+"");
        intent.putExtra("userId", loginModel.getData().getUserId()+"");
        intent.putExtra("userName", loginModel.getData().getUserName());
        intent.putExtra("index",index+"");
        startActivity(intent);
    }
    /**
     * Logs in again with the stored real name and ID number to get a fresh login model. On code
     * 001000, while the fragment is still attached, it replaces the user in MyApplication,
     * broadcasts refreshFriend and rebuilds this screen.
     */
    private void loginsend(){
        RequestQueue mQueue= Volley.newRequestQueue(getActivity());
        Map<String, String> params = new HashMap<>();
        params.put("groupCode","accshanghai");
        params.put("loginType","1");
        params.put("userName",loginModel.getData().getRealName());
        params.put("passWord",loginModel.getData().getIdNo());
        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,"https://ce2.training-portal.example/api/accshanghaimobile/new/shanghailoginandimgwithvote.jsp",
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                com.alibaba.fastjson.JSONObject userMessage = com.alibaba.fastjson.JSONObject.parseObject(response.toString());
                LoginModel user = JSON.toJavaObject(userMessage, LoginModel.class);
                // getActivity() is checked because the response can arrive after the fragment has
                // been detached.
                if ("001000".equals(user.getCode()) && getActivity() != null){
                    ((MyApplication)getActivity().getApplication()).userLogin(user);
                    Intent intent = new Intent();
                    intent.setAction("action.refreshFriend");
                    getActivity().sendBroadcast(intent);
                    createData();
                }
            }
        },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, error.getMessage(), error);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();

                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");

                String ip = NetWorkUtils.getLocalIpAddress();
                /**密文传递Cookie*/
                Map<String, String> mycookie = new HashMap<String, String>();
                // The cookie plaintext joins null, the device IP and null with double dashes, in
                // the form null--<ip>--null, before it is passed to encrypt.Encrypt.
                String nullstr = "null" + "--" + ip+"--"+"null";
                // Line breaks are removed from the encrypted text because a header value must stay
                // on one line.
                String securityCookie = encrypt.Encrypt(nullstr).replaceAll("(\\\r\\\n|\\\r|\\\n|\\\n\\\r)", "");
                mycookie.put("esnaiCookie", securityCookie);
                // Joining the map entries gives esnaiCookie=<value>; with a single entry no
                // separator appears.
                headers.put("cookie",TextUtils.join("; ", mycookie.entrySet()));
                return headers;
            }
        };
        mQueue.add(jsonObjectRequest);
    }
}
