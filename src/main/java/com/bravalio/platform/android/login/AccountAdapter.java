/*
 * Drives a saved-account picker in which userList.get(0) is the selected account, shown in
 * selectedAccountView, and the list rows show the remaining accounts, so row i maps to userList
 * index i + 1. Each account's label is the "nickname" field of its userTpData JSON, and its icon
 * follows its userTpType. refresh fills the selected view, hides the arrow and list when fewer
 * than two accounts exist, and sizes the list height from the count. Tapping a row moves that
 * account to the front. Tapping its delete icon records the row in deletePosition and opens the
 * confirm view, and deleteUser later removes that account through LoginManager and locally.
 */
package com.bravalio.platform.android.login;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.login.model.XinydUser;

import java.util.List;

import org.json.JSONObject;

public class AccountAdapter extends BaseAdapter {

    private LoginManager loginManager;
    private Activity activity;
    private ViewManager viewManager;

    private List<XinydUser> userList;
    /**
     * A row position, not a list index; deleteUser adds 1 to reach the user.
     */
    private int deletePosition;
    private TextView selectedAccountView;
    private ImageView expandListImage;
    private ListView listView;

    /**
     * Cached in each row's tag so recycled rows can be rebound without rebuilding their views.
     */
    static class ViewHolder {
        TextView accountView;
        ImageView deleteAccountImage;
    }

    AccountAdapter(Activity activity, LoginManager loginManager, ViewManager viewManager, ListView listView, TextView selectedAccountView, ImageView expandListImage) {
        this.activity = activity;
        this.loginManager = loginManager;
        this.viewManager = viewManager;
        this.selectedAccountView = selectedAccountView;
        this.expandListImage = expandListImage;
        this.listView = listView;
        // The list is loaded at construction, so the views passed in must already exist.
        refreshListView();
    }

    void refreshListView() {
        userList = loginManager.getUserList();
        refresh();
    }

    private void refresh() {

        // With an empty list the selected view keeps whatever it showed before.
        if (!userList.isEmpty()) {

            // The first user becomes the account ViewManager treats as chosen.
            viewManager.setChooseAccount_user(userList.get(0));
            String userTpData = userList.get(0).getUserTpData();
            // Unparseable userTpData is only printed, leaving the previous label in place.
            try {
                JSONObject jsonObject = new JSONObject(userTpData);
                String showAccount = jsonObject.optString("nickname", "");
                selectedAccountView.setText(showAccount);

            } catch (Exception e) {
                e.printStackTrace();
            }

            Drawable drawable = null;
            // anonymous uses the guest icon, fb the facebook icon, google the google icon, and
            // email or any other type the account icon.
            switch (userList.get(0).getUserTpType()) {
                case "anonymous":
                    drawable = viewManager.getDrawableFromResource("guest_icon");
                    break;
                case "email":
                    drawable = viewManager.getDrawableFromResource("account_icon");
                    break;
                case "fb":
                    drawable = viewManager.getDrawableFromResource("facebook_icon");
                    break;
                case "google":
                    drawable = viewManager.getDrawableFromResource("google_icon");
                    break;
                default:
                    drawable = viewManager.getDrawableFromResource("account_icon");
                    break;
            }
            // setCompoundDrawables draws nothing without bounds, so the icon is given an 80 × 80
            // box via dp2px first.
            drawable.setBounds(0, 0, viewManager.dp2px(80), viewManager.dp2px(80));
            selectedAccountView.setCompoundDrawables(drawable, null, null, null);
        }

        // With zero or one account there are no other accounts to list, so the arrow and list are
        // hidden.
        if (userList.size() < 2) {
            expandListImage.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        } else {
            expandListImage.setVisibility(View.VISIBLE);

            // The list must sit in a RelativeLayout or this cast throws ClassCastException.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)listView.getLayoutParams();
            // 2 users give one row of 160, 3 users give 160 * 2 + 1 = 321, and 4 or more are
            // capped at 380, so longer lists scroll.
            if (userList.size() == 2) {
                params.height = viewManager.dp2px(160);
            } else if (userList.size() == 3) {
                params.height = viewManager.dp2px(160 * 2 + 1);
            } else {
                params.height = viewManager.dp2px(380);
            }
        }

        // notifyDataSetChanged makes the list pick up the new count and row contents.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One fewer than the list, because index 0 is the selected account and gets no row.
        return userList.size() - 1;
    }

    @Override
    public Object getItem(int i) {
        // Shifted by one to skip the selected account at index 0.
        return userList.get(i + 1);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;

        // New rows are built in code: a RelativeLayout holding a full-size label with the delete
        // icon pinned to the right edge.
        if (view == null) {
            holder = new ViewHolder();

            RelativeLayout relativeLayout = new RelativeLayout(activity);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(viewManager.dp2px(860), viewManager.dp2px(160));
            relativeLayout.setLayoutParams(layoutParams);

            TextView accountView = new TextView(activity);
            RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            relativeLayout.addView(accountView, leftParams);

            accountView.setTextColor(Color.rgb(49, 49, 49));
            accountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewManager.dp2px(40));
            accountView.setPadding(viewManager.dp2px(40), 0, 0, 0);
            accountView.setIncludeFontPadding(false);


            String userTpData = userList.get(i + 1).getUserTpData();
            try {
                JSONObject jsonObject = new JSONObject(userTpData);
                String showAccount = jsonObject.optString("nickname", "");
                accountView.setText(showAccount);
            } catch (Exception e) {
                e.printStackTrace();
            }
            accountView.setBackgroundColor(Color.TRANSPARENT);
            accountView.setGravity(Gravity.CENTER_VERTICAL);
            holder.accountView = accountView;

            Drawable drawable = null;
            switch (userList.get(i + 1).getUserTpType()) {
                case "anonymous":
                    drawable = viewManager.getDrawableFromResource("guest_icon");
                    break;
                case "email":
                    drawable = viewManager.getDrawableFromResource("account_icon");
                    break;
                case "fb":
                    drawable = viewManager.getDrawableFromResource("facebook_icon");
                    break;
                case "google":
                    drawable = viewManager.getDrawableFromResource("google_icon");
                    break;
                default:
                    drawable = viewManager.getDrawableFromResource("account_icon");
                    break;
            }
            drawable.setBounds(0, 0, viewManager.dp2px(80), viewManager.dp2px(80));
            accountView.setCompoundDrawables(drawable, null, null, null);
            accountView.setCompoundDrawablePadding(viewManager.dp2px(30));


            ImageView deleteAccountImage = new ImageView(activity);
            deleteAccountImage.setPadding(viewManager.dp2px(16), viewManager.dp2px(16), viewManager.dp2px(16), viewManager.dp2px(16));
            deleteAccountImage.setImageDrawable(viewManager.getDrawableFromResource("delete_account_icon"));

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewManager.dp2px(64), viewManager.dp2px(64));
            params.setMargins(0, 0, viewManager.dp2px(38), 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            holder.deleteAccountImage = deleteAccountImage;
            relativeLayout.addView(deleteAccountImage, params);

            relativeLayout.setTag(holder);

            // The listener captures the row position, so it is bound again on every getView.
            setListener(accountView, deleteAccountImage, i);
            
            return relativeLayout;
        } else {
            // A recycled row keeps its layout; only the label, icon and listeners are refreshed
            // for the new position.
            holder = (ViewHolder) view.getTag();

            TextView accountView = holder.accountView;
            ImageView deleteAccountImage = holder.deleteAccountImage;

            String userTpData = userList.get(i + 1).getUserTpData();
            try {
                JSONObject jsonObject = new JSONObject(userTpData);
                String showAccount = jsonObject.optString("nickname", "");
                accountView.setText(showAccount);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Drawable drawable = null;
            switch (userList.get(i + 1).getUserTpType()) {
                case "anonymous":
                    drawable = viewManager.getDrawableFromResource("guest_icon");
                    break;
                case "email":
                    drawable = viewManager.getDrawableFromResource("account_icon");
                    break;
                case "fb":
                    drawable = viewManager.getDrawableFromResource("facebook_icon");
                    break;
                case "google":
                    drawable = viewManager.getDrawableFromResource("google_icon");
                    break;
                default:
                    drawable = viewManager.getDrawableFromResource("account_icon");
                    break;
            }
            drawable.setBounds(0, 0, viewManager.dp2px(80), viewManager.dp2px(80));
            accountView.setCompoundDrawables(drawable, null, null, null);

            // Rebinding replaces the old listeners, which captured the position this row view held
            // before.
            setListener(accountView, deleteAccountImage, i);

            return view;
        }


    }

    private void setListener(TextView accountView, ImageView deleteAccountImage, int i) {
        accountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with [A, B, C], tapping row 1 picks C at index 2. Adding C at 0 gives
                // [C, A, B, C], and removing index 3 gives [C, A, B], so A drops into the rows.
                XinydUser user = userList.get(i + 1);
                viewManager.setChooseAccount_user(user);
                // The dropdown closes as soon as an account is chosen.
                listView.setVisibility(View.GONE);
                userList.add(0, user);
                // i + 2 because inserting at the front pushed the tapped user one index further
                // back.
                userList.remove(i + 2);

                String userTpData = userList.get(0).getUserTpData();
                try {
                    JSONObject jsonObject = new JSONObject(userTpData);
                    String showAccount = jsonObject.optString("nickname", "");
                    selectedAccountView.setText(showAccount);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Drawable drawable = null;
                switch (userList.get(0).getUserTpType()) {
                    case "anonymous":
                        drawable = viewManager.getDrawableFromResource("guest_icon");
                        break;
                    case "email":
                        drawable = viewManager.getDrawableFromResource("account_icon");
                        break;
                    case "fb":
                        drawable = viewManager.getDrawableFromResource("facebook_icon");
                        break;
                    case "google":
                        drawable = viewManager.getDrawableFromResource("google_icon");
                        break;
                    default:
                        drawable = viewManager.getDrawableFromResource("account_icon");
                        break;
                }
                drawable.setBounds(0, 0, viewManager.dp2px(80), viewManager.dp2px(80));
                selectedAccountView.setCompoundDrawables(drawable, null, null, null);

                // Rows are redrawn so the previously selected account now shows among them.
                notifyDataSetChanged();
            }
        });

        deleteAccountImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is remembered because the confirmation happens in another view, which
                // later leads to deleteUser.
                deletePosition = i;
                viewManager.addView(ViewManager.ViewType.CONFIRM_DELETE_ACCOUNT);
            }
        });
    }



    /**
     * Removes the confirmed account from LoginManager by user id and then from the local list. It
     * never touches index 0, since rows start at index 1. refresh then recomputes the arrow,
     * visibility and list height for the smaller list.
     */
    void deleteUser() {
        String uid = userList.get(deletePosition + 1).getUserID();
        loginManager.deleteUser(uid);
        userList.remove(deletePosition + 1);

        refresh();
    }

}
