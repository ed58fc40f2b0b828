/*
 * Shows each Year's training name in a row inflated from the layout given to the constructor.
 */
package edu.branerio.edusanish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import edu.branerio.edusanish.R;
import edu.branerio.edusanish.pojo.Year;

import java.util.List;

/**
 * Shows the name of a training the user can join.
 */
public class YearChoiceAdapter extends ArrayAdapter<Year> {
    private int resourceId;

    public YearChoiceAdapter(Context context, int textViewResourceId, List<Year> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated for every position. The layout must contain a TextView with id
        // news_title, which gets the trainingName of the item at that position.
        View view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
        TextView title = view.findViewById(R.id.news_title);
        title.setText(getItem(position).getTrainingName());
        return view;
    }
}
