/*
 * Stand-in for the Vitamio video player (io.vov.vitamio, not served by any registry; the real one decodes
 * with native libraries): a plain view that keeps its video path,
 * calls the prepared listener (posted to the main looper) once a path is set, and records start().
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends View {
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private String videoPath;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaController mediaController;
    private boolean playing;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoPath(String path) {
        videoPath = path;
        playing = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mediaPlayer);
                }
            }
        });
    }

    /**
     * The path last set (for tests; the real widget does not expose it).
     */
    public String getVideoPath() {
        return videoPath;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setMediaController(MediaController controller) {
        mediaController = controller;
    }

    public void start() {
        playing = true;
    }

    public boolean isPlaying() {
        return playing;
    }
}
