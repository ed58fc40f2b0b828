/*
 * Lists the exam places handed over in the intent. Tapping one posts its placeId to the
 * exam-session endpoint. When the reply's state is 1, the sessions are parsed into Appointment
 * objects and AppointmentActivity opens with that list, the place name, the address and the
 * received loginBean. No selection is kept; each tap sends a new request.
 */
package edu.branerio.edusanish.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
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

import edu.branerio.edusanish.R;
import edu.branerio.edusanish.adapter.ExamPlaceAdapter;
import edu.branerio.edusanish.pojo.Appointment;
import edu.branerio.edusanish.pojo.ExamPlace;
import edu.branerio.edusanish.pojo.LoginBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ExamPlaceActivity extends TitleActivity {
    /**
     * Positions from the list view index into this list, which is also the adapter's data.
     */
    ArrayList<ExamPlace> examPlaceList;
    private ListView choice_place;
    private ExamPlaceAdapter myadapter;
    private LoginBean loginBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examplace);
        setTitle("选择考点");
        showBackwardView(true);
        examPlaceList = (ArrayList<ExamPlace>) getIntent().getSerializableExtra("examPlaceList");
        loginBean = (LoginBean) getIntent().getSerializableExtra("loginBean");
        choice_place = (ListView) findViewById(R.id.choice_place);
        myadapter = new ExamPlaceAdapter(this,
                R.layout.examplace_item, examPlaceList);
        //将adapter添加到对应的ListView中
        choice_place.setAdapter(myadapter);
        //为每个ListView添加点击事件的监听器
        choice_place.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                btnClick(position);
            }
        });
    }

    /**
     * Creates a new RequestQueue per tap and sends the place id as a string in the JSON body.
     */
    private void btnClick(final int position) {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("placeId", String.valueOf(examPlaceList.get(position).getPlaceID()));
        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "http://api.course-portal.example/api/accshanghaimobile/shanghaiexamsession.jsp", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // optInt returns 0 when state is missing or not a number, so such replies take the
                // failure path, which shows nothing.
                int state= response.optInt("state");
                if ( 1== state){
                    List<Appointment> appointmentList = JSON.parseArray(response.optString("examSession"), Appointment.class);
                    // Drops "<br>" tags from the address, so "Room 1<br>Building 2" becomes "Room
                    // 1Building 2".
                    sendapp(appointmentList, examPlaceList.get(position).getPlaceName(),examPlaceList.get(position).getAddress().replace("<br>",""));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Builds a fresh dialog each time, since this activity keeps no shared builder.
                new AlertDialog.Builder(ExamPlaceActivity.this).setTitle("提示").setMessage(error.getMessage()).setPositiveButton("关闭", null).show();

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
     * Packs the sessions and place details into extras; the list is cast to Serializable so it can
     * travel in the intent.
     */
    private void sendapp(List<Appointment> appointmentList, String place, String address) {
        Intent intent = new Intent(this, AppointmentActivity.class);
        intent.putExtra("appointmentList", (Serializable) appointmentList);
        intent.putExtra("placeName", place);
        intent.putExtra("address", address);
// loginBean is passed through unchanged from the intent that opened this screen.
intent.putExtra("loginBean",loginBean);
        startActivity(intent);
   }

}
