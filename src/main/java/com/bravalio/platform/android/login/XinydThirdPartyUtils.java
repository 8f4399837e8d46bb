/*
 * Packs the id, name and access token of a third-party sign-in into a map of three fixed keys.
 */
package com.bravalio.platform.android.login;

import java.util.HashMap;

/**
 * The login parameters of a third-party sign-in (Facebook, Google, LINE), as
 * onThirdPartyLoginListener.onSuccessed receives them.
 */
public class XinydThirdPartyUtils {
    /**
     * Returns a new map on each call; null arguments go in as null values, which HashMap allows.
     */
    public static HashMap<String, String> getParams(String id, String name, String token) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tp_user_id", id);
        params.put("tp_user_name", name);
        params.put("tp_access_token", token);
        return params;
    }
}
