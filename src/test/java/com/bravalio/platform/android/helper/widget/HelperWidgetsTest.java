/*
 * Builds every help widget for each game id it supports and checks the result is sized or hidden,
 * while an unlisted id leaves a view with no layout params. It also checks how the tab text view
 * restyles for focus and text length. To measure the underline bar, it draws the tab background
 * onto a Canvas that only records rectangles.
 */
package com.bravalio.platform.android.helper.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.helper.HelpTestBase;
import com.bravalio.platform.android.utils.XinydUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelperWidgetsTest extends HelpTestBase {

    private interface Make {
        View make(Activity a);
    }

    /**
     * Game ids every widget is expected to style; ACCESS is the subset that also builds the yes/no
     * prompt widgets.
     */
    private static final int[] ALL = {93, 97, 107, 127, 128, 132};
    private static final int[] ACCESS = {93, 97, 128, 132};

    /**
     * For each listed id the view must either have layout params or be GONE. Then id 5, which no
     * list contains, must yield a view with no layout params.
     */
    private void check(Make make, int... listed) {
        for (int gameID : listed) {
            Constant.gameID = gameID;
            View v = make.make(Constant.activity);
            assertTrue(v + " for " + gameID, v.getLayoutParams() != null || v.getVisibility() == View.GONE);
        }
        Constant.gameID = 5;
        assertNull(make.make(Constant.activity).getLayoutParams());
    }

    @Test
    public void everyWidgetBuildsForItsGamesWithSizeAndArtAndUnlistedKeepsDefaults() {
        check(a -> new FragmentDocumentAccessLayout(a, "1"), ALL);
        check(FragmentDocumentContentTextView::new, ALL);
        check(FragmentDocumentTitleLayout::new, ALL);
        check(FragmentDocumentTitleTextView::new, ALL);
        check(a -> new FragmentMenuListView(a, true), ALL);
        check(GameHelperBackButton::new, ALL);
        check(GameHelperBodyLayout::new, ALL);
        check(GameHelperConnectButton::new, ALL);
        check(GameHelperMainLayout::new, ALL);
        check(GameHelperMenuLayout::new, ALL);
        check(a -> new GameHelperSearchEditText(a, null), ALL);
        check(GameHelperSearchLayout::new, ALL);
        check(GameHelperTabHost::new, ALL);
        check(GameHelperTabHostIndicator::new, ALL);
        check(GameHelperTabTextView::new, ALL);
        check(GameHelperTitleLayout::new, ALL);
        check(GameHelperTitleTextView::new, ALL);
        check(GameHelperViewPager::new, ALL);
        check(FragmentDocumentChooseTextView::new, ACCESS);
        check(FragmentDocumentYesButton::new, ACCESS);
        check(FragmentDocumentNoButton::new, ACCESS);
        // The thanks text is checked only for 128 and 132, matching the strip test. The two
        // colours are passed straight to its constructor.
        check(a -> new FragmentDocumentThankTextView(a, Color.BLACK, Color.YELLOW), 128, 132);
    }

    /**
     * The game id is set before construction, and focus and text are then applied through
     * managerTextView.
     */
    private GameHelperTabTextView tab(int gameID, boolean focus, String text) {
        Constant.gameID = gameID;
        GameHelperTabTextView tab = new GameHelperTabTextView(Constant.activity);
        tab.managerTextView(focus, text);
        return tab;
    }

    /**
     * Draws the drawable at 200x60 onto a Canvas whose drawRect only records its rectangle, so the
     * result lists bars drawn through drawRect; other draw calls are not captured.
     */
    private static List<RectF> bars(Drawable d) {
        final List<RectF> bars = new ArrayList<>();
        d.setBounds(0, 0, 200, 60);
        d.draw(new Canvas() {
            @Override
            public void drawRect(float l, float t, float r, float b, Paint paint) {
                bars.add(new RectF(l, t, r, b));
            }
        });
        return bars;
    }

    @Test
    public void managerTextViewRestylesForFocusAndTextLength() {
        for (int gameID : ALL) {
            for (boolean focus : new boolean[]{true, false}) {
                GameHelperTabTextView t = tab(gameID, focus, "Tips");
                assertEquals("Tips", t.getText().toString());
                assertNotNull(t.getBackground());
            }
        }
        Activity a = Constant.activity;
        // For game 93 a focused tab uses white text.
        assertEquals(Color.WHITE, tab(93, true, "Tips").getCurrentTextColor());
        // For game 93, "Fifteen letters" (15 characters, focused) gets 16 sp. "Sixteen letters!"
        // (16 characters, unfocused) gets 10 sp.
        assertEquals(XinydUtils.sp2px(a, 16), tab(93, true, "Fifteen letters").getTextSize(), 0);
        assertEquals(XinydUtils.sp2px(a, 10), tab(93, false, "Sixteen letters!").getTextSize(), 0);
        // Game 132 takes its text size from getPXHeight(20) instead of an sp value.
        assertEquals(XinydUtils.getPXHeight(a, 20), tab(132, true, "Sixteen letters!").getTextSize(), 0);

        // A focused 128 tab draws one full-width bar 8 dp tall on the bottom edge, and an
        // unfocused 132 tab one 3 dp tall. For example, if dip2px gives 8 px for 8 dp, the bar
        // runs from y 52 to 60.
        int thick = XinydUtils.dip2px(a, 8), thin = XinydUtils.dip2px(a, 3);
        assertEquals("[RectF(0.0, " + (60 - thick) + ".0, 200.0, 60.0)]", bars(tab(128, true, "Tips").getBackground()).toString());
        assertEquals("[RectF(0.0, " + (60 - thin) + ".0, 200.0, 60.0)]", bars(tab(132, false, "Tips").getBackground()).toString());

        // For an unlisted game id, managerTextView leaves the text empty.
        assertEquals("", tab(5, true, "Tips").getText().toString());
    }
}
