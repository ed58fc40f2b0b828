/*
 * Builds the rows of a course list and lets the user preview a course or drop it from its row.
 * getView fills the course name, teacher, credit and category, picks a random picture and marks
 * selected courses. It then wires two buttons: one opens a video player chosen by the preview
 * address, the other asks for confirmation and then calls coursebtnClick to POST a cancel request.
 * The order, training, user and real-name values come in through the constructor and are shared by
 * every row. courses, cposition, builder and the view fields are overwritten on each getView call,
 * so the click handlers read each row's values from final locals captured at bind time.
 */
package edu.branerio.edusanish.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import edu.branerio.edusanish.R;
import edu.branerio.edusanish.activity.AuditionPlayActivity;
import edu.branerio.edusanish.pojo.CommonResult;
import edu.branerio.edusanish.pojo.Courses;
import edu.branerio.edusanish.polyv.activity.PolyvPlayerActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * View Adapter for Selected or not selected courses.
 */
public class ChoiceAdapter extends ArrayAdapter<Courses> {
    private static final String TAG = "ChoiceAdapter";

    /**
     * Same list reference that is handed to the superclass, whose getItem is what getView reads
     * from.
     */
    List<Courses> clist;
    Courses courses;
    int cposition;
    Context c;
    String orderId;
    String trainingId;
    String userId;
    String realname;
    TextView TextChoice;
    private int resourceId;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    Button audition_btn;

    private AlertDialog.Builder builder;
    Button chociecancel_btn;

    /**
     * Constructor. get this activity parameters.
     * @param context
     * @param textViewResourceId
     * @param objects
     * @param orderID
     * @param trainingID
     * @param userid
     * @param realName
     */
    public ChoiceAdapter(Context context, int textViewResourceId, List<Courses> objects,
                         String orderID, String trainingID, String userid, String realName) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
        clist = objects;
        c = context;
        orderId = orderID;
        trainingId = trainingID;
        userId = userid;
        realname = realName;
    }

    /**
     * Bind data view and layout view. get resource and loading layout, then override courses from resources to layout.
     * @param cposition
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getView(int cposition, View convertView, ViewGroup parent) {
        // A new dialog builder replaces the field on every bind. The network callbacks in
        // coursebtnClick read this field when the response arrives, so they show their dialog
        // through the builder from the most recent getView call.
        builder = new AlertDialog.Builder(c);

        this.cposition = cposition;
        Log.d(TAG, "position: " + cposition);
        courses = getItem(cposition);
        View view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
        tv1 = view.findViewById(R.id.Textviewname);
        tv2 = view.findViewById(R.id.Textviewage2);
        tv3 = view.findViewById(R.id.Textviewage3);
        tv4 = view.findViewById(R.id.Textviewage4);
        tv1.setText(courses.getCourse());
        tv2.setText("主讲教师：" + courses.getTeacher());
        tv3.setText("学分：" + courses.getStudyTime());
        tv4.setText("类别：" + courses.getCate());


        //图片处理
        ImageView im = view.findViewById(R.id.image_pic);

        Random random = new Random();
        // nextInt(6) + 1 yields 1 to 6, but only 2 to 6 have a branch, so a roll of 1 leaves the
        // picture from the row layout in place. A new roll is made on every bind, so a row's
        // picture can change when it is redrawn.
        int pictureNumber = random.nextInt(6) + 1;
        if (pictureNumber == 2) {
            im.setImageResource(R.drawable.random_2);
        } else if (pictureNumber == 3) {
            im.setImageResource(R.drawable.random_3);
        } else if (pictureNumber == 4) {
            im.setImageResource(R.drawable.random_4);
        } else if (pictureNumber == 5) {
            im.setImageResource(R.drawable.random_5);
        } else if (pictureNumber == 6) {
            im.setImageResource(R.drawable.random_6);
        }

        //bg处理

        TextChoice = view.findViewById(R.id.TextChoice);
        // Only selected courses get the alternate background; unselected rows keep the one from
        // the layout.
        if (courses.getSelect()) {
            Drawable drawable = c.getResources().getDrawable(R.drawable.but_elective_select);
            TextChoice.setBackground(drawable);
        }

        //试听按钮
        final String auditionurl = courses.getAuditionurl();
        final String polyvurl = courses.getPolyvTry();
        audition_btn = view.findViewById(R.id.audition_btn);
        audition_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //判断地址是哪个视频
                if (auditionurl.contains(".mp4")) {
                    Intent intent = new Intent(c, AuditionPlayActivity.class);
                    intent.putExtra("url", auditionurl);
                    c.startActivity(intent);
                } else {
                    Intent intent = PolyvPlayerActivity.newIntent(c,
                            PolyvPlayerActivity.PlayMode.landScape,
                            polyvurl);
                    intent.putExtra("isVlmsOnline", false);
                    // The extra is built as realname, a hyphen, then orderId.
                    intent.putExtra("horseRaceLamp", realname+ "-" + orderId);
                    c.startActivity(intent);
                }
            }
        });

        //退课按钮
        final String courseCode = courses.getCourseCode();

        chociecancel_btn = view.findViewById(R.id.chociecancel_btn);
        chociecancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel request is only sent from the positive button; the negative button
                // has a null listener, so it just closes the dialog.
                new AlertDialog.Builder(c)
                        .setTitle("提示")
                        .setMessage("确定要取消这门课吗？只有没有学习过的课程才能取消。")
                        .setNegativeButton("关闭", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                coursebtnClick(courseCode);//取消课程
                            }
                        }).show();
            }
        });

        return view;

    }


    /**
     * POSTs orderId, userId and courseCode as a JSON body to cancel one course. Code "000000"
     * shows a success dialog, and any other code shows its codeDesc. A network failure shows
     * its error.
     */
    private void coursebtnClick(String courseCode) {
        // A new request queue is created for every cancel request.
        RequestQueue requestQueue = Volley.newRequestQueue(c);
        String url = "https://ce2.example/api/accshanghaimobile/new/canclecourse.jsp";

        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("userId",userId);
        params.put("courseCode", courseCode);
        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The org.json response is turned back into text and reparsed with
                        // fastjson so it can be mapped onto CommonResult.
                        com.alibaba.fastjson.JSONObject cacheJsonObject = com.alibaba.fastjson.JSONObject.parseObject(response.toString());
                        CommonResult commonResult = JSON.toJavaObject(cacheJsonObject, CommonResult.class);
                        // Comparing from the literal side means a null code falls into the else
                        // branch instead of throwing.
                        if ("000000".equals(commonResult.getCode())) {
                            builder.setTitle("提示")
                                    .setMessage("取消成功！请返回首页点击刷新按钮来刷新数据！")
                                    .setPositiveButton("关闭", null).show();
                        } else {
                            builder.setTitle("提示")
                                    .setMessage(commonResult.getCodeDesc())
                                    .setPositiveButton("关闭", null).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog shows the Volley error's message text through the shared builder.
                builder.setTitle("提示").setMessage(error.getMessage()).setPositiveButton("关闭", null).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headerMap = new HashMap<>();
                headerMap.put("Accept", "application/json");
                headerMap.put("Content-Type", "application/json; charset=UTF-8");
                return headerMap;
            }
        };
        requestQueue.add(jsonObjectRequest);
    }
}
