/*
 * Shows the details of one enrolled training, taken from the logged-in user's years list at the
 * position in the "index" extra, and sends the user on to payment, course selection, exams,
 * exercises, questionnaires, invoices or video playback. onCreate parses the "courses" JSON extra
 * into courseList and builds the adapter with mListener, then initView fills the labels and wires
 * the buttons, most of which check the Years flags isPayed or isCanExam at click time.
 * choicebtnClick and testbtnClick make Volley requests; a confirmed exam response goes through
 * sendtest to TestOnlineActivity. A row tap stores courseIndex before playback starts, and
 * onActivityResult uses it to update that course, while a payment result marks the year paid,
 * broadcasts a refresh and closes the page.
 */
package edu.branerio.edusanish.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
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
import edu.branerio.edusanish.adapter.CoursesAdapter;
import edu.branerio.edusanish.pojo.LoginModel;
import edu.branerio.edusanish.pojo.Years;
import edu.branerio.edusanish.pojo.study.Courses;
import edu.branerio.edusanish.pojo.study.UrlIndex;
import edu.branerio.edusanish.utils.encrypt;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("ResourceType")
public class StudyOnlineActivity extends TitleActivity implements AdapterView.OnItemClickListener {
    /**
     * courses keeps the raw JSON text from the intent and is passed unchanged to the player;
     * orderId and userId also come from the intent and go into every request and handoff below.
     */
    private String courses, orderId, userId;
    /**
     * Kept as the intent's string and parsed with Integer.parseInt at each Years lookup;
     * ExampleActivity and CourseActivity receive it unparsed.
     */
    String index;
    /**
     * Starts empty so the adapter has a list to show when the "courses" extra is the literal text
     * "null"; otherwise onCreate replaces it with the parsed list.
     */
    private List<Courses> courseList = new ArrayList<Courses>();
    private CoursesAdapter myadapter;
    private ListView lv;

    Button class_btn1;// 缴费按钮

    // 考试信息
    String examBaseUrl;
    /**
     * One builder shared by the prompt dialogs; each use sets title, message and positive button
     * again before show(), so those come from the latest call.
     */
    private AlertDialog.Builder builder;

    String trainingId, userName, idno, realName;// 培训id,用户名,身份证号,真实姓名
    LoginModel loginModel;
    Years year;

    String report, trainingReq;// 简介,大纲

    /**
     * Set by mListener before send() starts playback, and read by onActivityResult for request
     * code 0 to pick the course whose minutes and rate change.
     */
    private int courseIndex;// 用于点击练习返回之后 刷新课件菜单列表


    /**
     * Rebuilds the training info dialog on every tap from the current login model, so it shows the
     * latest TrainingReport and TrainingReq for this index. The first item joins the order id and
     * report, the second is TrainingReq with its HTML tags rendered to plain text; item taps and
     * the close button only dismiss.
     */
    @Override
    protected void onForward(View v) {
        loginModel = ((MyApplication) getApplication()).getLoginUser();
        Integer ind = Integer.parseInt(index);
        year = loginModel.getData().getYears().get(ind);
        report = year.TrainingReport;
        trainingReq = year.TrainingReq;
        // This local builder hides the field, so setting items here leaves the shared prompt
        // builder untouched.
        AlertDialog.Builder builder = new AlertDialog.Builder(StudyOnlineActivity.this);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle("培训信息");
        // 指定下拉列表的显示数据
        final CharSequence[] cs = {"订单号：" + year.getOrderId() + "\r\n" + report + "\r\n", Html.fromHtml(trainingReq).toString()};
        // 设置一个下拉的列表选择项
        builder.setItems(cs, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studyonline);
        setTitle("课程详情");
        showBackwardView(true);
        showForwardView(true, "培训信息");
        // Created before initView wires any listener, because every prompt in the click handlers
        // calls show() on it.
        builder = new AlertDialog.Builder(StudyOnlineActivity.this);

        Intent intent = getIntent();
        // 组装的二级菜单json
        courses = intent.getStringExtra("courses");

        orderId = intent.getStringExtra("orderId");
        userId = intent.getStringExtra("userId");
        index = intent.getStringExtra("index");
        // 课程json转换
        if (!courses.equals("null")) {
            courseList = JSON.parseArray(courses, Courses.class);
        }
        // mListener is a field initializer, so it already exists here; the adapter calls it back
        // with a tag string for each row action.
        myadapter = new CoursesAdapter(this, R.layout.activity_order_results_item, courseList, mListener);
        initView();
    }

    private void initView() {
        TextView class_text1 = (TextView) findViewById(R.id.class_text1);// 课程名称
        TextView class_text2 = (TextView) findViewById(R.id.class_text2);// 课程订单
        TextView class_text3 = (TextView) findViewById(R.id.class_text3);// 课程进度
        TextView class_pay = (TextView) findViewById(R.id.class_pay);// 课程费用

        // 支付的隐藏
        LinearLayout line_pay = (LinearLayout) findViewById(R.id.line_pay);
        TextView text_pay1 = (TextView) findViewById(R.id.text_pay1);
        TextView text_pay2 = (TextView) findViewById(R.id.text_pay2);

        loginModel = ((MyApplication) getApplication()).getLoginUser();
        // index must be a valid position in the years list, the same lookup onForward repeats.
        Integer ind = Integer.parseInt(index);
        year = loginModel.getData().getYears().get(ind);

        class_text1.setText(year.getTrainingShortName());// 课程名称
        class_text2.setText("订单号:" + year.getOrderId());// 课程订单
        // 课程进度
        String[] str = year.getLearnRate().split("%");
        float cr = Float.valueOf(str[0]);
        if (cr > 100) {
            class_text3.setText("学习进度: 100% ");
        } else {
            class_text3.setText("学习进度:" + year.getLearnRate());
        }

        class_pay.setText("￥" + year.getMoney());// 课程费用

        trainingId = "" + year.getTrainingId();// 培训id
        userName = loginModel.getData().getUserName();// 用户名

        idno = loginModel.getData().getIdNo();// 身份证号
        realName = loginModel.getData().getRealName();// 真实姓名

        Button class_exam = (Button) findViewById(R.id.class_exam);
        class_exam.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (year.getIsCanExam()) {
                    // "mockexam" selects the mock exam address in testbtnClick; the second exam
                    // button passes "compexam" for the online exam.
                    testbtnClick("mockexam");
                } else {
                    builder.setTitle("提示").setMessage("1、未完成规定的学时\n2、未完成课程评价\n3、返回首页点击刷新")
                            .setPositiveButton("关闭", null).show();
                }
            }
        });

        Button class_exam1 = (Button) findViewById(R.id.class_exam1);
        class_exam1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (year.getIsCanExam()) {
                    testbtnClick("compexam");
                } else {
                    builder.setTitle("提示").setMessage("1、未完成规定的学时\n2、未完成课程评价\n3、返回首页点击刷新")
                            .setPositiveButton("关闭", null).show();
                }
            }
        });

        // 缴费按钮
        class_btn1 = (Button) findViewById(R.id.class_btn1);
        // For a paid order the pay row and its labels are hidden and class_btn1 gets no listener
        // at all.
        if (year.getIsPayed()) {// 如果已经缴费

            line_pay.setVisibility(View.GONE);
            text_pay1.setVisibility(View.GONE);
            text_pay2.setVisibility(View.GONE);
        } else {// 如果未缴费
            class_btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // 订单缴费,,,跳转支付界面
                    if (year.getIsPayed()) {// 如果已经缴费
                        builder.setTitle("提示").setMessage("您已经付过费了！").setPositiveButton("关闭", null).show();
                    } else {// 如果没付钱,跳转支付界面
                        Intent intent = new Intent(StudyOnlineActivity.this, PayActivity.class);
                        intent.putExtra("userId", userId);// 登录账号
                        intent.putExtra("username", userName);
                        intent.putExtra("money", year.getMoney());// 金额
                        intent.putExtra("orderId", orderId);// 订单号
                        intent.putExtra("trainingName", year.getTrainingShortName());// 课程名称
                        intent.putExtra("trainingId", trainingId);// 课程id
                        // Request code 1 makes onActivityResult mark the year paid, hide this
                        // button, broadcast a refresh and close the page.
                        startActivityForResult(intent, 1);// PayActivity支付界面
                    }
                }
            });

        }
        Button class_btn2 = (Button) findViewById(R.id.class_btn2);
        class_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Course selection needs a paid order; unpaid users only get the pay-first prompt.
                if (year.getIsPayed()) {
                    choicebtnClick();
                } else {
                    builder.setTitle("提示").setMessage("请先去付费！").setPositiveButton("关闭", null).show();
                }
            }
        });
        // 习题
        Button class_jh = (Button) findViewById(R.id.class_jh);
        class_jh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StudyOnlineActivity.this, ExampleActivity.class);
                intent.putExtra("index", index);
                startActivity(intent);
            }
        });
        Button class_dy = (Button) findViewById(R.id.class_dy);
        class_dy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StudyOnlineActivity.this, QuestionActivity.class);
                startActivity(intent);
            }
        });
        // 问卷调查
        Button class_wj = (Button) findViewById(R.id.class_wj);
        class_wj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (year.getIsCanExam()) {
                    Intent intent = new Intent(StudyOnlineActivity.this, QuestionnaireActivity.class);
                    startActivity(intent);
                } else {
                    builder.setTitle("提示").setMessage("1、未完成规定的学时\n2、未完成课程评价\n3、返回首页点击刷新").setPositiveButton("关闭", null).show();
                }

            }
        });
        // 发票按钮
        Button class_invoice = (Button) findViewById(R.id.class_invoice);
        class_invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StudyOnlineActivity.this,
                        InvoiceActivity.class);
                // 订单信息
                intent.putExtra("orderId", "" + year.getOrderId());
                // Extra keys are case-sensitive, so the invoice screen receives the training id
                // under "trainingID", not "trainingId".
                intent.putExtra("trainingID", "" + year.getTrainingId());
                startActivity(intent);// 发票界面
            }
        });

        // 学习列表
        lv = (ListView) findViewById(R.id.web_study);
        lv.setAdapter(myadapter);
        lv.setOnItemClickListener(this);

    }

    /**
     * 选课请求
     */
    private void choicebtnClick() {
        // A new Volley queue is built on every tap.
        RequestQueue mQueue = Volley.newRequestQueue(this);
        // 请求体的json
        Map<String, String> map = new HashMap<String, String>();
        map.put("orderId", orderId);// 订单号
        map.put("userId", userId);// 登录账号
        // The body is the JSON object {"orderId": ..., "userId": ...} built from the two intent
        // values.
        JSONObject body = new JSONObject(map);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "http://ce2.edu-portal.example/api/accshanghai/v1/shanghaicourse.jsp", body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                String code = response.optString("code");
                // Only code "001000" counts as success; optString returns an empty string when the
                // field is missing, which falls to the failure prompt.
                if ("001000".equals(code)) {// 选课成功
                    // The server's courses field is read as text and handed to CourseActivity
                    // under "courses", the same form onCreate here parses.
                    String coursesJson = response.optString("courses");

                    Intent intent = new Intent(StudyOnlineActivity.this, CourseActivity.class);
                    intent.putExtra("courses", coursesJson);// 二级菜单json

                    intent.putExtra("userId", userId);
                    intent.putExtra("username", userName);
                    intent.putExtra("orderId", orderId);// 订单
                    intent.putExtra("trainingId", trainingId);// 课程
                    intent.putExtra("index", index);
                    startActivity(intent);
                } else {

                    builder.setTitle("提示").setMessage("选课请求失败").setPositiveButton("关闭", null).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures are logged and the error message is shown in the
                // shared prompt.
                Log.e("ContentValues", error.getMessage(), error);
                builder.setTitle("提示").setMessage(error.getMessage()).setPositiveButton("关闭", null).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Both headers declare JSON, matching the JSONObject body of the POST.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        mQueue.add(request);
    }


    /**
     * 考试按钮
     */
    private void testbtnClick(final String examname) {
        RequestQueue mQueue = Volley.newRequestQueue(this);
        // Both exam kinds call the same getexam path under different bases. examBaseUrl is stored
        // in a field because sendtest runs later, from the confirm dialog, and forwards it as
        // "testname".
        String requestUrl;
        // 线上考试
        if ("compexam".equals(examname)) {
            examBaseUrl = "https://onlineexam.edu-portal.example/hb";
            // rnd adds a new random number to each URL, so a response cached for an earlier URL is
            // not reused.
            requestUrl = "https://onlineexam.edu-portal.example/hb/api/getexam.aspx?trainingid=" + trainingId + "&orderid=" + orderId + "&rnd=" + Math.random();
            // 模拟考试
        } else if ("mockexam".equals(examname)) {
            examBaseUrl = "https://onlineexam.edu-portal.example/sims";
            requestUrl = "https://onlineexam.edu-portal.example/sims/api/getexam.aspx?trainingid=" + trainingId + "&orderid=" + orderId + "&rnd=" + Math.random();
        } else {
            // Any other exam name stops here without a request.
            builder.setTitle("提示").setMessage("您选择的考试错误！").setPositiveButton("关闭", null).show();
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        // The GET carries an empty JSON object as its body.
        JSONObject body = new JSONObject(map);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, requestUrl, body, new Response.Listener<JSONObject>() {
            @Override
            public
            void onResponse(final JSONObject json) {
                // Success is the Msg field equal to "OK"; any other Msg text, or an empty one, is
                // shown to the user as is.
                String code = json.optString("Msg");
                if ("OK".equals(code)) {
                    if ("compexam".equals(examname)) {
                        //线上考试时
                        builder.setTitle("提示").setMessage("提交答案,要点击确定答案按钮。您确定开始线上考试吗？").setNegativeButton("关闭", null)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,int which) {
                                        // The whole response object is turned back into JSON text
                                        // and passed to the exam screen as the "str" extra.
                                        sendtest(String.valueOf(json));
                                    }
                                }).show();

                    } else if ("mockexam".equals(examname)) {
                        //模拟考试时
                        builder.setTitle("提示").setMessage("提交答案,要点击确定答案按钮。\r\n您确定开始模拟考试吗？").setNegativeButton("关闭", null)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        sendtest(String.valueOf(json));
                                    }
                                }).show();
                    }
                } else {
                    builder.setTitle("提示").setMessage(code).setPositiveButton("关闭", null).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("ContentValues", error.getMessage(), error);
                builder.setTitle("提示").setMessage(error.getMessage()).setPositiveButton("关闭", null).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                // The cookie value is encrypt.Encrypt applied to userId, "--0--" and userName
                // joined in that order; userId "12" with userName "u1" gives the input
                // "12--0--u1".
                headers.put("Cookie", "esnaiCookie=" + encrypt.Encrypt(userId + "--0--" + userName));

                return headers;
            }
        };

        mQueue.add(request);
    }

    private void sendtest(String examJson) {
        Intent intent = new Intent(StudyOnlineActivity.this, TestOnlineActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("trainingId", trainingId);
        intent.putExtra("userId", userId);
        intent.putExtra("userName", userName);
        intent.putExtra("realName", realName);
        intent.putExtra("idno", idno);
        intent.putExtra("str", examJson);
        intent.putExtra("testname", examBaseUrl);
        // loginModel is set in initView during onCreate; face recognition is sent as the string
        // "true" or "false".
        if (loginModel != null) {
            intent.putExtra("faceRecognition", String.valueOf(loginModel.getData().isFaceRecognition()));
        } else {
            intent.putExtra("faceRecognition", "false");
        }
        startActivity(intent);
    }

    /**
     * 跳转播放
     */
    private void send(String url1, String url2, String description, int studyMinutes, String courseCode, List<UrlIndex> urlIndexes, int wareIndex, int courseIndex) {
        // Picks the player: a non-empty url1 goes to PlayActivity, else a non-empty url2 goes to
        // PolyvVideoActivity, and both empty shows the flash-format prompt and returns. With url1
        // "" and url2 "x" the Polyv screen plays "x"; mListener passes getUrl3 as url2.
        Intent intent = new Intent(StudyOnlineActivity.this, PlayActivity.class);
        if ("".equals(url1) && "".equals(url2)) {
            builder.setTitle("提示").setMessage("所选视频是flash格式,不支持在手机端播放，请去PC端学习此课程！").setPositiveButton("关闭", null).show();
            return;
        } else if (!"".equals(url1)) {
            intent = new Intent(StudyOnlineActivity.this, PlayActivity.class);
            intent.putExtra("url", url1);// PlayActivity视频url
        } else if (!"".equals(url2)) {
            intent = new Intent(StudyOnlineActivity.this, PolyvVideoActivity.class);
            intent.putExtra("url", url2);
        }
        intent.putExtra("realName", realName);// 学生名字
        intent.putExtra("description", description);// 描述
        // Numbers travel as strings, and wareIndex and courseIndex go under the keys "two" and
        // "one".
        intent.putExtra("studyMinutes", "" + studyMinutes);// 课程学习分钟数
        intent.putExtra("courseCode", courseCode);// 课程编号 一级标题
        intent.putExtra("orderId", orderId);// 订单号
        intent.putExtra("userId", userId);
        intent.putExtra("trainingid", trainingId);// 课程ID
        intent.putExtra("courses", courses);// 课程信息二级菜单json
        intent.putExtra("two", "" + wareIndex);// 课件下标
        intent.putExtra("one", "" + courseIndex);// 课程下标
        // 此课程的进度
        String[] str = courseList.get(courseIndex).getLearnedRate().split("%");
        float cr = Float.valueOf(str[0]);
        if (cr > 100) {
            intent.putExtra("loading", "100%");// 课程进度
        } else {
            DecimalFormat df = new DecimalFormat("0.00");
            intent.putExtra("loading", df.format(new BigDecimal(str[0])) + "%");// 课程进度
        }

        Bundle data = new Bundle();
        List<UrlIndex> indexList = new ArrayList<UrlIndex>();
        // Only UrlIndex entries with a non-null index are kept for the player.
        for (int i = 0; i < urlIndexes.size(); i++) {
            if (urlIndexes.get(i).getIndex() != null) {
                indexList.add(urlIndexes.get(i));
            }
        }
        // 存放 课程索引
        data.putSerializable("indexList", (Serializable) indexList);
        // 此课程的课件列表
        data.putSerializable("courseWares",
                (Serializable) (courseList.get(courseIndex).getCourseWare()));
        intent.putExtras(data);
        // Request code 0 sends the player's result to the progress update in onActivityResult.
        startActivityForResult(intent, 0);
    }

    // 级联 点击事件
    private CoursesAdapter.MyClickListener mListener = new CoursesAdapter.MyClickListener() {

        @Override
        public void myOnClick(String tag, View v) {
            // The tag is "course:child" or "course:child:voteId". "2:80:15" opens evaluation vote
            // 15 for course 2, "2:81" reports it as already rated, and "2:3" plays courseware 3 of
            // course 2. Child values 80 and 81 are reserved and never treated as courseware
            // positions.
            String[] str = tag.split(":");
            // Assigned before any branch so a later playback result updates the course that was
            // tapped.
            courseIndex = Integer.valueOf(str[0]);// 传回点击的父标签位置
            int childPosition = Integer.valueOf(str[1]);// 传回点击的子标签位置/80 课程评价 81 已评价
            if (childPosition == 80) {// 课程评价
                int voteId = Integer.valueOf(str[2]);// 传回问卷调查id
                // A vote id of 0 means the course has no questionnaire.
                if (0 == voteId) {
                    builder.setTitle("提示").setMessage("没有调查问卷！").setPositiveButton("关闭", null).show();
                } else {
                    Intent intent = new Intent(StudyOnlineActivity.this,
                            EvaluateWebActivity.class);// 评价界面
                    intent.putExtra("voteId", "" + voteId);
                    startActivity(intent);
                }
            } else if (childPosition == 81) {
                builder.setTitle("提示").setMessage("您已经评价过了！").setPositiveButton("关闭", null).show();
            } else {
                // 跳转播放
                send(courseList.get(courseIndex).getCourseWare().get(childPosition).getUrl1(),
                        courseList.get(courseIndex).getCourseWare().get(childPosition).getUrl3(),
                        courseList.get(courseIndex).getDescription(),
                        courseList.get(courseIndex).getStudyMinutes(),
                        courseList.get(courseIndex).getCourseCode(),
                        courseList.get(courseIndex).getCourseWare().get(childPosition)
                                .getUrlIndex(), childPosition, courseIndex);
            }

        }
    };

    // 跳转事件返回数据处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The player returns minutes under "aaa" as integer text and the learned rate under "bbb";
        // both are written to the course at courseIndex, then the adapter redraws the list.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            courseList.get(courseIndex).setStudyMinutes(
                    Integer.parseInt(extras.getString("aaa")));// aaa key
            courseList.get(courseIndex).setLearnedRate(extras.getString("bbb"));
            // adapter的数据源改变后,提示adapter更新列表
            myadapter.notifyDataSetChanged();
        } else if (requestCode == 1 && resultCode == RESULT_OK) {// 1 支付
            // Payment succeeded: the pay button is hidden and the shared Years entry is marked
            // paid.
            class_btn1.setVisibility(View.GONE);
            year.setIsPayed(true);
            Intent broadcast = new Intent();
            // Only receivers registered for this exact action string get the refresh.
            broadcast.setAction("action.refreshhead");// 动作必须与那边action一致，
            sendBroadcast(broadcast);
            // The page closes after payment, so the user returns to the screen that got the
            // refresh broadcast.
            this.finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }
}
