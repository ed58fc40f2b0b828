/*
 * Adapts a list of strings for a list view, one padded TextView per item.
 */
package edu.branerio.edusanish.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One text row per string.
 */
public class CommonFrameFragmentAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<String> mDatas;

    public CommonFrameFragmentAdapter(Context context, List<String> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView; otherwise a new one is made.
        // Padding and text are set every time because a reused row keeps its old values.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        textView.setPadding(20, 20, 20, 20);
        textView.setText(mDatas.get(position));
        return textView;
    }
}
