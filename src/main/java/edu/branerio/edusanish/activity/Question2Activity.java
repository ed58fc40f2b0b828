/*
 * Lists questions and their replies from the topiclist extra, a JSON array parsed into Topiclist
 * objects and handed straight to ReplyAdapter. Nothing is fetched here, so the caller must pass
 * the full list.
 */
package edu.branerio.edusanish.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;

import edu.branerio.edusanish.R;
import edu.branerio.edusanish.adapter.ReplyAdapter;
import edu.branerio.edusanish.pojo.reply.Topiclist;

/**
 * 问题及回答列表
 */
public class Question2Activity extends TitleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question2);
        setTitle("问答");
        showBackwardView(true);
        String topiclist = getIntent().getStringExtra("topiclist");
        ListView lv = (ListView) findViewById(R.id.reply_list);
        lv.setAdapter(new ReplyAdapter(this, R.layout.reply_item, JSON.parseArray(topiclist, Topiclist.class)));
    }
}
