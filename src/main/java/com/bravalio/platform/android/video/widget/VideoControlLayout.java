/*
 * Builds the player controls in code and keeps one flag, isPlaying, which decides the play
 * button's word and whether the centre button shows. A click flips that flag here first and only
 * then tells the listener set by setVideoControlListener, so the player must act on every call to
 * stay in step. The host feeds times in milliseconds: initVideoInfo once with the length,
 * changeVideoInfo as playback moves, and videoPlayComplete at the end. The seek bar counts whole
 * seconds, and a drag reports the chosen second through onSlideProgress.
 */
package com.bravalio.platform.android.video.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.utils.XinydUtils;
import com.bravalio.platform.android.video.VideoActivity;

import java.util.Locale;

/**
 * Control overlay of VideoActivity: back at the top left, a centre play button shown while the
 * video stands still, and a bottom bar with play/pause, the current time, a seek bar in seconds
 * and the total time. The buttons have no art, so each shows a word.
 */
public class VideoControlLayout extends RelativeLayout {

    private Activity mActivity;
    private XinydInterface.onVideoControlListener mListener;
    private Button mCenterPlayButton;
    private Button mPlayButton;
    private TextView mCurrentTime;
    private TextView mTotalTime;
    private SeekBar mSeekBar;
    /**
     * Starts true, so a new overlay shows Pause and hides the centre button.
     */
    private boolean isPlaying = true;

    public VideoControlLayout(Context context) {
        super(context);
        // The context must be an Activity, or this cast throws.
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.TRANSPARENT);
        // 120 design pixels on the long side; every button and the bottom bar share this height.
        int buttonSize = XinydUtils.getPXWidth(mActivity, 120);
        //返回
        Button backButton = new Button(mActivity);
        backButton.setText("Back");
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, buttonSize);
        backParams.addRule(ALIGN_PARENT_LEFT);
        backParams.addRule(ALIGN_PARENT_TOP);
        backButton.setLayoutParams(backParams);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onTouchBack();
            }
        });
        addView(backButton);
        //中间播放
        mCenterPlayButton = new Button(mActivity);
        mCenterPlayButton.setText("Play");
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, buttonSize);
        centerParams.addRule(CENTER_IN_PARENT);
        mCenterPlayButton.setLayoutParams(centerParams);
        mCenterPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlaying();
                if (mListener != null) mListener.onTouchCenterPlay();
            }
        });
        addView(mCenterPlayButton);
        //底部控制栏
        LinearLayout bottomLayout = new LinearLayout(mActivity);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        bottomLayout.setGravity(Gravity.CENTER_VERTICAL);
        bottomLayout.setBackgroundColor(Color.argb(128, 0, 0, 0));
        LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, buttonSize);
        bottomParams.addRule(ALIGN_PARENT_BOTTOM);
        bottomLayout.setLayoutParams(bottomParams);
        mPlayButton = new Button(mActivity);
        // The ids come from VideoActivity so that the activity can find the play button and the
        // time views by id.
        mPlayButton.setId(VideoActivity.VIDEO_PLAY_BUTTON_ID);
        mPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlaying();
                if (mListener != null) mListener.onTouchPlay();
            }
        });
        bottomLayout.addView(mPlayButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mCurrentTime = newTimeView(VideoActivity.VIDEO_PLAY_CURRENT_TIME_ID);
        bottomLayout.addView(mCurrentTime);
        mSeekBar = new SeekBar(mActivity);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags set the text here, because changeVideoInfo already sets it during
                // playback; progress is in seconds, so 75 shows 01:15.
                if (fromUser) mCurrentTime.setText(formatTime(progress * 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The position goes out only on release, in seconds, not at every step of the
                // drag.
                if (mListener != null) mListener.onSlideProgress(seekBar.getProgress());
            }
        });
        // Zero width with weight 1 lets the seek bar take all the room the button and the times
        // leave.
        bottomLayout.addView(mSeekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mTotalTime = newTimeView(VideoActivity.VIDEO_PLAY_TOTAL_TIME_ID);
        bottomLayout.addView(mTotalTime);
        addView(bottomLayout);
        // Sets the first words to match isPlaying; both buttons must exist before this call.
        showPlaying();
    }

    private TextView newTimeView(int id) {
        TextView textView = new TextView(mActivity);
        textView.setId(id);
        textView.setTextColor(Color.WHITE);
        int padding = XinydUtils.getPXWidth(mActivity, 15);
        textView.setPadding(padding, 0, padding, 0);
        textView.setText(formatTime(0));
        return textView;
    }

    private void togglePlaying() {
        isPlaying = !isPlaying;
        showPlaying();
    }

    private void showPlaying() {
        mPlayButton.setText(isPlaying ? "Pause" : "Play");
        mCenterPlayButton.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
    }

    /** 分:秒 */
    private static String formatTime(int ms) {
        // Negative times clamp to 0 and minutes are not capped: 3725000 ms is 3725 s, shown as
        // 62:05. Locale.US keeps the digits ASCII.
        int seconds = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public void setVideoControlListener(XinydInterface.onVideoControlListener listener) {
        mListener = listener;
    }

    /**
     * 视频总时长
     * @param totalTime 毫秒
     */
    public void initVideoInfo(int totalTime) {
        mTotalTime.setText(formatTime(totalTime));
        // The maximum is in whole seconds: 125000 ms shows 02:05 and gives a maximum of 125.
        mSeekBar.setMax(Math.max(totalTime, 0) / 1000);
    }

    /**
     * 当前进度
     * @param currentTime 毫秒
     */
    public void changeVideoInfo(int currentTime) {
        mCurrentTime.setText(formatTime(currentTime));
        // 61500 ms shows 01:01 and sets progress to 61, dropping the half second.
        mSeekBar.setProgress(Math.max(currentTime, 0) / 1000);
    }

    /**
     * 播放完成: the overlay shows with the play buttons and the bar at its end.
     */
    public void videoPlayComplete() {
        isPlaying = false;
        showPlaying();
        mSeekBar.setProgress(mSeekBar.getMax());
        // Copies the total text so the end never shows a rounded-down current time; the overlay is
        // also made visible in case it was hidden.
        mCurrentTime.setText(mTotalTime.getText());
        setVisibility(View.VISIBLE);
    }
}
