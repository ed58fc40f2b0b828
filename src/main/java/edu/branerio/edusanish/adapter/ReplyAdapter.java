/*
 * Builds one row per discussion entry, telling answers from questions by whether the entry has a
 * body, and reformats each entry's timestamp through strToDateLong.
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
import edu.branerio.edusanish.pojo.reply.Topiclist;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ReplyAdapter extends ArrayAdapter<Topiclist> {
    private static final String TAG = "ReplyAdapter";
    private int resourceId;

    public ReplyAdapter(Context context, int textViewResourceId, List<Topiclist> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d(TAG, "position: " + position);
        Topiclist topiclist = getItem(position);
        View view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
        TextView title = view.findViewById(R.id.reply_title);
        TextView who = view.findViewById(R.id.reply_who);
        TextView time = view.findViewById(R.id.reply_time);
        // A non-empty body marks an answer: the body becomes the title and the name is followed by
        // 回答. A null or empty body shows the topic, with 问 after the name instead.
        if (topiclist.getBody() != null && topiclist.getBody().length() > 0) {
            title.setText(topiclist.getBody());
            who.setText(topiclist.getUserName() + " 回答：");
            time.setText(strToDateLong(topiclist.getDateAndTimeStr()));
        } else {
            title.setText(topiclist.getTopic());
            who.setText(topiclist.getUserName() + " 问：");
            time.setText(strToDateLong(topiclist.getDateAndTimeStr()));
        }
        return view;
    }

    /**
     * Replaces every "T" with a space, then parses from index 0 with the pattern and reformats
     * with the same pattern, so seconds and any text after the minutes are dropped. If the start
     * does not match, parse returns null and format then throws.
     */
    public String strToDateLong(String dateStr) {
        String tempstr = dateStr.replace("T", " ");
        SimpleDateFormat sdf = new SimpleDateFormat ( "yyyy-MM-dd HH:mm");
        ParsePosition pos = new ParsePosition(0);
        Date dateTime = sdf.parse(tempstr, pos);
        return sdf.format(dateTime);
    }

}
