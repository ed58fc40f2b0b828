package edu.branerio.edusanish.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import edu.branerio.edusanish.R;
import edu.branerio.edusanish.pojo.Years;

import java.util.List;

/**
 * View Adapter for years. Data resource is init in constructor, not from application method.
 */
public class FirstAdapter extends ArrayAdapter<Years> {
    private static final String TAG = "FirstAdapter";

    private int resourceId;

    public FirstAdapter(Context context, int textViewResourceId, List<Years> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
    }

    /**
     * Bind data view and layout view. get resource and loading layout, then override years from resources to layout.
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d(TAG, "position: " + position);
        Years years = getItem(position);
        View view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);

        TextView tv1 = view.findViewById(R.id.year_text1);
        TextView tv2 = view.findViewById(R.id.year_text2);
        // Appends the paid state after two spaces, for example "<name>  已付款".
        if (years.getIsPayed()) {
            tv1.setText(years.getTrainingShortName() + "  " + "已付款");
        } else {
            tv1.setText(years.getTrainingShortName() + "  " + "未付款");
        }
        // The text before the first '%' is parsed, and values above 100 show as 100%. For example,
        // "130%" displays "100%". An empty or non-numeric rate throws NumberFormatException.
        if (Float.valueOf(years.getLearnRate().split("%")[0]) > 100) {
            tv2.setText("订单号:" + years.getOrderId() + " 学习进度: 100% ");
        } else {
            tv2.setText("订单号:" + years.getOrderId() + " 学习进度:" + years.getLearnRate());
        }

        return view;
    }

}
