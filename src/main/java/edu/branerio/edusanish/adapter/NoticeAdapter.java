/*
 * Builds one row per notice, with the title in news_title and the notice's date text in
 * news_title2, both taken from the item at that position.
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
import edu.branerio.edusanish.pojo.News;

import java.util.List;

public class NoticeAdapter extends ArrayAdapter<News> {
    private static final String TAG = "NoticeAdapter";
    private int resourceId;

    public NoticeAdapter(Context context, int textViewResourceId, List<News> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d(TAG, "position: " + position);
        News notice = getItem(position);
        View view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
        TextView title = view.findViewById(R.id.news_title);
        TextView date = view.findViewById(R.id.news_title2);

        title.setText(notice.getTitle());
        // getDate() is set as text without parsing or formatting, so the row shows the date string
        // in whatever form the News object holds it.
        date.setText(notice.getDate());

        return view;
    }

}
