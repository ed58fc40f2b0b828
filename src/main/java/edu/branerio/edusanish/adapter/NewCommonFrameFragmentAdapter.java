package edu.branerio.edusanish.adapter;

import android.content.Context;

import java.util.List;

/**
 * One text row per string, for the players' course-ware lists.
 */
public class NewCommonFrameFragmentAdapter extends CommonFrameFragmentAdapter {

    public NewCommonFrameFragmentAdapter(Context context, List<String> datas) {
        super(context, datas);
    }
}
