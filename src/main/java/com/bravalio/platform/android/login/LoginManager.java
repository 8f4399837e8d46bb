/*
 * Passes account reads and removals straight to UserDBManager, always with the shared
 * Constant.activity as context.
 */
package com.bravalio.platform.android.login;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.database.UserDBManager;
import com.bravalio.platform.android.login.model.XinydUser;

import java.util.List;

/**
 * The accounts stored on this device, read from and removed in the database through the game's
 * activity.
 */
public class LoginManager {

    /**
     * The stored accounts, latest login first.
     */
    public List<XinydUser> getUserList() {
        return UserDBManager.getAllUser(Constant.activity);
    }

    /**
     * Removes the account stored under uid, through the same activity context as getUserList.
     */
    public void deleteUser(String uid) {
        UserDBManager.deleteUser(Constant.activity, uid);
    }
}
