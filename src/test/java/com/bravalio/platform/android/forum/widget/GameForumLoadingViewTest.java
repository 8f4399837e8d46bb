/*
 * Builds a GameForumLoadingView on a Robolectric activity and checks its look: full width, a dark
 * grey background of rgb 28,28,28, and an image in the first child LinearLayout that has a
 * background drawable and turns by a RotateAnimation.
 */
package com.bravalio.platform.android.forum.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameForumLoadingViewTest {
    @Test
    public void darkFullSizeViewWithTurningPicture() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before the view is constructed on the next line.
        Constant.resPackageName = "com.bravalio.platform.android";
        GameForumLoadingView view = new GameForumLoadingView(game);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().width);
        assertEquals(Color.rgb(28, 28, 28), ((ColorDrawable) view.getBackground()).getColor());
        // Relies on the layout's nesting: the picture is the first child of the view's first
        // child, so changing that order breaks these casts.
        ImageView picture = (ImageView) ((LinearLayout) view.getChildAt(0)).getChildAt(0);
        assertNotNull(picture.getBackground());
        assertTrue(picture.getAnimation() instanceof RotateAnimation);
    }
}
