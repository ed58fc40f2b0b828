/*
 * Builds one row per bulletin, putting only its title into the news_title view. The layout id
 * passed to the constructor is the one inflated for every row.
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
import edu.branerio.edusanish.model.GroupBulletin;

import java.util.List;

public class LawAndNewAdapter extends ArrayAdapter<GroupBulletin> {
    private static final String TAG = "LawAndNewAdapter";
    private int resourceId;

    /**
     * Constructor.
     * @param context
     * @param textViewResourceId
     * @param objects
     */
    public LawAndNewAdapter(Context context, int textViewResourceId, List<GroupBulletin> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d(TAG, "position: " + position);
        GroupBulletin groupBulletin = getItem(position);
        // A fresh row is inflated on every call and convertView is not read, so each row only ever
        // shows the bulletin at its own position.
        View view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
        TextView title = view.findViewById(R.id.news_title);
        title.setText(groupBulletin.getTitle());
        return view;
    }

}
