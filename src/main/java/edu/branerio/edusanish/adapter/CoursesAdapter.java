/*
 * Builds one row per studied course, showing study minutes, teacher, name and a progress figure
 * capped at 100%, plus an evaluation link and one button per courseware part. Every part button
 * shares the listener passed to the constructor, and its MyClickListener subclass gets the
 * button's "position:index" tag through myOnClick. The evaluation link chooses between two notice
 * dialogs and opening EvaluateWebActivity. builder, study_title and study_linear are fields that
 * each getView call overwrites.
 */
package edu.branerio.edusanish.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import edu.branerio.edusanish.R;
import edu.branerio.edusanish.activity.EvaluateWebActivity;
import edu.branerio.edusanish.pojo.study.Courses;
import edu.branerio.edusanish.utils.AutoNextLineLinearlayout;

import java.util.List;

public class CoursesAdapter extends ArrayAdapter<Courses> {
    private static final String TAG = "CoursesAdapter";

    private int resourceId;
    private MyClickListener mListener;
    private AutoNextLineLinearlayout study_linear;
    private TextView study_title;
    private AlertDialog.Builder builder;

    Context c;
    public CoursesAdapter(Context context, int textViewResourceId
        , List<Courses> objects , MyClickListener myClickListener) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
        mListener = myClickListener;
        c = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Replaced on each bind; the click handler below reads this field when clicked, so its
        // dialogs go through the builder from the latest getView call.
        builder = new AlertDialog.Builder(c);

        Log.d(TAG, "position: " + position);
        Courses courses = getItem(position);
        View view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
        study_title = view.findViewById(R.id.study_title);
        study_linear = view.findViewById(R.id.study_linear);

        TextView study_context = view.findViewById(R.id.study_context);
        TextView study_context2 = view.findViewById(R.id.study_context2);
        TextView study_context3 = view.findViewById(R.id.study_context3);
        TextView study_context4 = view.findViewById(R.id.study_context4);
        if (courses.getVoted()) {
            study_context4.setText("已评价课程");
            study_context4.setTextColor(Color.parseColor("#ff0a99f7"));
        } else {
            study_context4.setText("评价课程");
            study_context4.setTextColor(Color.parseColor("#fffe5555"));
        }
        // Copied to final locals so the click handler keeps this row's vote state even after later
        // binds.
        final Boolean isvoted = courses.getVoted();
        final int voteId = courses.getVoteId();
        study_context4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Already-voted rows only get a notice. voteId is checked only for rows not yet
                // voted: 0 shows the no-questionnaire notice, and any other value is passed to the
                // activity as a string, e.g. 17 becomes "17".
                if (isvoted) {
                    builder.setTitle("提示")
                            .setMessage("您已经评价过了！")
                            .setPositiveButton("关闭", null).show();
                } else if (voteId == 0) {
                    builder.setTitle("提示")
                            .setMessage("没有调查问卷！")
                            .setPositiveButton("关闭", null).show();
                } else {
                    Intent intent = new Intent(c, EvaluateWebActivity.class);
                    intent.putExtra("voteId", "" + voteId);
                    c.startActivity(intent);
                }
            }
        });
        study_context.setText("计时:" + courses.getStudyMinutes() + "分钟");
        study_context2.setText("授课老师:" + courses.getTeacher());
        study_title.setText(" " + courses.getCourseName());
        // The text before the first "%" is parsed as a float. "120%" gives 120, which is over 100,
        // so 100% is shown, while "45.5%" is shown unchanged. Text that does not parse makes
        // Float.valueOf throw NumberFormatException.
        if (Float.valueOf(courses.getLearnedRate().split("%")[0]) > 100) {
            study_context3.setText("学习进度：100%") ;
        } else {
            study_context3.setText("学习进度：" + courses.getLearnedRate());
        }

        for (int i = 0 ; i < courses.getCourseWare().size(); i++ ) {
            Button btn = new Button(getContext());
            btn.setText("第" + (i + 1) + "部分");
            btn.setTextSize(12);
            btn.setOnClickListener(mListener);

            btn.setTextColor(Color.parseColor("#ff1c1c1e"));
            // The tag is row position and part index, e.g. row 2's third part gets "2:2" and the
            // label 第3部分, since the label counts from 1 and the index from 0.
            btn.setTag(position + ":" + i);
            study_linear.addView(btn);
        }
        return view;

    }

    public static abstract class MyClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v){
            myOnClick((String) v.getTag(), v);
        }
        public abstract void myOnClick(String tag, View v);
    }
}
