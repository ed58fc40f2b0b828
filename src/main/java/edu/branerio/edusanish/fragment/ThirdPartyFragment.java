/*
 * Shows the logged-in user's messages in a list and opens a tapped message's link in
 * WebNewsActivity. initView inflates the layout and creates the dialog builder. initData reads the
 * login from MyApplication and calls loadMessages only when the login code is non-empty.
 * loadMessages sends a POST with an identity cookie built in getHeaders, then fills the ListView
 * with one "title date" row per message, or with a single no-messages row. mList and the rows
 * share indexes, so tapping row n passes message n's content to tourl.
 */
package edu.branerio.edusanish.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import edu.branerio.edusanish.MyApplication;
import edu.branerio.edusanish.R;
import edu.branerio.edusanish.activity.WebNewsActivity;
import edu.branerio.edusanish.adapter.CommonFrameFragmentAdapter;
import edu.branerio.edusanish.base.BaseFragment;
import edu.branerio.edusanish.pojo.LoginModel;
import edu.branerio.edusanish.pojo.Message;
import edu.branerio.edusanish.utils.StringUtils;
import edu.branerio.edusanish.utils.encrypt;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ThirdPartyFragment extends BaseFragment {
    private static final String TAG = ThirdPartyFragment.class.getSimpleName();
    /**
     * Messages from the last successful response, in the same order as the rows in datas; the item
     * click listener relies on that order to map a row position back to a message.
     */
    List<Message> mList;

    private ListView mListView;
    private CommonFrameFragmentAdapter adapter;
    /**
     * Row strings handed to the adapter; a new list is built on every response.
     */
    private List<String> datas;
    private AlertDialog.Builder builder;
    LoginModel loginModel;
    /**
     * Held as a String (getUserId() + "") because it is joined into both the request URL and the
     * cookie text.
     */
    String userId;
    String userName;


    @Override
    protected View initView() {
        // Built here against the hosting activity so initData can show the login prompt with it.
        builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(mContext, R.layout.activity_train, null);
        mListView = (ListView) view.findViewById(R.id.list_train);
        return view;
    }
    @Override
    protected void initData() {
        super.initData();
        MyApplication myApplication = (MyApplication) getActivity().getApplication();
        loginModel = myApplication.getLoginUser(); //获取登录用户
        // An empty login code means not logged in: the prompt is shown, no request is made, and
        // userId and userName stay null.
        if(StringUtils.isStrEmpty(loginModel.getCode())){
            builder.setTitle("提示").setMessage("请先去登录！").setPositiveButton("关闭", null).show();
        }else {
            userId = loginModel.getData().getUserId() + "";
            userName = loginModel.getData().getUserName();
            loadMessages();
        }

    }
    private void loadMessages() {
        // A new queue is created on each call rather than shared.
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        //网络请求的url
        String url = "https://mapi.portal.example/Mapi/do/?controller=API&action=getUserMsg&userId=" + this.userId + "&groupCode=accshanghai";
        // Nothing is put in params, so the POST body is the empty JSON object {}; the user id
        // travels in the query string instead.
        Map<String, String> params = new HashMap<String, String>();

        JSONObject jsonObject = new JSONObject(params);
        //再来一个JsonObjectRequest就这样就ok了
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {
                        // optString returns an empty string when code is absent, so a missing code
                        // takes the else branch like any code other than "0".
                        String code = json.optString("code");
                        if ("0".equals(code)) {

                            String data = json.optString("data");
                            // data is read as a string and parsed by fastjson into Message
                            // objects.
                            mList = JSON.parseArray(data, Message.class);
                            // An empty array is shown as a single placeholder row, and no click
                            // handler is attached.
                            if (mList.size() == 0) {
                                datas = new ArrayList<>();
                                datas.add("目前没有新消息");
                                adapter = new CommonFrameFragmentAdapter(mContext, datas);
                                mListView.setAdapter(adapter);
                            } else {
                                datas = new ArrayList<>();
                                for (int i = 0; i < mList.size(); i++) {
                                    // Each row is the title, a space, then the date; a title
                                    // "Notice" with date "Mon" gives "Notice Mon".
                                    datas.add(mList.get(i).getTitle() + " " + mList.get(i).getDate());
                                }
                                adapter = new CommonFrameFragmentAdapter(mContext, datas);
                                mListView.setAdapter(adapter);
                                //添加点击
                                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // position indexes mList directly because datas was built
                                        // from it in the same order, one row per message.
                                        String url1 = mList.get(position).getContent();
                                        tourl(url1);
                                    }
                                });
                            }
                        } else {
                            // A non-"0" code shows the same placeholder row as an empty message
                            // list.
                            datas = new ArrayList<>();
                            datas.add("目前没有新消息");
                            adapter = new CommonFrameFragmentAdapter(mContext, datas);
                            mListView.setAdapter(adapter);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            // Volley calls this when it sends the request; it adds JSON Accept and Content-Type
            // headers and an identity cookie.
            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                StringBuffer sb = new StringBuffer();
                String userCode = "";
                String type = "0";
                // The cookie text joins the user id, the fixed type "0" and the user name with
                // "--"; for id 42 and name li it is 42--0--li before encrypt.Encrypt turns it into
                // userCode.
                String text = userId + "--" + type + "--" + userName;
                sb = sb.append(text);
                userCode = encrypt.Encrypt(sb.toString());
                try {
                    // The encrypted value is URL-encoded with the GBK charset. If that charset
                    // were unsupported, the Cookie header would be left out, but the request would
                    // still be sent with the other two headers.
                    userCode = URLEncoder.encode(userCode, "gbk");
                    sb = sb.replace(0, sb.length(), "\"esnaiCookie=" + userCode + "\"");
                    headers.put("Cookie", "esnaiCookie=" + userCode);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return headers;
            }

        };
        // Adding the request to the queue starts it asynchronously; the listeners above run when
        // it completes.
        queue.add(jsonObjectRequest);
    }

    /**
     * Strips the leading [url= marker and the trailing link-text-and-[/url] marker from a
     * message's content to leave a bare address. It then opens that address in WebNewsActivity
     * under the extra key "url".
     */
    private void tourl(String content) {
        // Each replace removes every occurrence of its text; content without these markers is
        // passed on unchanged.
        String withoutPrefix = content.replace("[url=", "");
        final String url = withoutPrefix.replace("]点击此处阅读[/url]", "");
        Intent intent = new Intent(getActivity(), WebNewsActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }
}
