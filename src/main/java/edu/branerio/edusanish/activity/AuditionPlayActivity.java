package edu.branerio.edusanish.activity;

import android.os.Bundle;
import android.widget.VideoView;

import edu.branerio.edusanish.R;

/** Plays a course's .mp4 audition (the url extra), opened by 试听 in the course choice list. */
public class AuditionPlayActivity extends TitleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audition_play);
        setTitle("试听");
        showBackwardView(true);
        VideoView video = (VideoView) findViewById(R.id.audition_video);
        video.setVideoPath(getIntent().getStringExtra("url"));
        video.start();
    }
}
