/*
 * Shows the exam sessions of one test site, passed in through the Intent, and lets the user sign
 * up for or cancel each one. The session list, the login data and the site text all come from
 * Intent extras. The adapter reports each button press as a tag, which onCreate splits into a row
 * index and a choice. btnClick posts that choice to the server; when the answer's state is 1 it
 * puts the returned session into the same list slot so the adapter redraws it. Every answer or
 * error ends in a dialog built from the one shared builder.
 */
package edu.branerio.edusanish.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import edu.branerio.edusanish.R;
import edu.branerio.edusanish.adapter.AppointmentAdapter;
import edu.branerio.edusanish.pojo.Appointment;
import edu.branerio.edusanish.pojo.LoginBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 考场场次：报名或取消报名
 */
public class AppointmentActivity extends TitleActivity {
    /**
     * Session rows shared with the adapter. btnClick replaces entries in place, so this must stay
     * the same list object the adapter was given.
     */
    private ArrayList<Appointment> appointmentList;
    private AppointmentAdapter myadapter;
    private LoginBean loginBean;
    private AlertDialog.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);
        setTitle("选择场次");
        showBackwardView(true);
        builder = new AlertDialog.Builder(this);
        // Both extras are required: the list backs the adapter, and loginBean supplies the userId
        // sent with every request.
        appointmentList = (ArrayList<Appointment>) getIntent().getSerializableExtra("appointmentList");
        loginBean = (LoginBean) getIntent().getSerializableExtra("loginBean");
        ((TextView) findViewById(R.id.appointment_place)).setText("考点：" + getIntent().getStringExtra("placeName"));
        ((TextView) findViewById(R.id.appointment_address)).setText("地址：" + getIntent().getStringExtra("address"));
        myadapter = new AppointmentAdapter(this, R.layout.appointment_item, appointmentList,
                new AppointmentAdapter.MyClickListener() {
                    @Override
                    public void myOnClick(String tag, View v) {
                        // 按钮的tag为"参加报名:n"或"取消报名:n"
                        String[] parts = tag.split(":");
                        // Example: the tag "取消报名:2" splits into ["取消报名", "2"], so row 2 is sent
                        // with select=false. Any first part other than 参加报名 counts as cancel.
                        btnClick(Integer.parseInt(parts[1]), "参加报名".equals(parts[0]));
                    }
                });
        ((ListView) findViewById(R.id.appointment_list)).setAdapter(myadapter);
    }

    /**
     * 报名（select为true）或取消报名第position个场次
     */
    private void btnClick(final int position, boolean select) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", String.valueOf(appointmentList.get(position).getSessionId()));
        params.put("userId", String.valueOf(loginBean.getUserId()));
        params.put("select", String.valueOf(select));
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "http://api.course-portal.example/api/accshanghaimobile/shanghaiexamappointment.jsp", new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Only state 1 replaces the row. The dialog below shows stateDesc either
                        // way, so a refusal is reported and the list is left as it was.
                        if (1 == response.optInt("state")) {
                            appointmentList.set(position, JSON.parseObject(response.optString("examSession"), Appointment.class));
                            myadapter.notifyDataSetChanged();
                        }
                        builder.setTitle("提示").setMessage(response.optString("stateDesc")).setPositiveButton("关闭", null).show();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                builder.setTitle("提示").setMessage(error.getMessage()).setPositiveButton("关闭", null).show();
            }
        }) {
            // These headers declare a JSON body and a JSON answer. The body itself is the params
            // map turned into a JSONObject.
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        Volley.newRequestQueue(this).add(jsonObjectRequest);
    }
}
