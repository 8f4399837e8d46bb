/*
 * Checks the stored-account chooser built by ViewManager. Three users saved through UserDBManager
 * show as one selected account plus a hidden list of the rest, which the arrow opens. Tapping a
 * row swaps it into the selected slot. A row's delete icon opens a confirm view whose no and yes
 * buttons keep the account or remove it from both the list and the database, and the list height
 * shrinks with each removal.
 */
package com.bravalio.platform.android.login;

import static com.bravalio.platform.android.database.UserDBManagerTest.await;
import static com.bravalio.platform.android.database.UserDBManagerTest.user;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.database.UserDBManager;
import com.bravalio.platform.android.database.XinydDBManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewManagerTest {
    private Activity activity;

    /**
     * Reads the resource id that the left compound drawable was created from, so account-type
     * icons can be compared.
     */
    private int icon(TextView view) {
        return shadowOf(view.getCompoundDrawables()[0]).getCreatedFromResId();
    }

    /**
     * Looks up a drawable id by name in Constant.resPackageName, so that field must be set first.
     */
    private int id(String name) {
        return activity.getResources().getIdentifier(name, "drawable", Constant.resPackageName);
    }

    /** Taps the delete icon of a row, then yes or no on the confirm view; true if it closed. */
    private boolean delete(ListView list, int row, boolean yes) {
        // Children are counted before the tap, so the confirm view is found at index count and its
        // removal shows as the count returning.
        ViewGroup content = activity.findViewById(android.R.id.content);
        int count = content.getChildCount();
        ((ViewGroup) list.getAdapter().getView(row, null, list)).getChildAt(1).performClick();
        ViewGroup confirm = (ViewGroup) content.getChildAt(count);
        // The confirm view's first child holds the button row as its second child; no sits at
        // index 0 and yes at 1.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) confirm.getChildAt(0)).getChildAt(1);
        buttons.getChildAt(yes ? 1 : 0).performClick();
        // True once the confirm view is gone again, whichever button was pressed.
        return content.getChildCount() == count;
    }

    @Test
    public void chooserShowsMovesAndDeletesStoredAccounts() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Constant.activity = activity;
        Constant.resPackageName = Constant.packageName = "com.bravalio.platform.android";
        // Clears the private static instance of XinydDBManager so this test starts with a fresh
        // database manager rather than one left by another test.
        Field instance = XinydDBManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        UserDBManager.insertOrUpdateUser(activity, user("g", "anonymous", "", "Guest", "100", ""));
        UserDBManager.insertOrUpdateUser(activity, user("f", "fb", "f1", "Fay", "200", ""));
        UserDBManager.insertOrUpdateUser(activity, user("o", "google", "o1", "Oz", "300", ""));
        // The inserts finish in the background, so the test waits until all three users are
        // stored.
        await(() -> UserDBManager.getAllUser(activity).size() == 3);

        ViewManager viewManager = new ViewManager();
        viewManager.addView(ViewManager.ViewType.CHOOSE_ACCOUNT);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The chooser is the newest child of the content frame. Its first child is the panel
        // holding the selected text, the arrow and the list at indices 0 to 2.
        ViewGroup panel = (ViewGroup) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        TextView selected = (TextView) panel.getChildAt(0);
        View arrow = panel.getChildAt(1);
        ListView list = (ListView) panel.getChildAt(2);
        ListAdapter adapter = list.getAdapter();
        // The google account inserted last starts selected and shows the google icon.
        assertEquals("Oz", selected.getText().toString());
        assertEquals(id("google_icon"), icon(selected));
        assertEquals("o", viewManager.getChooseAccount_user().getUserID());
        assertEquals(View.GONE, list.getVisibility());
        arrow.performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        // The list holds only the two accounts that are not selected.
        assertEquals(2, adapter.getCount());
        // Two rows give a height of dp2px(321), and one row later gives dp2px(160).
        assertEquals(viewManager.dp2px(321), list.getLayoutParams().height);

        // tapping the second row moves Guest to the top and closes the list
        TextView row = (TextView) ((ViewGroup) adapter.getView(1, null, list)).getChildAt(0);
        assertEquals("Guest", row.getText().toString());
        assertEquals(id("guest_icon"), icon(row));
        // After the swap the rows are the google account and then the fb account, which the delete
        // steps below rely on.
        row.performClick();
        assertEquals("Guest", selected.getText().toString());
        assertEquals(id("guest_icon"), icon(selected));
        assertEquals("g", viewManager.getChooseAccount_user().getUserID());
        assertEquals(View.GONE, list.getVisibility());

        // rows are now Oz, Fay: no keeps Fay, yes deletes her
        assertTrue(delete(list, 1, false));
        assertEquals(2, adapter.getCount());
        // Yes drops the fb row from the list at once and from the database in the background.
        assertTrue(delete(list, 1, true));
        await(() -> UserDBManager.getUserByID(activity, "f") == null);
        assertEquals(1, adapter.getCount());
        assertEquals(viewManager.dp2px(160), list.getLayoutParams().height);
        // Removing the last row hides both the arrow and the list, and one stored user remains,
        // the selected guest.
        assertTrue(delete(list, 0, true));
        assertEquals(View.GONE, arrow.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        await(() -> UserDBManager.getAllUser(activity).size() == 1);
    }
}
