/*
 * Checks VibratorUtils against Robolectric's vibrator shadow. Loop patterns are parsed from an
 * array of milliseconds and ignored when unparsable, and single pulses use the given length. The
 * switch set by openORCloseVibrator blocks both kinds. setUp turns the switch on with 1, and the
 * tests expect 0 to block every start call.
 */
package com.bravalio.platform.android.vibrator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

import com.bravalio.platform.android.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class VibratorUtilsTest {
    private ShadowVibrator vibrator;

    @Before
    public void setUp() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Constant.activity = game;
        vibrator = shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE));
        VibratorUtils.openORCloseVibrator(1);
    }

    @Test
    public void loopSingleAndSwitch() {
        // A non-numeric entry and a non-array string both leave the vibrator idle instead of
        // throwing.
        VibratorUtils.startLoopVibrator("[0,\"long\"]");
        VibratorUtils.startLoopVibrator("buzz");
        assertFalse(vibrator.isVibrating());
        VibratorUtils.startLoopVibrator("[0,200,100]");
        assertTrue(vibrator.isVibrating());
        assertArrayEquals(new long[]{0, 200, 100}, vibrator.getPattern());
        // Repeat index 0 loops the whole pattern from its start.
        assertEquals(0, vibrator.getRepeat());
        VibratorUtils.cancelLoopVibrator();
        assertFalse(vibrator.isVibrating());

        VibratorUtils.startSingleVibrator(300);
        assertEquals(300, vibrator.getMilliseconds());
        VibratorUtils.cancelLoopVibrator();

        // With the switch at 0, neither a single pulse nor a loop starts.
        VibratorUtils.openORCloseVibrator(0);
        VibratorUtils.startSingleVibrator(500);
        VibratorUtils.startLoopVibrator("[0,100]");
        assertFalse(vibrator.isVibrating());
        VibratorUtils.openORCloseVibrator(1);
        VibratorUtils.startSingleVibrator(500);
        assertTrue(vibrator.isVibrating());
        VibratorUtils.startLoopVibrator("[0,100]");
        // After a loop has started, turning the switch off and cancelling leaves the vibrator
        // still.
        VibratorUtils.openORCloseVibrator(0);
        VibratorUtils.cancelLoopVibrator();
        assertFalse(vibrator.isVibrating());
    }
}
