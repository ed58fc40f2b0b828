// Stand-in for the UniversalVideoView library (not served): the platform VideoView, calling back when playback starts, pauses and changes full screen.
package com.universalvideoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

public class UniversalVideoView extends VideoView {

    public interface VideoViewCallback {
        void onScaleChange(boolean isFullscreen);

        void onPause(MediaPlayer mediaPlayer);

        void onStart(MediaPlayer mediaPlayer);

        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);
    }

    private VideoViewCallback callback;
    private UniversalMediaController controller;

    public UniversalVideoView(Context context) {
        super(context);
    }

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        this.callback = callback;
    }

    public void setMediaController(UniversalMediaController controller) {
        this.controller = controller;
    }

    @Override
    public void start() {
        super.start();
        if (callback != null) {
            // Gets null, not the library's playing MediaPlayer, so handlers must not use it.
            callback.onStart(null);
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (callback != null) {
            callback.onPause(null);
        }
    }

    public void setFullscreen(boolean fullscreen) {
        if (callback != null) {
            // Only notifies; the library also resizes the view for full screen.
            callback.onScaleChange(fullscreen);
        }
    }
}
