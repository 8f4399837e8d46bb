/*
 * Checks the vertical pay-method list window: which groups it shows for a region, how a row is
 * drawn, how tapping opens a group or picks a method, how the tip panel replaces the list, and how
 * a region change refilters. setUp builds five groups, four of them in TW, plus a three-method
 * defaults list whose IDs read "285". It saves an icon file only for mycard_ingame and shows the
 * window for TW. Every callback lands in reports, a null entry meaning a group was opened or
 * closed without a pick. The tests inspect the views held by the window manager and the order of
 * defaults.
 */
package com.bravalio.platform.android.pay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.model.PayGroup;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.model.VirtualBalance;
import com.bravalio.platform.android.pay.vertical.AllPayMethodsWindow;
import com.bravalio.platform.android.utils.XinydPictureUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AllPayMethodsWindowTest {
    private Activity activity;
    private final ArrayList<PayGroup> groups = new ArrayList<>();
    private ArrayList<PayMethod> defaults;
    /**
     * One entry per callback, in order; reports.get(n) relies on that count, so the sixth report
     * is index 5.
     */
    private final ArrayList<ArrayList<PayMethod>> reports = new ArrayList<>();
    private AllPayMethodsWindow window;

    /**
     * Builds a method whose name and icon are derived from code; with no balances the balance list
     * stays null rather than empty.
     */
    private static PayMethod m(String code, String id, double rebate, String... balances) {
        ArrayList<VirtualBalance> list = null;
        if (balances.length > 0) {
            list = new ArrayList<>();
            for (String b : balances) list.add(new VirtualBalance(b));
        }
        return new PayMethod(code, code + " name", code + "_icon", id, rebate, list);
    }

    private static ArrayList<PayMethod> l(PayMethod... methods) {
        return new ArrayList<>(Arrays.asList(methods));
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Constant.activity = activity;
        Constant.resPackageName = Constant.packageName = "com.bravalio.platform.android";
        Constant.language = "en_EN";
        // A nonzero amount turns on the bonus label for methods with a rebate;
        // listShowsTheGroupsOfTheRegion sets it to 0 to check rows without it.
        PayConstant.currencyAmount = 50;
        groups.add(new PayGroup("bank", "TW", l(m("atm", "4", 0.2), m("card", "5", 0), m("gash", "6", 0), m("gift", "7", 0))));
        groups.add(new PayGroup("mycard", "TW", l(m("mycard_ingame", "1", 0.1, "120", "9"))));
        groups.add(new PayGroup("paypal", "US", l(m("paypal", "8", 0))));
        groups.add(new PayGroup("credit", "TW", l(m("credit", "2", 0))));
        groups.add(new PayGroup("webatm", "TW", l(m("web_atm", "3", 0))));
        // Holds credit ("2"), paypal ("8") and card ("5"), so ids(defaults) starts as "285".
        defaults = l(groups.get(3).getMethods().get(0), groups.get(2).getMethods().get(0), groups.get(0).getMethods().get(1));
        File dir = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "pay/image");
        dir.mkdirs();
        // Only mycard_ingame gets a local icon, so only its row has an icon background.
        XinydPictureUtils.saveBitmapToLocal(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), new File(dir, "mycard_ingame_icon.png"));
        window = new AllPayMethodsWindow(groups, defaults, "TW", reports::add);
        window.showWindow();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Index 1 is the list window and index 2, when present, the tip window.
     */
    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
    }

    private ListView list() {
        // The list is the first child of the list window's root.
        return (ListView) ((ViewGroup) windows().get(1)).getChildAt(0);
    }

    private ViewGroup row(int position) {
        return (ViewGroup) list().getChildAt(position);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private String s(String name) {
        return activity.getString(activity.getResources().getIdentifier(name, "string", Constant.packageName));
    }

    /**
     * Clicks through the ListView so the adapter's item listener runs, then idles the looper for
     * posted redraws.
     */
    private void tap(int position) {
        list().performItemClick(row(position), position, 0);
        shadowOf(getMainLooper()).idle();
    }

    private String ids(List<PayMethod> methods) {
        StringBuilder sb = new StringBuilder();
        for (PayMethod method : methods) sb.append(method.getPaymentUniqueId());
        return sb.toString();
    }

    @Test
    public void listShowsTheGroupsOfTheRegion() {
        // Paypal is in US, so only the four TW groups are listed.
        assertEquals(4, list().getCount());
        // A collapsed many-method group draws one line of two children.
        assertEquals(2, row(0).getChildCount());
        assertEquals(2, ((ViewGroup) row(0).getChildAt(0)).getChildCount());
        ViewGroup mycard = row(1);
        assertEquals(View.VISIBLE, mycard.getChildAt(0).getVisibility());
        assertNotNull(mycard.getChildAt(1).getBackground());
        ViewGroup column = (ViewGroup) mycard.getChildAt(2);
        String content = text(column.getChildAt(0));
        // Only the first balance, "120", appears beside the method name.
        assertEquals("mycard_ingame name\n(Balance: 120 )", content);
        assertEquals("Bonus", text(column.getChildAt(1)));
        ViewGroup credit = row(2);
        // Credit has no tip, so its tip icon keeps its place but is hidden.
        assertEquals(View.INVISIBLE, credit.getChildAt(0).getVisibility());
        assertNull(credit.getChildAt(1).getBackground());
        column = (ViewGroup) credit.getChildAt(2);
        assertEquals(1, column.getChildCount());
        assertEquals("credit name", text(column.getChildAt(0)));
        assertEquals(View.VISIBLE, row(3).getChildAt(0).getVisibility());

        // getView with a null convertView draws a row anew after the amount changes, since the
        // rows on screen were drawn with 50; both the mycard column and the bank line then lose
        // the bonus view.
        PayConstant.currencyAmount = 0;
        assertEquals(1, ((ViewGroup) ((ViewGroup) list().getAdapter().getView(1, null, list())).getChildAt(2)).getChildCount());
        assertEquals(1, ((ViewGroup) ((ViewGroup) list().getAdapter().getView(0, null, list())).getChildAt(0)).getChildCount());
    }

    @Test
    public void tapsOpenTheGroupAndMoveTheMethodToTheFront() {
        // Opening a group reports null, not a method list.
        tap(0);
        assertEquals(Arrays.asList((ArrayList<PayMethod>) null), reports);
        ViewGroup bank = row(0);
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) bank).getOrientation());
        assertEquals(4, bank.getChildCount());
        // The four bank methods are laid out three per line, leaving gift alone on the last line.
        assertEquals(3, ((ViewGroup) bank.getChildAt(2)).getChildCount());
        ViewGroup lastRow = (ViewGroup) bank.getChildAt(3);
        assertEquals(1, lastRow.getChildCount());
        ((ViewGroup) lastRow.getChildAt(0)).getChildAt(0).performClick();
        // Picking gift ("7") puts it first and drops the last entry, so "285" becomes "728"; the
        // reported list is defaults itself, changed in place.
        assertEquals("728", ids(reports.get(1)));
        assertSame(defaults, reports.get(1));

        // A second tap on the open group closes it and reports null again.
        tap(0);
        assertNull(reports.get(2));
        assertEquals(2, row(0).getChildCount());
        // Picking mycard turns "728" into "172"; picking credit, already present, moves it to the
        // front without a duplicate, giving "217", and mycard again gives "127".
        tap(1);
        assertEquals("172", ids(defaults));
        tap(2);
        assertEquals("217", ids(defaults));
        tap(1);
        assertEquals("127", ids(reports.get(5)));
    }

    @Test
    public void eachManyMethodGroupOpensOnItsOwn() {
        // A second many-method group lets the test check that opening one group closes the other.
        groups.add(new PayGroup("store", "TW", l(m("store_a", "9", 0), m("store_b", "10", 0))));
        window.changePayMethodsByRegion(groups, "TW");
        shadowOf(getMainLooper()).idle();
        tap(4);
        // drawn() asks the adapter for fresh views, so both rows reflect the current open group.
        assertEquals(3, drawn(4).getChildCount());
        assertEquals(2, drawn(0).getChildCount());
        tap(0);
        assertEquals(4, drawn(0).getChildCount());
        assertEquals(2, drawn(4).getChildCount());
        // Opening and switching groups never reports a method list.
        assertEquals(Arrays.asList((ArrayList<PayMethod>) null, null), reports);
    }

    /**
     * Draws the row at position anew from the adapter instead of reading the ListView's child.
     */
    private ViewGroup drawn(int position) {
        return (ViewGroup) list().getAdapter().getView(position, null, list());
    }

    @Test
    public void tipIconSwapsTheListForTheTip() {
        // Pairs a row position with the string resource expected as that row's tip text: mycard at
        // 1 and webatm at 3.
        String[][] tips = {{"1", "mycard_pay_tip_content"}, {"3", "web_atm_text"}};
        for (String[] tip : tips) {
            row(Integer.parseInt(tip[0])).getChildAt(0).performClick();
            shadowOf(getMainLooper()).idle();
            // The tip hides the list window rather than closing it, and adds a third window.
            assertEquals(View.GONE, windows().get(1).getVisibility());
            assertEquals(3, windows().size());
            ViewGroup box = (ViewGroup) ((ViewGroup) windows().get(2)).getChildAt(0);
            assertEquals(s("recharge_tip"), text(box.getChildAt(0)));
            assertEquals(s(tip[1]), text(box.getChildAt(1)));
            // The tip's third child closes it, removing its window and showing the list again.
            box.getChildAt(2).performClick();
            shadowOf(getMainLooper()).idle();
            assertEquals(2, windows().size());
            assertEquals(View.VISIBLE, windows().get(1).getVisibility());
        }
        // Credit's tip icon is hidden, so clicking it opens nothing.
        row(2).getChildAt(0).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(2, windows().size());
    }

    @Test
    public void regionChangeRefiltersTheList() {
        // The same groups refiltered for US leave only paypal.
        window.changePayMethodsByRegion(groups, "US");
        shadowOf(getMainLooper()).idle();
        assertEquals(1, list().getCount());
        assertEquals("paypal name", text(((ViewGroup) row(0).getChildAt(2)).getChildAt(0)));
        // the many-method row drawn at 0 in TW must not make the paypal row at 0 toggle
        tap(0);
        // Picking paypal ("8") moves it ahead of credit and drops card, so "285" becomes "825".
        assertEquals("825", ids(reports.get(0)));
    }
}
