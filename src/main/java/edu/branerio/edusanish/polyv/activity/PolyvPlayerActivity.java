package edu.branerio.edusanish.polyv.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.VideoView;

import edu.branerio.edusanish.R;

/**
 * Plays a Polyv video. The Polyv player SDK is not available: the video it is given plays in the
 * platform VideoView from the position given (ms), with the horseRaceLamp text running over it. The isVlmsOnline extra
 * only mattered to the SDK and is not read.
 */
public class PolyvPlayerActivity extends Activity {
    /** The open player, or null; PolyvVideoActivity finishes it on 返回. */
    public static PolyvPlayerActivity instance;

    public enum PlayMode {
        landScape
    }

    public static Intent newIntent(Context context, PlayMode playMode, String video) {
        Intent intent = new Intent(context, PolyvPlayerActivity.class);
        intent.putExtra("playMode", playMode);
        intent.putExtra("video", video);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        if (getIntent().getSerializableExtra("playMode") == PlayMode.landScape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.activity_polyv_player);
        TextView lamp = (TextView) findViewById(R.id.horse_race_lamp);
        lamp.setText(getIntent().getStringExtra("horseRaceLamp"));
        lamp.setSelected(true);
        VideoView video = (VideoView) findViewById(R.id.polyv_video);
        video.setVideoPath(getIntent().getStringExtra("video"));
        video.seekTo(getIntent().getIntExtra("position", 0));
        video.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
