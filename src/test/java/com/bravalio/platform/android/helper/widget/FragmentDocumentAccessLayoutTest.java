/*
 * Checks the was-this-helpful strip for article "70". Pressing yes posts an access count to the
 * server and shows thanks. Pressing no hides the prompt and the buttons without any request, and
 * whether a thanks view exists at all depends on the game id.
 */
package com.bravalio.platform.android.helper.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.helper.HelpTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platformserver.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class FragmentDocumentAccessLayoutTest extends HelpTestBase {

    /**
     * Constant.gameID must be set before the strip is built, because the children it creates
     * depend on it (93 gets no thanks view).
     */
    private FragmentDocumentAccessLayout strip(int gameID) {
        Constant.gameID = gameID;
        return new FragmentDocumentAccessLayout(Constant.activity, "70");
    }

    @Test
    public void yesSendsTheArticleIdAndThanks() throws Exception {
        FragmentDocumentAccessLayout strip = strip(128);
        final View prompt = find(strip, FragmentDocumentChooseTextView.class);
        final View yes = find(strip, FragmentDocumentYesButton.class);
        View thanks = find(strip, FragmentDocumentThankTextView.class);
        assertEquals(View.GONE, thanks.getVisibility());

        yes.performClick();
        // Blocks for up to 5 seconds waiting for the add_help_system_accessnum call, then reads
        // its article_id form field.
        PlatformServer.Request r = server.waitFor("add_help_system_accessnum", 5000);
        assertEquals("70", r.fields.get("article_id"));
        // The buttons' parent and the prompt may hide only after background work, so the test
        // polls for both.
        waitUntil(() -> ((View) yes.getParent()).getVisibility() == View.GONE && prompt.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, thanks.getVisibility());
    }

    @Test
    public void noHidesThePromptWithoutARequestAndThanksOnlyFor128And132() throws Exception {
        // Game 93 builds no thanks view at all, while 132 builds one and shows it after no.
        for (int gameID : new int[]{93, 132}) {
            FragmentDocumentAccessLayout strip = strip(gameID);
            View prompt = find(strip, FragmentDocumentChooseTextView.class);
            View no = find(strip, FragmentDocumentNoButton.class);
            no.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, prompt.getVisibility());
            assertEquals(View.GONE, ((View) no.getParent()).getVisibility());
            View thanks = find(strip, FragmentDocumentThankTextView.class);
            if (gameID == 93) {
                assertNull(thanks);
            } else {
                assertEquals(View.VISIBLE, thanks.getVisibility());
            }
        }
        // The pause gives any stray background request time to arrive before the test checks that
        // the server saw none.
        Thread.sleep(200);
        assertEquals(0, server.getRequests().size());
    }
}
