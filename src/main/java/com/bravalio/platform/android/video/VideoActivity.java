/*
 * Plays one video, taken from the "url" extra, in a full-screen VideoView built in code with a
 * VideoControlLayout stacked on top. After onCreate builds the views, initVideoViewListener sets
 * the source and wires the player and overlay callbacks. Once the player is prepared, play starts
 * it and initVideoInfo hands the duration to the overlay. Each play call starts a thread that
 * polls the position every 500 ms and posts it to changeHandler, which updates the overlay on the
 * main thread. The isPlaying and isComplete flags, shared by the callbacks, decide whether a tap
 * pauses, starts or resumes.
 */
package com.bravalio.platform.android.video;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.utils.XinydUtils;
import com.bravalio.platform.android.video.widget.VideoControlLayout;

public class VideoActivity extends Activity {

    public static final int VIDEO_PLAY_BUTTON_ID = 1;
    public static final int VIDEO_PLAY_CURRENT_TIME_ID = 2;
    public static final int VIDEO_PLAY_TOTAL_TIME_ID = 3;

    private String mUrl;
    private VideoView mVideoView;
    private VideoControlLayout videoControlLayout;
    /**
     * Starts true because onPrepared begins playback without a tap, so the first toggle pauses.
     */
    private boolean isPlaying = true;
    /**
     * Set by the completion callback and cleared by play, which uses it to pick resume over start.
     */
    private boolean isComplete = false;

    /**
     * Created with the activity on the main thread, so positions posted from the polling thread
     * are handled there, where the overlay may be touched.
     */
    private Handler changeHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (videoControlLayout == null)return;
            // obj holds the boxed int from getCurrentPosition, in milliseconds.
            int time = (int) msg.obj;
            videoControlLayout.changeVideoInfo(time);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrl = getIntent().getStringExtra("url");
        //动态布局
        FrameLayout rootLayout = new FrameLayout(this);
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
        rootLayout.setBackgroundColor(Color.TRANSPARENT);
        //videoview
        mVideoView = new VideoView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        mVideoView.setLayoutParams(params);
        rootLayout.addView(mVideoView);
        //控制层
        videoControlLayout = new VideoControlLayout(this);
        rootLayout.addView(videoControlLayout);
        //点击
        mVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XinydUtils.logE("mVideoView click");
                // Tapping the video shows the overlay; tapping the overlay hides it again.
                videoControlLayout.setVisibility(View.VISIBLE);
            }
        });
        videoControlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XinydUtils.logE("videoControlLayout click");
                videoControlLayout.setVisibility(View.GONE);
            }
        });
        setContentView(rootLayout);
        // Runs after both views exist; it returns early without a VideoView and skips the overlay
        // callbacks without an overlay.
        initVideoViewListener();
    }

    private void initVideoViewListener() {
        if (mVideoView == null)return;
        if (!TextUtils.isEmpty(mUrl)){
            // Any url containing "http", https included, is set as a URI; anything else, such as
            // the local path playVideo passes for a cached file, is set as a file path. An empty
            // url sets no source.
            if (mUrl.contains("http")){
                mVideoView.setVideoURI(Uri.parse(mUrl));
            }else {
                mVideoView.setVideoPath(mUrl);
            }
        }

        //加载完成
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                XinydUtils.logE("视频加载完成,准备好播放视频的回调");
                play();
                // Duration is read here, after preparation, when the player can report it.
                initVideoInfo();
            }
        });
        //播放完成
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                XinydUtils.logE("视频播放完成后的回调");
                isComplete = true;
                // Clearing isPlaying makes the next play tap go through play, which sees
                // isComplete and calls resume.
                isPlaying = false;
                if (videoControlLayout != null){
                    videoControlLayout.videoPlayComplete();
                }
            }
        });
        //错误
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false leaves the error unhandled, so MediaPlayer then calls the
                // completion listener above.
                return false;
            }
        });
        //控制层回调,seekTo ---> 视频跳转
        if (videoControlLayout == null)return;
        videoControlLayout.setVideoControlListener(new XinydInterface.onVideoControlListener() {
            @Override
            public void onTouchPlay() {
                playOrPauseVideo();
            }

            @Override
            public void onTouchBack() {
                finish();
            }

            @Override
            public void onTouchCenterPlay() {
                playOrPauseVideo();
            }

            @Override
            public void onSlideProgress(int progress) {
                XinydUtils.logE("onSlideProgress ---> " + progress);
                // The slider value is multiplied by 1000 because seekTo takes milliseconds; a
                // progress of 12 seeks to 12000.
                seekVideo(progress * 1000);
            }
        });

    }

    /**
     * 播放
     */
    private void play(){
        if (mVideoView != null){
            // After completion resume is used instead of start; either way the flag is then
            // cleared so a later play starts normally.
            if (isComplete){
                mVideoView.resume();
            }else {
                mVideoView.start();
            }
            isComplete = false;
        }
        // Each call starts a new polling thread, which exits once the player stops playing.
        changeTime();
    }

    /**
     * 暂停
     */
    private void pause(){
        if (mVideoView != null){
            mVideoView.pause();
        }
    }

    /**
     * 播放暂停
     */
    private void playOrPauseVideo() {
        if (isPlaying){
            pause();
        }else {
            play();
        }
        // The flag flips after the action: from the initial true a tap pauses and sets false, and
        // the next tap plays and sets true.
        isPlaying = !isPlaying;
    }

    /**
     * 调整视频进度
     * @param time 播放进度
     */
    private void seekVideo(int time){
        XinydUtils.logE("seekVideo -----> " + time);
        if (mVideoView != null){
            mVideoView.seekTo(time);
        }
        if (videoControlLayout != null){
            // Moves the overlay's time at once instead of waiting for the next poll.
            videoControlLayout.changeVideoInfo(time);
        }
    }

    /**
     * 初始化视频信息
     */
    private void initVideoInfo() {
        if (mVideoView == null)return;
        int totalTime = mVideoView.getDuration();
        XinydUtils.logE("totalTime -----> " + totalTime);
        if (videoControlLayout != null){
            videoControlLayout.initVideoInfo(totalTime);
        }
    }

    /**
     * 播放中每500毫秒获取一次当前进度
     */
    private void changeTime(){
        if (mVideoView == null)return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The loop ends on the first check after pause or completion; if playback has
                    // not begun when the thread starts, it exits at once.
                    while (mVideoView.isPlaying()){
                        int currentTime = mVideoView.getCurrentPosition();
                        XinydUtils.logE("currentTime ----> " + currentTime);
                        Message message = new Message();
                        message.obj = currentTime;
                        changeHandler.sendMessage(message);
                        Thread.sleep(500);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
