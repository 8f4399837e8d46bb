/*
 * Checks PhotoClipWindow's crop border on a screen the qualifiers set to 1080x1920 dp. Each test
 * picture's pixels encode their own x and y, so the first pixel of the cut tells where the cut
 * starts in the picture, and the cut's size gives the border's size. Drags are sent to the crop
 * view as a down event followed by a move, which moves or resizes the border.
 */
package com.bravalio.platform.android.headicon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.bravalio.platform.android.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h1920dp")
public class PhotoClipWindowTest {

    @Before
    public void setUp() {
        Constant.activity = Robolectric.buildActivity(Activity.class).setup().get();
        Constant.resPackageName = "com.bravalio.platform.android";
        Constant.gameID = 0;
    }

    /** Opens the crop window on a w x h picture whose pixels hold their own x (high bits) and y. */
    private static PhotoClipWindow open(int w, int h) {
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            // x is shifted left 12 bits and y sits in the low 12 bits, under opaque alpha; both
            // fit for the sizes used here, up to 1200. For example, the pixel at x 150, y 0 reads
            // back as "150,0".
            pixels[i] = 0xFF000000 | (i % w) << 12 | i / w;
        }
        // A null listener is passed and one size, 64; idling lets the window be laid out before
        // its views are read.
        PhotoClipWindow window = new PhotoClipWindow(Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888), new int[]{64}, null);
        shadowOf(Looper.getMainLooper()).idle();
        return window;
    }

    private static MyCropView cropView(PhotoClipWindow window) {
        // The crop view is the first child of the window's content.
        return (MyCropView) ((ViewGroup) window.mWindow).getChildAt(0);
    }

    private static void drag(MyCropView view, float x, float y, float toX, float toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, toY, 0));
    }

    /** Where the cut starts in the picture, and its size. */
    private static String cut(MyCropView view) {
        Bitmap cut = view.getCropedImage();
        int first = cut.getPixel(0, 0);
        // Undoes the packing above: bits 12 to 23 give x and the low 12 bits give y.
        return (first >> 12 & 0xFFF) + "," + (first & 0xFFF) + " " + cut.getWidth() + "x" + cut.getHeight();
    }

    @Test
    public void borderStartsAsCentredSquareMovesAndResizesInsideThePicture() {
        // 900x600 is shown unscaled at (90,660)-(990,1260); the border starts at (240,660)-(840,1260).
        assertEquals("150,0 590x590", cut(cropView(open(900, 600))));

        MyCropView view = cropView(open(900, 600));
        // The first drag pulls the bottom-right corner in by 100 each way. The second starts
        // inside the border and moves it by 400; the cut lands at 400,100 with size 500, ending at
        // the picture's right and bottom edges (900 and 600), so the move is held there.
        drag(view, 830, 1250, 730, 1150);
        drag(view, 490, 910, 890, 1310);
        assertEquals("400,100 500x500", cut(view));

        // a corner pulled past the picture's top is held there, and the border keeps its size
        view = cropView(open(900, 600));
        drag(view, 830, 1250, 730, 1150);
        drag(view, 250, 670, 250, 470);
        // Moving the held border down by 50 shifts the cut from y 0 to y 50.
        drag(view, 490, 910, 490, 960);
        assertEquals("150,50 500x500", cut(view));
    }

    @Test
    public void rotateButtonOnlyFor107TurnsThePictureAQuarter() {
        // Other games get three children; game 107 adds a fourth, the rotate button at index 2.
        assertEquals(3, ((ViewGroup) open(900, 600).mWindow).getChildCount());

        Constant.gameID = 107;
        PhotoClipWindow window = open(1200, 600);
        ViewGroup content = (ViewGroup) window.mWindow;
        assertEquals(4, content.getChildCount());
        content.getChildAt(2).performClick();
        // Turning a quarter swaps the bitmap's width and height.
        assertEquals("600x1200", window.mBitmap.getWidth() + "x" + window.mBitmap.getHeight());
        // Shown 1080x540 before (cut 530); turned it fits unscaled, the cut being 600 less 10.
        assertEquals(590, cropView(window).getCropedImage().getWidth());
    }
}
