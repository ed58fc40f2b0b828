/*
 * Builds one row per news item, showing only the item's title in the news_title view of the layout
 * passed to the constructor.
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
import edu.branerio.edusanish.model.NewNews;

import java.util.List;

public class NewsAdapter extends ArrayAdapter<NewNews> {
    private static final String TAG = "NewsAdapter";
    private int resourceId;

    /**
     * construct
     * @param context
     * @param textViewResourceId
     * @param objects
     */
    public NewsAdapter(Context context, int textViewResourceId, List<NewNews> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d(TAG, "position: " + position);
        NewNews news = getItem(position);
        // Each call inflates a new row, using parent only for layout parameters without attaching
        // to it, because the list attaches the returned view itself.
        View view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
        TextView title = view.findViewById(R.id.news_title);
        title.setText(news.getTitle());
        return view;
    }

}
