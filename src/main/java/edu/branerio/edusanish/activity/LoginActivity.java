/*
 * Logs a user in with a real name and ID number and, on success, stores the result for the whole
 * app. The click handler reads the two fields and passes them to login, which posts them along
 * with fixed group and login-type values. The answer is parsed once into a LoginModel for the code
 * check. Its data part is also read as a LoginBean, which goes to StudyAndTestActivity together
 * with the ID number.
 */
package edu.branerio.edusanish.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import edu.branerio.edusanish.MyApplication;
import edu.branerio.edusanish.R;
import edu.branerio.edusanish.pojo.LoginBean;
import edu.branerio.edusanish.pojo.LoginModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Logs in with the real name and ID number, as the home's refresh does, and opens the
 * current training's page (选择页面).
 */
public class LoginActivity extends TitleActivity {
    private static final String TAG = LoginActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle("登录");
        showBackwardView(true);
        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(((EditText) findViewById(R.id.login_name)).getText().toString(),
                        ((EditText) findViewById(R.id.login_idno)).getText().toString());
            }
        });
    }

    /**
     * idNo is final because the response listener passes it on as the idno extra after the request
     * returns.
     */
    private void login(String realName, final String idNo) {
        Map<String, String> params = new HashMap<>();
        params.put("groupCode", "accshanghai");
        params.put("loginType", "1");
        params.put("userName", realName);
        params.put("passWord", idNo);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                "https://ce2.training-portal.example/api/accshanghaimobile/new/shanghailoginandimgwithvote.jsp",
                new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The org.json answer is parsed again with fastjson so the same object can be
                // mapped to a LoginModel and can also give its data part as a LoginBean.
                com.alibaba.fastjson.JSONObject answer = JSON.parseObject(response.toString());
                LoginModel user = answer.toJavaObject(LoginModel.class);
                // Only code 001000 counts as logged in, the same test QuestionActivity makes. Any
                // other code shows the server's codeDesc and leaves the current user unchanged.
                if ("001000".equals(user.getCode())) {
                    ((MyApplication) getApplication()).userLogin(user);
                    // The user is already stored in MyApplication before this broadcast and before
                    // StudyAndTestActivity starts. finish then takes the login screen off the back
                    // stack.
                    sendBroadcast(new Intent("action.refreshFriend"));
                    startActivity(new Intent(LoginActivity.this, StudyAndTestActivity.class).putExtra("idno", idNo)
                            .putExtra("loginBean", answer.getObject("data", LoginBean.class)));
                    finish();
                } else {
                    new AlertDialog.Builder(LoginActivity.this).setTitle("提示").setMessage(user.getCodeDesc())
                            .setPositiveButton("关闭", null).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged; the user sees no dialog.
                Log.e(TAG, error.getMessage(), error);
            }
        });
        Volley.newRequestQueue(this).add(request);
    }
}
