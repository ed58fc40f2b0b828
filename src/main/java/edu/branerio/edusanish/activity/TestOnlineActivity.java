/*
 * Builds an exam form from the JSON in the str extra and sends the chosen answers back. onCreate
 * parses Config, Exam and the ExamItems list. It then adds one question text and one option group
 * per item, keeping the groups in options in the same order as items. submit walks items and
 * options by the same index and turns each group's checked children into letters. It posts them
 * with the exam id and a login cookie. On Msg OK it disables the submit button, replaces exam with
 * the returned one and shows result().
 */
package edu.branerio.edusanish.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import edu.branerio.edusanish.R;
import edu.branerio.edusanish.pojo.Config;
import edu.branerio.edusanish.pojo.Exam;
import edu.branerio.edusanish.pojo.ExamItem;
import edu.branerio.edusanish.utils.encrypt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The exam: the questions from "str" (the getexam answer: Config, Exam, ExamItems), answered with
 * radio buttons (单选题, 判断题) or check boxes (多选题); 确定答案 sends the answers to the exam site.
 */
public class TestOnlineActivity extends TitleActivity {
    private AlertDialog.Builder builder;
    /**
     * examBaseUrl comes from the testname extra, falling back to a fixed site; submit appends the
     * submit path to it.
     */
    private String examBaseUrl, userId, userName;
    private Config config;
    private Exam exam;
    /**
     * items and options must stay index-aligned, because submit reads options.get(i) for
     * items.get(i).
     */
    private List<ExamItem> items;
    // 每题的选项容器,按题目顺序
    private List<LinearLayout> options = new ArrayList<LinearLayout>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testonline);
        setTitle("在线考试");
        showBackwardView(true);
        builder = new AlertDialog.Builder(this);
        Intent intent = getIntent();
        examBaseUrl = intent.getStringExtra("testname");
        if (examBaseUrl == null) {
            examBaseUrl = "https://onlineexam.edu-portal.example/hb";
        }
        userId = intent.getStringExtra("userId");
        userName = intent.getStringExtra("userName");
        com.alibaba.fastjson.JSONObject examData = JSON.parseObject(intent.getStringExtra("str"));
        config = examData.getObject("Config", Config.class);
        exam = examData.getObject("Exam", Exam.class);
        items = JSON.parseArray(examData.getString("ExamItems"), ExamItem.class);

        LinearLayout list = (LinearLayout) findViewById(R.id.test_items);
        TextView head = new TextView(this);
        // str must contain Exam; its minutes and full score head the list.
        head.setText(intent.getStringExtra("realName") + "  考试时间：" + exam.getMinutes() + "分钟  满分：" + exam.getSumScore() + "分");
        list.addView(head);
        for (int i = 0; i < items.size(); i++) {
            ExamItem item = items.get(i);
            TextView content = new TextView(this);
            // Numbering starts at 1; for example, the first item shows "1.【单选题】" before its text.
            content.setText((i + 1) + ".【" + item.getType() + "】" + item.getContent());
            list.addView(content);
            // 选项文字形如 "A.正确|B.错误"
            String[] texts = item.getOptionText().split("\\|");
            LinearLayout group;
            // Only 多选题 gets check boxes, in a plain vertical LinearLayout. Every other type, 判断题
            // included, gets a RadioGroup, so picking one choice clears the others.
            if ("多选题".equals(item.getType())) {
                group = new LinearLayout(this);
                group.setOrientation(LinearLayout.VERTICAL);
                for (String text : texts) {
                    CheckBox box = new CheckBox(this);
                    box.setText(text);
                    group.addView(box);
                }
            } else {
                group = new RadioGroup(this);
                for (String text : texts) {
                    RadioButton button = new RadioButton(this);
                    button.setText(text);
                    group.addView(button);
                }
            }
            list.addView(group);
            // One group is stored per item, so options.size() equals items.size().
            options.add(group);
        }

        findViewById(R.id.test_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * 确定答案: 每题的答案为所选选项的字母,如 "B" 或 "ABD",未答为空
     */
    private void submit() {
        JSONArray answers = new JSONArray();
        JSONObject body = new JSONObject();
        try {
            for (int i = 0; i < items.size(); i++) {
                StringBuilder answer = new StringBuilder();
                LinearLayout group = options.get(i);
                for (int j = 0; j < group.getChildCount(); j++) {
                    // CheckBox and RadioButton are both CompoundButtons, so one check serves both
                    // kinds of group.
                    if (((CompoundButton) group.getChildAt(j)).isChecked()) {
                        // The letter comes from the child's position. If children 0, 1 and 3 are
                        // checked, the answer is "ABD"; if nothing is checked, "" is sent as the
                        // answer.
                        answer.append((char) ('A' + j));
                    }
                }
                // The answer is saved on the item before it goes into the JSON, so items keeps the
                // last submitted answers.
                items.get(i).setUserAnswer(answer.toString());
                JSONObject answerItem = new JSONObject();
                answerItem.put("itemID", items.get(i).getItemID());
                answerItem.put("UserAnswer", items.get(i).getUserAnswer());
                answers.put(answerItem);
            }
            body.put("examid", exam.getExamid());
            body.put("answers", answers);
        } catch (JSONException e) {
            Log.e("ContentValues", e.getMessage(), e);
            return;
        }
        RequestQueue mQueue = Volley.newRequestQueue(this);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, examBaseUrl + "/api/submitexam.aspx", body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                String msg = json.optString("Msg");
                if ("OK".equals(msg)) {
                    // Disabling the button after OK stops a second submission from this screen.
                    // Any other Msg is shown as it is, and the button stays usable.
                    findViewById(R.id.test_submit).setEnabled(false);
                    // exam is replaced by the server's copy, which result() reads for the score.
                    exam = JSON.parseObject(json.optString("Exam"), Exam.class);
                    builder.setTitle("提示").setMessage(result()).setPositiveButton("关闭", null).show();
                } else {
                    builder.setTitle("提示").setMessage(msg).setPositiveButton("关闭", null).show();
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
                // Same encrypted cookie form as QuestionActivity: user id, 0 and user name.
                headers.put("Cookie", "esnaiCookie=" + encrypt.Encrypt(userId + "--0--" + userName));
                return headers;
            }
        };
        mQueue.add(request);
    }

    /**
     * 交卷后的提示: 得分与是否合格按考试设置显示
     */
    private String result() {
        String text = "答案已提交。";
        // Each line is added only when its Config flag is set. Example: with score 72, pass score
        // 60 and both flags on, the text gets the score line and 合格. With both flags off, only
        // 答案已提交。 shows.
        if (config.getShowScore()) {
            text += "\n您的得分：" + exam.getScore() + "分（满分" + exam.getSumScore() + "分）";
        }
        if (config.getShowResult()) {
            text += "\n考试结果：" + (exam.getScore() >= config.getPassScore() ? "合格" : "不合格");
        }
        return text;
    }
}
