/*
 * Builds one row per exam place, showing its name and its address with line-break tags removed.
 */
package edu.branerio.edusanish.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import edu.branerio.edusanish.R;
import edu.branerio.edusanish.pojo.ExamPlace;

import java.util.List;

public class ExamPlaceAdapter extends ArrayAdapter<ExamPlace> {

    private static final String TAG = "ChoiceAdapter";

    private int resourceId;
    private TextView tv1;
    private TextView tv2;

    public ExamPlaceAdapter(Context context, int textViewResourceId
                                    , List<ExamPlace> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d(TAG, "position: " + position);
        ExamPlace examPlace = getItem(position);
        View view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);

        // tv1 and tv2 are fields overwritten on each call and hold the views of the last row
        // built.
        tv1 = view.findViewById(R.id.place_name);
        tv2 = view.findViewById(R.id.place_wage);


        tv1.setText("考点：" + examPlace.getPlaceName());
        // Removes every literal "<br>" without putting anything in its place, so "A<br>B" is shown
        // as "AB".
        tv2.setText("地址：" + examPlace.getAddress().replace("<br>", ""));

        return view;
    }

}
