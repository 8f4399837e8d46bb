/*
 * Shows region-filtered payment groups in a list, building every row in code. A group with one
 * method shows its tip icon, method icon, name with balance and an optional bonus badge. A group
 * with more methods shows a header that can open into a grid of method icons, three per row. Taps
 * come in through changeSelected or through grid icon listeners built in getView. A tap on a
 * multi-method header toggles which group is open, while choosing a method moves it to the front
 * of the shared default method list and reports that list to the listener that changeSelected
 * stored.
 */
package com.bravalio.platform.android.pay.vertical.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.PayGroup;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.model.VirtualBalance;
import com.bravalio.platform.android.pay.utils.PayGroupUtils;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.pay.vertical.AllPayMethodsWindow;
import com.bravalio.platform.android.pay.vertical.PayTipWindow;
import com.bravalio.platform.android.utils.XinydPictureUtils;

import java.util.ArrayList;

/**
 * getView never reuses convertView, so each row is a new view tree whose look depends only on the
 * group at that position and the two expansion fields.
 */
public class AllPayMethodsAdapter extends BaseAdapter {
    /**
     * Taken from Constant.activity rather than passed in; every view and drawable lookup in
     * getView uses it.
     */
    private Activity mActivity;
    /**
     * Already filtered by region, so row positions index into this list and not into the caller's
     * source list.
     */
    private ArrayList<PayGroup> canShowPayGroupsList;
    /**
     * The caller's list, kept by reference and reordered in place by updateDefaultPayMethodList,
     * so the caller sees each reorder without a copy being passed back.
     */
    private ArrayList<PayMethod> canShowDefaultPayMethodList;
    /**
     * May be null; each use is checked first. It closes the outer window before a tip window opens
     * and forwards the tip window's onOpened.
     */
    private PayConstant.onControlWindowListener mOnControlWindowListener;
    /**
     * Position of the multi-method group that was last tapped, or of the first one getView draws
     * while none is set (again after a region change). Only that group is drawn expanded.
     */
    private int specialPostion = -1;
    /**
     * Whether the group at specialPostion is open. Kept when the region changes, so a toggled
     * group stays open after refiltering.
     */
    private boolean isOpenSpecial = false;
    /**
     * Null until changeSelected first runs; updateDefaultPayMethodList reports the reordered
     * default list through it.
     */
    private AllPayMethodsWindow.onChangeDefaultPayMethodsListener mOnChangeDefaultPayMethodsListener;

    /**
     * Groups are filtered by region here, but the default method list is stored exactly as given.
     */
    public AllPayMethodsAdapter(ArrayList<PayGroup> canShowPayGroupsList,
                                ArrayList<PayMethod> canShowDefaultPayMethodList, String region, PayConstant.onControlWindowListener l) {
        mActivity = Constant.activity;
        this.canShowPayGroupsList = PayGroupUtils.getPayGroupsByRegion(canShowPayGroupsList, region);
        this.canShowDefaultPayMethodList = canShowDefaultPayMethodList;
        this.mOnControlWindowListener = l;
    }

    /**
     * The old position may now name a different group or lie past the end of the new list, so it
     * is cleared; getView then picks the first multi-method group it draws.
     */
    public void changePayMethodsByRegion(ArrayList<PayGroup> sourcePayGroupsList, String region) {
        canShowPayGroupsList = PayGroupUtils.getPayGroupsByRegion(sourcePayGroupsList, region);
        specialPostion = -1;
        notifyDataSetChanged();
    }

    /**
     * Handles a tap on the row at position. The listener is stored before branching because the
     * single-method branch reports through the field, not through l. Each group must hold at least
     * one method, since the else branch reads get(0).
     */
    public void changeSelected(int position,
                               final
                               AllPayMethodsWindow.onChangeDefaultPayMethodsListener l) {
        mOnChangeDefaultPayMethodsListener = l;
        if(canShowPayGroupsList.get(position).getMethods().size() > 1) {
            // Another group opens, and the open one closes. The same group toggles.
            isOpenSpecial = position != specialPostion || !isOpenSpecial;
            // For example, with group 2 open, tapping group 4 sets isOpenSpecial true and
            // specialPostion 4; tapping 4 again sets it false and leaves the position at 4.
            specialPostion = position;
            notifyDataSetChanged();
            // The listener still fires here, but with null instead of the default list, which this
            // branch leaves untouched.
            l.onChanged(null);
        } else {
            updateDefaultPayMethodList(canShowPayGroupsList.get(position).getMethods().get(0));
        }

    }

    @Override
    public int getCount() {
        // One row per region-filtered group.
        return canShowPayGroupsList.size();
    }

    @Override
    public Object getItem(int position) {
        return canShowPayGroupsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows are told apart only by position.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final PayGroup group = canShowPayGroupsList.get(position);
        final ArrayList<PayMethod> methods = group.getMethods();

        // The row starts 120 scaled units high; an open group later replaces these params with a
        // taller height.
        LinearLayout linearLayout = new LinearLayout(mActivity);
        linearLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.getPXWidth(mActivity, 120)));
        linearLayout.setBackgroundColor(Color.WHITE);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        // A group with two or more methods takes this path. The first one drawn becomes the
        // expandable row when no row has been tapped.
        if (methods.size() > 1) {
            if (specialPostion == -1) specialPostion = position;
            // Only the group at specialPostion can be open, and only while isOpenSpecial holds, so
            // at most one row is expanded.
            final boolean isOpen = isOpenSpecial && position == specialPostion;
            LinearLayout linearLayout1 = new LinearLayout(mActivity);
            linearLayout1.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(PayUtils.getPXHeight(mActivity, 17), 0, 0, 0);
            linearLayout1.setLayoutParams(layoutParams);
            linearLayout1.setGravity(Gravity.LEFT);

            ImageView imageView = new ImageView(mActivity);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                    PayUtils.getPXHeight(mActivity, 641), PayUtils.getPXWidth(mActivity, 72));
            layoutParams1.setMargins(PayUtils.getPXHeight(mActivity, 100), 0, 0, 0);
            imageView.setLayoutParams(layoutParams1);
            // The header image file is named after the group code and read from the pay/image
            // folder under the app's external Downloads directory; getExternalFilesDir returns
            // null when that storage is unavailable.
            imageView.setBackgroundDrawable(XinydPictureUtils.getDrawable(Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/pay/image/",
                    group.getGroupCode() + ".png"));

            // This arrow is sized and given its image below, depending on isOpen.
            ImageView imageView1 = new ImageView(mActivity);

            TextView giftText = new TextView(mActivity);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams2.setMargins(PayUtils.getPXHeight(mActivity, 100), 0, 0, 0);
            giftText.setLayoutParams(layoutParams2);
            giftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 30));
            giftText.setTextColor(Color.WHITE);
            giftText.setPadding(PayUtils.getPXWidth(mActivity, 10), 0, PayUtils.getPXWidth(mActivity, 10), 0);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(0xFFFD7523);
            drawable.setCornerRadii(new float[]{PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5),
                    PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5),
                    PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5),
                    PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5)});
            giftText.setBackgroundDrawable(drawable);
            // A switch on a String throws NullPointerException if Constant.language is null. zh_TW
            // gets a Chinese label; en_EN and every other value get "Bonus".
            switch (Constant.language) {
                case "zh_TW":
                    giftText.setText("额外赠送");
                    break;
                case "en_EN":
                    giftText.setText("Bonus");
                    break;
                default:
                    giftText.setText("Bonus");
                    break;
            }
            // The badge depends only on the first method's rebate rate; the rates of the group's
            // other methods are not checked.
            if (methods.get(0).getRebateRate() > 0.0 && PayConstant.currencyAmount > 0) {
                linearLayout1.addView(imageView);
                linearLayout1.addView(giftText);
            } else {
                linearLayout1.addView(imageView);
            }

            // The arrow's width and height swap between the states: 32 by 22 when open, 22 by 32
            // when closed.
            if (isOpen) {
                LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
                        PayUtils.getPXHeight(mActivity, 32), PayUtils.getPXWidth(mActivity, 22));
                layoutParams3.setMargins(PayUtils.getPXHeight(mActivity, 122), 0, 0, 0);
                imageView1.setLayoutParams(layoutParams3);
                imageView1.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "group_down"));
            } else {
                LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
                        PayUtils.getPXHeight(mActivity, 22), PayUtils.getPXWidth(mActivity, 32));
                layoutParams3.setMargins(PayUtils.getPXHeight(mActivity, 122), 0, 0, 0);
                imageView1.setLayoutParams(layoutParams3);
                imageView1.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_more"));
            }

            if (isOpen) {
                // This is the number of grid rows, size divided by 3 rounded up: 5 methods give 2
                // rows, 6 give 2, 7 give 3.
                int count = methods.size() % 3 == 0 ? methods.size() / 3 : methods.size() / 3 + 1;

                // The row height grows by 140 per grid row, so 5 methods give 120 + 2 × 140 = 400
                // scaled units. The row also switches to vertical so that header, divider and grid
                // rows stack.
                linearLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.getPXWidth(mActivity, 120 + count * 140)));
                linearLayout.setOrientation(LinearLayout.VERTICAL);

                // When open, the header moves into its own 140-high horizontal strip holding the
                // image column and the arrow.
                LinearLayout linearLayout2 = new LinearLayout(mActivity);
                linearLayout2.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.getPXWidth(mActivity, 140)));
                linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout2.setGravity(Gravity.CENTER_VERTICAL);
                linearLayout2.addView(linearLayout1);
                linearLayout2.addView(imageView1);
                linearLayout.addView(linearLayout2);

                // A 2-unit grey divider separates the header strip from the grid.
                View view = new View(mActivity);
                view.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.getPXWidth(mActivity, 2)));
                view.setBackgroundColor(Color.rgb(221, 221, 221));
                linearLayout.addView(view);

                for (int i = 0; i < count; i++) {
                    LinearLayout linearLayout3 = new LinearLayout(mActivity);
                    linearLayout3.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.getPXWidth(mActivity, 140)));
                    linearLayout3.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout3.setBackgroundColor(Color.rgb(245, 245, 245));

                    // Row i starts at index 3*i and breaks after any index where (j+1) % 3 == 0,
                    // so row 0 holds 0 to 2 and row 1 holds 3 to 5. The last row stops at the end
                    // of the list, so 5 methods leave row 1 with only 3 and 4.
                    for (int j = 3*i; j< methods.size(); j++) {
                        final PayMethod payMethod = methods.get(j);
                        RelativeLayout relativeLayout = new RelativeLayout(mActivity);
                        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                                PayUtils.getPXHeight(mActivity, 323), PayUtils.getPXWidth(mActivity, 140)));
                        relativeLayout.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "gc_pay_method_bg"));

                        ImageView imageView2 = new ImageView(mActivity);
                        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
                                PayUtils.getPXHeight(mActivity, 162), PayUtils.getPXHeight(mActivity, 72));
                        layoutParams3.addRule(RelativeLayout.CENTER_IN_PARENT);
                        imageView2.setLayoutParams(layoutParams3);
                        imageView2.setBackgroundDrawable(XinydPictureUtils.getDrawable(Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/pay/image/",
                                payMethod.getMethodIcon() + ".png"));
                        // Each tile captures its own final payMethod, so a tap reorders the
                        // defaults with the method on that tile.
                        imageView2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //重新排列
                                updateDefaultPayMethodList(payMethod);
                            }
                        });
                        relativeLayout.addView(imageView2);

                        linearLayout3.addView(relativeLayout);
                        if ((j + 1) % 3 == 0) {
                            break;
                        }
                    }
                    linearLayout.addView(linearLayout3);
                }
            } else {
                // When closed, the image column and arrow sit side by side in the 120-high
                // horizontal row.
                linearLayout.addView(linearLayout1);
                linearLayout.addView(imageView1);
            }
        } else {
            // Single-method path: the group's only method fills the row.
            final PayMethod payMethod = methods.get(0);

            ImageView imageView = new ImageView(mActivity);
            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
                    PayUtils.getPXHeight(mActivity, 36), PayUtils.getPXHeight(mActivity, 36));
            layoutParams3.setMargins(PayUtils.getPXHeight(mActivity, 48), 0, 0, 0);
            imageView.setLayoutParams(layoutParams3);

            imageView.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "paymthod_tip"));
            // Only the web_atm and mycard_ingame codes show the tip icon. INVISIBLE, unlike GONE,
            // keeps its 36-unit slot and 48 margin, so the method icons line up with rows that do
            // show it.
            if (payMethod.getMethodCode().equalsIgnoreCase("web_atm")
                    || payMethod.getMethodCode().equalsIgnoreCase("mycard_ingame")) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The two code checks cannot both match, so at most one tip window opens per
                    // tap. Each branch first closes the outer window through the listener, then
                    // shows a tip window with the shared title.
                    String tipTitle = PayUtils.getWords("recharge_tip");
                    if (payMethod.getMethodCode().equalsIgnoreCase("mycard_ingame")) {
                        if(mOnControlWindowListener != null) {
                            mOnControlWindowListener.onClosed();
                        }
                        // This tip window's onOpened is forwarded to the adapter's listener, and
                        // its onClosed does nothing.
                        PayTipWindow payTipWindow = new PayTipWindow(tipTitle, PayUtils.getWords("mycard_pay_tip_content"),
                                new PayConstant.onControlWindowListener() {
                                    @Override
                                    public void onOpened() {
                                        if(mOnControlWindowListener != null) {
                                            mOnControlWindowListener.onOpened();
                                        }
                                    }

                                    @Override
                                    public void onClosed() {

                                    }
                                });
                        payTipWindow.showWindow();
                    }

                    if (payMethod.getMethodCode().equalsIgnoreCase("web_atm")) {
                        if(mOnControlWindowListener != null) {
                            mOnControlWindowListener.onClosed();
                        }
                        PayTipWindow payTipWindow = new PayTipWindow(tipTitle, PayUtils.getWords("web_atm_text"),
                                new PayConstant.onControlWindowListener() {
                                    @Override
                                    public void onOpened() {
                                        if(mOnControlWindowListener != null) {
                                            mOnControlWindowListener.onOpened();
                                        }
                                    }

                                    @Override
                                    public void onClosed() {

                                    }
                                });
                        payTipWindow.showWindow();
                    }
                }
            });

            // Method icon, 162 by 72, loaded by method icon name from the same pay/image folder as
            // the group images.
            ImageView imageView2 = new ImageView(mActivity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    PayUtils.getPXHeight(mActivity, 162), PayUtils.getPXHeight(mActivity, 72));
            layoutParams.setMargins(PayUtils.getPXHeight(mActivity, 17), 0, 0, 0);
            imageView2.setLayoutParams(layoutParams);
            imageView2.setBackgroundDrawable(XinydPictureUtils.getDrawable(Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/pay/image/",
                    payMethod.getMethodIcon() + ".png"));

            LinearLayout linearLayout1 = new LinearLayout(mActivity);
            linearLayout1.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                    PayUtils.getPXHeight(mActivity, 555), LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams1.setMargins(PayUtils.getPXHeight(mActivity, 17), 0, 0, 0);
            linearLayout1.setLayoutParams(layoutParams1);
            linearLayout1.setGravity(Gravity.LEFT);
            TextView textView = new TextView(mActivity);
            LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(
                    PayUtils.getPXHeight(mActivity, 555), LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams4.setMargins(PayUtils.getPXHeight(mActivity, 17), 0, 0, 0);
            textView.setLayoutParams(layoutParams4);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));
            textView.setTextColor(Color.BLACK);

            // The label is the method name, plus a balance line when the method has virtual
            // balances.
            textView.setText(getContentWithBalance(payMethod));

            TextView giftText = new TextView(mActivity);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams2.setMargins(PayUtils.getPXHeight(mActivity, 17), 0, 0, 0);
            giftText.setLayoutParams(layoutParams2);
            giftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 30));
            giftText.setTextColor(Color.WHITE);
            giftText.setPadding(PayUtils.getPXWidth(mActivity, 10), 0, PayUtils.getPXWidth(mActivity, 10), 0);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(0xFFFD7523);
            drawable.setCornerRadii(new float[]{PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5),
                    PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5),
                    PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5),
                    PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5)});
            giftText.setBackgroundDrawable(drawable);
            switch (Constant.language) {
                case "zh_TW":
                    giftText.setText("额外赠送");
                    break;
                case "en_EN":
                    giftText.setText("Bonus");
                    break;
                default:
                    giftText.setText("Bonus");
                    break;
            }
            // Here the badge tests this method's own rebate rate, along with the shared
            // PayConstant.currencyAmount.
            if (payMethod.getRebateRate() > 0.0 && PayConstant.currencyAmount > 0) {
                linearLayout1.addView(textView);
                linearLayout1.addView(giftText);
            } else {
                linearLayout1.addView(textView);
            }
            // Left to right: tip icon, method icon, then the text column.
            linearLayout.addView(imageView);
            linearLayout.addView(imageView2);
            linearLayout.addView(linearLayout1);

        }
        return linearLayout;
    }

    /**
     * A null and an empty balance list give the same result, the bare method name.
     */
    private String getContentWithBalance(PayMethod payMethod) {
        ArrayList<VirtualBalance> balances = payMethod.getVirtualBalanceList();
        String result;
        if (balances == null) {
            result = payMethod.getMethodName();
        } else if (balances.size() == 0) {
            result = payMethod.getMethodName();
        } else {
            // Only the first balance entry is shown. The localized show_balance word goes before
            // the amount, and " )" is appended after it.
            result = payMethod.getMethodName() + "\n" + PayUtils.getWords("show_balance") + balances.get(0).getVirtualAmount() +" )";
        }

        return result;
    }

    /**
     * Moves payMethod to the front of the default list, matching entries by paymentUniqueId, then
     * reports the list. Adapter rows are not redrawn here, because the groups themselves do not
     * change.
     */
    private void updateDefaultPayMethodList(PayMethod payMethod) {

        boolean isInDefault = false;
        int index = -1;
        for (int i = 0; i < canShowDefaultPayMethodList.size(); i++) {
            if (canShowDefaultPayMethodList.get(i).getPaymentUniqueId().equals(
                    payMethod.getPaymentUniqueId())) {
                isInDefault = true;
                index = i;
                break;
            }
        }

        if (isInDefault) {
            // With defaults [A, B, C], choosing B gives [B, A, C] and choosing C gives [C, A, B].
            // A match at index 0 or beyond index 2 leaves the order as it was, but the listener is
            // still called.
            if (index == 1) {
                //同第一个默认支付方式进行替换
                canShowDefaultPayMethodList.remove(1);
                canShowDefaultPayMethodList.add(0, payMethod);
            } else if(index == 2) {
                //同第二个默认支付方式进行替换
                canShowDefaultPayMethodList.remove(2);
                canShowDefaultPayMethodList.add(0, payMethod);
            }
        } else {
            // With defaults [A, B, C], choosing a method D that is not in the list gives [D, A,
            // B]. This path needs at least three entries, because remove(2) throws
            // IndexOutOfBoundsException otherwise.
            canShowDefaultPayMethodList.remove(2);
            canShowDefaultPayMethodList.add(0, payMethod);
        }

        //此处进行刷新支付窗口
        if (mOnChangeDefaultPayMethodsListener != null) {
            // The listener receives the same list object the adapter holds and the caller passed
            // in, not a copy.
            mOnChangeDefaultPayMethodsListener.onChanged(canShowDefaultPayMethodList);
        }

    }


}
