package edu.branerio.edusanish.polyv.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class PolyvPlayerActivity extends Activity {
    public static PolyvPlayerActivity instance;

    public enum PlayMode {
        landScape
    }

    public static Intent newIntent(Context context, PlayMode playMode, String video) {
        return new Intent(context, PolyvPlayerActivity.class);
    }
}
