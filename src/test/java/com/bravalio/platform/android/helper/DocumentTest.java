/*
 * Tests Document.showContent, and the static target and search lists that building documents
 * fills, using HelpTestBase's server, data folder and its article, document and waitUntil helpers.
 * showContent first shows a loading text, then fetches the article through
 * get_content_of_help_system and caches it in a file named from the article id. It renders
 * [image]{...} markers as image spans whose pictures load later. A cached copy is read while its
 * version matches the document's; a new version or an unreadable cache causes a new fetch.
 */
package com.bravalio.platform.android.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydFileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import platformserver.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class DocumentTest extends HelpTestBase {

    private GameHelperDocumentActivity screen;
    private TextView view;

    /**
     * Each call builds a new activity and TextView, so every show starts on a fresh screen.
     */
    private void show(Document document) {
        screen = Robolectric.buildActivity(GameHelperDocumentActivity.class).setup().get();
        view = new TextView(screen);
        document.showContent(screen, view);
    }

    private void waitForText(final String text) throws Exception {
        waitUntil(() -> view.getText().toString().equals(text));
    }

    private void picture() throws Exception {
        // Copies a real drawable into the server's data folder so there is a decodable pic.png;
        // the path is relative to the project root.
        Files.copy(Paths.get("src/main/res/drawable/document_loading.png"), new File(data, "pic.png").toPath());
    }

    private static ImageSpan[] images(CharSequence text) {
        return ((Spanned) text).getSpans(0, text.length(), ImageSpan.class);
    }

    @Test
    public void showContentFetchesCachesAndRendersPictures() throws Exception {
        picture();
        article("7", "2", "Payment", "Hello [image]{${base}pic.png} world");
        show(document("7", 70, "Pay by card", "2"));
        final List<Integer> widths = new ArrayList<>();
        // Logs the width of every image span on each text change; the wait below needs a later
        // span wider than the first, meaning the real picture has replaced what was first drawn.
        view.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
            public void onTextChanged(CharSequence s, int a, int b, int c) {}
            public void afterTextChanged(Editable s) {
                for (ImageSpan span : images(s)) widths.add(span.getDrawable().getBounds().width());
            }
        });
        assertEquals("Loading…", view.getText().toString());

        waitUntil(() -> widths.size() > 1 && widths.get(widths.size() - 1) > widths.get(0));
        // The marker is replaced by a one-span [pic], and the rendered text ends with two
        // newlines.
        waitForText("Hello [pic] world\n\n");
        assertEquals("Payment", screen.getTitleText().getText().toString());
        PlatformServer.Request r = server.waitFor("get_content_of_help_system", 0);
        // The request names the document id as a JSON array and, with no target id set, has no
        // article_ids field.
        assertEquals("[\"7\"]", r.fields.get("ids"));
        assertFalse(r.fields.containsKey("article_ids"));
        assertTrue(new File(Constant.activity.getFilesDir(), "help_system_article_70_en").isFile());
    }

    @Test
    public void cacheIsReadWhileItsVersionMatchesAndFetchedAgainWhenNot() throws Exception {
        article("7", "2", "Payment", "Old text");
        show(document("7", 70, "Pay by card", "2"));
        waitForText("Old text\n\n");

        // The server now holds version 3, but the document still says 2, so the cached old text is
        // shown and no request is made.
        article("7", "3", "Payment", "New text");
        show(document("7", 70, "Pay by card", "2"));
        waitForText("Old text\n\n");
        assertEquals(1, server.getRequests().size());

        // With a target id of 70, the refetch carries article_ids "70".
        Constant.helperTargetId = 70;
        show(document("7", 70, "Pay by card", "3"));
        waitForText("New text\n\n");
        assertEquals(2, server.getRequests().size());
        assertEquals("70", server.getRequests().get(1).fields.get("article_ids"));

        // An unparsable cache is fetched again rather than shown.
        XinydFileUtils.cacheDocumentContent("help_system_article_70_en", "{broken");
        show(document("7", 70, "Pay by card", "3"));
        waitForText("New text\n\n");
        assertEquals(3, server.getRequests().size());
    }

    @Test
    public void badPictureAddressKeepsLaterPicturesInPlace() throws Exception {
        picture();
        // The empty and unreachable addresses drop out with nothing left in their place, and their
        // neighbours keep their order; only the good address becomes a span.
        article("7", "2", "Payment", "a[image]{}b[image]{nowhere}c[image]{${base}pic.png}d");
        show(document("7", 70, "Pay by card", "2"));
        waitForText("abc[pic]d\n\n");
        assertEquals(1, images(view.getText()).length);

        // a marker that is never closed takes the rest of the text as a bad picture
        article("8", "1", "Payment", "a[image]{b");
        show(document("8", 80, "Open marker", "1"));
        // Only the text before the open marker remains.
        waitForText("a");
    }

    @Test
    public void documentBecomesTargetByTitleOrArticleIdAndIsListed() throws Exception {
        // Id -1 with no target set leaves targetDocumentObject null. A title equal to
        // helperTargetTiele makes a document the target, and a later one whose article id equals
        // helperTargetId replaces it. Every document also appends its title to searchTitleList and
        // maps that title to itself in searchMap.
        Document plain = document("1", -1, "Plain", "1");
        assertNull(Constant.targetDocumentObject);
        Constant.helperTargetTiele = "Refunds";
        Document byTitle = document("2", 20, "Refunds", "1");
        assertSame(byTitle, Constant.targetDocumentObject);
        Constant.helperTargetId = 30;
        Document byId = document("3", 30, "Other", "1");
        assertSame(byId, Constant.targetDocumentObject);
        assertEquals("[Plain, Refunds, Other]", GameHelperDocumentActivity.searchTitleList.toString());
        assertSame(plain, GameHelperDocumentActivity.searchMap.get("Plain"));
    }
}
