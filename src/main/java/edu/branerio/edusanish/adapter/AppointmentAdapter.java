/*
 * Builds one list row per exam appointment. Each getView call inflates the row layout and fills a
 * text block with session, date, time and capacity details. It then adds a button whose label and
 * background depend on whether the appointment is selected. Every button shares the listener given
 * to the constructor, whose MyClickListener subclass receives the button's tag through myOnClick.
 * tv1 and appointment_linear are shared fields that each getView call overwrites with the views of
 * the row it is building.
 */
package edu.branerio.edusanish.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.branerio.edusanish.R;
import edu.branerio.edusanish.pojo.Appointment;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * View Adapter for Examination Appointment. Data resource is init in constructor, not from application method.
 */
public class AppointmentAdapter extends ArrayAdapter<Appointment> {
    private static final String TAG = "AppointmentAdapter";

    private int resourceId;
    private MyClickListener mListener;
    private LinearLayout appointment_linear;
    private TextView tv1;

    public AppointmentAdapter(Context context, int textViewResourceId
                                , List<Appointment> objects , MyClickListener myClickListener) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
        mListener = myClickListener;
    }


    /**
     * Bind data view and layout view. get resource and loading layout, then override Appointment from resources to layout.
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Appointment appointment = getItem(position);
        // A new row is inflated on every call and convertView is not read, so the button added
        // below always goes into a freshly inflated container rather than one holding a button
        // from an earlier bind.
        View view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
        tv1 = view.findViewById(R.id.appointment_text);

        appointment_linear = view.findViewById(R.id.appointment_linear);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // format(Object) treats the Long as milliseconds since the epoch and renders it in the
        // device's default time zone; both dates show year, month and day only.
        String date = simpleDateFormat.format(Long.valueOf(appointment.getExamDate()));
        String applyEndDate = simpleDateFormat.format(Long.valueOf(appointment.getApplyEndDate()));
        tv1.setText("场次:" + appointment.getSessionName() + " \n考试日期：" + date
                 + " \n开始时间：" + appointment.getStartTime() + " \n结束时间：" + appointment.getEndTime() 
                 + " \n可报名人数：" + appointment.getCapacity() + " \n已报名人数：" + appointment.getUserSelected() 
                 + " \n预约截止：" + applyEndDate);

        Button btn = new Button(getContext());
        if (appointment.getSelect()) {
            btn.setText("取消报名");
            btn.setBackgroundResource(R.drawable.grbtn);
        } else {
            btn.setText("参加报名");
            btn.setBackgroundResource(R.drawable.bluebtn);
        }
        btn.setTextSize(12);
        btn.setOnClickListener(mListener);
        LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(300,120);
        params_linear.setMargins(10,10,20,10);
        btn.setLayoutParams(params_linear);
        btn.setTextColor(Color.parseColor("#ffffff"));
        // The tag joins the button label and the row position, e.g. a selected appointment at
        // position 3 gets "取消报名:3", which is the string myOnClick receives.
        btn.setTag(btn.getText() + ":" + position);
        appointment_linear.addView(btn);

        return view;
    }

    public static abstract class MyClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v){
            // Casts the clicked view's tag to String; the buttons built in getView always carry a
            // String tag.
            myOnClick((String) v.getTag(), v);
        }
        public abstract void myOnClick(String tag, View v);
    }
}
