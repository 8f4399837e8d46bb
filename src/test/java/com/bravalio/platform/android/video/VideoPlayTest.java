/*
 * Follows a video from VideoUtils.playVideo into VideoActivity and through its control overlay.
 * playVideo starts an activity carrying the clip in the "url" extra. That is the remote URL while
 * no local file exists, and the path of the copy under the "video" folder, named by the URL's last
 * path segment, once it does. The built VideoActivity is then driven through the VideoView
 * shadow's listeners and through clicks, checking playback state, the mm:ss labels, the seek bar
 * and the close button.
 */
package com.bravalio.platform.android.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.video.widget.VideoControlLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {

    @Test
    public void playVideoPrefersLocalCopyAndOverlayDrivesThePlayer() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Constant.activity = game;
        Constant.resPackageName = Constant.packageName = "com.bravalio.platform.android";
        String url = "https://cdn.invalid/clip_7.mp4";
        VideoUtils.playVideo(url);
        // Nothing is stored locally yet, so the remote URL is passed unchanged.
        assertEquals(url, shadowOf(game).getNextStartedActivity().getStringExtra("url"));

        // The local name is the URL's last segment, "clip_7.mp4", which makes the next call switch
        // to this path.
        File local = XinydFileUtils.getLocalFile(null, "video", "clip_7.mp4");
        XinydFileUtils.writeContentToFile(local, "mp4", false);
        VideoUtils.playVideo(url);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(local.getAbsolutePath(), started.getStringExtra("url"));

        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, started).setup().get();
        // The content root holds the VideoView at index 0 and the overlay at index 1.
        ViewGroup root = (ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        VideoView video = (VideoView) root.getChildAt(0);
        VideoControlLayout overlay = (VideoControlLayout) root.getChildAt(1);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals(local.getAbsolutePath(), shadow.getVideoPath());
        TextView current = player.findViewById(VideoActivity.VIDEO_PLAY_CURRENT_TIME_ID);
        TextView total = player.findViewById(VideoActivity.VIDEO_PLAY_TOTAL_TIME_ID);
        TextView play = player.findViewById(VideoActivity.VIDEO_PLAY_BUTTON_ID);

        // prepared: plays by itself and shows the length
        shadow.setDuration(95000);
        // 95000 ms is 95 s, which the total label shows as "01:35", that is 1 minute 35 seconds.
        shadow.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        assertEquals("01:35", total.getText().toString());

        // taps hide and show the overlay
        overlay.performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        // A tap on the video area brings back the overlay that its own tap hid.
        video.performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // The play button toggles: while playing, a click pauses and relabels it "Play".
        play.performClick();
        assertEquals(ShadowVideoView.PAUSE, shadow.getCurrentVideoState());
        assertEquals("Play", play.getText().toString());
        Thread.sleep(700);
        shadowOf(Looper.getMainLooper()).idle();

        // dragging the seek bar to 72 s seeks to 72000 ms
        SeekBar seekBar = (SeekBar) ((ViewGroup) play.getParent()).getChildAt(2);
        // The seek bar counts whole seconds, so its max is 95 for 95000 ms, and progress 72
        // becomes a seek to 72000 ms shown as "01:12".
        assertEquals(95, seekBar.getMax());
        seekBar.setProgress(72);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(72000, video.getCurrentPosition());
        assertEquals("01:12", current.getText().toString());

        // completion: the centre play button reopens the video
        overlay.setVisibility(View.GONE);
        // The overlay was hidden first so the test can see completion bring it back.
        shadow.getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        View centre = overlay.getChildAt(1);
        assertEquals(View.VISIBLE, centre.getVisibility());
        // The centre button resumes the finished clip and sets the play button back to "Pause".
        centre.performClick();
        assertEquals(ShadowVideoView.RESUME, shadow.getCurrentVideoState());
        assertEquals("Pause", play.getText().toString());

        // The overlay's first child closes the player.
        overlay.getChildAt(0).performClick();
        assertTrue(player.isFinishing());
    }
}
