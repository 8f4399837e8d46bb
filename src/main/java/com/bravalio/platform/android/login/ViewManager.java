/*
 * Builds two full-screen overlays on Constant.activity: an account chooser and a confirmation for
 * deleting an account. addView picks the builder by ViewType and adds the result over the
 * activity's content, and closeView takes an overlay out of its parent. Building the chooser
 * creates the AccountAdapter and stores it in accountAdapter. The confirmation's yes button calls
 * that adapter, so a chooser must have been built before yes is tapped. chooseAccount_user is the
 * current choice, read and written only through its getter and setter.
 */
package com.bravalio.platform.android.login;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * Builds the login views in code and shows them over the game's activity (Constant.activity).
 * Sizes are given on the 1080-wide design.
 */
public class ViewManager {

    /**
     * Which overlay addView builds.
     */
    public enum ViewType {
        CHOOSE_ACCOUNT,
        CONFIRM_DELETE_ACCOUNT
    }

    /**
     * One LoginManager for the life of this ViewManager, handed to every AccountAdapter it builds.
     */
    private LoginManager loginManager = new LoginManager();
    /**
     * Replaced each time the chooser is built, so the confirmation's yes reaches the adapter of
     * the latest chooser.
     */
    private AccountAdapter accountAdapter;
    /**
     * The account shown at the top of the chooser, the one a login would use.
     */
    private XinydUser chooseAccount_user;

    /**
     * Every call adds a new overlay; calling twice with the same type stacks a second view instead
     * of reusing the first.
     */
    public void addView(ViewType type) {
        View view = null;
        switch (type) {
            case CHOOSE_ACCOUNT:
                view = createChooseAccountView();
                break;
            case CONFIRM_DELETE_ACCOUNT:
                view = createConfirmDeleteView();
                break;
        }
        // MATCH_PARENT both ways lets the dimmed root cover the whole screen, and its
        // setClickable(true) keeps taps from reaching the game below.
        Constant.activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Does nothing when the view is already detached, so closing twice has no effect.
     */
    private void closeView(View view) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public void setChooseAccount_user(XinydUser user) {
        chooseAccount_user = user;
    }

    public XinydUser getChooseAccount_user() {
        return chooseAccount_user;
    }

    public Drawable getDrawableFromResource(String name) {
        return XinydPictureUtils.getDrawableFromResource(Constant.activity, name);
    }

    /**
     * Every size in these views, width or height alike, goes through this one scaling by
     * XinydUtils.getPXHeight.
     */
    public int dp2px(int n) {
        return XinydUtils.getPXHeight(Constant.activity, n);
    }

    /**
     * The selected account with the arrow at its right, and below them the list of the other
     * accounts, closed until the arrow is tapped.
     */
    private View createChooseAccountView() {
        Activity activity = Constant.activity;
        RelativeLayout root = new RelativeLayout(activity);
        // Alpha 153 of 255 is a 60% black that dims the game behind the panel.
        root.setBackgroundColor(Color.argb(153, 0, 0, 0));
        root.setClickable(true);

        RelativeLayout panel = new RelativeLayout(activity);
        panel.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(dp2px(860), RelativeLayout.LayoutParams.WRAP_CONTENT);
        panelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(panel, panelParams);

        TextView selectedAccountView = new TextView(activity);
        // The id is needed because the list below is placed BELOW this view by id in the
        // RelativeLayout.
        selectedAccountView.setId(View.generateViewId());
        selectedAccountView.setTextColor(Color.rgb(49, 49, 49));
        // COMPLEX_UNIT_PX because dp2px already returns pixels; the default sp unit would scale
        // the size a second time.
        selectedAccountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
        selectedAccountView.setPadding(dp2px(40), 0, 0, 0);
        // Spacing for a drawable beside the text; none is set here, and the view is handed to
        // AccountAdapter.
        selectedAccountView.setCompoundDrawablePadding(dp2px(30));
        selectedAccountView.setGravity(Gravity.CENTER_VERTICAL);
        panel.addView(selectedAccountView, new RelativeLayout.LayoutParams(dp2px(860), dp2px(160)));

        final ImageView expandListImage = new ImageView(activity);
        expandListImage.setPadding(dp2px(16), dp2px(16), dp2px(16), dp2px(16));
        expandListImage.setImageDrawable(getDrawableFromResource("account_list_arrow"));
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(dp2px(64), dp2px(64));
        // The top margin of 48 centres the 64-high arrow in the 160-high row: (160 - 64) / 2 = 48.
        arrowParams.setMargins(0, dp2px(48), dp2px(38), 0);
        arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        panel.addView(expandListImage, arrowParams);

        final ListView listView = new ListView(activity);
        listView.setBackgroundColor(Color.rgb(238, 238, 238));
        // The list starts closed, and only the arrow's listener opens it.
        listView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(dp2px(860), RelativeLayout.LayoutParams.WRAP_CONTENT);
        listParams.addRule(RelativeLayout.BELOW, selectedAccountView.getId());
        listView.setLayoutParams(listParams);
        panel.addView(listView);

        expandListImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips between VISIBLE and GONE. GONE, not INVISIBLE, lets the white
                // panel shrink back to the selected row.
                listView.setVisibility(listView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        // The adapter receives the list, the selected row, the arrow and this manager; how it
        // fills and changes them is up to AccountAdapter.
        accountAdapter = new AccountAdapter(activity, loginManager, this, listView, selectedAccountView, expandListImage);
        listView.setAdapter(accountAdapter);
        return root;
    }

    /**
     * Asks before an account leaves the list: yes deletes it through the adapter, both close.
     */
    private View createConfirmDeleteView() {
        Activity activity = Constant.activity;
        final RelativeLayout root = new RelativeLayout(activity);
        root.setBackgroundColor(Color.argb(153, 0, 0, 0));
        root.setClickable(true);

        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(dp2px(860), RelativeLayout.LayoutParams.WRAP_CONTENT);
        panelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(panel, panelParams);

        TextView tip = new TextView(activity);
        tip.setText(XinydUtils.getMessage("delete_account_tip"));
        tip.setTextColor(Color.rgb(49, 49, 49));
        tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
        tip.setGravity(Gravity.CENTER);
        // The 240-high tip and the 140-high row of buttons stack in the vertical panel.
        panel.addView(tip, new LinearLayout.LayoutParams(dp2px(860), dp2px(240)));

        LinearLayout buttons = new LinearLayout(activity);
        panel.addView(buttons, new LinearLayout.LayoutParams(dp2px(860), dp2px(140)));

        TextView no = createConfirmButton(activity, "delete_account_no", Color.rgb(160, 160, 160));
        // Width 0 with weight 1 on both buttons splits the 860-wide row into two halves of 430.
        buttons.addView(no, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        TextView yes = createConfirmButton(activity, "delete_account_yes", Color.rgb(214, 69, 65));
        buttons.addView(yes, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeView(root);
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The deletion runs before the overlay closes, on the adapter of the last chooser
                // built.
                accountAdapter.deleteUser();
                closeView(root);
            }
        });
        return root;
    }

    /**
     * The two buttons differ only in message key and background colour; the text is white and
     * sized in pixels as in the other views.
     */
    private TextView createConfirmButton(Activity activity, String key, int color) {
        TextView button = new TextView(activity);
        button.setText(XinydUtils.getMessage(key));
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
        button.setGravity(Gravity.CENTER);
        button.setBackgroundColor(color);
        return button;
    }
}
