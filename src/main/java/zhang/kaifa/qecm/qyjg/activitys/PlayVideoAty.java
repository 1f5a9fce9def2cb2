/*
 * Plays a video full screen. initViews checks five intent extras in a fixed order: three ad bean
 * types under four keys, then a VIDEO_URL string. Each extra that is present with a non-null path
 * sets that path, so the last one checked wins. Playback starts once the player is prepared.
 * Touching the video shows the lin_play_video overlay, and that touch and the initial setup each
 * schedule a 3000 ms timer task that posts DISMISSDIALOG to the handler, which hides the overlay
 * on the main thread.
 */
package zhang.kaifa.qecm.qyjg.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.util.TimerTask;

import zhang.kaifa.qecm.qyjg.R;
import zhang.kaifa.qecm.qyjg.bean.EffectiveAdvertisingBean;
import zhang.kaifa.qecm.qyjg.bean.ExpiredAdBean;
import zhang.kaifa.qecm.qyjg.bean.MyConfig;
import zhang.kaifa.qecm.qyjg.bean.PendingAuditBean;
import zhang.kaifa.qecm.qyjg.nets.BaseActivity;

/**
 * 播放视频
 */
public class PlayVideoAty extends BaseActivity{
    private VideoView vv;
    private LinearLayout lin_play_video;
    private FrameLayout frm_play_video;
    /**
     * Built with the activity on the main thread, so it runs on that thread's looper; that is why
     * the timer hands the hide over here. Any what other than DISMISSDIALOG is ignored.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case MyConfig.DISMISSDIALOG:
                    lin_play_video.setVisibility(View.GONE);
                    break;
            }
            return true;
        }
    });
    /**
     * Starts true and is read on the Timer thread, hence volatile; while it is true, each timer
     * task posts the hide message.
     */
    private volatile boolean isNetwork = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Vitamio.isInitialized(getApplicationContext());
        setContentView(R.layout.ac_play_video);
        // full(true) hides the status bar and lets the window extend past the screen decorations;
        // it runs after the layout is set.
        full(true);
        initViews();
    }

    @Override
    protected void initViews() {
        lin_play_video = (LinearLayout) findViewById(R.id.lin_play_video);
        vv = (VideoView) findViewById(R.id.vv);
        // Returning false leaves the touch unconsumed, so the VideoView still handles it after the
        // overlay is shown.
        vv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                lin_play_video.setVisibility(View.VISIBLE);
                isDismissDialog();
                return false;
            }
        });
        //待审核
        if (getIntent().getSerializableExtra("AdPlayVideo") != null) {
            PendingAuditBean bean = (PendingAuditBean) getIntent().getSerializableExtra("AdPlayVideo");
            if (bean != null && bean.getAdv_video() != null) {
                vv.setVideoPath(bean.getAdv_video());
                // start runs from the prepared callback, once the player has the stream ready, not
                // right after setVideoPath.
                vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        vv.start();
                    }
                });
                vv.setMediaController(new MediaController(this));
            }
        }
        //有效广告
        if (getIntent().getSerializableExtra("AdPlayVideoEff") != null) {
            EffectiveAdvertisingBean bean = (EffectiveAdvertisingBean) getIntent().getSerializableExtra("AdPlayVideoEff");
            if (bean != null) {
                if (bean.getAdv_video() != null) {
                    vv.setVideoPath(bean.getAdv_video());
                    vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            vv.start();
                        }
                    });
                    vv.setMediaController(new MediaController(this));
                }
            }
        }
        //过期广告
        if (getIntent().getSerializableExtra("AdPlayVideoExp") != null) {
            ExpiredAdBean bean = (ExpiredAdBean) getIntent().getSerializableExtra("AdPlayVideoExp");
            if (bean != null) {
                if (bean.getAdv_video() != null) {
                    vv.setVideoPath(bean.getAdv_video());
                    vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            vv.start();
                        }
                    });
                    vv.setMediaController(new MediaController(this));
                }
            }
        }
        if (getIntent().getSerializableExtra("AdPlayVideoPend") != null) {
            PendingAuditBean bean = (PendingAuditBean) getIntent().getSerializableExtra("AdPlayVideoPend");
            if (bean != null && bean.getAdv_video() != null) {
                vv.setVideoPath(bean.getAdv_video());
                vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        vv.start();
                    }
                });
                vv.setMediaController(new MediaController(this));
            }
        }
        // A plain path needs no bean; being checked last, it overrides any ad video set above.
        if (getIntent().getStringExtra("VIDEO_URL") != null) {
            String path = getIntent().getStringExtra("VIDEO_URL");
            if (path != null) {
                vv.setVideoPath(path);
                vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        vv.start();
                    }
                });
                vv.setMediaController(new MediaController(this));
            }
        }
        // First hide: 3 s after setup the overlay is set to GONE even if the video was never
        // touched.
        isDismissDialog();
        findViewById(R.id.lin_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initEvents() {

    }
    /**
     * Schedules a one-shot task on the screen's Timer thread after 3000 ms; it must post to the
     * handler rather than change views directly. The Timer is cancelled when the screen is destroyed.
     */
    private void isDismissDialog(){
        // run executes on the Timer's background thread.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (isShowingLoadDialog()) {
                    dismissLoadingDialog();
                }
                if (isNetwork) {
                    Message message = new Message();
                    message.what = MyConfig.DISMISSDIALOG;
                    // The handler reads only what, not obj.
                    message.obj = 1;
                    handler.sendMessage(message);
                }
            }
        };
        // One-shot per call; repeated touches each queue their own hide 3000 ms later.
        timer.schedule(task, 3000);
    }
    /**
     * true adds FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS to the window, and false clears both;
     * only true is passed in this class.
     */
    private void full(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            // AND with the complement clears only the fullscreen bit and keeps the other flags.
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        }
    }
}
