/*
 * Drives the help document screen end to end against the local platform server. It writes two
 * article files and builds three documents through HelpTestBase, then opens the activity and waits
 * for the target article to load. Next it types a search that shows a filtered title menu and taps
 * a result, which loads another article and hides the menu. Pressing back ends the screen.
 */
package com.bravalio.platform.android.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.helper.widget.FragmentDocumentContentTextView;
import com.bravalio.platform.android.helper.widget.FragmentDocumentTitleTextView;
import com.bravalio.platform.android.helper.widget.FragmentMenuListView;
import com.bravalio.platform.android.helper.widget.GameHelperBackButton;
import com.bravalio.platform.android.helper.widget.GameHelperMenuLayout;
import com.bravalio.platform.android.helper.widget.GameHelperSearchEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameHelperDocumentActivityTest extends HelpTestBase {

    @Test
    public void opensOnTargetFiltersTitlesShowsTappedArticleAndBackFinishes() throws Exception {
        article("7", "1", "Payment", "Cards are charged at once.");
        // The file is written under id "8", the same id as the Refunds document below, and its
        // content is what the screen is expected to show first.
        article("8", "1", "Account", "Refunds take a week.");
        document("7", 70, "Pay by card", "1");
        // The screen is expected to open on the document whose title equals this value, so it must
        // be set before the activity is built.
        Constant.helperTargetTiele = "Refunds";
        document("8", 80, "Refunds", "1");
        document("9", 90, "Card limits", "1");

        GameHelperDocumentActivity screen = Robolectric.buildActivity(GameHelperDocumentActivity.class).setup().get();
        View root = screen.findViewById(android.R.id.content);
        final FragmentDocumentContentTextView content = find(root, FragmentDocumentContentTextView.class);
        // Article loading finishes after background work, so this polls. The expected text is the
        // article content followed by two newlines.
        waitUntil(() -> content.getText().toString().equals("Refunds take a week.\n\n"));
        assertEquals("Refunds", find(root, FragmentDocumentTitleTextView.class).getText().toString());
        // The activity title shows the article's type field ("Account"), not the document title.
        assertEquals("Account", screen.getTitleText().getText().toString());
        View menu = find(root, GameHelperMenuLayout.class);
        assertEquals(View.GONE, menu.getVisibility());

        // Matching ignores case: "CARD" keeps "Pay by card" and "Card limits" but not "Refunds". A
        // non-empty search also makes the menu visible.
        find(root, GameHelperSearchEditText.class).setText("CARD");
        ListView list = find(root, FragmentMenuListView.class);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // 128's list carries an empty header view before the titles
        assertEquals(3, list.getCount());
        // Position 0 is the header, so matching titles start at 1 in the order their documents
        // were created.
        assertEquals("Pay by card", list.getItemAtPosition(1));
        assertEquals("Card limits", list.getItemAtPosition(2));
        // titles take the article text's colour, so they read on the game's body
        TextView row = (TextView) list.getAdapter().getView(1, null, list);
        assertEquals(content.getCurrentTextColor(), row.getCurrentTextColor());

        // Position 1 is "Pay by card", document 7, whose article file holds the Payment type and
        // the card text.
        list.performItemClick(null, 1, 0);
        waitUntil(() -> content.getText().toString().equals("Cards are charged at once.\n\n"));
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals("Payment", screen.getTitleText().getText().toString());

        // Back finishes the activity instead of moving within it.
        find(root, GameHelperBackButton.class).performClick();
        assertTrue(screen.isFinishing());
    }
}
